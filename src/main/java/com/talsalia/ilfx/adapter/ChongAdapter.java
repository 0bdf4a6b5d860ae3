/*
 * Binds Chongzhijlbean rows by reading their public fields directly into chong_item views held by
 * a recycled Holder. onDateChange swaps the backing list and triggers a refresh, so a paging
 * screen keeps one adapter for every page.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.Chongzhijlbean;

import java.util.List;

/**
 * Lists recharge records: the number recharged, the time and the card type.
 */
public class ChongAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Chongzhijlbean> list;

    public ChongAdapter(Context context, List<Chongzhijlbean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** Shows the given list (the caller passes its growing list on every page). */
    public void onDateChange(List<Chongzhijlbean> list) {
        // If the caller passes the same list object that has since grown, the assignment changes
        // nothing; notifyDataSetChanged alone makes the ListView re-read its size.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chong_item, parent, false);
            holder = new Holder();
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_chong_phone);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_chong_time);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_chong_type);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Chongzhijlbean bean = list.get(position);
        holder.tv_phone.setText(bean.phone);
        holder.tv_time.setText(bean.time);
        // When typename is null or empty the raw type code is shown instead, e.g. an empty
        // typename with type "2" shows "2".
        holder.tv_type.setText(TextUtils.isEmpty(bean.typename) ? bean.type : bean.typename);
        return convertView;
    }

    static class Holder {
        TextView tv_phone, tv_time, tv_type;
    }
}
