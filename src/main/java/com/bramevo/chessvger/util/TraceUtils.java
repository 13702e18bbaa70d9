package com.bramevo.chessvger.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Utility methods to write traces into a file
 *
 * 
 */
public class TraceUtils {

	private static TraceUtils _instance = null;

	private FileWriter writer;

	public static void traceInFile(String what) {
		getInstance().ecrit(what);
	}

	
	/**
	 * Get an instance of the TraceUtils
	 * @return the TraceUtils instance
	 */
	private static TraceUtils getInstance() {
		// The trace file is opened on first use, once per session.
		if (_instance == null) {
			_instance = new TraceUtils();
			_instance.init();
		}
		return _instance;
	}

	private void finish() {
		try {
			writer.close();
		}catch (IOException e) {
		}
	}

	private void init()  {
		try {
			String folder = Global.getProperty("repertoire.trace");
			File directoryTrace = new File(folder);
			// mkdir creates only the last folder level; an existing folder is left as it is.
			directoryTrace.mkdir();
			long l = System.currentTimeMillis();
			// The name is date plus the next global key, for example "<date>_42.txt", so two
			// sessions on the same date get distinct files.
			File f = new File(Global.getProperty("repertoire.trace") + "/" + DateUtils.toDateFile(l) + "_" + Global.getInstance().getGlobalKeyGenerator().getNext() +  ".txt");
			writer = new FileWriter(f, true);
		} catch (IOException ioe) {
     	ioe.printStackTrace();
    	}		
	}
	
	/**
	 * write the text into the trace file
	 */
	private void ecrit(String what) {
		try {
		  // No separator is added, so callers supply their own line breaks. Write errors are
		  // ignored, and so are the traces when the file could not be opened. Each trace is
		  // flushed, so none is lost at exit.
		  if (writer != null) {
		    writer.write(what);
		    writer.flush();
		  }
		}catch (IOException e) {
		}
	}
}
