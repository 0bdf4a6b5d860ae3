/*
 * Lists Lowerbean entries as lower_list_cell rows, each showing an avatar, a name, a phone number,
 * an add time and a level name read straight from the bean's public fields. getView inflates the
 * row and keeps its views in a ViewRecordHolder set as the view's tag. It then binds the bean at
 * that position inside a try block that prints and swallows any failure, so one bad record does
 * not stop the list from drawing.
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
import com.talsalia.ilfx.bean.Lowerbean;
import com.talsalia.ilfx.fxnet.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LowerAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Lowerbean> list_lower;
	Context context;

	public LowerAdapter(Context context, List<Lowerbean> list_lower) {
		inflater = LayoutInflater.from(context);
		this.list_lower = list_lower;
		this.context=context;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return this.list_lower.size();
	}

	@Override
	public Object getItem(int position) {
		return list_lower.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewRecordHolder holder;
		if (convertView == null || convertView.getTag() != null) {
			holder = new ViewRecordHolder();
			convertView = inflater.inflate(R.layout.lower_list_cell, null);
			holder.lower_icon = (ImageView) convertView
					.findViewById(R.id.lower_icon);
			holder.lower_name = (TextView) convertView
					.findViewById(R.id.lower_name);
			holder.lower_phone=(TextView)convertView.findViewById(R.id.lower_phone);
			holder.lower_time = (TextView) convertView
					.findViewById(R.id.lower_time);
			holder.lower_state = (TextView) convertView
					.findViewById(R.id.lower_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		// Position must be within list_lower; the get call sits outside the try block, so an
		// out-of-range index is not caught here.
		Lowerbean lb = list_lower.get(position);
		try {
			// The avatar is loaded with Picasso only when icon passes Util.isNull, with drawable
			// aa used as both placeholder and error image. When there is no icon, no load is
			// started and the ImageView keeps whatever it already shows.
			if(!Util.isNull(lb.icon)){
				try {
					Picasso.with(this.context).load(lb.icon).error(R.drawable.aa).placeholder(R.drawable.aa).into(holder.lower_icon);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			// An empty nickname falls back to a fixed placeholder label, so the name view is
			// always set and never keeps an earlier record's name.
			if(!Util.isNull(lb.nickname)){
				holder.lower_name.setText(lb.nickname);
			}else{
				holder.lower_name.setText("求美名");
			}
			holder.lower_phone.setText(lb.phone);
			holder.lower_time.setText(lb.addtime);
			holder.lower_state.setText(lb.level_name);

		}catch (Exception e){
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewRecordHolder {
		public ImageView lower_icon;
		public TextView lower_name,lower_phone,lower_time,lower_state;
	}
}
