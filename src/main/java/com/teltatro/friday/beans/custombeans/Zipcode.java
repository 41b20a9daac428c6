/*
 * Builds a postal-code lookup in stages. Cities go into cityList and each city's Area list into
 * dataList, so addCity and addAreaList must be called in matching order for a findCityIndex result
 * to select the right list in getAreaList. dataMap separately maps a road string to its Area. Once
 * loading is done, makeUnmodifiable wraps the collections so that later addCity, addAreaList or
 * putArea calls throw UnsupportedOperationException.
 */
package com.teltatro.friday.beans.custombeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Zipcode implements Serializable{

	private List<String> cityList;
	private List<List<Area>> dataList;
	private Map<String, Area> dataMap;
	
	public Zipcode(){
		cityList = new ArrayList<String>();
		dataList = new ArrayList<List<Area>>();
		dataMap = new HashMap<String, Area>();
	}
	
	
	public static class Area{
		private String zipCode;
		private String city;
		private String district;
		private String road;
		
		public String getZipCode() {
			return zipCode;
		}
		public void setZipCode(String zipCode) {
			this.zipCode = zipCode;
		}
		public String getCity() {
			return city;
		}
		public void setCity(String city) {
			this.city = city;
		}
		public String getDistrict() {
			return district;
		}
		public void setDistrict(String district) {
			this.district = district;
		}
		public String getRoad() {
			return road;
		}
		public void setRoad(String road) {
			this.road = road;
		}
		
	}
	
	/**
	 * Scans linearly and compares each city name with area.getCity(). It returns the first match,
	 * or -1 if there is none. For example, with cityList ["A", "B"] and city "B", the result is 1.
	 */
	public int findCityIndex(Area area) {
        int rtn = -1;
        
        for (int i=0; i<cityList.size(); i++) {
            if (cityList.get(i).equals(area.getCity())){
                rtn = i;
                break;
            }
        }
        return rtn;
    }
	
	/**
	 * Returns the Area previously stored for that road, or null if there was none. A repeated road
	 * replaces the old entry.
	 */
	public Area putArea(String road, Area area) {
        return dataMap.put(road, area);
    }
	
	/**
	 * An index of -1 from findCityIndex throws IndexOutOfBoundsException here, so check for it
	 * first.
	 */
	public List<Area> getAreaList(int cityIndex) {
        return dataList.get(cityIndex);
    }
	
	/**
	 * Only the outer collections are wrapped. Each List<Area> held inside dataList stays
	 * modifiable.
	 */
	public void makeUnmodifiable() {
        cityList = Collections.unmodifiableList(cityList);
        dataList = Collections.unmodifiableList(dataList);
        dataMap = Collections.unmodifiableMap(dataMap);
    }
	
	 public boolean addCity(String city) {
	        return cityList.add(city);
	    }
	 
	 public boolean addAreaList(List<Area> areaList) {
	        return dataList.add(areaList);
	    }

	/**
	 * Returns the field itself, so callers get an unmodifiable view only after makeUnmodifiable
	 * has run.
	 */
	public List<String> getCityList() {
		return cityList;
	}
}
