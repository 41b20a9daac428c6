/*
 * Serializable holder of a cart type and cart id, with no accessors in the class.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetOutputCartResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cartType;

	private String cartId;

}
