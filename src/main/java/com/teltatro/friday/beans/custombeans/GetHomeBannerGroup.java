/*
 * Wraps a Banner list bound to the JSON key banner.
 */
package com.teltatro.friday.beans.custombeans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetHomeBannerGroup implements Serializable{
	private static final long serialVersionUID = 1L;
	@SerializedName("banner") private List<Banner> banner;

	public GetHomeBannerGroup(){
		// Empty start keeps getBanner non-null when the JSON lacks a banner key.
		banner = new ArrayList<>();
	}

	public List<Banner> getBanner(){

		return banner;
	}
}
