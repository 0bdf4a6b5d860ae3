package com.talsalia.ilfx.UI.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items revealed by swiping one row of a SwipeMenuListView.
 */
public class SwipeMenu {

    private List<SwipeMenuItem> mItems;

    public SwipeMenu(Context context) {
        mItems = new ArrayList<SwipeMenuItem>();
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
