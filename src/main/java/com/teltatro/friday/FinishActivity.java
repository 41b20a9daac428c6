/*
 * Shows the payment-complete page, choosing the fragment from the "payment_method_id" extra, and
 * handles the fragment's navigation to home, points and orders. The chosen fragment is added along
 * with the launch intent through FragmentUtil. Going home or to the order list finishes this page;
 * the points page opens on top of it.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.HomeActivity;
import com.teltatro.friday.activities.PointAlertActivity;
import com.teltatro.friday.fragment.BaseFinishFragment;
import com.teltatro.friday.fragment.FinishATMFragment;
import com.teltatro.friday.fragment.FinishCreditCardFragment;
import com.teltatro.friday.fragment.FinishStoreFragment;
import com.teltatro.friday.util.FragmentUtil;

/**
 * 
 * 付款完成頁面，依據不同付款方式產生不同的完成付款頁面
 */
public class FinishActivity extends FragmentActivity implements BaseFinishFragment.CallBack {

	/**
	 * Read from the launch extras in onCreate before createFinishFragment uses it.
	 */
	private int paymentMethodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_layout);

		if (getIntent() != null) {
			// An absent "payment_method_id" reads as 0, which selects the ATM page.
			paymentMethodId = getIntent().getExtras().getInt("payment_method_id");

			if (!FragmentUtil.containFragment(this, R.id.view)) {
				BaseFinishFragment fragment = createFinishFragment();
				FragmentUtil.addFragment(this, R.id.view, fragment, getIntent());
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void enterMainActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void enterPointActivity(String paidAmount, String orderTransactionNo) {
		Intent intent = new Intent(this, PointAlertActivity.class);
		intent.putExtra("data", paidAmount); // 總金額
		intent.putExtra("id", orderTransactionNo); // 訂單編號
		startActivity(intent);
	}

	@Override
	public void enterOrderListActivity() {
		Intent intent = new Intent(this, OrderListActivity.class);
		startActivity(intent);
		finish();
	}

	private BaseFinishFragment createFinishFragment() {
		BaseFinishFragment fragment;
		// Methods 1 to 6 fall through to the credit card page and 0 is ATM; 8, 9 and any other
		// value, such as 7, get the store page, so every value yields a fragment.
		switch (paymentMethodId) {
		case 0:
			// ATM轉帳
			fragment = new FinishATMFragment();
			break;
		case 1:
			// 信用卡付款
		case 2:
			// 信用卡一次付清
		case 3:
			// 3期零利率
		case 4:
			// 6期零利率
		case 5:
			// 12期零利率
		case 6:
			// 18期零利率
			fragment = new FinishCreditCardFragment();
			break;
		case 8:
		case 9:
		default:
			fragment = new FinishStoreFragment();
			break;
		}

		return fragment;
	}

}
