package com.teltatro.friday.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 전화 관련 유틸
 */
public class CallUtil {

	private static Logger log = Logger.forClass(CallUtil.class);

	/**
	 * MakeCallDial
	 * 
	 * @param action
	 *            {Intent.ACTION_CALL or Intent.ACTION_DIAL}
	 * @return 생성된 Intent
	 */
	private static Intent createIntent(String action) {
		return new Intent(action);
	}

	/**
	 * 전화를 건다. 실패하면 다이얼 화면을 연다.
	 */
	public static boolean callOrDial(Context context, String phoneNo) {
		// Dial runs if call found no activity to start or was not permitted.
		try {
			if (call(context, phoneNo)) {
				return true;
			}
		} catch (SecurityException e) {
			log.error("Action::Call-Fail: " + e.getMessage());
		}
		return dial(context, phoneNo);
	}

	/**
	 * 전화를 건다.
	 * 
	 * @return 실행할 액티비티가 없으면 거짓
	 */
	public static boolean call(Context context, String phoneNo) {

		boolean bRet = true;

		Intent intent = createIntent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + phoneNo));

		try {
			// Only a missing activity is caught; other exceptions raised by startActivity
			// propagate.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			log.error("Action::Call-Fail: " + e.getMessage());
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 다이얼 화면을 연다(dial: 電話をかける).
	 * 
	 * @return 실행할 액티비티가 없으면 거짓
	 */
	public static boolean dial(Context context, String phoneNo) {

		boolean bRet = true;

		Intent intent = createIntent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNo));

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			log.error("Action::Dial-Fail: " + e.getMessage());
			bRet = false;
		}
		return bRet;
	}
}
