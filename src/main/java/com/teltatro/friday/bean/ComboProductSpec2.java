/*
 * Holds a title and a map from key to option list. A lookup with a key not in the map returns
 * null, so callers must handle that case. The map is stored as passed in, and it serializes only
 * if it and its lists are serializable.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Second specification level: its title and, per first-level option id, its options.
 */
public class ComboProductSpec2 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private Map<String, List<SpecContent>> contentMap;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Map<String, List<SpecContent>> getContentMap() {
		return contentMap;
	}

	public void setContentMap(Map<String, List<SpecContent>> contentMap) {
		this.contentMap = contentMap;
	}
}
