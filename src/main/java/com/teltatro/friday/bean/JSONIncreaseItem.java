/*
 * Serializable pair of a combo product number and a specification id, both strings. It has the
 * same two keys as JSONSpecItem but no amount field, and neither setter checks its value.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

public class JSONIncreaseItem implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String                 comboProductNo;
	private String                 comboProductSpecificationId;
    
	public String getComboProductNo() {
		return comboProductNo;
	}
	public void setComboProductNo(String comboProductNo) {
		this.comboProductNo = comboProductNo;
	}
	public String getComboProductSpecificationId() {
		return comboProductSpecificationId;
	}
	public void setComboProductSpecificationId(String comboProductSpecificationId) {
		this.comboProductSpecificationId = comboProductSpecificationId;
	}
}
