/*
 * LinearLayout that sends the release of the BACK key to an optional listener. All other key
 * events, including the BACK press-down, go through the normal dispatch.
 */
package com.teltatro.friday.floating.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class FloatView extends LinearLayout {
	
	private onBackKeyListener backKeyListener;
	
	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnBackKeyListener(onBackKeyListener listener){
		backKeyListener = listener;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handle = true;
		int key = event.getKeyCode();
		
		// A BACK release is reported as handled even when no listener is set, so it never reaches
		// the parent dispatch.
		if (event.getAction() ==  KeyEvent.ACTION_UP && key == KeyEvent.KEYCODE_BACK) {
			if(backKeyListener != null){
				backKeyListener.pressBackKey();
			}
		}else{
			handle = super.dispatchKeyEvent(event);
		}
		return handle;
	}
	
	protected interface onBackKeyListener{
		void pressBackKey();
	}
}
