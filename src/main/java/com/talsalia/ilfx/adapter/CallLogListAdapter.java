/*
 * Renders CallLogDetailsInfo rows into calllog_list_item with a recycled Holder. Each bind formats
 * the call time with one formatter shared by the adapter. It maps the CallLog.Calls type to a
 * short label and splits the duration into minutes and seconds.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.CallLogDetailsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Lists the single calls with one contact or number: time, type (incoming, outgoing, missed)
 * and duration.
 */
public class CallLogListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<CallLogDetailsInfo> list;
    /**
     * One formatter per adapter; getView runs on the UI thread, so the shared non-thread-safe
     * SimpleDateFormat is used from one thread only. The pattern uses the 24-hour clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CallLogListAdapter(Context context, ArrayList<CallLogDetailsInfo> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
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
            convertView = inflater.inflate(R.layout.calllog_list_item, parent, false);
            holder = new Holder();
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_call_time);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_call_type);
            holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_call_duration);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CallLogDetailsInfo info = list.get(position);
        // getDate is passed to Date(long), so it is read as epoch milliseconds.
        holder.tv_time.setText(dateFormat.format(new Date(info.getDate())));
        String type;
        switch (info.getType()) {
            case CallLog.Calls.INCOMING_TYPE:
                type = "呼入";
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                type = "呼出";
                break;
            case CallLog.Calls.MISSED_TYPE:
                type = "未接";
                break;
            // Any other type value gets an empty label; setting it still matters, since a recycled
            // row would otherwise keep the previous row's label.
            default:
                type = "";
                break;
        }
        holder.tv_type.setText(type);
        long duration = info.getDuration();
        // Duration is in seconds: 125 gives "2分5秒", exactly 60 gives "1分0秒", and 45 gives "45秒".
        if (duration >= 60) {
            holder.tv_duration.setText((duration / 60) + "分" + (duration % 60) + "秒");
        } else {
            holder.tv_duration.setText(duration + "秒");
        }
        return convertView;
    }

    static class Holder {
        TextView tv_time, tv_type, tv_duration;
    }
}
