/*
 * Shows the search fragment in a single container and opens the product list when that fragment
 * reports a search. While the activity is visible, the floating menu marks the search item:
 * onStart sets the mark and onPause clears it. The fragment is added only when the container is
 * empty, so recreation keeps the restored one.
 */
package com.teltatro.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltatro.friday.constant.ArcMenuItemType;
import com.teltatro.friday.floating.view.FloatWindowShowView;
import com.teltatro.friday.fragment.SearchFragment;
import com.teltatro.friday.util.FragmentUtil;

public class SearchActivity extends FragmentActivity implements SearchFragment.CallBack{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_layout);

        if (!FragmentUtil.containFragment(SearchActivity.this, R.id.view)) {
            SearchFragment fragment = new SearchFragment();
            FragmentUtil.addFragment(SearchActivity.this, R.id.view, fragment, null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Clears every item's mark first so that only the search item appears active.
        FloatWindowShowView.clearItemStatus();
        FloatWindowShowView.setItemDrawableStatus(ArcMenuItemType.ITEM_SEARCH_TYPE.getValue());
    }

    @Override
    protected void onPause() {
        super.onPause();

        FloatWindowShowView.clearItemStatus();
    }

    @Override
    public void enterProductListPage(int type, String text) {
        // Passes the search kind and query under the keys "type" and "text".
        Intent intent = new Intent(SearchActivity.this, ProductListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("text", text);
        startActivity(intent);
    }

}
