/*
 * Builds request URLs from the API base and version constants plus a path, and appends a query
 * string when a parameter map is given.
 */
package com.teltatro.friday.network.request.builder;

import com.teltatro.friday.constants.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UrlBuilder {

  private static final String BASE_URL = Constants.apiBase + Constants.apiVersion;

  /**
   * For example, host "user" and method "login" with {id: "5"} give BASE_URL + "user/login?id=5".
   * No separator is inserted between the base and the host.
   */
  public static String buildUrl(String host, String method, Map<String,String> param){
    String encodedUrl = BASE_URL + host +"/"+ method;
    if(param != null){
      encodedUrl += buildQueryString(param);
    }
    return encodedUrl;
  }

  /**
   * Same as buildUrl, but the caller supplies the whole path after the base.
   */
  public static String buildUrlWithPath(String path, Map<String,String> param){
    String encodedUrl = BASE_URL + path;
    if(param != null){
      encodedUrl += buildQueryString(param);
    }
    return encodedUrl;
  }

  /**
   * Always returns either an empty string or a string that starts with "?".
   */
  private static String buildQueryString(Map<String,String> param){
    String encodedQuery = "";
    if(param != null){
      List<NameValuePair> qparam = new ArrayList<NameValuePair>();
      // An empty key carries a ready-made query string
      if(param.containsKey("")){
        // The value is appended without encoding, and every other key in the map is ignored.
        encodedQuery = "?" + param.get("");
      } else {
        // Each pair is form-encoded as UTF-8 and joined with "&", so {q: "a b"} gives "?q=a+b".
        // Pair order follows the map's iteration order.
        for(String key : param.keySet()){
          qparam.add(new BasicNameValuePair(key,param.get(key)));
        }
        encodedQuery = "?" + URLEncodedUtils.format(qparam, "UTF-8");
      }
    }        
    return encodedQuery;
  }

}
