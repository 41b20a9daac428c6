/*
 * Static helpers that turn HTTP status codes and exceptions into localized messages, compare URLs,
 * timestamps and dotted version strings, read an asset file, and load a zip-code table from a raw
 * CSV resource. The table rows are grouped by city as they are read. Further helpers build the
 * string lists for year, month, day and gender pickers and split birthday and card-number strings.
 * The only shared state is the logger and the date pattern; each date call builds its own
 * SimpleDateFormat.
 */
package com.teltatro.friday.util;

import android.content.Context;
import android.net.Uri;

import com.teltatro.friday.R;
import com.teltatro.friday.bean.Zipcode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;

public class ValueUtil {

    /**
     * Only obtainZipcode logs through this.
     */
    private static final Logger logger = Logger.getInstance(ValueUtil.class);

    /**
     * Used by both compareDate and getCurrentTime; with no zone in the pattern, both parse and
     * format in the device's default time zone.
     */
    private static String DATE_PATTERN_NO_ZONE = "yyyy-MM-dd HH:mm:ss";

    /**
     * Only 400, 401, 403, 404 and 500 have their own message; any other code, such as 502, maps to
     * error_unknown.
     */
    public static String getApiErrorString (Context context, int errorCode) {
        int resId = R.string.error_unknown;
        switch (errorCode) {
            case 400:
                resId = R.string.error_http_bad_request;
                break;
            case 401:
                resId = R.string.error_http_unauthorized;
                break;
            case 403:
                resId = R.string.error_http_forbidden;
                break;
            case 404:
                resId = R.string.error_http_not_found;
                break;
            case 500:
                resId = R.string.error_http_internal_error;
                break;
            default:
                break;
        }
        return context.getString(resId);
    }

    /**
     * The checks use instanceof, so subclasses match too; host, socket and connect-timeout
     * failures share one message, and anything unmatched gives error_unknown.
     */
    public static String getExceptionString (Context context, Exception e) {
        int resId = R.string.error_unknown;
        if (e instanceof UnknownHostException || e instanceof SocketException || e instanceof ConnectTimeoutException) {
            resId = R.string.error_unknown_host;
        } else if (e instanceof SocketTimeoutException) {
            resId = R.string.error_socket_timeout;
        } else if (e instanceof JSONException) {
            resId = R.string.error_json_error;
        }
        return context.getString(resId);
    }

    public static boolean isEqualsUrl (String base, String equals) {
        boolean isEquals = false;
        Uri baseUri = Uri.parse(base);
        Uri equalsUri = Uri.parse(equals);

        // Both arguments must be absolute URLs: getScheme and getHost return null for relative
        // strings, and calling equals on null throws NullPointerException. The comparison is
        // case-sensitive.
        if (baseUri.getScheme().equals(equalsUri.getScheme())
                && baseUri.getHost().equals(equalsUri.getHost())) {
            String basePath = baseUri.getPath();
            String equalsPath = equalsUri.getPath();
            // Adding a trailing slash to both paths lets "/x" and "/x/" match, and turns an empty
            // path into "/".
            if (!basePath.endsWith("/")) {
                basePath = basePath + "/";
            }

            if (!equalsPath.endsWith("/")) {
                equalsPath = equalsPath + "/";
            }

            if (basePath.equals(equalsPath)) {
                isEquals = true;
            }
        }

        return isEquals;
    }

    /**
     * Only the path is searched, so "fblogin" appearing in the query string does not count.
     */
    public static boolean isToContainFBUrl (String equals) {
        boolean isEquals = false;
        Uri currentUri = Uri.parse(equals);

        String path = currentUri.getPath();
        if (path.contains("fblogin")) {
            isEquals = true;
        }

        return isEquals;
    }

    /**
     * Returns true only when date1 is strictly earlier than date2; equal times give false, and
     * unparsable input prints the stack trace and also gives false.
     */
    public static boolean compareDate (String date1, String date2) {
        boolean result = false;
        SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN_NO_ZONE, Locale.getDefault());
        try {
            Date dateReceived = df.parse(date1);
            Date dateSent = df.parse(date2);

            if (dateReceived.before(dateSent)) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Formats the current time with the same pattern, so the result can be passed straight to
     * compareDate.
     */
    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat(DATE_PATTERN_NO_ZONE, Locale.getDefault());
        Date date = new Date();// 获取当前时间
        String strDate = df.format(date);

        return strDate;
    }

    /**
     * Returns true when appVersion is equal to or newer than jsonVersion, comparing numeric parts
     * left to right. For example "1.2.3" against "1.3.0" stops at 2 < 3 and gives false, while
     * "1.10" against "1.9" gives true because 10 > 9.
     */
    public static boolean compareVersion(String appVersion, String jsonVersion) {
        boolean result = true;
        String str1[] = appVersion.split("\\.");
        String str2[] = jsonVersion.split("\\.");
        // Only the parts both strings share are compared, so "1.2" against "1.2.1" gives true. A
        // part that is not a number throws NumberFormatException.
        for (int i = 0; i < str1.length && i < str2.length; i++) {
            int a = Integer.parseInt(str1[i]);
            int b = Integer.parseInt(str2[i]);
            // a higher leading component decides; later ones don't matter
            if (a > b) {
                break;
            }
            if (a < b) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; any
     * exception is printed and "" is returned.
     */
    public static String readFile (Context context, String fileName) {
        String res = "";
        try{
            InputStream in = context.getResources().getAssets().open(fileName);
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
        } catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reads R.raw.zipcode one line at a time as id, city, area and zip columns. Each row is added
     * to its city's list and also indexed by id.
     */
    public static Zipcode obtainZipcode(final Context context) {
        Zipcode zipcode = new Zipcode();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.zipcode)));
            String line = null;
            String city = null;
            List<Zipcode.Data> dataList = null;
            while ((line = reader.readLine()) != null) {
                String item[] = line.split(",");
                // Lines with fewer than four comma-separated fields are skipped, and so are lines
                // whose first field starts with "#".
                if (item.length >= 4) {
                    if (item[0].startsWith("#")) {
                        continue;
                    }
                    Zipcode.Data data = new Zipcode.Data();
                    data.setId(item[0]);
                    data.setCity(item[1]);
                    data.setArea(item[2]);
                    data.setZip(item[3]);
                    // A new city group starts whenever the city differs from the previous row, so
                    // the file must list each city's rows one after another or that city will be
                    // added twice.
                    if (!data.getCity().equals(city)) {
                        city = data.getCity();
                        zipcode.addCity(city);
                        dataList = new ArrayList<Zipcode.Data>();
                        zipcode.addDataList(dataList);
                    }
                    dataList.add(data);
                    zipcode.putData(data.getId(), data);
                }
            }
            // Only reached after every line has been read; if an exception occurs first, the
            // Zipcode is returned partly filled and without this call.
            zipcode.setUnmodifiable();
        } catch (Exception e) {
            logger.e(e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logger.e(e.getMessage(), e);
                }
            }
        }
        return zipcode;
    }

    /**
     * With current year Y, the list runs downward from Y+1 to 1913, giving Y+1-1912 entries.
     */
    public static List<String> obtainYearList(final Context context) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> yearList = new ArrayList<String>();
        for (int i = year + 1; i > 1912; i--) {
            yearList.add(Integer.toString(i));
        }
        return yearList;
    }

    /**
     * Gives 31 entries, from the current year through the current year plus 30, in ascending
     * order.
     */
    public static List<String> obtainCreditCardYearList(final Context context) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> yearList = new ArrayList<String>();
        for (int i = year; i < year + 31; i++) {
            yearList.add(Integer.toString(i));
        }
        return yearList;

    }

    /**
     * "01" through "12", zero-padded to two digits.
     */
    public static List<String> obtainMonthList(final Context context) {
        List<String> monthList = new ArrayList<String>();
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                monthList.add("0" + i);
            } else {
                monthList.add(Integer.toString(i));
            }
        }
        return monthList;
    }

    /**
     * "01" through "31" for every month; the list does not check month length.
     */
    public static List<String> obtainDateList(final Context context) {
        List<String>dateList = new ArrayList<String>();
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                dateList.add("0" + i);
            } else {
                dateList.add(Integer.toString(i));
            }
        }
        return dateList;
    }

    /**
     * Two fixed labels in a fixed order; transGender treats the first as male, so the order
     * matters.
     */
    public static List<String> obtainGenderList(final Context context) {
        List<String>genderList = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            if(i==0){
                genderList.add("\u7537");
            }else{
                genderList.add("\u5973");
            }
        }
        return genderList;
    }

    /**
     * The first label from obtainGenderList maps to "male" and any other string, including an
     * empty one, maps to "female"; a null argument throws NullPointerException.
     */
    public static String transGender(String gender){
        if (gender.equals("\u7537")){
            gender = "male";
        }else{
            gender = "female";
        }
        return gender;
    }

    /**
     * A "yyyy-MM-dd" string splits into three parts: year, month and day.
     */
    public static String[] splitBirthday(String birthday){
        String[] birthdayArray = birthday.split("-");
        return birthdayArray;
    }

    /**
     * Splits the string into groups of four characters, with a shorter last group. For example
     * "1234567890" gives "1234", "5678" and "90"; an empty string gives an empty array.
     */
    public static String[] splitCreditCode(String creditCode) {
        // Rounds the group count up: 10 / 4 = 2, and since 8 < 10 it becomes 3.
        int m = creditCode.length() / 4;
        if (m * 4 < creditCode.length()){
            m++;
        }
        String[] strs = new String[m];
        int j = -1;
        for (int i = 0; i < creditCode.length(); i++) {
            // Every fourth character starts a new group; all other characters are appended to the
            // current one.
            if (i % 4 == 0) {
                j++;
                strs[j] = "" + creditCode.charAt(i);
            }else {
                strs[j] += creditCode.charAt(i);
            }
        }
        return strs;
    }

}
