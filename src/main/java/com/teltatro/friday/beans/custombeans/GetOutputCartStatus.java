/*
 * Serializable holder of a cart status and a last-used payment method id; only the id has a
 * getter.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetOutputCartStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private String status;

	private String lastTimePaymentMethodId;

	public String getLastTimePaymentMethodId() {
		return lastTimePaymentMethodId;
	}

}
