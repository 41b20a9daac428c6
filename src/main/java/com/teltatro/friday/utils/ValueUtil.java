/*
 * Static helpers for HTML and date formatting, building zip code selector data from stored
 * preferences, package version lookup, URL query building and comparison, and option lists for
 * year, month and day pickers. The methods are independent of each other. buildZipcode and
 * isLoggedIn read AppPreferences, and the date helpers share DATE_TIME_PATTERN with the device's
 * default locale.
 */
package com.teltatro.friday.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.teltatro.friday.beans.custombeans.AddressZipData;
import com.teltatro.friday.beans.custombeans.Zipcode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValueUtil {
    private static final Logger log = Logger.forClass(ValueUtil.class);
    /**
     * Shared by getCurrentDateTime and isDateBefore, so strings produced by one can be parsed by
     * the other.
     */
    private static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Spanned getColoredHtml(Context context, int resourceId, int value) {
        // The value is wrapped in a red font tag, substituted into the resource string as a format
        // argument, and the result is parsed as HTML.
        String formattedString = "<font color='red'>" + value + "</font>";
        return Html.fromHtml(context.getString(resourceId, formattedString));
    }

    /**
     * Groups the stored zip entries into cities and their area lists, in key order. When the flag
     * is set, keys in 209 to 212, 880 to 885, 890 to 894, 896, 929 and 951 to 952 are left out.
     * Entries whose zip value lies in 220 to 253 never start a city and go to the third list
     * (index 2) instead of the current one.
     */
    public static Zipcode buildZipcode(Context context, boolean isWithRemoteOuterOutlyingIslands) {
        AddressZipData data = AppPreferences.getAddressZipData(context);

        Zipcode result = new Zipcode();
        List<Zipcode.Area> areaList = null;

        String currentCity = "";

        List<String> dataSet = new ArrayList<>();

        for (String zipCode : data.getZipContents().keySet()) {
            dataSet.add(zipCode);
        }

        // Keys sort as strings, which matches numeric order only when all keys have the same
        // width.
        Collections.sort(dataSet);

        for (int i = 0; i < dataSet.size(); i++) {
            int zipInt = Integer.parseInt(dataSet.get(i));

            if (isWithRemoteOuterOutlyingIslands) {
                if (zipInt >= 209 && zipInt <= 212) continue;
                if (zipInt >= 890 && zipInt <= 894) continue;
                if (zipInt == 896) continue;
                if (zipInt >= 880 && zipInt <= 885) continue;
                if (zipInt == 929) continue;
                if (zipInt >= 951 && zipInt <= 952) continue;
            }

            Zipcode.Area area = new Zipcode.Area();
            // The area's zip code is its 1-based position in the sorted list, counting skipped
            // keys, so the numbering has gaps when the flag removes entries; putArea below is
            // keyed by this number.
            area.setZipCode(Integer.toString(i+1));
            area.setCity(data.getZipContents().get(dataSet.get(i)).getCity());
            area.setDistrict(data.getZipContents().get(dataSet.get(i)).getArea());
            area.setRoad(data.getZipContents().get(dataSet.get(i)).getZip());

            // A city change starts a new city and list, except for entries in 220 to 253, which
            // never update currentCity. With the flag off, such an entry is added to list 2 only
            // here, so one whose city equals currentCity is not added at all.
            if (!data.getZipContents().get(dataSet.get(i)).getCity().equals(currentCity)) {
                int temp = Integer.parseInt(data.getZipContents().get(dataSet.get(i)).getZip());
                if (temp >= 220 && temp <= 253) {
                    if (!isWithRemoteOuterOutlyingIslands) {
                        result.getAreaList(2).add(area);
                    }
                } else {
                    currentCity = area.getCity();
                    result.addCity(currentCity);

                    areaList = new ArrayList<>();
                    result.addAreaList(areaList);
                }
            }

            // areaList is null until the first city starts, so the first kept entry must have a
            // zip outside 220 to 253. Only these entries go into the putArea map.
            if (Integer.parseInt(data.getZipContents().get(dataSet.get(i)).getZip()) < 220
                    || Integer.parseInt(data.getZipContents().get(dataSet.get(i)).getZip()) > 253) {
                areaList.add(area);
                result.putArea(area.getZipCode(), area);
            } else {
                // With the flag on, every entry in 220 to 253 reaches list 2 through this branch
                // instead.
                if (isWithRemoteOuterOutlyingIslands) {
                    result.getAreaList(2).add(area);
                }
            }
        }

        result.makeUnmodifiable();

        return result;
    }

    public static String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
        Date date = new Date();

        return dateFormat.format(date);
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getSystemVersionName(android.support.v4.app.FragmentActivity context) {
        PackageInfo info;

        String versionName = "";

        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            log.debug("ValueUtil::getSystemVersionName()-packageName: " + context.getPackageName());

            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Joins URL-encoded pairs with ? before the first pair and & between the rest, in the map's
     * iteration order; a null or empty map gives an empty string. For {q: "a b"} the result is
     * ?q=a+b.
     */
    public static String buildQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuffer query = new StringBuffer();
        if (params != null) {
            boolean first = true;
            for (String key : params.keySet()) {
                if (first) {
                    query.append("?");
                    first = false;
                } else {
                    query.append("&");
                }
                query.append(URLEncoder.encode(key, "UTF-8"));
                query.append("=");
                query.append(URLEncoder.encode(params.get(key), "UTF-8"));
            }
        }
        return query.toString();
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(AppPreferences.getAuth(context));
    }

    /**
     * True when the path contains fblogin anywhere, as in /user/fblogin/callback; the query string
     * is not checked.
     */
    public static boolean isFacebookLoginUrl(String url) {
        boolean result = false;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if (path.contains("fblogin")) {
            return true;
        }

        return result;
    }

    public static boolean isSameUrlPath(String check1, String check2) {
        Uri check1Uri = Uri.parse(check1);
        Uri check2Uri = Uri.parse(check2);

        if (check1Uri.getScheme().equals(check2Uri.getScheme()) && check1Uri.getHost().equals(check2Uri.getHost())) {
            String path1 = check1Uri.getPath();
            String path2 = check2Uri.getPath();

            if (!path1.endsWith("/")) {
                path1 += "/";
            }

            if (!path2.endsWith("/")) {
                path2 += "/";
            }

            if (path1.equals(path2)) {
                return true;
            }
        }

        return false;
    }

    public static List<String> getYearList() {
        Calendar calendar = Calendar.getInstance();
        int yearThisYear = calendar.get(Calendar.YEAR);

        List<String> result = new ArrayList<>();

        // Counts down from next year to 1913; 1912 itself is excluded.
        for (int i = yearThisYear + 1; i > 1912; i--) {
            result.add(Integer.toString(i));
        }

        return result;
    }


    /**
     * True only when date1 is strictly earlier than date2; if either string fails to parse with
     * DATE_TIME_PATTERN, the result is false.
     */
    public static boolean isDateBefore(String date1, String date2) {
        boolean result = false;

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault());
        Date date1Java;
        Date date2Java;

        try {
            date1Java = dateFormat.parse(date1);
            date2Java = dateFormat.parse(date2);

            if (date1Java.before(date2Java)) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<String> getMonthList() {
        List<String> result = new ArrayList<>();

        // Produces the two-digit strings 01 to 12.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                result.add("0" + i);
            } else {
                result.add(Integer.toString(i));
            }
        }

        return result;
    }

    public static boolean isSameValue(String checkValue1, String checkValue2) {
        return VersionChecker.isVersionCompatible(checkValue1, checkValue2);
    }

    public static List<String> getDayList() {
        List<String> result = new ArrayList<>();

        // Produces 01 to 31 for every month; month length is not considered.
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                result.add("0" + i);
            } else {
                result.add(Integer.toString(i));
            }
        }

        return result;
    }

    public static List<String> getFutureYearList() {
        Calendar calendar = Calendar.getInstance();
        int yearThisYear = calendar.get(Calendar.YEAR);

        List<String> result = new ArrayList<>();

        // The current year and the next 30 years, 31 entries in ascending order.
        for (int i = yearThisYear; i < yearThisYear + 31; i++) {
            result.add(Integer.toString(i));
        }

        return result;
    }
}
