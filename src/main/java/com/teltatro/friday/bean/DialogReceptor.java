package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The member's saved receptors, passed whole to the receptor dialog.
 */
public class DialogReceptor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The list itself is stored and returned. Serializing this object needs each Receptor to be
	 * serializable.
	 */
	private List<Receptor> receptorList;

	public List<Receptor> getReceptorList() {
		return receptorList;
	}

	public void setReceptorList(List<Receptor> receptorList) {
		this.receptorList = receptorList;
	}
}
