package com.teltatro.friday.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import com.teltatro.friday.R;

import java.util.List;

/**
 * IntentUtils
 */
public class AppIntentUtils {
	/**
	 * Intent를 만들어준다.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param packageName
	 *            패키지명
	 * @return 만들어진 인텐트
	 */
	public static Intent getLaunchIntent(Context context, String packageName) {
		// Uses the application context so the lookup does not depend on the caller's lifecycle;
		// returns null when the package has no launcher activity or no package manager is
		// available.
		PackageManager pm = context.getApplicationContext().getPackageManager();
		return pm != null ? pm.getLaunchIntentForPackage(packageName) : null;
	}

	/**
	 * Voice recognition intent
	 */
	public static Intent createSpeechRecognitionIntent(String prompt) {
		// Free-form model with at most one result, so the caller receives a single best
		// transcription shown under the given prompt.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		return intent;
	}

	/**
	 * 패키지 매니저에 인텐트를 실행할수 있는 응용프로그램 목록을 요청한다.
	 * 
	 * @param context
	 *            앱 컨텍스트
	 * @param intent
	 *            쿼리에 사용되는 인텐트
	 * @param flags
	 *            플래그
	 * @return 실행 가능한 액티비티 목록
	 */
	private static List<ResolveInfo> queryActivities(Context context, Intent intent, int flags) {
		// Stays null when context is null or no package manager exists; callers must treat null
		// the same as an empty list.
		List<ResolveInfo> list = null;
		if (context != null) {
			PackageManager pm = context.getApplicationContext().getPackageManager();
			list = pm != null ? pm.queryIntentActivities(intent, flags) : null;
		}
		return list;
	}

	/**
	 * 인텐트를 실행시킬수 있는 응용프로그램 목록을 가져온다.
	 * 
	 * @param context
	 *            응용프로그램 컨텍스트
	 * @param intent
	 *            아규먼트로 전달된 인텐트
	 * @return 인텐트를 실행 가능한 액티비티가 존재한다면 참
	 */
	public static boolean canResolveIntent(Context context, Intent intent) {
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
		// startActivity would launch.
		List<ResolveInfo> list = queryActivities(context, intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list != null && list.size() > 0;
	}

	/**
	 * 패키지가 설치되웠는지 확인.
	 * 
	 * @param context
	 *            컨텍스트
	 * @param packageName
	 *            패키지명
	 * @return 패키지가 설치되웠다면 참
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// An intent with only a package set matches any activity of that package, so false means
		// "no activity found", which is true both for a missing package and for one with no
		// activities.
		Intent intent = new Intent();
		intent.setPackage(packageName);

		List<ResolveInfo> list = queryActivities(context, intent, 0);
		return list != null && list.size() > 0;
	}

	/**
	 * 마켓 url을 구해온다.
	 * 
	 * @param packageName
	 *            패키지명
	 * @return 패키지명에 대한 마켓 url
	 */
	public static String getMarketUrl(Context context, String packageName) {
		String url;
		try {
			// Throws when the store app is absent; any exception falls back to the web URL, so
			// this never fails outward on a missing app.
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			url = context.getString(R.string.app_common_market_app_url, packageName);
		} catch (Exception e) {
			url = context.getString(R.string.app_common_market_web_url, packageName);
		}
		return url;
	}
}
