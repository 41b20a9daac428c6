/*
 * Builds display strings from the application's resources, fetched on each call from
 * FridayApplication.getAppResources(). getDollarString and getFormattedString fill a format
 * resource with arguments. getStringWithValue and getFormattedWithString pass a trimmed resource
 * string as the first argument of the HTML color format, with the value as the second argument.
 */
package com.teltatro.friday.utils;

import android.content.res.Resources;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;

public class StringResources {
    public static String getDollarString(int inputString) {
        return getFormattedString(R.string.custom_text_dollar_sign, inputString);
    }

    public static String getStringWithValue(int formatResIdOfString, int param) {
        return getFormattedWithString(formatResIdOfString, getString(param));
    }

    public static String getFormattedWithString(int formatResIdOfString, String param) {
        String result = getTrimmedString(formatResIdOfString);
        return getHtmlColorString(result, param);
    }

    /**
     * param is forwarded as the varargs format arguments.
     */
    public static String getFormattedString(int resId, Object... param) {
        Resources resources = FridayApplication.getAppResources();
        return resources.getString(resId, param);
    }

    public static String getHtmlColorString(String color, String value) {
        Resources resources = FridayApplication.getAppResources();
        return resources.getString(R.string.custom_text_html_color_format, color, value);
    }

    public static String getString(int resId) {
        Resources resources = FridayApplication.getAppResources();
        return resources.getString(resId);
    }

    /**
     * Drops the character at index 1, so abcd becomes acd. The string needs at least two
     * characters, or substring(2, ...) throws.
     */
    public static String getTrimmedString(int resId) {
        Resources resources = FridayApplication.getAppResources();
        String string = resources.getString(resId);
        string = string.substring(0, 1).concat(string.substring(2, string.length()));

        return string;
    }
}
