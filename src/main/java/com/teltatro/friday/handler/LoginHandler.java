/*
 * Guards screens that need a signed-in user: with no network it offers the wireless settings,
 * otherwise it asks the user to log in and opens LoginActivity for a result. Two flags carry state
 * between calls. One records that the login prompt is up; the other is set by the caller and makes
 * a cancel, or a repeated call, finish the activity. Calls alternate: a connected call with no
 * prompt up shows it, and the next call resets the flag instead.
 */
package com.teltatro.friday.handler;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.LoginActivity;
import com.teltatro.friday.R;
import com.teltatro.friday.dialog.DialogEventListener;
import com.teltatro.friday.activities.application.FridayApplication;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.HttpUtil;
import com.teltatro.friday.util.Logger;

public class LoginHandler {
	Logger logger=Logger.getInstance(LoginHandler.class);
	private FragmentActivity fragmentActivity;
	private boolean isToShowLogInDialog;
	private boolean isMemberLogIn;

	public LoginHandler(FragmentActivity activity) {
		fragmentActivity=activity;
		setToShowLogInDialog(false);
		setMemberLogIn(false);
	}
	//顯示提示要登入的Dialog
	public void showLoginDialog() {
		if (!HttpUtil.isConnected(fragmentActivity.getApplicationContext())) {
			showChcekNetworkingDialog();
		} else if (!isToShowLogInDialog) {
			setToShowLogInDialog(true);
			FragmentUtil.showCommonDialog(fragmentActivity,
					fragmentActivity.getString(R.string.text_product_login_title),
					fragmentActivity.getString(R.string.text_product_login_message),
					fragmentActivity.getString(R.string.action_ok),
					fragmentActivity.getString(R.string.action_cancel),
					new DialogEventListener() {
						@Override
						public void onPositiveClick() {
							Intent intent = new Intent(fragmentActivity, LoginActivity.class);
							// Request code 3003 is what the activity's onActivityResult receives.
							// OK leaves isToShowLogInDialog true, so the next showLoginDialog call
							// takes the reset branch rather than prompting again.
							fragmentActivity.startActivityForResult(intent, 3003);

						}

						@Override
						public void onNegativeClick() {
							setToShowLogInDialog(false);
							if(isMemberLogIn){
								FragmentUtil.doFinishActivity(fragmentActivity);
							}
						}
					});
		} else {
			// 已經有登入dialog，將狀態更改回沒有dialog
			setToShowLogInDialog(false);
			//如果是登入狀態返回的話，就把此頁關閉 
			if(isMemberLogIn){
				FragmentUtil.doFinishActivity(fragmentActivity);
			}
		}
	}
	
	//提示使用者連上網路
	private void showChcekNetworkingDialog() {
		FragmentUtil.showCheckNetworkingDialog(fragmentActivity, fragmentActivity.getString(R.string.error_unknown_host),
				fragmentActivity.getString(R.string.text_enable_networking_message),
				fragmentActivity.getString(R.string.action_ok),
				fragmentActivity.getString(R.string.action_cancel),
				new DialogEventListener() {
					
					@Override
					public void onPositiveClick() {
						Intent intent=new Intent("android.settings.WIRELESS_SETTINGS");
						// The intent is started from the application context, which is not an
						// activity, so Android requires FLAG_ACTIVITY_NEW_TASK here.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						fragmentActivity.getApplicationContext().startActivity(intent);
					}
					
					// Cancel casts the application object to FridayApplication, so any other
					// Application class would throw ClassCastException before this screen is
					// closed.
					@Override
					public void onNegativeClick() {
						//點選返回的話，重新建立浮動畫面，並關閉此頁面
						((FridayApplication)(fragmentActivity.getApplication())).createView();
						FragmentUtil.doFinishActivity(fragmentActivity);
					}
				});
	}
	
	public boolean isToShowLogInDialog() {
		return isToShowLogInDialog;
	}

	public void setToShowLogInDialog(boolean isToShowLogInDialog) {
		this.isToShowLogInDialog = isToShowLogInDialog;
	}

	public boolean isMemberLogIn() {
		return isMemberLogIn;
	}

	/**
	 * The caller must set this before the user cancels or makes a repeated call, because only then
	 * is the activity finished; the constructor starts it false.
	 */
	public void setMemberLogIn(boolean isMemberLogIn) {
		this.isMemberLogIn = isMemberLogIn;
	}


}
