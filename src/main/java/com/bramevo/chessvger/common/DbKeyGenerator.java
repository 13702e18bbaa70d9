/*
 * Hands out increasing int keys and keeps the last one in a file: the constructor reloads it,
 * getNext counts up in memory, and finish writes it back.
 */
package com.bramevo.chessvger.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class DbKeyGenerator 
{
	private final String filename;
	private int val;

	public DbKeyGenerator(String pfilename) 
	{
		val = 0;
		filename = pfilename;
		init();
	}
	
	public int getNext()
	{
		// Pre-increment: after a stored value of 41 the next key is 42; with no readable file the
		// first key is 1.
		return ++val;
	}
	
	private void init() 
	{
		try
		{
			File f = new File(filename);
			try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
				val =raf.readInt(); 
			}
		}
		catch (Exception e)
		{	
			// fichier absent ou vide : on repart de 0
		}
	}

	public void finish() 
	{
		try
		{
			File f = new File(filename);
			RandomAccessFile raf = new RandomAccessFile(f, "rw");
			raf.seek(0); 
			raf.writeInt(val);
			raf.close();
		}
		catch (IOException ex)
		{
			log.error (ex, ex);
		}
	}
}
