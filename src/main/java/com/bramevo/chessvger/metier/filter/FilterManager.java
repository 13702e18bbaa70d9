/*
 * Wraps a FilterMap keyed by filter id: add and del go through getId, values returns a new
 * ArrayList copy of the map's list, and finish is passed on to the map.
 */
package com.bramevo.chessvger.metier.filter;

import com.bramevo.chessvger.util.TranslationUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {
	private final FilterMap map = new FilterMap();
	
	public FilterManager(){
		init();
	}
	
	public void add(Filter f){
		map.add(f.getId(), f);
	}
	
	public void del(Filter f){
		map.remove(f.getId());
	}
	
	private void init(){
		// The built-in system filter is created only when the map starts empty.
		if (map.size() == 0){
			Filter hebdo = new Filter(TranslationUtil.getInstance().getTranslation("label.filtre.hebdo"));
			hebdo.setSystem(true);
			map.add(hebdo.getId(), hebdo);
		}
	}
	
	public List<Filter> values(){
		List<Filter> lf = new ArrayList<>();
		lf.addAll(map.list());
		return lf;
	}
	
	public void finish() {
		map.finish();
	}

	

	
}
