/*
 * Base for expandable lists that keeps groups and their children in two parallel lists, where
 * child list i belongs to group i. getChildrenCount and getChild index childDataList by group
 * position, so groups and child lists must be added in the same order. The group side and the
 * child side are cleared, added to and removed separately. Group and child ids are plain
 * positions, and subclasses supply the views.
 */
package com.teltatro.friday.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class GeneralExListAdapter<T, P> extends BaseExpandableListAdapter implements IGeneralExListOperation<T, P> {
    protected final List<T> groupDataList = new ArrayList<T>();
    protected final List<List<P>> childDataList = new ArrayList<List<P>>();
    protected final LayoutInflater layoutInflater;

    /**
     * 화면에 표시되는 개체를 추출하기위한 레이아웃 인플레이터.
     * 
     * @param context Context
     */
    public GeneralExListAdapter(Context context) {
        super();
        layoutInflater = LayoutInflater.from(context);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupCount()
     */
    @Override
    public int getGroupCount() {
        return groupDataList == null ? 0 : groupDataList.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildrenCount(int)
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // If there are fewer child lists than groups, asking for a group without one throws
        // IndexOutOfBoundsException; for example, 3 groups with 2 child lists fails at group 2.
        return childDataList == null ? 0 : childDataList.get(groupPosition).size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroup(int)
     */
    @Override
    public T getGroup(int groupPosition) {
        return groupDataList.get(groupPosition);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChild(int, int)
     */
    @Override
    public P getChild(int groupPosition, int childPosition) {
        return childDataList.get(groupPosition).get(childPosition);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#getGroupId(int)
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ExpandableListAdapter#getChildId(int, int)
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only childPosition, so children in different groups share the same ids.
        return childPosition;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.ExpandableListAdapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.teltatro.friday.adapter.IGeneralListOperation#clear()
     */
    @Override
    public void clear() {
        // Only the groups are emptied; call clearChild as well so the leftover child lists do not
        // pair with new groups.
        groupDataList.clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.teltatro.friday.adapter.IGeneralExListOperation#clearChild()
     */
    @Override
    public void clearChild() {
        childDataList.clear();
    }

    @Override
    public boolean addAll(List<? extends T> _list) {
        // Appends after any existing groups. None of the mutators call notifyDataSetChanged, so
        // the caller has to refresh the view.
        return groupDataList.addAll(_list);
    }

    @Override
    public boolean addChildAll(List<? extends List<P>> _list) {
        return childDataList.addAll(_list);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.teltatro.friday.adapter.IGeneralListOperation#add(java.lang.Object)
     */
    @Override
    public boolean add(T _object) {
        return groupDataList.add(_object);
    }

    @Override
    public boolean addChild(List<P> _object) {
        // Appends one child list, which pairs with the group at the same index.
        return childDataList.add(_object);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.teltatro.friday.adapter.IGeneralListOperation#list()
     */
    @Override
    public List<T> list() {
        // Returns a new list, so adding to or removing from it does not change the adapter.
        return new ArrayList<T>(groupDataList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.teltatro.friday.adapter.IGeneralExListOperation#childList()
     */
    @Override
    public List<List<P>> childList() {
        // Only the outer list is new; the inner lists are the adapter's own, so changing one
        // changes the displayed children.
        return new ArrayList<List<P>>(childDataList);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.teltatro.friday.adapter.IGeneralListOperation#remove(int)
     */
    @Override
    public T remove(int _index) {
        // Removing a group leaves its child list in place; call removeChild with the same index to
        // keep the two lists aligned.
        return groupDataList.remove(_index);
    }

    @Override
    public List<P> removeChild(int _index) {
        return childDataList.remove(_index);
    }

}
