/*
 * Persists small pieces of app state in Android SharedPreferences through static getters and
 * setters that each open the store on every call and save with a synchronous commit(). Most values
 * live in the default preferences: floating-window position, guide version, point flags, list
 * type, GCM registration data and cached server JSON. The JSON readers parse on read, log any
 * JSONException and return an empty list, an empty string or null. Credentials and member data go
 * to a private "account" file and are encrypted with AESUtil on write and decrypted on read; a
 * separate "age_limitation" file holds one boolean.
 */
package com.teltatro.friday.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.teltatro.friday.bean.Area;
import com.teltatro.friday.bean.BankInstallment;
import com.teltatro.friday.bean.Member;
import com.teltatro.friday.bean.TemplateGroup;
import com.teltatro.friday.bean.Update;
import com.teltatro.friday.parser.CategoryAreaDataSetParser;
import com.teltatro.friday.parser.HomeTemplateGroupDataSetParser;
import com.teltatro.friday.parser.MemberCommonParser;
import com.teltatro.friday.parser.SystemCommonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PrefsUtil {

    /**
     * Name of the private preferences file for the encrypted auth, token and member info and the
     * point-guide flag; clearAuth wipes the whole file, so any key added here is erased with it.
     */
    private static final String PREF_ACCOUNT = "account";

/************************** SharedPreferences **************************/

    private static final String KEY_IS_RIGHT = "is_right";
    private static final String KEY_FLOAT_X = "float_x";
    private static final String KEY_FLOAT_Y = "float_y";
    private static final String KEY_GUIDE_VERSION = "guide_version";
    private static final String KEY_PRODUCT_LIST_TYPE = "product_list_type";
    private static final String KEY_SHOW_POINT_ICON = "show_point_icon";
    private static final String KEY_SHOW_POINT_ALERT = "show_point_alert";
    private static final String KEY_UPDATE_POINT_DATE = "update_point_date";
    private static final String KEY_GCM_REG_ID = "gcm_reg_id";
    private static final String KEY_GCM_REG_AUTH = "gcm_reg_auth";
    /**
     * This key and the token key are only written in the account file, never in the default
     * preferences.
     */
    private static final String KEY_AUTH = "auth";
    private static final String KEY_TELTATRO_TOKEN = "teltatro_token";
    private static final String KEY_AFTER_POINT_GUIDE = "after_point_guide";

    /**
     * All three values go through one editor and one commit, so position and side are saved
     * together; before the first save the getters return 0.0f, 0.0f and false.
     */
    public static void setFloatWindowParam (final Context context, float x, float y, boolean isRight) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putFloat(KEY_FLOAT_X, x);
        editor.putFloat(KEY_FLOAT_Y, y);
        editor.putBoolean(KEY_IS_RIGHT, isRight);
        editor.commit();
    }

    public static boolean isDisplayRight (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(KEY_IS_RIGHT, false);
    }

    public static float getFloatX (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getFloat(KEY_FLOAT_X, 0.0f);
    }

    public static float getFloatY (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getFloat(KEY_FLOAT_Y, 0.0f);
    }

    /**
     * Stores CURRENT_GUIDE_VERSION so isAfterCurrentGuide returns true until that constant is
     * raised above the stored value.
     */
    public static void updateCurrentVersion (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putInt(KEY_GUIDE_VERSION, CURRENT_GUIDE_VERSION);
        editor.commit();
    }

    /**
     * A missing key reads as -1, which is below any guide version, so a fresh install gives false.
     * With 1 stored and the constant at 1 this gives true; raise the constant to 2 and it gives
     * false until updateCurrentVersion runs again.
     */
    public static boolean isAfterCurrentGuide (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int guideVersion = preferences.getInt(KEY_GUIDE_VERSION, -1);
        return guideVersion >= CURRENT_GUIDE_VERSION;
    }

    /**
     * Both point flags default to false and are only written together by setPointStatus.
     */
    public static boolean isShowPointIcon (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(KEY_SHOW_POINT_ICON, false);
    }

    public static boolean isShowPointAlert (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(KEY_SHOW_POINT_ALERT, false);
    }

    /**
     * Milliseconds since the epoch of the last setPointStatus call, or 0 if it was never called.
     */
    public static long getUpdatePointDatetime (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(KEY_UPDATE_POINT_DATE, 0);
    }

    /**
     * The current time is stored in the same commit as the flags, so the timestamp always marks
     * when the flags last changed.
     */
    public static void setPointStatus (final Context context, boolean showIcon, boolean showAlert) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_SHOW_POINT_ICON, showIcon);
        editor.putBoolean(KEY_SHOW_POINT_ALERT, showAlert);
        editor.putLong(KEY_UPDATE_POINT_DATE, System.currentTimeMillis());
        editor.commit();
    }

    public static void setProductListTypePref (final Context context, int listType) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putInt(KEY_PRODUCT_LIST_TYPE, listType);
        editor.commit();
    }

    /**
     * Returns 0 when unset; values are whatever setProductListTypePref stored, with no range
     * check.
     */
    public static int getProductListType (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(KEY_PRODUCT_LIST_TYPE, 0);
    }

    /**
     * Null until setGcmRegData has stored an id.
     */
    public static String getGcmRegId (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_GCM_REG_ID, null);
    }

    public static String getGcmRegAuth (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(KEY_GCM_REG_AUTH, null);
    }

    /**
     * Id and auth are committed together; storing null for either removes that key, so its getter
     * returns null again.
     */
    public static void setGcmRegData (final Context context, String id, String auth) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_GCM_REG_ID, id);
        editor.putString(KEY_GCM_REG_AUTH, auth);
        editor.commit();
    }

    /**
     * Both values are encrypted before either is put, and commit comes last, so if encrypting
     * either one fails nothing is written and the error is rethrown unchecked.
     */
    public static void setAuth (final Context context, String auth, String token) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        try {
            editor.putString(KEY_AUTH, AESUtil.encrypt(auth));
            editor.putString(KEY_TELTATRO_TOKEN, AESUtil.encrypt(token));
            editor.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns "" without decrypting when nothing is stored; otherwise returns the decrypted value,
     * and a decryption failure is thrown as a RuntimeException.
     */
    public static String getAuth (final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        String auth = preferences.getString(KEY_AUTH, "");
        try {
            if (!TextUtils.isEmpty(auth)) {
                auth = AESUtil.decrypt(auth);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return auth;
    }

    /**
     * Same read path as getAuth: "" when absent, decrypted otherwise, failures thrown unchecked.
     */
    public static String getTeltatroToken (final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TELTATRO_TOKEN, "");
        try {
            if (!TextUtils.isEmpty(token)) {
                token = AESUtil.decrypt(token);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return token;
    }

    /**
     * Lives in the account file, so clearAuth resets this flag to false along with the
     * credentials.
     */
    public static void setAfterPointGuide (final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_AFTER_POINT_GUIDE, true);
        editor.commit();
    }

    public static boolean isAfterPointGuide (final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_AFTER_POINT_GUIDE, false);
    }

    /**
     * Clears every key in the account file: auth, token, member info and the point-guide flag.
     */
    public static void clearAuth (final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * The same string names both the preferences file and the single key inside it.
     */
    private static final String KEY_AGE_LIMITATION = "age_limitation";
    /**
     * Kept in its own file, so clearAuth leaves it intact; only clearAgeLimitationRecord resets
     * it.
     */
    public static void setAgeLimitationRecord (final Context context, boolean age_limitation_record) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_AGE_LIMITATION, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        try {
            editor.putBoolean(KEY_AGE_LIMITATION, age_limitation_record);
            editor.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false when nothing has been stored or after clearAgeLimitationRecord.
     */
    public static boolean getAgeLimitationRecord (final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_AGE_LIMITATION, Context.MODE_PRIVATE);
        boolean age_limitation_record = preferences.getBoolean(KEY_AGE_LIMITATION, false);
        return age_limitation_record;
    }

    public static void clearAgeLimitationRecord (final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(KEY_AGE_LIMITATION, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Same string as PREF_ACCOUNT, but used here as the key inside that file under which the
     * encrypted member JSON is kept.
     */
    private static final String KEY_ACCOUNT = "account";
    /**
     * The member string is encrypted like the credentials; on failure nothing is committed and the
     * error is rethrown unchecked.
     */
    public static void setMemberInfor (final Context context, String memberInfor) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        try {
            editor.putString(KEY_ACCOUNT, AESUtil.encrypt(memberInfor));
            editor.commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a blank Member when nothing is stored; otherwise it decrypts the value and hands it
     * to MemberCommonParser, and a failure in either step becomes a RuntimeException.
     */
    public static Member getMemberInfor(final Context context){
        SharedPreferences preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE);
        String account = preferences.getString(KEY_ACCOUNT, "");
        Member member = new Member();
        try {
            if (!TextUtils.isEmpty(account)) {
                account = AESUtil.decrypt(account);
                member = MemberCommonParser.toMember(account);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return member;
    }


/************************** DefaultSharedPreferences **************************/

    private static final String KEY_JSON_TEMPLATEGROUP = "template_group_json";
    private static final String KEY_FIRST_LAUNCH_INTROFRAMENT = "is_first_launch";
    private static final String KEY_JSON_AREA = "area_json";
    private static final String KEY_JSON_BANK_DATE = "bank_date";
    private static final String KEY_JSON_SERVICE_DATE = "service_date";
    private static final String KEY_JSON_LOVE_DATE = "love_date";
    private static final String KEY_JSON_ABOUT_TELTATRO = "about_teltatro_json";
    private static final String KEY_JSON_BANK_INSTALLMENT = "bank_installment_json";
    private static final String KEY_JSON_UPDATE = "update_json";

    /**
     * The JSON is stored unparsed; getTemplateGroupJson parses it on each read.
     */
    @Deprecated
    public static void setTemplateGroupJson (final Context context, String templateGroupJson) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_TEMPLATEGROUP, templateGroupJson);
        editor.commit();
    }

    /**
     * Builds a new list on each call, which is empty when nothing is stored or the JSON fails to
     * parse; the error is only logged. Because addAll runs only after toList returns, a parse
     * failure never leaves a partly filled list.
     */
    @Deprecated
    public static List<TemplateGroup> getTemplateGroupJson (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = preferences.getString(KEY_JSON_TEMPLATEGROUP, "");
        List<TemplateGroup> templateGroupList = new ArrayList<TemplateGroup>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                templateGroupList.addAll(new HomeTemplateGroupDataSetParser().toList(jsonString));
            } catch (JSONException e) {
                logger.e(e.getMessage(), e);
            }
        }
        return templateGroupList;
    }

    @Deprecated
    public static void setIsFirstLaunch (final Context context, boolean isFirstLaunch) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putBoolean(KEY_FIRST_LAUNCH_INTROFRAMENT, isFirstLaunch);
        editor.commit();
    }

    /**
     * Defaults to true, so a device that never stored the flag counts as a first launch.
     */
    @Deprecated
    public static boolean getIsFirstLaunch (final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(KEY_FIRST_LAUNCH_INTROFRAMENT, true);
    }

    /**
     * A compile-time constant, so the methods above can refer to it. Raising it makes
     * isAfterCurrentGuide false for every install that stored a lower value.
     */
    private static final int CURRENT_GUIDE_VERSION = 1;

    /**
     * Used by the JSON readers to record parse failures instead of throwing them.
     */
    private static Logger logger = Logger.getInstance(PrefsUtil.class);

/************************** Area **************************/

    public static void setAreaJson(final Context context, String jsonString) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_AREA, jsonString);
        editor.commit();
    }

    /**
     * Returns a new list each time, empty when nothing is stored or parsing fails; the failure is
     * only logged.
     */
    public static List<Area> getAreaJson(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = preferences.getString(KEY_JSON_AREA, "");
        List<Area> areaList = new ArrayList<Area>();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                areaList.addAll(new CategoryAreaDataSetParser().toList(jsonString));
            } catch (JSONException e) {
                logger.e(e.getMessage(), e);
            }
        }
        return areaList;
    }

    public static void setBankDate(final Context context, String data) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_BANK_DATE, data);
        editor.commit();
    }

    /**
     * Returns the stored string as it is, or "" if it was never set.
     */
    public static String getBankDate(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = preferences.getString(KEY_JSON_BANK_DATE, "");
        if (!TextUtils.isEmpty(data)) {
        }
        return data;
    }

    public static void setServiceDate(final Context context, String data) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_SERVICE_DATE, data);
        editor.commit();
    }

    /**
     * Returns the stored string unchanged, or "" when unset.
     */
    public static String getServiceDate(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = preferences.getString(KEY_JSON_SERVICE_DATE, "");
        if (!TextUtils.isEmpty(data)) {
        }
        return data;
    }

    public static void setLoveDate(final Context context, String data) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_LOVE_DATE, data);
        editor.commit();
    }

    /**
     * Same behaviour as the other date getters: the raw string, or "" when unset.
     */
    public static String getLoveDate(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String data = preferences.getString(KEY_JSON_LOVE_DATE, "");
        if (!TextUtils.isEmpty(data)) {
        }
        return data;
    }

    public static void setAboutTeltatro(final Context context, String jsonString) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_ABOUT_TELTATRO, jsonString);
        editor.commit();
    }

    /**
     * Returns the string that SystemCommonParser.toTeltatro extracts from the stored JSON, not the
     * JSON itself; gives "" when nothing is stored or parsing fails.
     */
    public static String getAboutTeltatro(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = preferences.getString(KEY_JSON_ABOUT_TELTATRO, "");
        String jsonString1 = "";
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                jsonString1 = SystemCommonParser.toTeltatro(jsonString);
            } catch (JSONException e) {
                logger.e(e.getMessage(), e);
            }
        }
        return jsonString1;
    }

    public static void setBankInstallment(final Context context, String json) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_BANK_INSTALLMENT, json);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or the JSON does not parse, so callers must check for
     * null.
     */
    public static BankInstallment getBankInstallment(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = preferences.getString(KEY_JSON_BANK_INSTALLMENT, "");
        BankInstallment bankInstallment = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                bankInstallment = SystemCommonParser.toBankInstallment(jsonString);
            } catch (JSONException e) {
                logger.e(e.getMessage(), e);
            }
        }

        return bankInstallment;
    }

    public static void setUpdate(final Context context, String json) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = preferences.edit();
        editor.putString(KEY_JSON_UPDATE, json);
        editor.commit();
    }

    /**
     * Null when absent or unparsable; the parse error is only logged.
     */
    public static Update getUpdate(final Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = preferences.getString(KEY_JSON_UPDATE, "");
        Update update = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                update = SystemCommonParser.toUpdate(jsonString);
            } catch (JSONException e) {
                logger.e(e.getMessage(), e);
            }
        }

        return update;
    }
}
