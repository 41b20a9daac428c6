package com.teltatro.friday.floating;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;

import com.teltatro.friday.AboutFridayActivity;
import com.teltatro.friday.AccountActivity;
import com.teltatro.friday.CollectionActivity;
import com.teltatro.friday.HistoryActivity;
import com.teltatro.friday.HomeActivity;
import com.teltatro.friday.R;
import com.teltatro.friday.SearchActivity;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.floating.view.FloatWindowView;

/**
 * Holds the single floating button and its expanded menu, plus the badge counts shared between
 * them.
 */
public class FridayApplication extends Application {
	/**
	 * ITEM_DRAWABLES and ACTIVITIES are matched by index; menu item i opens ACTIVITIES[i], so both
	 * must keep the same length and order.
	 */
	private static final int[] ITEM_DRAWABLES = { R.drawable.menu_teltatro,
			R.drawable.menu_favorite, R.drawable.menu_history,
			R.drawable.menu_member, R.drawable.menu_home, R.drawable.menu_search };

	private static final Class<?>[] ACTIVITIES = {
			AboutFridayActivity.class, CollectionActivity.class,
			HistoryActivity.class, AccountActivity.class, 
			HomeActivity.class, SearchActivity.class };

	private FloatWindowShowView floatWindowShowView;
	private FloatWindowView floatWindowView;
	private WindowManager.LayoutParams windowParams;

	private boolean isDisplay = false;
	private boolean runningTaskState = true;
	/**
	 * Badge counts by menu index; only key 0 is written here and also drives the floating button's
	 * number.
	 */
	private SparseIntArray itemNumber;

	@Override
	public void onCreate() {
		super.onCreate();
		windowParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		
		itemNumber = new SparseIntArray();

	}

	/**
	 * First tap builds the menu; its dismiss listener clears the reference and shows the button
	 * again, which is hidden at the end of every tap.
	 */
	private View.OnClickListener floatViewClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			if (floatWindowShowView == null) {
				floatWindowShowView = new FloatWindowShowView(
						getApplicationContext(), ITEM_DRAWABLES, ACTIVITIES, itemNumber);
				floatWindowShowView
						.setOnDismissListener(new FloatWindowShowView.OnDismissListener() {

							@Override
							public void dismiss() {
								floatWindowShowView = null;
								v.setVisibility(View.VISIBLE);
							}
						});
				floatWindowShowView.show();
			} else if (!floatWindowShowView.isShowing()) {
				floatWindowShowView.show();
			}
			v.setVisibility(View.GONE);
		}
	};

	public WindowManager.LayoutParams getWindowParams() {
		return this.windowParams;
	}

	public void resetInstance(){
		FloatWindowView.resetInstance();
	}
	
	public void removeView() {
		// isDisplay becomes true only once the posted addView runs, so a remove issued before then
		// is ignored.
		if (isDisplay) {
			// 呼叫 API 並不一定會在主 Thread 中執行，為了解決主 Thread 還沒準備好問題
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					WindowManager windowManager = (WindowManager) getApplicationContext()
							.getSystemService(Context.WINDOW_SERVICE);
					// The expanded menu is closed first, and the reference is cleared even if it
					// was not showing.
					if (floatWindowShowView != null) {
						if (floatWindowShowView.isShowing()) {
							FloatWindowShowView
									.closeFromApp(floatWindowShowView);
						}
						floatWindowShowView = null;
					}
					windowManager.removeView(floatWindowView);
					floatWindowView = null;
					isDisplay = false;
				}
			});
		}
	}

	public void createView() {
		// runningTaskState lets the polling thread block creation while another app is in front.
		if (!isDisplay && runningTaskState) {
			
			// Configured on the calling thread, before the main-looper post attaches it to the
			// window.
			floatWindowView = FloatWindowView.getInstance(FridayApplication.this);
			floatWindowView.setNumber(itemNumber.get(0));
			floatWindowView.setOnClickListener(floatViewClick);
			
			// 呼叫 API 並不一定會在主 Thread 中執行，為了解決主 Thread 還沒準備好問題
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {

				@Override
				public void run() {
					WindowManager windowManager = (WindowManager) getApplicationContext()
							.getSystemService(Context.WINDOW_SERVICE);
					windowManager.addView(floatWindowView, windowParams);
					isDisplay = true;
				}
			});
		}
	}
	
	public void addMenuNumber() {
		// Example: with a count of 2 at key 0, the badge shows 3.
		setMenuNumber(itemNumber.get(0) + 1);
	}

	public void clearMenuNumber() {
		setMenuNumber(0);
	}
	
	private void setMenuNumber(int number) {
		itemNumber.put(0, number);
		if (floatWindowView != null) {
			floatWindowView.setNumber(number);
		}
	}

	public void setRunningTaskState(boolean latestState) {
		runningTaskState = latestState;
	}

	public boolean getRunningTaskState() {
		return runningTaskState;
	}
}
