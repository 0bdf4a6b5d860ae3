/*
 * Shows a list of KaMiInfo records in a ListView, one kami_item row per entry, with the row's
 * content chosen by the type passed to the constructor. getView builds a ViewRecordHolder for the
 * row, fills the card number and the name, then switches on type. Type 1 shows the card secret and
 * its time, type 2 shows a phone number and its recharge time, and type 3 shows the secret plus a
 * visible recharge button. That button's listener opens a chongzhiDialog with the row's number and
 * secret.
 */
package com.talsalia.ilfx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.chogzhi.chongzhiDialog;
import com.talsalia.ilfx.bean.KaMiInfo;

import java.util.List;

public class KaMiAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<KaMiInfo> list_kami;
	Context context;
	/**
	 * Display mode read by getView on every bind. Only 1, 2 and 3 change the row; any other value
	 * leaves the secret text, the time text and the button visibility as the layout or an earlier
	 * bind set them.
	 */
	int type;

	public KaMiAdapter(Context context, List<KaMiInfo> list_kami,int type) {
		inflater = LayoutInflater.from(context);
		this.list_kami = list_kami;
		this.context=context;
		this.type=type;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return this.list_kami.size();
	}

	@Override
	public Object getItem(int position) {
		return list_kami.get(position);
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
			convertView = inflater.inflate(R.layout.kami_item, null);
			holder.kahao = (TextView) convertView
					.findViewById(R.id.kahao);
			holder.kami = (TextView) convertView
					.findViewById(R.id.kami);
			holder.jine=(TextView)convertView.findViewById(R.id.jine);
			holder.shijian = (TextView) convertView
					.findViewById(R.id.shijian);
			holder.bt_chongzhi=(Button)convertView.findViewById(R.id.bt_chongzhi);
			convertView.setTag(holder);
		} else {
			holder = (ViewRecordHolder) convertView.getTag();
		}
		// Declared final so the click listener below can capture this row's record.
		final KaMiInfo lb = list_kami.get(position);
		holder.kahao.setText("卡号:" + lb.getNum());
		holder.jine.setText(lb.getName());
		switch (type) {
			case 1:
			    holder.bt_chongzhi.setVisibility(View.INVISIBLE);
				holder.kami.setText("卡密:" + lb.getPwd());
				holder.shijian.setText(lb.getVltime());
				break;
			case 2:
				holder.bt_chongzhi.setVisibility(View.INVISIBLE);
				holder.kami.setText("手机号:" + lb.getRcphone());
				holder.shijian.setText(lb.getRctime());
				break;
			case 3:
				holder.bt_chongzhi.setVisibility(View.VISIBLE);
				holder.kami.setText("卡密:" + lb.getPwd());
				holder.shijian.setText(lb.getVltime());
				break;
		}
		// A new listener is attached on every bind and replaces any earlier one, so the button
		// always acts on the record now shown. In modes 1 and 2 the button is invisible but still
		// gets a listener. Any exception from building or showing the dialog is printed and
		// dropped.
		holder.bt_chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					new chongzhiDialog(context, lb.getNum(), lb.getPwd()).show();
				}catch (Exception e){
					e.printStackTrace();
				}
				
			}
		});
		return convertView;
	}

	public class ViewRecordHolder {
		public TextView kahao, kami, jine, shijian;
		public Button bt_chongzhi;
	}
}
