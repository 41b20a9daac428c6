/*
 * Holds one private message string, filled only reflectively since no setter exists.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetMemberCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;
}
