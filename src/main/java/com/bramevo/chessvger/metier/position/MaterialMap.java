/*
 * Searches a material-index shard. It builds a bit mask from the piece counts the filter sets and
 * returns the ids of the games whose stored key matches the given material value on those bits.
 */
package com.bramevo.chessvger.metier.position;

import com.bramevo.chessvger.metier.database.DataBase;
import com.bramevo.chessvger.metier.filter.Filter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One shard of the material index: material key to the ids of the games reaching it. A key packs
 * ten piece counts (see MaterialManager.search); a count below 0 in the filter means "any".
 */
public class MaterialMap extends PositionMap {

	public MaterialMap(String dbname, int index) {
		// Each shard has its own file, named from the database and the shard index.
		super(DataBase.getFolder(dbname) + dbname + "_" + index + "__material.cvd");
	}

	/**
	 * The games of every key equal to materialValue on the fields the filter constrains. A filter
	 * that constrains no field finds nothing.
	 */
	public List<Long> search(Filter f, long materialValue) {
		// Each count set in the filter adds its bit field to the mask, and a negative count adds
		// nothing. The combined mask marks every bit that must match.
		long mask = field(f.getNbpionblanc(), 0, 8) | field(f.getNbcavalierblanc(), 8, 5)
				| field(f.getNbfoublanc(), 13, 5) | field(f.getNbdameblanc(), 18, 5)
				| field(f.getNbtourblanc(), 23, 2) | field(f.getNbpionnoir(), 25, 9)
				| field(f.getNbfounoir(), 34, 5) | field(f.getNbdamenoir(), 39, 6)
				| field(f.getNbtournoir(), 45, 5) | field(f.getNbcavaliernoir(), 50, 14);
		if (mask == 0) {
			return new ArrayList<>();
		}
		Set<Long> res = new LinkedHashSet<>();
		for (Map.Entry<Long, long[]> e : map.entrySet()) {
			// Only the masked bits are compared. Example: with mask 0xFF, keys 0x1203 and 0x0003
			// both match the value 0x0003.
			if ((e.getKey() & mask) == (materialValue & mask)) {
				for (long id : e.getValue()) {
					// The LinkedHashSet drops an id found under several matching keys and keeps
					// the order in which ids were first met.
					res.add(id);
				}
			}
		}
		return new ArrayList<>(res);
	}

	private static long field(int count, int offset, int width) {
		// Example: field(2, 0, 8) gives 0xFF and field(-1, 8, 5) gives 0.
		return count < 0 ? 0L : ((1L << width) - 1) << offset;
	}
}
