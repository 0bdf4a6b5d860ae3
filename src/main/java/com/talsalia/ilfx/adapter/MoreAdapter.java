/*
 * Backs a list or grid of MoreIcon tiles, each an item_more view holding an icon and a title. A
 * passed-in convertView is reused as-is, and only a null one causes a fresh inflate. For each
 * bind, ViewHolder.get looks up the two child views. The icon comes from its URL through Glide
 * when one is present, otherwise from the bean's local image resource id.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.MoreIcon;

import java.util.ArrayList;

public class MoreAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MoreIcon> mMoreIcons;

    public MoreAdapter(Context ctx, ArrayList<MoreIcon> moreIcons) {
        mContext = ctx;
        mMoreIcons = moreIcons;
    }

    @Override
    public int getCount() {
        return mMoreIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return mMoreIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_more,
                    null);
        }

        ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);

        final MoreIcon moreIcon = mMoreIcons.get(position);

        // TextUtils.isEmpty treats both null and "" as no URL, so either case takes the
        // local-resource branch.
        if(!TextUtils.isEmpty(moreIcon.getIcon())) {
            Glide.with(mContext)
                    .load(moreIcon.getIcon())
                    .placeholder(R.drawable.ic_launcher)
                    .error(R.drawable.ic_launcher)
                    .into(iv_icon);
        } else {
            // Clearing the Glide request on this reused ImageView first stops a URL load started
            // by an earlier bind from finishing later and overwriting the local image set next.
            Glide.clear(iv_icon);
            iv_icon.setImageResource(moreIcon.getImgResId());
        }
        tv_content.setText(moreIcon.getTitle());
        return convertView;
    }
}
