/*
 * Binds a caller-owned list of JiaoYiInfo into jiaoyi_item rows through a recycled Holder. Each
 * field is null-guarded before display. The time is formatted by the shared Common.getDate3
 * helper, as the withdrawal list also does.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.JiaoYiInfo;
import com.talsalia.ilfx.tools.Common;

import java.util.List;

/**
 * Lists the purchases of the partner's users in the screen's four columns: account, goods,
 * amount, time.
 */
public class JiaoYiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<JiaoYiInfo> list;

    public JiaoYiAdapter(Context context, List<JiaoYiInfo> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // There is no null check, so the list passed in must be non-null.
        return list.size();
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
            convertView = inflater.inflate(R.layout.jiaoyi_item, parent, false);
            holder = new Holder();
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_jiaoyi_phone);
            holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_jiaoyi_goods);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_jiaoyi_price);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_jiaoyi_time);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        JiaoYiInfo info = list.get(position);
        // Null phone, goods name and price are each shown as empty text.
        holder.tv_phone.setText(info.getPhone() == null ? "" : info.getPhone());
        holder.tv_goods.setText(info.getGname() == null ? "" : info.getGname());
        holder.tv_price.setText(info.getPrice() == null ? "" : info.getPrice());
        // Time formatting goes through Common.getDate3, the same helper CashRecordAdapter uses for
        // withdrawal times.
        holder.tv_time.setText(Common.getDate3(info.getTime()));
        return convertView;
    }

    static class Holder {
        TextView tv_phone, tv_goods, tv_price, tv_time;
    }
}
