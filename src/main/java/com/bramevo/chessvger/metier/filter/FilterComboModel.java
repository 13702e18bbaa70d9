/*
 * List model that reads getElementAt and getSize from its own Filter list, while updateList also
 * copies the items into the inherited storage.
 */
package com.bramevo.chessvger.metier.filter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

public class FilterComboModel extends DefaultListModel{
	private List<Filter> datas;
	private Filter selection = null;
	
	public FilterComboModel(){
		datas = new ArrayList<>();
		updateList(datas);
	}
	
	public void updateList(List<Filter> datas) {
		this.clear();
		// The caller's list itself is kept, so later changes to it show through getSize and
		// getElementAt without any change event.
		this.datas = datas;
		for (Filter f : datas) {
			this.addElement(f);
		}
	}

	@Override
	public Object getElementAt(int index) {
		return datas.get(index);
	}

	@Override
	public int getSize() {
		return datas.size();
	}

}
