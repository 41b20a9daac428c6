/*
 * Runs the new-user guide: shows a GuideFragment whose strategy comes from the "id" extra, swaps
 * in an IntroFragment when the guide calls onNextClick, and finishes through close. The "data"
 * extra decides whether close also opens HomeActivity, and back presses go through close too.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.fragment.GuideFragment;
import com.teltatro.friday.fragment.IntroFragment;
import com.teltatro.friday.handler.DoFinishStrategy;
import com.teltatro.friday.handler.DoNextStrategy;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.Logger;

/**
 * 
 * 新手導引頁面
 */
public class GuideActivity extends FragmentActivity implements IntroFragment.CallBack,
	GuideFragment.CallBack {

	private Logger LOGGER = Logger.getInstance(GuideActivity.class);

	/**
	 * Only set when a fresh fragment is added; after recreation it stays null.
	 */
	private GuideFragment fragment;

	/**
	 * 是否為判斷是否是進入主程式的啟動頁 <br>
	 * 若是則在完成後需要執行回到主程式任務
	 */
	private boolean fromMain;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.fragment_layout);

		fromMain = getIntent().getBooleanExtra("data", false);
		// A missing "id" reads as 0 and picks DoFinishStrategy; FridayMainActivity passes 1.
		int doNext = getIntent().getExtras().getInt("id");

		if (!FragmentUtil.containFragment(this, R.id.view)) {
			
			LOGGER.d("doNext: " + doNext);
			// 0：表示GuideFragment需要執行結束動作
			// 1：表示GuideFragment需要執行下一步動作
			if (doNext == 0) {
				fragment = new GuideFragment(new DoFinishStrategy());
			} else {
				fragment = new GuideFragment(new DoNextStrategy());
			}

			FragmentUtil.addFragment(this, R.id.view, fragment, getIntent());
		}
	}

	@Override
	public void onNextClick() {

		IntroFragment fragment = new IntroFragment();
		FragmentUtil.replace(this, R.id.view, fragment, null, false);
	}

	@Override
	public void close() {
		
		// Only a startup launch opens home first; either way this page then finishes.
		if (fromMain) {
			Intent intent = new Intent(this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back never pops fragments here; it runs the same close path.
		close();
	}
	
}
