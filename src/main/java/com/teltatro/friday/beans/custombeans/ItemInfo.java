/*
 * Plain holder of three strings: name, code and note. Each has a getter and setter with no checks,
 * so any of them may be null.
 */
package com.teltatro.friday.beans.custombeans;

public class ItemInfo {

	private String name;
	private String code;
	private String note;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}

	
}
