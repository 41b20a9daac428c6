/*
 * Shows the order list and handles its callbacks: back finishes this activity, and picking an
 * order starts the OrderActivity from the activities package with that order in the "data" extra.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.activities.OrderActivity;
import com.teltatro.friday.bean.Order;
import com.teltatro.friday.fragment.OrderListFragment;
import com.teltatro.friday.util.FragmentUtil;

public class OrderListActivity extends FragmentActivity implements OrderListFragment.CallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_layout);

		if (!FragmentUtil.containFragment(this, R.id.view)) {
			OrderListFragment orderListFragment = new OrderListFragment();
			// Added only on a fresh start, so a recreated activity keeps the restored list instead
			// of adding a second one.
			FragmentUtil.addFragment(this, R.id.view, orderListFragment, null);
		}
	}

	/*
	 * OrderListFragment.CallBack
	 */
	@Override
	public void doBack() {
		FragmentUtil.doFinishActivity(this);
	}

	@Override
	public void enterOrderInforActivity(Order order) {
		Intent intent = new Intent(this, OrderActivity.class);
		// putExtra accepts the Order only as a Parcelable or Serializable, so Order must be one of
		// these.
		intent.putExtra("data", order);

		startActivity(intent);
	}
}
