/*
 * Draggable floating icon kept as one shared instance, placed with the WindowManager params held
 * by FridayApplication. The constructor restores the saved x, y and side from PrefsUtil, with y
 * falling back to half the display height, and adds an icon plus a hidden count badge. Touch
 * handling moves the window with the finger and snaps it to the nearer edge after a drag. A
 * release without a drag is passed to the click listener. resetInstance drops the instance so the
 * next getInstance builds a new view.
 */
package com.teltatro.friday.floating.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatro.friday.R;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.util.PrefsUtil;

public class FloatWindowView extends RelativeLayout {

	private static FloatWindowView _floatWindowView;
	private WindowManager.LayoutParams windowManagerParams;
	private WindowManager windowManager;

	private Context context;
	private ImageView itemImage;
	private TextView numberText;
	/**
	 * Finger offset inside the view at press time; it is subtracted when moving so the view does
	 * not jump under the finger.
	 */
	private float mTouchX;
	private float mTouchY;
	private float startY;

	/**
	 * Raw screen position of the finger, with the status bar height removed from y.
	 */
	private float x;
	private float y;

	private View.OnClickListener mClickListener;
	private boolean isMove;
	private boolean isRight;

	private int onMovingResource = R.drawable.menu_icon_pressed;
	private int focusLeftResource = R.drawable.menu_icon_normal;
	private int focusRightResource = R.drawable.menu_icon_normal;
	private int leftResource = R.drawable.menu_icon_normal;
	private int rightResource = R.drawable.menu_icon_normal;

	public FloatWindowView(Context context) {
		super(context);
		this.context = context;
		windowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The params object comes from the application, so changes made here apply to that shared
		// object.
		windowManagerParams = ((FridayApplication) getContext()
				.getApplicationContext()).getWindowParams();
		isMove = false;
		isRight = false;

		windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE keeps key input with the app below; FLAG_NOT_TOUCH_MODAL lets touches
		// outside the icon pass through.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// With top-left gravity, x and y are offsets from the screen's top-left corner.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

		windowManagerParams.x = (int) PrefsUtil.getFloatX(context);
		windowManagerParams.y = (int) PrefsUtil.getFloatY(context);

		// A saved y of -1 means none was stored; on a 1920 px tall display y then becomes 960.
		if (PrefsUtil.getFloatY(context) != -1) {
			windowManagerParams.y = (int) PrefsUtil.getFloatY(context);
		} else {
			windowManagerParams.y = windowManager.getDefaultDisplay()
					.getHeight() / 2;
		}

		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		isRight = PrefsUtil.isDisplayRight(context);

		itemImage = new ImageView(this.context);
		RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		imageLayoutParams.addRule(CENTER_IN_PARENT);
		if (isRight) {
			itemImage.setImageResource(rightResource);
		} else {
			itemImage.setImageResource(leftResource);
		}
		// Lets the icon take on the pressed state of this layout.
		itemImage.setDuplicateParentStateEnabled(true);
		addView(itemImage, imageLayoutParams);
		
		
		numberText = new TextView(this.context);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		numberText.setTextColor(context.getResources().getColor(R.color.general_bg_default));
		numberText.setBackgroundResource(R.drawable.bg_menu_number);
		numberText.setGravity(Gravity.CENTER);
		
		numberText.setVisibility(View.GONE);
		addView(numberText, textLayoutParams);
		
	}

	/**
	 * Only the first caller's context is used; later contexts are ignored until resetInstance.
	 */
	public static FloatWindowView getInstance(Context context) {
		if (_floatWindowView == null) {
			_floatWindowView = new FloatWindowView(context);
		}
		return _floatWindowView;
	}

	public static void resetInstance() {
		_floatWindowView = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height, so y matches window
		// coordinates under top gravity.
		int statusBarHeight = frame.top;

		x = event.getRawX();
		y = event.getRawY() - statusBarHeight;

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchX = event.getX();
			mTouchY = event.getY();

			startY = y;

			isMove = false;
			if (isRight) {
				itemImage.setImageResource(focusRightResource);
			} else {
				itemImage.setImageResource(focusLeftResource);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Integer math: a 90 px wide view gives 90/3*2 = 60. A move counts as a drag when x is
			// more than 60 px from both screen edges or vertical travel exceeds a quarter of the
			// view height; the position follows the finger either way.
			int clickRange = getWidth() / 3 * 2;
			if ((x > clickRange && (screenWidth - x) > clickRange)
					|| Math.abs(startY - y) > (getHeight() / 4)) {
				isMove = true;
				itemImage.setImageResource(onMovingResource);
			}

			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			if (isMove) {
				isMove = false;
				
				// With screenWidth 1080, half is 540: x at or below 540 snaps to 0 on the left,
				// and anything larger snaps to 1080 on the right.
				float half = screenWidth / 2;
				if (x <= half) {
					itemImage.setImageResource(leftResource);
					x = 0;
					isRight = false;
				} else {
					itemImage.setImageResource(rightResource);
					x = screenWidth;
					isRight = true;
				}
				// Reuses the stored touch offset, so the new x is the snapped edge minus mTouchX.
				updateViewPosition();
			} else {
				// A release without a drag restores the side icon and counts as a click.
				if (isRight) {
					itemImage.setImageResource(rightResource);
				} else {
					itemImage.setImageResource(leftResource);
				}
				if (mClickListener != null) {
					mClickListener.onClick(FloatWindowView.this);
				}
			}

			// Clears the offsets once the gesture ends; the next ACTION_DOWN sets them again.
			mTouchY = mTouchX = 0;
			break;
		}
		return true;
	}

	/**
	 * Replaces View's listener; clicks come only from the ACTION_UP path above, since onTouchEvent
	 * never calls the superclass.
	 */
	public void setOnClickListener(View.OnClickListener l) {
		mClickListener = l;
	}

	private void updateViewPosition() {
		windowManagerParams.x = (int) (x - mTouchX);
		windowManagerParams.y = (int) (y - mTouchY);
		// The view must already be added to this WindowManager before a move or release is
		// handled.
		windowManager.updateViewLayout(this, windowManagerParams);
	}

	public void setNumber(int number) {
		// Zero hides the badge; any other value, negative included, is shown as text.
		if (number == 0) {
			numberText.setVisibility(View.GONE);
		} else {
			numberText.setVisibility(View.VISIBLE);
			numberText.setText(String.valueOf(number));
			invalidate();
		}
	}
}
