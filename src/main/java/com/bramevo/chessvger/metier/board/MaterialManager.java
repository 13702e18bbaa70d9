/*
 * Spreads material entries over NBMAP MaterialMap shards built from one database name: add routes
 * each key to one shard, while search packs the filter's piece counts into a single long and asks
 * every shard; clear and finish are forwarded to all shards.
 */
package com.bramevo.chessvger.metier.board;

import com.bramevo.chessvger.metier.filter.Filter;
import com.bramevo.chessvger.metier.position.MaterialMap;
import com.bramevo.chessvger.util.Global;
import com.bramevo.chessvger.util.MaterialUtil;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class MaterialManager 
{
	/**
	 * The shard count comes from the materialMap.size property, read once when the class loads.
	 */
	private static final int NBMAP = Integer.parseInt(Global.getProperty("materialMap.size"));
	
	private final MaterialMap[] pMap = new MaterialMap[NBMAP];
	
	/**
	 *Constructeur param
	 */
	public MaterialManager(final String dbname)
	{
		for(int i = 0; i < NBMAP; i++)
		{
			pMap[i] = new MaterialMap(dbname,i);
		}
	}

	/**
	 * Encode le materiel du filtre et interroge toutes les maps
	 */
	public List<Long> search(final Filter filter) 
	{
		long materialValue = 0;
		// Each colour's count for each piece kind is encoded at its own offset of the packed
		// material value.
		materialValue = MaterialUtil.encode(materialValue, filter.getNbpionblanc(), MaterialUtil.OFF_PION_BLANC);

		materialValue |= MaterialUtil.encode(materialValue, filter.getNbpionnoir(), MaterialUtil.OFF_PION_NOIR);
		materialValue |= MaterialUtil.encode(materialValue, filter.getNbcavalierblanc(), MaterialUtil.OFF_CAVALIER_BLANC);

		materialValue |= MaterialUtil.encode(materialValue, filter.getNbcavaliernoir(), MaterialUtil.OFF_CAVALIER_NOIR);
		materialValue |= MaterialUtil.encode(materialValue, filter.getNbfoublanc(), MaterialUtil.OFF_FOU_BLANC);

		materialValue |= MaterialUtil.encode(materialValue, filter.getNbfounoir(), MaterialUtil.OFF_FOU_NOIR);
		materialValue |= MaterialUtil.encode(materialValue, filter.getNbdameblanc(), MaterialUtil.OFF_DAME_BLANC);

		materialValue |= MaterialUtil.encode(materialValue, filter.getNbdamenoir(), MaterialUtil.OFF_DAME_NOIR);
		materialValue |= MaterialUtil.encode(materialValue, filter.getNbtourblanc(), MaterialUtil.OFF_TOUR_BLANC);

		materialValue |= MaterialUtil.encode(materialValue, filter.getNbtournoir(), MaterialUtil.OFF_TOUR_NOIR);
		
		List<Long> all = new ArrayList<>();
		
		// Every shard is queried, and the results are concatenated in shard order, shard 0 first.
		for(int i = 0; i < NBMAP; i++)
		{
			all.addAll(pMap[i].search(filter,materialValue));
		}
		
		return all;
	}

	public void clear() 
	{
		for(MaterialMap m : pMap)
		{
			m.clear();
		}
	}

	public void add(long key, long value) 
	{
		// The key is cast to int before %, and abs then folds negative remainders: with NBMAP 4,
		// key 5 goes to shard 1, and key -7 gives -3, so shard 3.
		int index = Math.abs((int)key % NBMAP);
		pMap[index].add(key, value);
	}

	public void finish() 
	{
		for(MaterialMap m : pMap)
		{
			m.finish();
		}
	}
}
