/*
 * Finds a row's child view by id once and caches it in a SparseArray kept as the row's tag, so
 * later binds of the same recycled row skip findViewById.
 */
package com.talsalia.ilfx.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a row's child views in a SparseArray kept as the row's tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be null or this SparseArray; a row already tagged with another holder
        // object fails this cast.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // A null result from findViewById is stored too, but the null check above treats it as
            // missing, so that id is looked up again on each call.
            viewHolder.put(id, childView);
        }
        // The cast is unchecked, so a caller expecting the wrong view type gets a
        // ClassCastException at its own assignment, not here.
        return (T) childView;
    }
}
