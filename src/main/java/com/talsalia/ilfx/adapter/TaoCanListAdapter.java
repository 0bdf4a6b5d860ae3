/*
 * Renders a list of yongjninfo records as account_list_cell2 rows. Each row shows the user's
 * avatar, name, phone and purchased item, the time formatted by Common.getDate, the amount after a
 * plus sign, and a level label derived from the layer string. getView inflates the row and keeps
 * the seven views in a ViewRecordHolder set as its tag, then binds the record at that position.
 */
package com.talsalia.ilfx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.yongjninfo;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.tools.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TaoCanListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<yongjninfo> list_account;
	Context context;

	public TaoCanListAdapter(Context context, List<yongjninfo> list_account) {
		inflater = LayoutInflater.from(context);
		this.list_account = list_account;
		this.context=context;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        ViewRecordHolder holder;
        if (convertView == null || convertView.getTag() != null) {
            holder = new ViewRecordHolder();
            convertView = inflater.inflate(R.layout.account_list_cell2, null);
            holder.account_icon = (ImageView) convertView.findViewById(R.id.account_icon);
            holder.account_name = (TextView) convertView.findViewById(R.id.account_name);
            holder.account_phone=(TextView)convertView.findViewById(R.id.account_phone);
            holder.account_content=(TextView)convertView.findViewById(R.id.account_content);
            holder.account_time = (TextView) convertView.findViewById(R.id.account_time);
            holder.account_lower = (TextView) convertView.findViewById(R.id.account_lower);
            holder.account_money = (TextView) convertView.findViewById(R.id.account_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewRecordHolder) convertView.getTag();
        }

		
		yongjninfo ald = list_account.get(position);
		// fit().centerCrop() scales the avatar to the ImageView's measured size and crops the
		// overflow. The load runs only when Util.isNull rejects the URL as empty, and any
		// exception is printed instead of failing the row.
		if(!Util.isNull(ald.getUavatar())){
			try {
				Picasso.with(this.context).load(ald.getUavatar()).fit().centerCrop().into(holder.account_icon);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// The name and the purchased item are set only when present. An empty value leaves
		// whatever text the TextView already holds.
		if(!Util.isNull(ald.getUname())){
			holder.account_name.setText(ald.getUname());
		}
        if(!Util.isNull(ald.getGname())){
            holder.account_content.setText("购买:"+ ald.getGname());
        }
		// String concatenation turns a null phone into the word null after the prefix; the
		// trailing "" changes nothing.
		holder.account_phone.setText("账户：" + ald.getUphone()+ "");
        holder.account_time.setText(Common.getDate(ald.getCtime()));
        holder.account_money.setText("+ " + ald.getMoney());
        // Layer "1", "2" and "3" map to first-, second- and third-level earnings labels, and any
        // other value gives an empty label. getLayer must not return null, because equals is
        // called on it outside any try block.
        String levelLabel = "";
        if(ald.getLayer().equals("1")){
            levelLabel = "一级收益";
        }else if(ald.getLayer().equals("2")){
            levelLabel = "二级收益";
        }else if(ald.getLayer().equals("3")){
            levelLabel = "三级收益";
        }
        holder.account_lower.setText(levelLabel);
		return convertView;
	}

	public class ViewRecordHolder {
		public ImageView account_icon;
		public TextView account_content, account_time, account_money,account_name,account_phone,account_lower;
	}
}
