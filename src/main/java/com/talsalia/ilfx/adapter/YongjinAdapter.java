/*
 * Lists yongjninfo records in yongjin_item rows showing a nickname, the account phone, the raw
 * time value and the amount after a plus sign. getView inflates the row into a ViewRecordHolder
 * set as its tag, then binds the text inside a try block that prints and drops any exception.
 * Binding stops at the first failure, so later fields in the same row keep their previous text.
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
import com.talsalia.ilfx.bean.yongjninfo;
import com.talsalia.ilfx.fxnet.Util;

import java.util.List;

public class YongjinAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<yongjninfo> list_yongjin;
	Context context;

	public YongjinAdapter(Context context, List<yongjninfo> list_yongjin) {
		inflater = LayoutInflater.from(context);
		this.list_yongjin = list_yongjin;
		this.context=context;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return this.list_yongjin.size();
	}

	@Override
	public Object getItem(int position) {
		return list_yongjin.get(position);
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
			convertView = inflater.inflate(R.layout.yongjin_item, null);
			holder.zhuc_icon = (ImageView) convertView
					.findViewById(R.id.zhuc_icon);
			holder.nic = (TextView) convertView
					.findViewById(R.id.nic);
			holder.zhanghao = (TextView) convertView
					.findViewById(R.id.zhanghao);
			holder.shijian = (TextView) convertView
					.findViewById(R.id.shijian);
			holder.lower_state = (TextView) convertView
					.findViewById(R.id.lower_state);
			holder.yogjin_jine = (TextView) convertView
					.findViewById(R.id.yogjin_jine);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		yongjninfo lb = list_yongjin.get(position);
		try {
			// A missing name falls back to a "nickname: not set" label, so the nickname view is
			// always written and never keeps another record's name.
			if(!Util.isNull(lb.getUname())){
				holder.nic.setText("昵称:"+lb.getUname());
			}else{
				holder.nic.setText("昵称:未设置");
			}
			holder.zhanghao.setText("账号:" + lb.getUphone());
			// Unlike TaoCanListAdapter, ctime is shown without date formatting. The leading ""
			// turns it into text whatever its type.
			holder.shijian.setText(""+lb.getCtime());
			// The plus sign is simply prepended; for example, a money value of 5 shows as +5, and
			// a null shows as +null.
			holder.yogjin_jine.setText("+"+lb.getMoney());
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewRecordHolder {
		public ImageView zhuc_icon;
		public TextView nic;
		public TextView zhanghao;
		public TextView shijian;
		public TextView lower_state;
		public TextView yogjin_jine;
	}
}
