/*
 * Shows search history through HistoryFragment and opens ProductInforActivity for a chosen sale
 * number under the "id" extra. A single LoginHandler belongs to the activity and reaches the
 * fragment both when it is added and when a restored fragment attaches. The history item on the
 * floating menu is marked from onStart until onPause.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.constant.ArcMenuItemType;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.fragment.HistoryFragment;
import com.teltatro.friday.handler.LoginHandler;
import com.teltatro.friday.util.FragmentUtil;

/**
 * 
 * 歷史搜尋頁面
 */
public class HistoryActivity extends FragmentActivity implements HistoryFragment.CallBack {

	private LoginHandler loginHandler = new LoginHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_layout);

		if (!FragmentUtil.containFragment(this, R.id.view)) {

			HistoryFragment fragment = new HistoryFragment();
			fragment.setLoginHandler(loginHandler);
			FragmentUtil.addFragment(this, R.id.view, fragment, null);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// A recreated activity does not add the fragment again, so the restored one gets the
		// handler here.
		if (fragment instanceof HistoryFragment) {
			((HistoryFragment) fragment).setLoginHandler(loginHandler);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Clearing first leaves only this page's item marked.
		FloatWindowShowView.clearItemStatus();
		FloatWindowShowView.setItemDrawableStatus(ArcMenuItemType.ITEM_HISTORY_TYPE.getValue());
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		FloatWindowShowView.clearItemStatus();
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only non-OK results reach super; an OK one just tells the handler not to show its login
		// dialog.
		if (resultCode == RESULT_OK) {
			loginHandler.setToShowLogInDialog(false);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void enterSalePage(String saleNo) {
		Intent intent = new Intent(this, ProductInforActivity.class);
		// Same "id" key used by the favourites page and by notifications to carry a sale number.
		intent.putExtra("id", saleNo);
		startActivity(intent);
	}
}
