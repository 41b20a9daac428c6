/*
 * Serves one ProductHomeListFragment per TemplateGroup tab, handing each the group as a serialized
 * argument under "data" and using the group name as the tab title. Fragments created by getItem
 * are kept by position in fragmentMap so getFragment can reach a live page, and destroyItem drops
 * them.
 */
package com.teltatro.friday.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.teltatro.friday.bean.TemplateGroup;
import com.teltatro.friday.fragment.ProductHomeListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 메인에서 사용되는 탭 페이저 어댑터. 이 클래스는 탭 정보를 생성하기 위함.
 */
public class HomeTabPagerAdapter extends FragmentStatePagerAdapter {

  protected final List<TemplateGroup> list = new ArrayList<TemplateGroup>();
  /**
   * Holds only the fragment most recently created by getItem.
   */
  private ProductHomeListFragment fragment;
  private SparseArray<ProductHomeListFragment> fragmentMap
  	= new SparseArray<ProductHomeListFragment>();

  public HomeTabPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public int getCount() {
    return list == null ? 0 : list.size();
  }

  @Override
  public int getItemPosition(Object object) {
    // Returns the index of a group equal to object, otherwise POSITION_NONE, which tells the pager
    // to drop that page when the data changes.
    int index = POSITION_NONE;
    for (int i = 0; i < list.size(); i++) {
      if (object.equals(list.get(i))) {
        index = i;
        break;
      }
    }
    return index;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return list.get(position).getName();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // The entry is removed before the page is destroyed, so getFragment returns null for that
    // position afterwards.
    fragmentMap.remove(position);
    super.destroyItem(container, position, object);
  }

  @Override
  public Fragment getItem(int position) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("data", list.get(position));
    fragment = new ProductHomeListFragment();
    fragment.setArguments(bundle);
    // Replaces any earlier fragment stored for the same position.
    fragmentMap.put(position, fragment);
    return fragment;
  }

  public ProductHomeListFragment getFragment(int position) {
  	return fragmentMap.get(position);
  }

  public boolean addAll(List<TemplateGroup> _list) {
    // Appends groups without notifying; the caller must call notifyDataSetChanged for new tabs to
    // show.
    return list.addAll(_list);
  }

  public void clear() {
    list.clear();
  }

}
