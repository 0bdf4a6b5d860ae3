/*
 * Binds each ZhuCeinfo record to a row showing an avatar, nickname, phone account, formatted time
 * and level. getView builds rows from the zhuc_item layout and loads avatars through Picasso. Any
 * exception while filling a row is printed and swallowed, so the row is still returned.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.ZhuCeinfo;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.tools.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZhuceAdapter extends BaseAdapter {
    private List<ZhuCeinfo> list_zhuce;
    private LayoutInflater inflater;
    /**
     * Kept because Picasso needs a context to load avatars.
     */
    Context context;

    public ZhuceAdapter(Context context,List<ZhuCeinfo> list_zhuce) {
        this.inflater = LayoutInflater.from(context);
        this.list_zhuce=list_zhuce;
        this.context=context;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list_zhuce.size();
    }

    @Override
    public Object getItem(int position) {
        return list_zhuce.get(position);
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
            // Creates the row, caches its five child views in a holder and tags the row with that
            // holder.
            holder = new ViewRecordHolder();
            convertView = inflater.inflate(R.layout.zhuc_item, null);
            holder.zhuc_icon = (ImageView)convertView.findViewById(R.id.zhuc_icon);
            holder.nic = (TextView)convertView.findViewById(R.id.nic);
            holder.zhanghao = (TextView)convertView.findViewById(R.id.zhanghao);
            holder.jine = (TextView)convertView.findViewById(R.id.jine);
            holder.lower_state = (TextView)convertView.findViewById(R.id.lower_state);
            convertView.setTag(holder);
        }
        ZhuCeinfo lb = list_zhuce.get(position);
        // The outer catch stops one malformed record from aborting the list. The row is returned
        // with whatever fields were set before the failure.
        try {
            // The avatar is requested only when Util.isNull does not flag the URL. Picasso shows
            // drawable aa while loading and on error.
            if (!Util.isNull(lb.getAvatar())) {
                try {
                    Picasso.with(context).load(lb.getAvatar()).error(R.drawable.aa).placeholder(R.drawable.aa).into(holder.zhuc_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The nickname falls back to "未设置", so the label never shows an empty name. For
            // example, a nick of "abc" gives "昵称:abc".
            if(!Util.isNull(lb.getNick())) {
                holder.nic.setText("昵称:"+lb.getNick());
            }else{
                holder.nic.setText("昵称:"+"未设置");
            }
            holder.zhanghao.setText("账号:"+lb.getPhone());
            // Concatenating with "" turns these values into text. The time goes through
            // Common.getDate3 first, and a null level would display as "null".
            holder.jine.setText(""+ Common.getDate3(lb.getTime()));
            holder.lower_state.setText(""+lb.getLevel());

        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
    public class ViewRecordHolder {
        public ImageView zhuc_icon;
        public TextView nic;
        public TextView zhanghao;
        public TextView jine;
        public TextView lower_state;
    }
}
