/*
 * Turns a list of Packages into package_cell rows that show each package's description and its
 * price after a yuan sign. getView inflates the row, keeps the two TextViews in a ViewRecordHolder
 * set as the view's tag, and binds the entry at the given position.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.Packages;

import java.util.List;

public class PackagesAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<Packages> list_package;
	/**
	 * The list is kept by reference. A caller that later changes it must call notifyDataSetChanged
	 * for the rows to refresh.
	 */
	public PackagesAdapter(Context context, List<Packages> list_package) {
		this.list_package = list_package;
		inflater = LayoutInflater.from(context);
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
		
		ViewRecordHolder holder;
		if (convertView == null || convertView.getTag() != null) {
			holder = new ViewRecordHolder();
			convertView = inflater.inflate(R.layout.package_cell, null);
			holder.package_info = (TextView) convertView.findViewById(R.id.package_info);
			holder.package_money = (TextView) convertView.findViewById(R.id.package_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		Packages p = list_package.get(position);
		holder.package_info.setText(p.getDescribe());
		// The price is concatenated as returned by getPrice with no rounding or formatting; for
		// example, a price of 9.9 shows as ￥9.9.
		holder.package_money.setText("￥" + p.getPrice());
		return convertView;
	}

	public class ViewRecordHolder {
		public TextView package_info, package_money;
	}
}
