/*
 * Maps a JSON object with keys month3, month6, month12, month24 and month30 onto five string lists
 * through Gson's SerializedName, each exposed by a read-only getter.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetBankInstallment implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A key missing from the JSON leaves its list null, so callers must null-check each getter's
	 * result.
	 */
	@SerializedName("month3") private List<String> month3;
	@SerializedName("month6") private List<String> month6;
	@SerializedName("month12") private List<String> month12;
	@SerializedName("month24") private List<String> month24;
	@SerializedName("month30") private List<String> month30;

	public List<String> getMonth3() {
		return month3;
	}

	public List<String> getMonth6() {
		return month6;
	}

	public List<String> getMonth12() {
		return month12;
	}

	public List<String> getMonth24() {
		return month24;
	}

	public List<String> getMonth30() {
		return month30;
	}
}
