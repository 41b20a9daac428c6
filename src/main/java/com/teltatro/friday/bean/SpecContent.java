/*
 * One selectable specification option, held as three strings: the text to show, the specification
 * id and a sale limit. It is serializable with a fixed version id. The sale limit stays text, so
 * using it as a quantity needs a parse, e.g. "5" into 5, and that parse must handle a null or
 * non-numeric value.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

/**
 * One specification option: display text, specification id and sale limit.
 */
public class SpecContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private String display;
	private String comboProductSpecificationId;
	private String saleLimit;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getComboProductSpecificationId() {
		return comboProductSpecificationId;
	}

	public void setComboProductSpecificationId(String comboProductSpecificationId) {
		this.comboProductSpecificationId = comboProductSpecificationId;
	}

	public String getSaleLimit() {
		return saleLimit;
	}

	public void setSaleLimit(String saleLimit) {
		this.saleLimit = saleLimit;
	}
}
