/*
 * Serializable wrapper around one string id, set and read through a single unchecked getter and
 * setter; it stays null until set.
 */
package com.teltatro.friday.bean;

import java.io.Serializable;

public class MemberAddressSeeId implements Serializable {

	private static final long serialVersionUID = 1L;
	private String memberAddressSeeId;

	public String getMemberAddressSeeId() {
		return memberAddressSeeId;
	}

	public void setMemberAddressSeeId(String memberAddressSeeId) {
		this.memberAddressSeeId = memberAddressSeeId;
	}
}
