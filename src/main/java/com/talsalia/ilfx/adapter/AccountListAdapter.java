package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.AccountListData;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.tools.Common;

import java.util.List;

/**
 * Lists the distribution ledger ("账户流水"): buyer avatar, name, phone, goods, time, commission
 * and the layer the buyer is in. Keeps the caller's list, which grows between pages.
 */
public class AccountListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AccountListData> list_account;
    private Context context;

    public AccountListAdapter(Context context, List<AccountListData> list_account) {
        inflater = LayoutInflater.from(context);
        this.list_account = list_account;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list_account.size();
    }

    @Override
    public Object getItem(int position) {
        return list_account.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewRecordHolder holder;
        if (convertView == null) {
            holder = new ViewRecordHolder();
            convertView = inflater.inflate(R.layout.account_list_cell2, parent, false);
            holder.account_icon = (ImageView) convertView.findViewById(R.id.account_icon);
            holder.account_name = (TextView) convertView.findViewById(R.id.account_name);
            holder.account_phone = (TextView) convertView.findViewById(R.id.account_phone);
            holder.account_content = (TextView) convertView.findViewById(R.id.account_content);
            holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
            holder.account_lower = (TextView) convertView.findViewById(R.id.account_lower);
            holder.account_money = (TextView) convertView.findViewById(R.id.account_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewRecordHolder) convertView.getTag();
        }

        AccountListData ald = list_account.get(position);
        holder.account_icon.setImageResource(R.drawable.icon_default_contacts);
        if (!Util.isNull(ald.getUavatar())) {
            try {
                Picasso.with(context).load(ald.getUavatar()).fit().centerCrop().into(holder.account_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        holder.account_name.setText(Util.isNull(ald.getUname()) ? "未设置" : ald.getUname());
        holder.account_content.setText(Util.isNull(ald.getGname()) ? "" : "购买:" + ald.getGname());
        holder.account_phone.setText("账户：" + ald.getUphone());
        holder.account_time.setText(Common.getDate(ald.getCtime()));
        holder.account_money.setText("+ " + ald.getMoney());
        String str = "";
        if ("1".equals(ald.getLayer())) {
            str = "一级收益";
        } else if ("2".equals(ald.getLayer())) {
            str = "二级收益";
        } else if ("3".equals(ald.getLayer())) {
            str = "三级收益";
        }
        holder.account_lower.setText(str);
        return convertView;
    }

    static class ViewRecordHolder {
        ImageView account_icon;
        TextView account_content, account_time, account_money, account_name, account_phone, account_lower;
    }
}
