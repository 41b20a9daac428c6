/*
 * Pages a tabbed order screen whose page count and titles come from the list passed to addTitles.
 * getItem builds a new fragment for each position: 0 gives the order records page, 1 gives the
 * order histories page, and any other position gives an empty page. Example: three titles give
 * records, histories and an empty page.
 */
package com.teltatro.friday.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.teltatro.friday.fragments.helpers.factory.FragmentFactory;
import com.teltatro.friday.fragments.helpers.factory.FragmentName;

import java.util.ArrayList;
import java.util.List;

public class OrderTabAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    public OrderTabAdapter(FragmentManager fm) {
        super(fm);
        titles = new ArrayList<String>();
    }

    /**
     * Returns the index of a matching title string; any other object gives POSITION_NONE, which
     * tells the pager to drop that page and rebuild it after notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        //if the title has existed, find it in the adapter.
        for (int i = 0; i < titles.size(); i++) {
            if (object.equals(titles.get(i))) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Only positions 0 and 1 have real pages; with more titles, every further page is empty.
        switch (position % getCount()) {
            case 0:
                fragment = FragmentFactory.createFragment(FragmentName.FRAG_ORDER_RECORDS.getFragmentId());
                break;
            case 1:
                fragment = FragmentFactory.createFragment(FragmentName.FRAG_ORDER_HISTORIES.getFragmentId());
                break;
            default:
                fragment = FragmentFactory.createFragment(FragmentName.FRAG_EMPTY.getFragmentId());
                break;
        }

        return fragment;
    }

    /**
     * Appends titles; call notifyDataSetChanged afterwards so the pager picks up the new count.
     */
    public boolean addTitles(List<String> titles) {
        return this.titles.addAll(titles);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public void clearTitles() {
        titles.clear();
    }
}
