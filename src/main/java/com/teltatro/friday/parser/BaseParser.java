package com.teltatro.friday.parser;

import com.teltatro.friday.network.request.builder.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Field readers of the parsers: the main version's JsonHelper (a missing or null key gives null),
 * and string lists.
 */
public class BaseParser extends JsonHelper {

	/**
	 * An absent array gives null.
	 */
	protected static List<String> toStringList(JSONArray jsonArray) throws JSONException {
		// Returns null rather than an empty list, so callers can tell an absent array from an
		// empty one.
		if (jsonArray == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++) {
			// getString turns non-string entries such as numbers into text.
			list.add(jsonArray.getString(i));
		}
		return list;
	}
}
