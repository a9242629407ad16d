/*
 * Adapts one fixed group to an ExpandableListView. The group count is 1, so groupPosition is never
 * used, and each child position indexes gameNames directly. Ids are the positions themselves,
 * which hasStableIds reports as stable as long as the array is not changed. Views reuse
 * convertView when one is given and are otherwise inflated from the platform's simple list
 * layouts.
 */
package com.seltavik.ld.lang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * One group of games: the group is titled with its name, its children are the game names (the
 * names come already looked up in the labels).
 */
public class ExpandableGameAdapter extends BaseExpandableListAdapter {
    private String groupName;
    private String[] gameNames;
    private LayoutInflater inflater;

    public ExpandableGameAdapter(Context context, String groupName, String[] gameNames, HashMap<String, String> labels) {
        // The group title is fixed for the life of the adapter and is shown by getGroupView.
        this.groupName = groupName;
        // gameNames is kept as passed; its length sets the child count.
        this.gameNames = gameNames;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty array gives a group with no children.
        return gameNames.length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupName;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return gameNames[childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, so the single group's id is 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A reused convertView comes from this same layout, so the cast holds. The text is set
        // every time because a reused view still shows its old text.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        view.setText(groupName);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The same reuse rule applies to child rows, whose text comes from gameNames at the
        // child's position.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(gameNames[childPosition]);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for a child click listener on the list to fire.
        return true;
    }
}
