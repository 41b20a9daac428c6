/*
 * Serializable holder of four string lists, one for each installment term named by month count (3,
 * 6, 12 and 24). Each setter stores the caller's list reference without copying, so later changes
 * to that list show through the getter. A term that is never set stays null.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;
import java.util.List;

public class BankInstallment implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<String> month3;
	private List<String> month6;
	private List<String> month12;
	private List<String> month24;

	public List<String> getMonth3() {
		return month3;
	}

	public void setMonth3(List<String> month3) {
		this.month3 = month3;
	}

	public List<String> getMonth6() {
		return month6;
	}

	public void setMonth6(List<String> month6) {
		this.month6 = month6;
	}

	public List<String> getMonth12() {
		return month12;
	}

	public void setMonth12(List<String> month12) {
		this.month12 = month12;
	}

	public List<String> getMonth24() {
		return month24;
	}

	public void setMonth24(List<String> month24) {
		this.month24 = month24;
	}
}
