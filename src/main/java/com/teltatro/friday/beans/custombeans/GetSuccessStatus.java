/*
 * Holds one status string from a response, with no accessors.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

public class GetSuccessStatus implements Serializable{

     private static final long serialVersionUID = 1L;
     private String status;

}
