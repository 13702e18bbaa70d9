/*
 * Shards positions over NBMAP PositionMap files, routing add and search with the same key modulo
 * and forwarding clear and finish to every shard.
 */
package com.bramevo.chessvger.metier.board;

import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.position.PositionMap;
import com.bramevo.chessvger.util.Global;

import java.util.List;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class PositionManager 
{
	private static final int NBMAP = Integer.parseInt(Global.getProperty("positionMap.size"));
	
	private final PositionMap[] pMap = new PositionMap[NBMAP];
	
	/**
	 *Constructeur param
	 */
	public PositionManager(final String fileName)
	{
		for(int i = 0; i < NBMAP; i++)
		{
			// Each shard gets its own file; for example, base name db and index 2 give
			// db_2__position.cvd.
			pMap[i] = new PositionMap(fileName + "_" + i + "__position.cvd");
		}
	}

	/**
	 * Interroge la map correspondant au zobrist du filtre
	 */
	public List<Long> search(final Filter filter) 
	{
		// Uses the same index formula as add, so only the shard for this zobrist is searched.
		int index = Math.abs((int)filter.getZobrist() % NBMAP);
		return pMap[index].search(filter);
	}

	public void clear() 
	{
		for(PositionMap m : pMap)
		{
			m.clear();
		}
	}

	public void add(long key, long value) 
	{
		int index = Math.abs((int) key % NBMAP);
		pMap[index].add(key, value);
	}

	public void finish() 
	{
		for(PositionMap m : pMap)
		{
			m.finish();
		}
	}
}
