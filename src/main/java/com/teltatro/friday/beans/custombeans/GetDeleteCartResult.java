/*
 * Holds one status string that Gson binds to the JSON key named status.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetDeleteCartResult implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("status") private String status;
}
