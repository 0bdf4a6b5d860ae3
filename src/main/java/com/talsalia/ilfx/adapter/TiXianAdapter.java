/*
 * Shows HTiXianInfo records as tixian_item rows, styled by a type given once at construction. Each
 * row gets the avatar, the nickname or a "not set" fallback, the account phone, the time formatted
 * by Common.getDate3, and the price. The type then picks the price colour, and type 3 also hides
 * bt and shows a reason block filled from getDesc. Last, the payment channel text from getBank is
 * shown and coloured when it matches one of three fixed labels.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.bean.HTiXianInfo;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.tools.Common;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TiXianAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<HTiXianInfo> list_tixian;
	Context context;
	/**
	 * The constructor always overwrites the -1 default. Only 1, 2 or 3 match a case in getView;
	 * any other value leaves the colours and visibility unchanged.
	 */
	private int type=-1;
	public TiXianAdapter(Context context, List<HTiXianInfo> list_tixian, int type) {
		inflater = LayoutInflater.from(context);
		this.list_tixian = list_tixian;
		this.context=context;
		this.type=type;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return this.list_tixian.size();
	}

	@Override
	public Object getItem(int position) {
		return list_tixian.get(position);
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
			convertView = inflater.inflate(R.layout.tixian_item, null);
			holder.zhuc_icon = (ImageView) convertView
					.findViewById(R.id.zhuc_icon);
			holder.nic = (TextView) convertView
					.findViewById(R.id.nic);
			holder.zhanghao = (TextView) convertView
					.findViewById(R.id.zhanghao);
			holder.jine = (TextView) convertView
					.findViewById(R.id.jine);
			holder.lower_state = (TextView) convertView
					.findViewById(R.id.lower_state);
			holder.yogjin_jine = (TextView) convertView
					.findViewById(R.id.yogjin_jine);
			holder.bt = (TextView) convertView
					.findViewById(R.id.bt);
			holder.yuanyin = (TextView) convertView
					.findViewById(R.id.yuanyin);
			holder.ll_yuanyin = (LinearLayout) convertView.findViewById(R.id.ll_yuanyin);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		// Avatar, nickname, account, time and price are bound outside the try block below, so a
		// failure in Common.getDate3 is not caught here.
		HTiXianInfo lb = list_tixian.get(position);
			if(!Util.isNull(lb.getAvatar())){
				try {
					Picasso.with(this.context).load(lb.getAvatar()).error(R.drawable.aa).placeholder(R.drawable.aa).into(holder.zhuc_icon);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			if(!Util.isNull(lb.getNick())){
				holder.nic.setText("昵称:"+lb.getNick());
			}else{
				holder.nic.setText("昵称:未设置");
			}
			holder.zhanghao.setText("账号:" + lb.getPhone());
			// The leading "" turns whatever getDate3 returns into the text shown.
			holder.jine.setText(""+Common.getDate3(lb.getTime()));
			holder.yogjin_jine.setText(""+lb.getPrice());
		// The type styling and the channel label share one try block. A failure, such as a null
		// getBank on the equals call, skips the remaining colour settings and is only printed.
		try {
			switch (type){
				case 1:
					holder.yogjin_jine.setTextColor(Color.parseColor("#FACC40"));
					break;
				case 2:
					holder.yogjin_jine.setTextColor(Color.parseColor("#000000"));
					break;
				case 3:

					// Only type 3 changes bt and ll_yuanyin. Other types leave these views as the
					// layout or an earlier bind set them.
					holder.bt.setVisibility(View.GONE);
					holder.ll_yuanyin.setVisibility(View.VISIBLE);
					holder.yuanyin.setText(""+lb.getDesc());
					holder.yogjin_jine.setTextColor(Color.parseColor("#FC312B"));
					break;
			}
			holder.lower_state.setText(""+lb.getBank());
			// The channel text is coloured blue, green or black for the three known labels. Any
			// other text keeps its existing colour.
			if(lb.getBank().equals("支付宝")){
				holder.lower_state.setTextColor(Color.parseColor("#4398D8"));
			}else if(lb.getBank().equals("微信")){
				holder.lower_state.setTextColor(Color.parseColor("#28BA32"));
			}else if(lb.getBank().equals("银行卡")){
				holder.lower_state.setTextColor(Color.parseColor("#000000"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewRecordHolder {
		public TextView bt;
		public ImageView zhuc_icon;
		public TextView nic,zhanghao,jine,yuanyin;
		public TextView lower_state,yogjin_jine;
		public LinearLayout ll_yuanyin;
	}
}
