package com.teltatro.friday.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The postal areas read from the raw zipcode list: the cities in order, beside each city its
 * areas (the same index in cityList and dataList), and every area by its id.
 */
public class Zipcode {

	private List<String> cityList;
	private List<List<Data>> dataList;
	private Map<String, Data> dataMap;

	/**
	 * All three start empty, so the add methods work until setUnmodifiable is called.
	 */
	public Zipcode() {
		cityList = new ArrayList<String>();
		dataList = new ArrayList<List<Data>>();
		dataMap = new HashMap<String, Data>();
	}

	public boolean addCity(String city) {
		return cityList.add(city);
	}

	public boolean addDataList(List<Data> list) {
		return dataList.add(list);
	}

	/**
	 * A repeated id replaces the earlier area, which is returned; the result is null when the id
	 * is new.
	 */
	public Data putData(String id, Data data) {
		return dataMap.put(id, data);
	}

	/**
	 * After loading: no city, area list or area may be added any more.
	 */
	public void setUnmodifiable() {
		// From here on, addCity, addDataList and putData throw UnsupportedOperationException.
		cityList = Collections.unmodifiableList(cityList);
		dataList = Collections.unmodifiableList(dataList);
		dataMap = Collections.unmodifiableMap(dataMap);
	}

	public List<String> getCityList() {
		return cityList;
	}

	/**
	 * The index must come from cityList; an index out of range throws IndexOutOfBoundsException.
	 */
	public List<Data> getDataList(int cityIndex) {
		return dataList.get(cityIndex);
	}

	/**
	 * The index of the data's city in cityList, -1 if it is not there.
	 */
	public int getCityPosition(Data data) {
		// Matches the city name by equals; a null data throws NullPointerException.
		return cityList.indexOf(data.getCity());
	}

	/**
	 * One area: its id, city, area name and zip.
	 */
	public static class Data {

		private String id;
		private String city;
		private String area;
		private String zip;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getZip() {
			return zip;
		}

		public void setZip(String zip) {
			this.zip = zip;
		}
	}
}
