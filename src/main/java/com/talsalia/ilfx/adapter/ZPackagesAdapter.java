/*
 * Feeds a list-backed view with one row per ZTInfo package, showing its name, card count and
 * price. The adapter keeps the caller's list by reference, so changes to it appear once the view
 * refreshes. Position serves as both the index and the item id.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.ZTInfo;

import java.util.List;

public class ZPackagesAdapter extends BaseAdapter {
    /**
     * Backing list held by reference. getCount, getItem and getView all read it, so it must not be
     * null.
     */
    private List<ZTInfo> list_package;
    private LayoutInflater inflater;
    public ZPackagesAdapter(Context context,List<ZTInfo> list_package) {
        this.list_package=list_package;
        inflater= LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return list_package.size();
    }

    @Override
    public Object getItem(int position) {
        return list_package.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewRecordHolder holder=null;
        if (convertView != null && (convertView.getTag())==null) {
            holder=(ViewRecordHolder)convertView.getTag();
        }else{
            // Builds a fresh row: inflates package_cell2, looks up the three text views once and
            // stores them in a holder attached as the row's tag.
            holder = new ViewRecordHolder();
            convertView = inflater.inflate(R.layout.package_cell2, null);
            holder.agent_info2 = (TextView)convertView.findViewById(R.id.agent_info2);
            holder.agent_info_detal2 = (TextView)convertView.findViewById(R.id.agent_info_detal2);
            holder.agent_money2 = (TextView)convertView.findViewById(R.id.agent_money2);
            convertView.setTag(holder);
        }
        ZTInfo p = list_package.get(position);
        holder.agent_info2.setText(p.getName());
        // The card count is wrapped in Chinese text, so a size of 5 gives "包含5张卡". The price gets
        // a ￥ prefix, so 30 shows as "￥30".
        holder.agent_info_detal2.setText("包含"+p.getSize()+"张卡");
        holder.agent_money2.setText("￥"+p.getPrice());
        return convertView;
    }
    public class ViewRecordHolder {
        public TextView agent_info2;
        public TextView agent_info_detal2;
        public TextView agent_money2;
    }

}
