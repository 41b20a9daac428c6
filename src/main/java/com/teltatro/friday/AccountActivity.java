/*
 * Shows the member account page through an AccountFragment and routes its callbacks: opening the
 * order, favourites and receptor pages, and logging out. One LoginHandler, created with the
 * activity, is handed to the fragment both when it is added and when a restored one attaches. A
 * RESULT_OK from any started activity tells that handler not to show its login dialog.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.constant.ArcMenuItemType;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.fragment.AccountFragment;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.util.FragmentUtil;
import com.teltatro.friday.util.PrefsUtil;
import com.teltatro.friday.util.ViewUtil;

/**
 * 
 * 我的帳號頁面
 */
public class AccountActivity extends FragmentActivity implements AccountFragment.CallBack {

	/**
	 * Shared with the fragment; its login dialog flag is changed in onActivityResult.
	 */
	private LoginHandler loginHandler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_layout);

		if (!FragmentUtil.containFragment(this, R.id.view)) {

			AccountFragment fragment = new AccountFragment();
			fragment.setLoginHandler(loginHandler);
			FragmentUtil.addFragment(this, R.id.view, fragment, getIntent());
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A recreated activity does not add the fragment again, so the restored one gets the
		// handler here.
		if (fragment instanceof AccountFragment) {
			((AccountFragment) fragment).setLoginHandler(loginHandler);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Clearing first leaves only this page's item marked; onPause clears it again.
		FloatWindowShowView.clearItemStatus();
		FloatWindowShowView.setItemDrawableStatus(ArcMenuItemType.ITEM_MEMBER_TYPE.getValue());
	}

	@Override
	protected void onPause() {
		super.onPause();
		FloatWindowShowView.clearItemStatus();
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any OK result, whatever the request code, is consumed here and never reaches super;
		// other results go on to super.
		if (resultCode == RESULT_OK) {
			loginHandler.setToShowLogInDialog(false);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void enterOrderListActivity() {
		Intent intent = new Intent(this, OrderListActivity.class);
		startActivity(intent);
	}

	@Override
	public void enterCollectionActivity() {
		Intent intent = new Intent(this, CollectionActivity.class);
		startActivity(intent);
	}

	@Override
	public void enterReceptorActivity() {
		Intent intent = new Intent(this, ReceptorActivity.class);
		startActivity(intent);
	}

	@Override
	public void doLogout() {
		// Order: drop the stored auth, tell the user, start RegularService, then open HomeActivity
		// in a new task and finish this page so it is not left behind.
		PrefsUtil.clearAuth(this);
		ViewUtil.showToast(this, "登出成功");
		Intent checkAuthIntent = new Intent(this, RegularService.class);
		startService(checkAuthIntent);

		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

}
