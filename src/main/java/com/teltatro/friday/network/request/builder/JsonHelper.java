/*
 * Null-tolerant readers for org.json fields. A missing key or a JSON null gives null, or false for
 * booleans; otherwise the value comes from the matching opt accessor.
 */
package com.teltatro.friday.network.request.builder;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {

  public static boolean getBoolean(JSONObject json, String name) {
    // A missing key or a non-boolean value gives false.
    return json.has(name) ? json.optBoolean(name, false) : false;
  }

  public static String getString(JSONObject json, String name) {
    // A present non-string value is turned into text, so 5 becomes "5".
    return json.has(name) && !json.isNull(name) ? json.optString(name, "") : null;
  }

  public static JSONObject getJSONObject(JSONObject json, String name) {
    return json.has(name) && !json.isNull(name) ? json.optJSONObject(name) : null;
  }

  public static JSONArray getJSONArray(JSONObject json, String name) {
    return json.has(name) && !json.isNull(name) ? json.optJSONArray(name) : null;
  }

}
