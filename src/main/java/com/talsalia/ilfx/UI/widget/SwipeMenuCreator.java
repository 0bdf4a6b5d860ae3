package com.talsalia.ilfx.UI.widget;

/**
 * Fills the swipe menu of a row of SwipeMenuListView; called once for each row view made.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
