/*
 * Gives each JSON bean a serialVersionUID and a LOGGER, which is created for BaseJSONBean, not the
 * subclass.
 */
package com.teltatro.friday.beans.jsonbeans;

import com.teltatro.friday.utils.Logger;

import java.io.Serializable;

/*
 * Base of JSON beans. 
 */
public abstract class BaseJSONBean implements Serializable {
	protected static final long serialVersionUID = 1L;
	protected Logger LOGGER = Logger.forClass(BaseJSONBean.class);
}
