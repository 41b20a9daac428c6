/*
 * Holds a title with an option list and is Serializable, so a whole specification level can travel
 * in a Bundle. setContentList stores the list passed in, neither copied nor checked for null.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

/**
 * First specification level: its title and options.
 */
public class ComboProductSpec1 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private List<SpecContent> contentList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SpecContent> getContentList() {
		return contentList;
	}

	public void setContentList(List<SpecContent> contentList) {
		this.contentList = contentList;
	}
}
