/*
 * Feeds a ListView with message rows: getView inflates xiaoxi_item only when no row is offered for
 * reuse, caches its three TextViews in a Holder kept as the view's tag, then fills them from the
 * XiaoXi at that position.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.xiaoxi.XiaoXi;

import java.util.List;

/**
 * Lists saved messages: title, text and time. Keeps the caller's list (which may be null when the
 * table is empty), so the caller's clear/remove plus notifyDataSetChanged shows up here.
 */
public class XiaoXiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<XiaoXi> list;

    public XiaoXiAdapter(Context context, List<XiaoXi> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never calls getItem or getView, which
        // index the list without a null check.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when rows before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // No row to reuse: inflate with attachToRoot false because the ListView adds the row
        // itself, and store the lookups in the tag so reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xiaoxi_item, parent, false);
            holder = new Holder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_xiaoxi_title);
            holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_xiaoxi_msg);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_xiaoxi_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        XiaoXi xiaoXi = list.get(position);
        holder.tv_title.setText(xiaoXi.getTitle());
        // The message line shows getMsg2 of the item.
        holder.tv_msg.setText(xiaoXi.getMsg2());
        holder.tv_time.setText(xiaoXi.getTime());
        return convertView;
    }

    static class Holder {
        TextView tv_title, tv_msg, tv_time;
    }
}
