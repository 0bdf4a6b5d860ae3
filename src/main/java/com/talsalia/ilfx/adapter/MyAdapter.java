/*
 * Feeds an ExpandableListView from two parallel string arrays. Each group title comes from group,
 * and each group has exactly one child whose text is the child entry at the same index. Group and
 * child views are inflated anew on every call, and the passed-in views are not reused.
 */
package com.talsalia.ilfx.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;

	//适配器
	public class MyAdapter extends BaseExpandableListAdapter {
		private String[] group;
		private String[] child;
		private LayoutInflater mInflater;

		/**
		 * The child array comes first in the parameter list, before group. child must be at least
		 * as long as group, because getChildView indexes it by groupPosition.
		 */
		public MyAdapter(String[] child, String[] group,
				LayoutInflater mInflater) {
			super();
			this.child = child;
			this.group = group;
			this.mInflater = mInflater;
		}

		@Override
		public Object getChild(int arg0, int arg1) {
			
				return null;
		}

		@Override
		public long getChildId(int arg0, int arg1) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int arg1, boolean arg2, View arg3,
				ViewGroup parent) {
			// The view is inflated with parent and attachToRoot false, so the child layout keeps
			// its own layout params without being added to the parent here.
			View childView = mInflater.inflate(R.layout.help_center_child, parent, false);
			TextView dateAndTime = (TextView) childView.findViewById(R.id.dateAndTime);
			
			dateAndTime.setText(child[groupPosition]);
			return childView;
		}

		@Override
		public int getChildrenCount(int arg0) {
			// Every group expands to exactly one child, so the child index handed to getChildView
			// is always 0 and is ignored there.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group[groupPosition];
		}

		@Override
		public int getGroupCount() {
			// The group count comes from group alone; for example, with three group titles, three
			// rows are shown, each expanding to child[0], child[1] and child[2].
			return group.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean arg1, View arg2, ViewGroup parent) {
			View groupView = mInflater.inflate(R.layout.history_group, parent, false);
			TextView groupTitle = (TextView) groupView.findViewById(R.id.sipUri);
			groupTitle.setText(group[groupPosition]);
			return groupView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return false;
		}
		
	}
