/*
 * Binds CashRecord rows into cash_record_item through a recycled holder. The status text and money
 * colour come from the loadType fixed at construction, not from each record, so every row of one
 * adapter shows the same status. The payment channel label is derived from the record's paytype
 * code. The reason panel is hidden on each bind and shown again only for the failed type.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.CashRecord;
import com.talsalia.ilfx.fenxiao.CashListActivity;
import com.talsalia.ilfx.tools.Common;

import java.util.List;

/**
 * Lists withdrawal records: amount, time, channel and account. loadType 1 (paid out) colours the
 * amount gold, 2 (pending) black, 3 (failed) red and shows the reason.
 */
public class CashRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CashRecord> list_cash;
    /**
     * Compared against CashListActivity.CASH_YT, CASH_DT and CASH_DJ in getView; a value outside
     * them sets no status text or colour.
     */
    private int loadType;

    public CashRecordAdapter(Context context, List<CashRecord> list_cash, int loadType) {
        inflater = LayoutInflater.from(context);
        this.list_cash = list_cash;
        this.loadType = loadType;
    }

    @Override
    public int getCount() {
        // There is no null check, so the list passed in must be non-null.
        return list_cash.size();
    }

    @Override
    public Object getItem(int position) {
        return list_cash.get(position);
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
            convertView = inflater.inflate(R.layout.cash_record_item, parent, false);
            holder.tv_cash_money = (TextView) convertView.findViewById(R.id.tv_cash_money);
            holder.tv_cash_time = (TextView) convertView.findViewById(R.id.tv_cash_time);
            holder.tv_cash_type = (TextView) convertView.findViewById(R.id.tv_cash_type);
            holder.tv_cash_account = (TextView) convertView.findViewById(R.id.tv_cash_account);
            holder.tv_cash_state = (TextView) convertView.findViewById(R.id.tv_cash_state);
            holder.tv_cash_reason = (TextView) convertView.findViewById(R.id.tv_cash_reason);
            holder.ll_cash_reason = (LinearLayout) convertView.findViewById(R.id.ll_cash_reason);
            convertView.setTag(holder);
        } else {
            holder = (ViewRecordHolder) convertView.getTag();
        }
        CashRecord record = list_cash.get(position);
        // The amount is concatenated after the yuan sign, e.g. money "100" shows as "¥100".
        holder.tv_cash_money.setText("¥" + record.getMoney());
        holder.tv_cash_time.setText(Common.getDate3(record.getCtime()));
        // A null account shows as empty text rather than leaving a recycled row's old account.
        holder.tv_cash_account.setText(record.getAccount() == null ? "" : record.getAccount());
        String channel = "";
        // Each code is compared with the constant first, so a null or unknown paytype leaves the
        // channel empty instead of throwing; "1", "2" and "3" each map to one label.
        if ("1".equals(record.getPaytype())) {
            channel = "支付宝";
        } else if ("2".equals(record.getPaytype())) {
            channel = "微信";
        } else if ("3".equals(record.getPaytype())) {
            channel = "银行卡";
        }
        holder.tv_cash_type.setText(channel);
        // This reset is needed on every bind because rows are recycled; without it, a row reused
        // after a failed record would keep showing the reason panel.
        holder.ll_cash_reason.setVisibility(View.GONE);
        switch (loadType) {
            case CashListActivity.CASH_YT:
                holder.tv_cash_state.setText("已提现");
                holder.tv_cash_money.setTextColor(Color.parseColor("#FACC40"));
                break;
            case CashListActivity.CASH_DT:
                holder.tv_cash_state.setText("待处理");
                holder.tv_cash_money.setTextColor(Color.parseColor("#000000"));
                break;
            case CashListActivity.CASH_DJ:
                holder.tv_cash_state.setText("提现失败");
                holder.tv_cash_money.setTextColor(Color.parseColor("#FC312B"));
                holder.ll_cash_reason.setVisibility(View.VISIBLE);
                // A null description shows as empty text.
                holder.tv_cash_reason.setText(record.getDesc() == null ? "" : record.getDesc());
                break;
        }
        return convertView;
    }

    static class ViewRecordHolder {
        TextView tv_cash_money, tv_cash_time, tv_cash_type, tv_cash_account, tv_cash_state, tv_cash_reason;
        LinearLayout ll_cash_reason;
    }
}
