/*
 * JSON bean type that holds a single certificate string.
 */
package com.teltatro.friday.beans.jsonbeans;

public class JSONBeanNatureInvoiceFormat extends BaseJSONBean {

	private String certificate;
}
