/*
 * Filter store whose only setting is the fixed data file path passed to its base class.
 */
package com.bramevo.chessvger.metier.filter;

import com.bramevo.chessvger.common.ADBCommonKeyLong;

import lombok.extern.log4j.Log4j2;

@Log4j2
public class FilterMap extends ADBCommonKeyLong<Filter>{

	public FilterMap() {
		super("data/common/filterMap.map");
	}
	
}
