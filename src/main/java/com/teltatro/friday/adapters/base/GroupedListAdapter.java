/*
 * Base adapter for expandable lists. It keeps groups and a parallel list of child lists, where
 * children.get(i) holds the children of group i. Group and child ids are their positions. The
 * clear and add methods change the lists without calling notifyDataSetChanged, so callers must
 * keep the two lists aligned and then notify.
 */
package com.teltatro.friday.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.teltatro.friday.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class GroupedListAdapter<T, P> extends BaseExpandableListAdapter {

    protected Logger logger = Logger.forClass(GroupedListAdapter.class);

    protected final List<T> groups;
    protected final List<List<P>> children;
    protected final LayoutInflater inflater;

    public GroupedListAdapter(Context context) {
        super();

        this.groups = new ArrayList<T>();
        this.children = new ArrayList<List<P>>();
        this.inflater = LayoutInflater.from(context);
    }

    public void clearGroups() {
        groups.clear();
    }

    public boolean addGroups(List<? extends T> items) {
        return groups.addAll(items);
    }

    public void clearChildren() {
        children.clear();
    }

    /**
     * Each added element is a whole child list for one group, appended in the same order as the
     * groups.
     */
    public boolean addChildren(List<? extends List<P>> items) {
        return children.addAll(items);
    }

    @Override
    public P getChild(int groupPosition, int childPosition) {
        // Looks up group first and then child. If children has fewer entries than groups, the
        // group lookup throws IndexOutOfBoundsException.
        return children.get(groupPosition).get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs an entry in children for every group index; a group without one throws instead of
        // giving 0.
        return (children == null ? 0 : children.get(groupPosition).size());
    }

    @Override
    public T getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return (groups == null ? 0 : groups.size());
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
