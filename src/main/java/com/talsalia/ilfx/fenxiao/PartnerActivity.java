/*
 * Partner centre screen that shows the account's level and commission amounts from the
 * AccountFxInfo singleton. It draws three line charts from the singleton's member, sale and order
 * lists and sends taps to withdrawal lists, the withdrawal request, the upgrade screen and chart
 * detail screens. onCreate binds the views, configures the charts and then calls initData. Each
 * onResume schedules a second initData 1500 ms later, and onPause cancels it, so the screen
 * redraws from whatever the singleton holds by then.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.view.LineView;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.Partner;
import com.talsalia.ilfx.bean.TaoCanInfo;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.fxnet.Util;

import java.util.ArrayList;
import java.util.List;

public class PartnerActivity extends BaseActivity implements View.OnClickListener {

	
	LineView line_huoqu,line_jiaoyi,line_zhuce;
	ImageView mIvTitleLeft;
	
	RelativeLayout ketixian,txsb,yitix,tixianz;
	TextView tv_zongyj,tv_ketx,tv_tixz,tv_yitx,tv_txsb,tv_dangqidl;
	Button bt_shenqtx,bt_shenji;
    private AccountFxInfo afi;
    private UserConfig config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_partner);
		afi = AccountFxInfo.instace();
		config = UserConfig.getInstance();
		((TextView)findViewById(R.id.tv_title)).setText("合伙人中心");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		initView();
		initLineView();
		initData();
	}
	
	/**
	 * Must run before initData, because initPartnerCenter calls setDataList on these three views.
	 */
	private void initLineView(){
		line_zhuce = (LineView) findViewById(R.id.line_zhuce);
		line_jiaoyi = (LineView) findViewById(R.id.line_jiaoyi);
		line_huoqu = (LineView) findViewById(R.id.line_huoqu);
		line_zhuce.setOnClickListener(this);
		line_jiaoyi.setOnClickListener(this);
		line_huoqu.setOnClickListener(this);
		
		//线条1
		ArrayList<String> strList = new ArrayList<String>();
		// Builds seven labels, "1日" through "7日", no matter how many data points the lists later
		// supply.
		for(int i=0;i<7;i++){
			strList.add((i+1)+"日");
		}
		// The same label list instance is handed to all three charts.
		line_zhuce.setBottomTextList(strList);
		line_zhuce.setColorArray(new int[] { Color.parseColor("#5595FF") });
		line_zhuce.setDrawDotLine(true);//点与点的连接线
		line_zhuce.setShowPopup(1);
		//线条2
		line_jiaoyi.setBottomTextList(strList);
		// Two colours, matching the two series the trade chart receives in initPartnerCenter
		// (saleList2 added first, saleList second).
		line_jiaoyi.setColorArray(new int[] { Color.parseColor("#C3C3C3"), Color.parseColor("#F3763E") });
		line_jiaoyi.setDrawDotLine(true);//点与点的连接线
		line_jiaoyi.setShowPopup(1);
		//线条3
		line_huoqu.setBottomTextList(strList);
		line_huoqu.setColorArray(new int[] { Color.parseColor("#FF55B6")});
		line_huoqu.setDrawDotLine(true);//点与点的连接线
		line_huoqu.setShowPopup(1);
		
	}

	@Override
	public void initView() {
		 tv_zongyj = (TextView) findViewById(R.id.tv_zongyj);
		 tv_ketx = (TextView) findViewById(R.id.tv_ketx);
		 tv_tixz = (TextView) findViewById(R.id.tv_tixz);
		 tv_yitx = (TextView) findViewById(R.id.tv_yitx);
		 tv_txsb = (TextView) findViewById(R.id.tv_txsb);
		 ketixian = (RelativeLayout)findViewById(R.id.ketixian);
		 tixianz = (RelativeLayout)findViewById(R.id.tixianz);
		 yitix = (RelativeLayout)findViewById(R.id.yitix);
		 txsb = (RelativeLayout)findViewById(R.id.txsb);
		 bt_shenqtx = (Button)findViewById(R.id.bt_shenqtx);
		 tv_dangqidl = (TextView)findViewById(R.id.tv_dangqidl);
		 bt_shenji = (Button)findViewById(R.id.bt_shenji);
		 ketixian.setOnClickListener(this);
		 tixianz.setOnClickListener(this);
		 yitix.setOnClickListener(this);
		 txsb.setOnClickListener(this);
		 bt_shenqtx.setOnClickListener(this);
		 bt_shenji.setOnClickListener(this);
	}
	/**
	 * Level "1" shows the shen name and hides the upgrade button. Levels "2" and "3" show shi or
	 * xian and show the button. A missing or other level leaves the label and button as they were.
	 * The money fields and charts are refreshed in every case.
	 */
	public void initData() {
		if(!Util.isNull(afi.level)){
			if(afi.level.equals("1")){
				if(!Util.isNull(afi.shen)){
			    	tv_dangqidl.setText("当前等级:"+afi.shen);
		    	}else{
		    		tv_dangqidl.setText("当前等级:");
		    	}
				bt_shenji.setVisibility(View.GONE);
			}else if(afi.level.equals("2")){
				if(!Util.isNull(afi.shi)){
			    	tv_dangqidl.setText("当前等级:"+afi.shi);
		    	}else{
		    		tv_dangqidl.setText("当前等级:");
		    	}
				bt_shenji.setVisibility(View.VISIBLE);
			}else if(afi.level.equals("3")){
				if(!Util.isNull(afi.xian)){
			    	tv_dangqidl.setText("当前等级:"+afi.xian);
		    	}else{
		    		tv_dangqidl.setText("当前等级:");
		    	}
				bt_shenji.setVisibility(View.VISIBLE);
			}
		}
		// The values are concatenated raw, so a null field renders as the text "null".
		tv_zongyj.setText("总佣金："+afi.h_allcash+"元");
		tv_ketx.setText(afi.h_cash+"元");
		tv_tixz.setText(afi.h_cashing+"元");
		tv_yitx.setText(afi.h_cashed+"元");
		tv_txsb.setText(afi.h_uncash+"元");
		// Clearing first makes repeated calls from onCreate and the delayed onResume refresh
		// replace the chart data instead of appending to it.
		sale.clear();
		member.clear();
		order.clear();
		sale.addAll(afi.sale);
		member.addAll(afi.member);
		order.addAll(afi.order);
		initPartnerCenter();
	}
	/**
	 * Created while the activity is built on the main thread, so the delayed refresh runs on the
	 * UI thread.
	 */
	Handler mHandler = new Handler();
	@Override
	protected void onResume() {
		super.onResume();
		// On first launch the data is drawn once in onCreate and again 1500 ms after the following
		// onResume. Each later return to the screen redraws it once after the same delay.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 initData();
			}
		}, 1500);

	}
	@Override
	protected void onPause() {
		super.onPause();
		// A null token removes every pending callback, so a scheduled refresh cannot run while the
		// activity is paused or after it finishes.
		mHandler.removeCallbacksAndMessages(null);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.ketixian:
			
			break;
		// The three withdrawal cells open the same screen and differ only in tixian_type: 2 here,
		// 1 for withdrawn, 3 for failed.
		case R.id.tixianz://提现中
			Intent cashing = new Intent(PartnerActivity.this,TixianActivity.class);
			cashing.putExtra("tixian_type", 2);
			startActivity(cashing);
			break;
		case R.id.yitix://已提现
			Intent cashed = new Intent(PartnerActivity.this,TixianActivity.class);
			cashed.putExtra("tixian_type", 1);
			startActivity(cashed);
			break;
		case R.id.txsb://提现失败
			Intent cashFailed = new Intent(PartnerActivity.this,TixianActivity.class);
			cashFailed.putExtra("tixian_type", 3);
			startActivity(cashFailed);
			break;
		case R.id.bt_shenqtx://申请提现
			Intent applyCash = new Intent(PartnerActivity.this,TestCodeActivity.class);
			applyCash.putExtra("is_agent", TestCodeActivity.isAgent3);
			startActivity(applyCash);
			break;
		case R.id.bt_shenji:
			Intent upgrade = new Intent(PartnerActivity.this,AddPartnerActivity.class);
			startActivity(upgrade);
			break;
		case R.id.line_zhuce:
			Intent registrations = new Intent(PartnerActivity.this,ZhuCeActivity.class);
			startActivity(registrations);
			break;
		case R.id.line_jiaoyi:
			Intent trades = new Intent(PartnerActivity.this,JiaYiActivity.class);
			startActivity(trades);
			break;
		case R.id.line_huoqu:
			startActivity(new Intent(PartnerActivity.this,YongJinActivity.class));
			break;
		}
	}
	TaoCanInfo taninfo;
	/**
	 * Activity-owned copies of the singleton's lists, refilled by initData and read only by
	 * initPartnerCenter.
	 */
	private List<Partner> sale = new ArrayList<Partner>();
	private List<Partner> order = new ArrayList<Partner>();
	private List<Partner> member = new ArrayList<Partner>();
	/**
	 * Turns each Partner list into a list of integers, one point per element. Each series is
	 * therefore as long as its source list, not necessarily seven. For example, two sale entries
	 * yield two points in both trade series. sale supplies two series, getSum2 and getSum1; member
	 * and order each supply one series of getCount values.
	 */
	protected void initPartnerCenter() {
		ArrayList<Integer> saleList2 = new ArrayList<Integer>();
		ArrayList<Integer> saleList = new ArrayList<Integer>();
		ArrayList<Integer> orderList = new ArrayList<Integer>();
		ArrayList<Integer> memberList = new ArrayList<Integer>();
		for (int i = 0; i < sale.size(); i++) {
			saleList.add(sale.get(i).getSum1());
		}
		for(int i=0;i<sale.size();i++){
			saleList2.add(sale.get(i).getSum2());
		}
		for (int i = 0; i < order.size(); i++) {
			orderList.add(order.get(i).getCount());
		}
		for (int i = 0; i < member.size(); i++) {
			memberList.add(member.get(i).getCount());
		}
		//注册
		ArrayList<ArrayList<Integer>> dataList1 = new ArrayList<ArrayList<Integer>>();
		dataList1.add(memberList);
		line_zhuce.setDataList(dataList1);
		//交易
		ArrayList<ArrayList<Integer>> dataList2 = new ArrayList<ArrayList<Integer>>();
		dataList2.add(saleList2);
		dataList2.add(saleList);
		line_jiaoyi.setDataList(dataList2);
		//获取
		ArrayList<ArrayList<Integer>> dataList3 = new ArrayList<ArrayList<Integer>>();
		dataList3.add(orderList);
		line_huoqu.setDataList(dataList3);
	}
	
}
