package com.teltatro.friday.parser;

import com.teltatro.friday.bean.DataSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the array under getDataKey() of an object response, one entry at a time with toData,
 * alone or as a page with its paging fields.
 */
public abstract class DataSetParser<T> extends BaseParser {

	protected abstract String getDataKey();

	public abstract T toData(String jsonString) throws JSONException;

	/**
	 * A missing key throws JSONException.
	 */
	public List<T> toList(String jsonString) throws JSONException {
		// Every entry must be an object; getJSONObject throws on anything else.
		JSONArray jsonArray = new JSONObject(jsonString).getJSONArray(getDataKey());
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// Each entry is turned back into text so that toData parses it on its own.
			list.add(toData(jsonArray.getJSONObject(i).toString()));
		}
		return list;
	}

	/**
	 * A page of entries with the paging fields beside them; an absent paging field gives 0.
	 */
	public DataSet<T> toDataSet(String jsonString) throws JSONException {
		JSONObject jsonRoot = new JSONObject(jsonString);
		DataSet<T> dataSet = new DataSet<T>();
		// optInt also accepts numbers sent as strings; for example, "3" gives 3.
		dataSet.setTotalRow(jsonRoot.optInt("totalRow"));
		dataSet.setTotalPage(jsonRoot.optInt("totalPage"));
		dataSet.setCurrentPage(jsonRoot.optInt("currentPage"));
		// A missing data key throws, even when the paging fields are present.
		dataSet.setData(toList(jsonString));
		return dataSet;
	}
}
