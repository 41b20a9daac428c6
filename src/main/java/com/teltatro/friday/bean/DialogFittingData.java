/*
 * Serializable wrapper for one list of FittingComboProduct entries; the setter keeps the caller's
 * list reference and the getter returns that same list, or null if it was never set.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

public class DialogFittingData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<FittingComboProduct> saleFittingList;

	public List<FittingComboProduct> getSaleFittingList() {
		return saleFittingList;
	}

	public void setSaleFittingList(List<FittingComboProduct> saleFittingList) {
		this.saleFittingList = saleFittingList;
	}
}
