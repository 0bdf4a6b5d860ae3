/*
 * Binds HuJiaobean public fields into huji_item rows held by a recycled Holder. onDateChange swaps
 * the backing list and triggers a refresh, so a paging screen keeps one adapter across pages.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.HuJiaobean;

import java.util.List;

/**
 * Lists call bills from the server: number called, call type, start time, duration and cost.
 */
public class HuJiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<HuJiaobean> list;

    public HuJiAdapter(Context context, List<HuJiaobean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /** Shows the given list (the caller passes its growing list on every page). */
    public void onDateChange(List<HuJiaobean> list) {
        // If the caller passes the same grown list object, the assignment is a no-op and
        // notifyDataSetChanged alone picks up the new size.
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
            convertView = inflater.inflate(R.layout.huji_item, parent, false);
            holder = new Holder();
            holder.tv_called = (TextView) convertView.findViewById(R.id.tv_huji_called);
            holder.tv_calltype = (TextView) convertView.findViewById(R.id.tv_huji_calltype);
            holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_huji_starttime);
            holder.tv_calltime = (TextView) convertView.findViewById(R.id.tv_huji_calltime);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_huji_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HuJiaobean bean = list.get(position);
        holder.tv_called.setText(bean.called);
        holder.tv_calltype.setText(bean.calltype);
        holder.tv_starttime.setText(bean.starttime);
        // Duration and cost get fixed labels by concatenation, e.g. calltime "3" shows "时长:3". A
        // null field becomes the text "null" here, while the plain setText calls above show null
        // as empty.
        holder.tv_calltime.setText("时长:" + bean.calltime);
        holder.tv_price.setText("费用:" + bean.price);
        return convertView;
    }

    static class Holder {
        TextView tv_called, tv_calltype, tv_starttime, tv_calltime, tv_price;
    }
}
