/*
 * Shows a QR code for the URL passed in the launching intent under "url" and the referrer's phone
 * and nickname from the shared AccountFxInfo. Agents can also share that URL through OnekeyShare.
 * onCreate binds the views and then calls initData, which stores the URL and calls initQR. Both
 * the QR drawing and the share click read the URL from the static contentString.
 */
package com.talsalia.ilfx.fenxiao;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.WriterException;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.fxnet.EncodingHandler;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.service.PreloadingLogo;

public class MyQRCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvTitleLeft;
	private ImageView iv_qrcode;
	/**
	 * Static, so it is shared by every instance of this screen and outlives it; each initData call
	 * overwrites it with the current intent's extra.
	 */
	private static String contentString = "";
	private RelativeLayout qr_share;
	private TextView qr_url;
	private TextView qr_recommend;
	private TextView tv_main_title;
	private RelativeLayout rl_back;
	private AccountFxInfo afi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode);
		afi = AccountFxInfo.instace();
		((TextView) findViewById(R.id.tv_title)).setText("我的二维码");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		qr_url = (TextView) findViewById(R.id.qr_url);
		qr_share = (RelativeLayout) findViewById(R.id.qr_share);
		qr_recommend = (TextView) findViewById(R.id.qr_recommend);
		qr_share.setOnClickListener(this);
		initData();
	}

	@Override
	public void initView() {
	}

	public void initData() {
		// getStringExtra returns null when the intent carries no "url" extra.
		contentString = getIntent().getStringExtra("url");
		// The referrer line is filled only when a nickname is present; otherwise the layout's text
		// stays. The phone is appended as it is.
		if (!Util.isNull(afi.parent_nickname)) {
			qr_recommend.setText("推荐人：" + afi.parent_phone + "("
					+ afi.parent_nickname + ")");
		}
		initQR();
	}

	public void initQR() {
		try {
			// Only the exact empty string takes the toast branch.
			if (!"".equals(contentString)) {
				
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 400);
				iv_qrcode.setImageBitmap(qrCodeBitmap);
			} else {
				Toast.makeText(MyQRCodeActivity.this, "无数据", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (WriterException e) {
			// WriterException is printed, and any other exception is dropped without a message; in
			// both cases the image view keeps its previous content.
			e.printStackTrace();
		}catch(Exception ex){}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left: {
			finish();
		}
			break;
		case R.id.qr_share:
			// Reads the singleton again at click time; when isagent is false the tap does nothing.
			if(AccountFxInfo.instace().isagent){
				showShare(contentString);
			}
			break;
		}
	}
	private void showShare(String url) {
		// The SDK is initialised on every share tap, before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(getString(R.string.app_name) + "智能电话");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(getString(R.string.share_text));
		// Only the constructor's side effects matter here, because the instance is not kept.
		new PreloadingLogo(this);
		oks.setImagePath("/mnt/sdcard/data/" +
				"易起赚.png");
		oks.setUrl(url);

		// comment是我对这条分享的评论
		oks.setComment(getString(R.string.app_name) + "智能电话");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(this);
	}

}
