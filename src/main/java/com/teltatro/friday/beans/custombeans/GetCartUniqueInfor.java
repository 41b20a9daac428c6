/*
 * Holds a unique id and a timeout, both kept as raw strings that callers must parse themselves.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetCartUniqueInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uniqueId;
	private String timeout;

	public String getUniqueId() {
		return  uniqueId;
	}

	public String getTimeout() {
		return timeout;
	}
}
