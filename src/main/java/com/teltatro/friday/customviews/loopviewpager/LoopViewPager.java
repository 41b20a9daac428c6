/*
 * Adds looping and timed auto-scrolling to a ViewPager. Adapters passed in are wrapped by
 * LoopPagerAdapter, and while that wrapper adds its edge copies, positions set by callers or
 * reported to their listeners are shifted by one, so they see real-page indices. An internal page
 * listener forwards events to the stored listeners and jumps without animation from an edge copy
 * to the page it mirrors. Touch handling makes the same jump and pauses the timer during a drag.
 * Timer ticks move one page in the slide-mode direction, and auto-scrolling starts only through
 * setSlideMode or restartSlideMode.
 */
package com.teltatro.friday.customviews.loopviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.teltatro.friday.res.Styleables;

import java.util.ArrayList;
import java.util.List;

public class LoopViewPager extends ViewPager {

	public enum SlideMode {
		LEFT_TO_RIGHT, RIGHT_TO_LEFT
	}

	private List<OnPageChangeListener> pageListeners = new ArrayList<>();
	private LoopPagerAdapter adapterWrapper = new LoopPagerAdapter();
	private AutoScrollTimer timer;

	private SlideMode slideMode = SlideMode.RIGHT_TO_LEFT;

	private boolean isDragging = false;
	private boolean autoScrolling;
	private boolean stopLoopAfterUserDrag = false;
	/**
	 * Pager item at the first touch of a gesture, or -1 while none is tracked; it is reset to -1
	 * only when stopLoopAfterUserDrag is set.
	 */
	private int touchStartItem = -1;
	final int defaultIntervalMs = 3000;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		timer = new AutoScrollTimer(defaultIntervalMs);
		autoScrolling = false;
		initAttributes(context, attrs);
		registerInternalListener();
	}

	public LoopViewPager(Context context) {
		super(context);

		timer = new AutoScrollTimer(defaultIntervalMs);
		autoScrolling = false;
		isDragging = false;

		registerInternalListener();
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Attributes are read by index: 0 loop enabled, 1 stop after drag, 2 interval in ms, 3
		// slide mode, where 0 is RIGHT_TO_LEFT and 1 is LEFT_TO_RIGHT.
		TypedArray arr = context.obtainStyledAttributes(attrs, Styleables.LoopViewPagerAttrs);

		configureLoop(arr.getBoolean(0, false), arr.getInteger(2, defaultIntervalMs));

		SlideMode[] v = { SlideMode.RIGHT_TO_LEFT, SlideMode.LEFT_TO_RIGHT };
		slideMode = v[arr.getInteger(3, 0)];

		setStopLoopAfterUserDrag(arr.getBoolean(1, false));
		arr.recycle();
	}

	/**
	 * Skips the public overload's shift by one, for positions already in wrapped terms.
	 */
	private void setCurrentItemInternal(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	private void registerInternalListener() {
		// Registers with the superclass directly, because the overridden addOnPageChangeListener
		// only stores listeners for forwarding.
		super.addOnPageChangeListener(internalPageListener);
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Example: with copies added, real item 0 is wrapped position 1.
		setCurrentItemInternal(adapterWrapper.isLoopEnabled() ? item + 1 : item, smoothScroll);
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		pageListeners.add(listener);
	}

	public void setSlideMode(SlideMode mode) {
		slideMode = mode;

		// Returns without starting the timer when there is no adapter or no copies are added;
		// otherwise it moves to the first real page and starts ticking.
		if (adapterWrapper.getDelegate() == null || !adapterWrapper.isLoopEnabled() || adapterWrapper.getCount() == 0)
			return;

		setCurrentItemInternal(1, false);

		autoScrolling = true;
		timer.setListener(timerListener);
		timer.start();
	}

	public void configureLoop(boolean enabled, long autoscrollIntervalMs) {
		adapterWrapper.setLoopEnabled(enabled);
		timer.setInterval(autoscrollIntervalMs);
		setOffscreenPageLimit(getOffscreenPageLimit() + 2);
		// An adapter set before is set again, so the pager takes the count with or without the copies.
		if (getAdapter() != null)
			super.setAdapter(adapterWrapper);
	}

	public void restartSlideMode() {
		setSlideMode(slideMode);
	}

	@Override
	public PagerAdapter getAdapter() {
		return adapterWrapper.getDelegate();
	}

	public void stopAutoScroll() {
		autoScrolling = false;
		timer.stop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// DOWN and MOVE mark a drag and pause the timer; any other action, such as UP or CANCEL,
		// ends the drag and resumes the timer if auto-scrolling is on.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			isDragging = true;
			if (touchStartItem == -1)
				touchStartItem = getCurrentItem();
			if (autoScrolling)
				timer.stop();
			break;

		default:
			isDragging = false;
			if (autoScrolling)
				timer.start();
			break;
		}

		if (!adapterWrapper.isLoopEnabled())
			return super.onTouchEvent(ev);

		// Before the superclass handles the touch, a pager resting on an edge copy moves to the
		// page it mirrors: with three real pages, 0 goes to 3 and 4 goes to 1.
		if (getCurrentItem() == 0 && adapterWrapper.isLoopEnabled())
			setCurrentItemInternal(adapterWrapper.getCount() - 2, false);
		else if (getCurrentItem() == adapterWrapper.getCount() - 1)
			setCurrentItemInternal(1, false);

		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		adapterWrapper.setDelegate(adapter);
		super.setAdapter(adapterWrapper);
	}

	@Override
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
	}

	public void setStopLoopAfterUserDrag(boolean v) {
		stopLoopAfterUserDrag = v;
	}

	OnPageChangeListener internalPageListener = new OnPageChangeListener() {

		private int previousState;

		@Override
		public void onPageSelected(int position) {
			if (adapterWrapper.isLoopEnabled()) {
				// Edge copies are not reported, and listeners receive the real index, position -
				// 1.
				if (position == 0 || position == adapterWrapper.getCount() - 1)
					return;

				for (OnPageChangeListener listener : pageListeners)
					listener.onPageSelected(position - 1);
			} else
				for (OnPageChangeListener listener : pageListeners)
					listener.onPageSelected(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (adapterWrapper.isLoopEnabled())
				for (OnPageChangeListener listener : pageListeners)
					listener.onPageScrolled(position - 1, positionOffset, positionOffsetPixels);
			else
				for (OnPageChangeListener listener : pageListeners)
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (adapterWrapper.isLoopEnabled()) {
				for (OnPageChangeListener listener : pageListeners)
					listener.onPageScrollStateChanged(state);

				// Once settling on one of the extra edge pages, jump to the real page it mirrors
				if (state == SCROLL_STATE_SETTLING && getCurrentItem() == 0) {
					// The jump is posted on this view's queue to run 120 ms later rather than done
					// at once.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							setCurrentItemInternal(adapterWrapper.getCount() - 2, false);
						}
					}, 120);
				} else if (state == SCROLL_STATE_SETTLING && getCurrentItem() == adapterWrapper.getCount() - 1) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							setCurrentItemInternal(1, false);
						}
					}, 120);
				}

				if (stopLoopAfterUserDrag) {
					// Auto-scroll stops when a drag settles on a different item from the one the
					// touch began on; previousState is only updated while this option is on.
					if (previousState == SCROLL_STATE_DRAGGING && state == SCROLL_STATE_SETTLING
							&& touchStartItem != getCurrentItem())
						stopAutoScroll();
					touchStartItem = -1;
					previousState = state;
				}
			} else
				for (OnPageChangeListener listener : pageListeners)
					listener.onPageScrollStateChanged(state);

		}
	};

	AutoScrollTimer.TickListener timerListener = new AutoScrollTimer.TickListener() {
		@Override
		public void onTick() {
			// Ticks that arrive during a drag are skipped.
			if (!isDragging) {
				int newItem = 0;
				int count = adapterWrapper.getCount();

				switch (slideMode) {
				case LEFT_TO_RIGHT:
					// Example with wrapped count 5: from 0, Java gives (0 - 1) % 5 = -1, so 5 is
					// added to give 4; RIGHT_TO_LEFT from 4 gives (4 + 1) % 5 = 0.
					newItem = (getCurrentItem() - 1) % count;
					if (newItem < 0)
						newItem += count;
					break;
				case RIGHT_TO_LEFT:
					newItem = (getCurrentItem() + 1) % count;
					break;
				}

				// Scrolls with animation; landing on an edge copy is then handled by the settling
				// jump in internalPageListener.
				setCurrentItemInternal(newItem, true);
			}
		}
	};
}
