/*
 * Binds a caller-owned list of AgentInfo into agent_item rows, reusing inflated rows through a
 * Holder stored as the row's tag; the position doubles as the item id.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.AgentInfo;

import java.util.List;

/**
 * Lists the membership levels that can be bought: name and price. The screen handles clicks.
 */
public class AgentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AgentInfo> list;

    public AgentAdapter(Context context, List<AgentInfo> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView makes no getItem or getView calls for
        // it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflating with the parent but false gives the row the parent's layout params without
        // attaching it; the ListView attaches it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.agent_item, parent, false);
            holder = new Holder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_agent_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_agent_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        AgentInfo info = list.get(position);
        holder.tv_name.setText(info.getName());
        // The price is prefixed with the yuan sign by string concatenation, e.g. a price of 30
        // shows as "¥30".
        holder.tv_price.setText("¥" + info.getPrice());
        return convertView;
    }

    static class Holder {
        TextView tv_name, tv_price;
    }
}
