/*
 * Reads values from an Android Bundle and removes keys from it, treating a null bundle or a null
 * key as absent, so callers get the given default (or, for removal, nothing happens) instead of a
 * NullPointerException.
 */
package com.teltatro.friday.utils;

import android.os.Bundle;

import java.io.Serializable;

public class BundleUtil {

    //==================== Basic type ====================

    public static int getIntOrDefault(Bundle bundle, String key, int defaultValue) {
        return (isInvalidKey(bundle, key)) ?
                defaultValue : bundle.getInt(key, defaultValue);
    }

    //==================== Object ====================

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T getSerializableOrDefault(Bundle bundle, String key, Class<T> returnType, T defaultValue) {
        // Starts as the default, so a missing key, a null class or a stored value of another type
        // all fall through to it.
        Serializable result = defaultValue;

        if (!isInvalidKey(bundle, key) && !isNullClass(returnType)) {
            Serializable temp = bundle.getSerializable(key);
            // isInstance is false for null, so a stored null also yields the default rather than
            // null.
            if (returnType.isInstance(temp)) {
                result = (T) temp;
            }
        }

        return (T) result;
    }


    //==================== Util ====================

    public static void removeKey(Bundle bundle, String key) {
        if (isInvalidKey(bundle, key))
            return;

        bundle.remove(key);
    }

    private static boolean isNullClass(Class<?> clazz) {
        return clazz == null;
    }

    private static boolean isInvalidKey(Bundle bundle, String key) {
        return bundle == null || key == null;
    }
}
