/*
 * Builds a full-screen overlay holding an ArcMenu with one item per drawable; each item opens the
 * activity at the same index in a new task and logs a Flurry event. The menu is opened 200 ms
 * after construction, and show() adds the overlay to the WindowManager. Back key, controller
 * click, item click and a touch-down outside the content area all go through
 * closeMenuAndRemoveView. That method toggles the menu, then removes the window 300 ms later and
 * notifies the dismiss listener. A static pressed-flag array, shared by every instance, picks
 * pressed or normal icons when the items are built.
 */
package com.teltatro.friday.floating.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.util.FlurryUtil;

import java.util.HashMap;
import java.util.Map;

public class FloatWindowShowView implements View.OnTouchListener {

	/**
	 * Indexed by item position, in step with ITEM_DRAWABLES_STATUS; used for an item only when its
	 * flag is set.
	 */
	private static final int[] ITEM_DRAWABLES_PRESSED = {
		R.drawable.menu_teltatro_pressed, R.drawable.menu_favorite_pressed, R.drawable.menu_history_pressed,
		R.drawable.menu_member_pressed, R.drawable.menu_home_pressed, R.drawable.menu_search_pressed
	};
	/**
	 * Static and mutable, so flags are shared by every instance. They are read only while items
	 * are built, so later changes do not alter a menu already built.
	 */
	private static final boolean[] ITEM_DRAWABLES_STATUS = {
		false, false, false, false, false, false
	};

	private Context context;
	private RelativeLayout contentLayout;
	private WindowManager.LayoutParams windowManagerParams;
	private WindowManager windowManager;
	private LayoutInflater lInflater;
	private FloatView windowView;
	private ArcMenu arcMenu;
	private boolean isShow = false;
	/**
	 * Ensures repeated close requests schedule removeView only once; it is never cleared, so each
	 * instance removes its window at most once this way.
	 */
	private boolean isClosing;

	private final int[] itemDrawables;
	private final Class<?>[] activities;
	/**
	 * Badge counts keyed by item index; a missing key reads as 0 and hides the badge.
	 */
	private SparseIntArray itemNumber;
	private OnDismissListener dismissListener;

	public FloatWindowShowView(Context context, final int[] itemDrawables,
			Class<?>[] activities, SparseIntArray itemNumber) {
		this.context = context;
		windowManager = (WindowManager) this.context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = new WindowManager.LayoutParams();

		// Full-screen size lets the overlay receive touches outside the menu, which onTouch uses
		// to close it.
		windowManagerParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowManagerParams.height = WindowManager.LayoutParams.MATCH_PARENT;

		lInflater = LayoutInflater.from(this.context);
		this.itemDrawables = itemDrawables;
		this.activities = activities;
		this.itemNumber = itemNumber;
		initView();
	}

	private void initView() {
		// The layout root must be a FloatView for this cast and for the back-key hook below.
		windowView = (FloatView) lInflater.inflate(R.layout.menu, null);
		contentLayout = (RelativeLayout) windowView
				.findViewById(R.id.float_window);
		arcMenu = (ArcMenu) windowView.findViewById(R.id.arc_menu);
		initArcMenu(arcMenu, itemDrawables);
		arcMenu.setOnControllerClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeMenuAndRemoveView();
			}
		});
		
		windowView.setOnTouchListener(this);
		windowView.setOnBackKeyListener(new FloatView.onBackKeyListener() {

			@Override
			public void pressBackKey() {
				closeMenuAndRemoveView();
			}
		});
		// Opens the menu by toggling its state once, 200 ms after the view is built.
		arcMenu.postDelayed(new Runnable() {

			@Override
			public void run() {
				arcMenu.switchState();
			}
		}, 200);
	}
	
	private void closeMenuAndRemoveView(){
		// The menu is toggled on every call; only the delayed removal is guarded by isClosing.
		arcMenu.switchState();
		if (!isClosing) {
			isClosing = true;
			windowView.postDelayed(new Runnable() {

				@Override
				public void run() {
					removeView();
				}
			}, 300);
		}
	}

	public void setOnDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	private void initArcMenu(ArcMenu menu, final int[] itemDrawables) {
		// Item count comes from itemDrawables; the two static arrays hold six entries and
		// activities is indexed by the same position, so the count must not exceed either.
		final int itemCount = itemDrawables.length;
		for (int i = 0; i < itemCount; i++) {
			View item = lInflater.inflate(R.layout.arc_menu_item, null);
			ImageView itemImage = (ImageView) item
					.findViewById(R.id.image_item);
			TextView numberText = (TextView) item.findViewById(R.id.text_number);
			if (ITEM_DRAWABLES_STATUS[i]) {
				itemImage.setImageResource(ITEM_DRAWABLES_PRESSED[i]);
			} else {
				itemImage.setImageResource(itemDrawables[i]);
			}
			// For example, itemNumber holding 5 at key 2 shows "5" on item 2 and hides the other
			// badges.
			if(itemNumber != null && itemNumber.get(i) > 0){
				numberText.setVisibility(View.VISIBLE);
				numberText.setText(String.valueOf(itemNumber.get(i)));
			}else{
				numberText.setVisibility(View.GONE);
			}
			
			final int position = i;
			menu.addItem(item, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 紀錄 Flurry 狀態
					Map<String, String> parameters = new HashMap<String, String>();
					// Positions 0 to 4 log their own tracking string; any position from 5 up logs
					// the search string.
					switch (position) {

					case 0:
						parameters.put(context.getString(R.string.flurry_event_fragment_tracking_floating_menu), context.getString(R.string.flurry_event_fragment_tracking_about_fragment));
						break;

					case 1:
						parameters.put(context.getString(R.string.flurry_event_fragment_tracking_floating_menu), context.getString(R.string.flurry_event_fragment_tracking_collection_fragment));
						break;

					case 2:
						parameters.put(context.getString(R.string.flurry_event_fragment_tracking_floating_menu), context.getString(R.string.flurry_event_fragment_tracking_history_fragment));
						break;

					case 3:
						parameters.put(context.getString(R.string.flurry_event_fragment_tracking_floating_menu), context.getString(R.string.flurry_event_fragment_tracking_account_fragment));
						break;
					
					case 4:
						parameters.put(context.getString(R.string.flurry_event_fragment_tracking_floating_menu), context.getString(R.string.flurry_event_fragment_tracking_home_fragment));
						break;
						
					default:
						parameters.put(context.getString(R.string.flurry_event_fragment_tracking_floating_menu), context.getString(R.string.flurry_event_fragment_tracking_search_fragment));
						break;
					}
					
					FlurryUtil.logFlurryEvent(context.getString(R.string.flurry_event_fragment_tracking), parameters);
					
					
					Intent intent = new Intent(context, activities[position]);
					// FLAG_ACTIVITY_NEW_TASK is needed because the context here need not be an
					// activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					closeMenuAndRemoveView();
				}
			});
		}
	}

	public void show() {
		isShow = true;
		// TYPE_SYSTEM_ALERT needs the overlay permission; FLAG_NOT_TOUCH_MODAL lets touches
		// outside this window reach windows behind it.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		windowManagerParams.format = PixelFormat.TRANSLUCENT;
		windowManager.addView(windowView, windowManagerParams);
	}

	private void removeView() {
		isShow = false;
		// The listener is told before the window is removed.
		if (dismissListener != null) {
			dismissListener.dismiss();
		}

		if (windowManager != null && windowView != null) {
			isShow = false;
			windowManager.removeView(windowView);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		float touchX = event.getX();
		float touchY = event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			// Bounds are exclusive. With content left 100 and width 400, a press at x 50 or x 500
			// closes the menu, and x 300 with y inside does not.
			if (!(touchX > contentLayout.getLeft() && touchX < contentLayout
					.getLeft() + contentLayout.getWidth())
					|| !(touchY > contentLayout.getTop() && touchY < contentLayout
							.getTop() + contentLayout.getHeight())) {
				closeMenuAndRemoveView();
			}
		}
		// Every touch is consumed, so touches inside the overlay do not reach the windows behind
		// it.
		return true;
	}
	
	public static void clearItemStatus(){
		for (int i = 0; i < ITEM_DRAWABLES_STATUS.length; i++) {
			ITEM_DRAWABLES_STATUS[i] = false;
		}
	}
	
	public static void setItemDrawableStatus(int i){
		ITEM_DRAWABLES_STATUS[i] = true;
	}
	
	public static int getItemDrawableSize(){
		return ITEM_DRAWABLES_STATUS.length;
	}
	
	public boolean isShowing() {
		return isShow;
	}

	/**
	 * Runs the same close path as the back key, so it is also subject to the single-removal guard.
	 */
	public static void closeFromApp(FloatWindowShowView floatWindowShowView) {
		floatWindowShowView.closeMenuAndRemoveView();
	}

	public interface OnDismissListener {
		void dismiss();
	}
}
