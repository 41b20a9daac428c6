/*
 * Holds two strings, mobile and nature, with no getters or setters.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;

@SuppressWarnings("unused")
public class GetVehicleCodes implements Serializable{

    private static final long serialVersionUID = 1L;
    private String mobile;
    private String nature;
}
