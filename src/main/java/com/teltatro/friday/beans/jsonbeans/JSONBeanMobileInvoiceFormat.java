/*
 * JSON bean type that holds a single barcode string.
 */
package com.teltatro.friday.beans.jsonbeans;

public class JSONBeanMobileInvoiceFormat extends BaseJSONBean {

	private String barcode;
}
