/*
 * Persists app state in Android SharedPreferences and reads it back, split across three private
 * named files and the default preferences file. The "account" file holds the auth value and
 * teltatro token, both passed through AesCrypto on write and on read, so saveAccount and the two
 * getters must agree on that encoding; clearAccount wipes the whole file. The "cart" and
 * "age_limitation" files each hold their own values and are cleared as a unit. Other values,
 * including the JSON strings that getAddressZipData and getUpdate parse with Gson, live in the
 * default preferences. Every write calls commit, so it reaches storage before the method returns.
 */
package com.teltatro.friday.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teltatro.friday.beans.custombeans.AddressZipData;
import com.teltatro.friday.beans.custombeans.GetUpdate;

public class AppPreferences {

	private static Logger log = Logger.forClass(AppPreferences.class);

	/**
	 * 현재 등록되어 있는 Account인지 확인 (즉, 로그인이 되어 있는지)
	 */
	public static String getAuth(Context _context) {

		String auth = "";

		// Reads the same private "account" file that saveAccount writes and clearAccount empties;
		// after a clear the key is absent and "" comes back.
		SharedPreferences pref = _context.getSharedPreferences("account", Context.MODE_PRIVATE);
		if (pref != null) {
			try {
				auth = pref.getString("auth", "");
				// Decryption runs only on a stored value, so the not-logged-in case returns ""
				// without calling AesCrypto at all.
				if(!TextUtils.isEmpty(auth)) {
					auth = AesCrypto.decrypt(auth);
				}
			} catch (Exception e) {
				// Decryption failures propagate as unchecked exceptions to the caller rather than
				// being treated as logged out.
				throw new RuntimeException(e);
			}
		}
		return auth;
	}

	/*
	 * 주문 매장 평가 카운트 저장
	 */
	public static void saveOrderRankingTimes(Context _context, int times) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		Editor editor = pref.edit();

		editor.putInt("order_ranking_times", times);

		// commit writes synchronously on the calling thread; the same applies to every save and
		// clear method below.
		editor.commit();
	}

	/**
	 * 주소 정보를 JSON 문자열로 저장
	 */
	public static void saveAddressJson(Context _context, String address_json) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		Editor editor = pref.edit();

		editor.putString("address_json", address_json);

		editor.commit();
	}

	/**
	 * Stores both values encrypted in the "account" file; if either encryption throws, commit is
	 * never reached, so neither value is written, and the error is rethrown unchecked.
	 */
	public static void saveAccount(Context _context, String auth, String teltatro_token) {

		SharedPreferences pref = _context.getSharedPreferences("account", Context.MODE_PRIVATE);

		Editor editor = pref.edit();

		try {
			editor.putString("auth", AesCrypto.encrypt(auth));

			editor.putString("teltatro_token", AesCrypto.encrypt(teltatro_token));

			editor.commit();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 나이 제한 상태의 저장 여부
	 */
	public static void saveAgeLimitation(Context _context, boolean age_limitation) {

		// The flag lives in its own file so clearAgeLimitation can wipe it without touching the
		// account or cart data.
		SharedPreferences pref = _context.getSharedPreferences("age_limitation", Context.MODE_PRIVATE);

		Editor editor = pref.edit();

		editor.putBoolean("age_limitation", age_limitation);

		editor.commit();
	}

	/**
	 * 저장된 teltatro 토큰을 복호화하여 가져온다.
	 */
	public static String getTeltatroToken(Context _context) {

		SharedPreferences pref = _context.getSharedPreferences("account", Context.MODE_PRIVATE);
		String token = pref.getString("teltatro_token", "");
		try {
			// Same decrypt-only-if-present rule as getAuth, so a missing token is returned as "".
			token = !TextUtils.isEmpty(token) ? AesCrypto.decrypt(token) : token;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return token;
	}

	public static void saveServiceJson(Context _context, String service_json) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		Editor editor = pref.edit();

		editor.putString("service_json", service_json);

		editor.commit();
	}

	/**
	 * 장바구니를 저장한다.
	 * 
	 * @param unique_id
	 *            고유값
	 * @param timeout
	 *            만료 시간
	 */
	public static void saveCart(Context _context, String unique_id, String timeout) {
		// Unique id and timeout are stored as plain strings; getCartUniqueId, getCartTimeout and
		// clearCart use this same file and these keys.
		SharedPreferences pref = _context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		Editor editor = pref.edit();

		editor.putString("cart_unique_id", unique_id);
		editor.putString("cart_timeout", timeout);

		editor.commit();
	}

	/**
	 * 원시그널 서비스 등록여부를 저장한다.
	 * 
	 * @param isService
	 *            등록여부
	 */
	public static void saveOneSignal(Context _context, boolean isService) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);

		Editor editor = pref.edit();
		editor.putBoolean("one_signal", isService);
		editor.commit();
	}

	// 계정 정보를 삭제한다.
	public static void clearAccount(Context _context) {

		SharedPreferences pref = _context.getSharedPreferences("account", Context.MODE_PRIVATE);

		Editor editor = pref.edit();
		// One clear and commit removes both auth and teltatro_token, after which getAuth and
		// getTeltatroToken return "".
		editor.clear();
		editor.commit();
	}

	// 업데이트 정보를 JSON 문자열로 저장한다.
	public static void saveUpdateJson(Context _context, String json) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);

		Editor editor = pref.edit();
		editor.putString("update_json", json);
		editor.commit();
	}

	/**
	 * gcm registration id 등록 정보를 저장 한다.
	 * 
	 * @param gcmRegId
	 *            등로고유 아이디
	 */
	public static void saveGcmRegistration(Context _context, String gcmRegId, String gcmRegAuth) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);

		Editor editor = pref.edit();
		editor.putString("gcm_reg_id", gcmRegId);
		editor.putString("gcm_reg_auth", gcmRegAuth);

		editor.commit();
	}

	/**
	 * 등록된 Account의 나이 제한을 가져온다.
	 */
	public static boolean getAgeLimitation(Context _context) {

		SharedPreferences pref = _context.getSharedPreferences("age_limitation", Context.MODE_PRIVATE);
		// Reads false when the flag was never saved or after clearAgeLimitation.
		return pref.getBoolean("age_limitation", false);
	}

	// 나이 제한 상태를 삭제한다.
	public static void clearAgeLimitation(Context _context) {

		SharedPreferences pref = _context.getSharedPreferences("age_limitation", Context.MODE_PRIVATE);

		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 저장된 장바구니 고유값을 가져온다.
	 */
	public static String getCartUniqueId(Context _context) {
		SharedPreferences pref = _context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		String unique_id = "";
		if (pref != null) {
			unique_id = pref.getString("cart_unique_id", "");
		}
		return unique_id;
	}

	/**
	 * 장바구니 타임아웃 시간을 가져온다.
	 * 
	 * @return 타임아웃
	 */
	public static String getCartTimeout(Context _context) {
		SharedPreferences pref = _context.getSharedPreferences("cart", Context.MODE_PRIVATE);
		String timeout = "";
		if (pref != null) {
			timeout = pref.getString("cart_timeout", "");
		}
		return timeout;
	}

	public static void clearCart(Context _context) {

		SharedPreferences pref = _context.getSharedPreferences("cart", Context.MODE_PRIVATE);

		Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Address 데이터를 복구한다. (만약 저장된 데이터가 없다면, 초기화된 AddressZipData를 리턴한다.)
	 * 
	 * @return AddressZipData 데이터
	 */
	public static AddressZipData getAddressZipData(Context _context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		String json = pref.getString("address_json", "");
		// A fresh AddressZipData is the fallback, so when address_json is missing or empty the
		// caller gets a default object rather than null.
		AddressZipData address_json = new AddressZipData();
		if (!TextUtils.isEmpty(json)) {
			GsonBuilder builder = new GsonBuilder();
			builder.registerTypeAdapter(AddressZipData.class, address_json);
			Gson 	gson = builder.create();
			// Gson fills the object from the JSON stored by saveAddressJson, replacing the default
			// instance.
			address_json = gson.fromJson(json, AddressZipData.class);
		}
		return address_json;
	}

	/**
	 * 서비스 정보를 JSON 문자열로 불러옴
	 */
	public static String getServiceJson(Context _context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		String json = pref.getString("service_json", "");
		if (!TextUtils.isEmpty(json)) {
		}
		return json;
	}

	public static boolean getShowPointAlert(Context _context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		// Reads false when the key has never been written.
		return pref.getBoolean("show_point_alert_json", false);
	}

	/**
	 * 업데이트 정보 복구
	 */
	public static GetUpdate getUpdate(Context _context) {

		// update_json 정보가 있으면 가져온다. 없으면 updateInfo는 null 이다.

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);

		String json = pref.getString("update_json", "");

		// Here the absence of saved data is signalled by null, unlike getAddressZipData, so
		// callers must null-check the result.
		GetUpdate updateInfo = null;
		if (!TextUtils.isEmpty(json)) {
			// update_json 정보를 복구 한다.
			Gson gson = new Gson();
			updateInfo = gson.fromJson(json, GetUpdate.class);
		}

		return updateInfo;
	}

	/**
	 * gcm registration id 값을 가져 온다.
	 */
	public static String getGcmRegId(Context _context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		// Defaults to null rather than "", so before saveGcmRegistration has run, callers receive
		// null.
		return pref.getString("gcm_reg_id", null);

	}

	/**
	 * gcm 등록 인증 값을 가져 온다.
	 */
	public static String getGcmRegAuth(Context _context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		// Also defaults to null when nothing has been registered.
		return pref.getString("gcm_reg_auth", null);
	}

	public static int getOrderRankingTimes(Context _context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		// Default is 1, not 0, so before saveOrderRankingTimes runs the count reads as 1.
		return pref.getInt("order_ranking_times",1);
	}

	/**
	 * 원시그널 서비스 등록여부를 가지고 온다.
	 */
	public static boolean getOneSignal(Context _context) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(_context);
		// Reads false until saveOneSignal(true) has been called.
		return pref.getBoolean("one_signal", false);
	}

}
