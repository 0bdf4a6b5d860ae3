/*
 * Shows the signed-in account's phone, nickname, signature and avatar, and lets the user change
 * the nickname and avatar. Picking an avatar goes from a two-item alert to the gallery or the
 * camera, then through a square crop; the returned bitmap is saved to a temp file and its path
 * becomes config.user_icon_l. The GETNAME result displays config.nickname_l. The "完成" button looks
 * at these two pending values and either just finishes, runs a multipart upload of icon plus
 * nickname, or sends a nickname-only request. Upload callbacks are wrapped as Messages for the
 * activity's Handler, which parses the reply and finishes through message 888 on success.
 */
package com.talsalia.ilfx.fenxiao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.JRegBean;
import com.talsalia.ilfx.fxnet.AppActionImpl;
import com.talsalia.ilfx.fxnet.MMAlert;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.GsonUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.UploadUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.linphone.core.Log;

public class AccoutInfoActivity extends BaseActivity implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {
	/**
	 * Temp avatar file name: the camera writes its full image under external storage "/data/" with
	 * this name, and the cropped bitmap is saved with it too.
	 */
	private final static String FILE_NAME = "header.jpg";

    /* 资料分类请求码 */
    public static final int TO_SELECT_PHOTO = 3;

    /* 请求识别码 */
    public static final int GETICON_LOCAL = 800;
    /**
     * Request codes for startActivityForResult; GETICON_LOCAL and GETICON_CAMERA share one branch
     * in onActivityResult, and CUT_PIC carries the crop result.
     */
    public static final int GETICON_CAMERA = 801;
    public static final int CUT_PIC = 999;
    public static final int GETNAME = 1000;

    private ImageView mIvTitleLeft;
    private TextView accout_nick;
    private TextView accout_phone;
    private TextView accout_qianm;
    private TextView accout_commit;
    private RelativeLayout accout_name;
    private RelativeLayout accout_icon;
    private RelativeLayout qianm;
    private ImageView accout_logo;
    /**
     * Shared account-info singleton; only nickname and icon URL are read here.
     */
    private AccountFxInfo afi;

    /**
     * Shared singleton holding phone and nickname, plus the pending edits user_icon_l and
     * nickname_l that the commit button acts on.
     */
    UserConfig config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accoutinfo);
		config = UserConfig.getInstance();
		afi = AccountFxInfo.instace();

		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		try {
			// Re-read on every resume because SettingQianMinActivity is started without a result;
			// an empty stored value leaves the current text alone.
			String qianmin = (String) SPUtils.get(this, "qianmin", "");
	        if(!Util.isNull(qianmin)){
	        	accout_qianm.setText(qianmin);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("个人资料");
		mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
		mIvTitleLeft.setImageResource(R.drawable.icon_back);
		mIvTitleLeft.setOnClickListener(this);
		accout_phone = (TextView) findViewById(R.id.accout_phone);
		accout_nick = (TextView) findViewById(R.id.accout_nick);
		accout_qianm = (TextView) findViewById(R.id.accout_qianm);
		// The commit button is the title bar's right-hand text view, made visible only on this
		// screen.
		accout_commit = (TextView) findViewById(R.id.iv_title_right2);
		accout_commit.setVisibility(View.VISIBLE);
		accout_commit.setText("完成");

		accout_name = (RelativeLayout) findViewById(R.id.accout_name);
		accout_icon = (RelativeLayout) findViewById(R.id.accout_icon);
		qianm = (RelativeLayout) findViewById(R.id.qianm);

		accout_logo = (ImageView) findViewById(R.id.accout_logo);

		accout_commit.setOnClickListener(this);
		accout_name.setOnClickListener(this);
		accout_icon.setOnClickListener(this);
		qianm.setOnClickListener(this);

	}

	public void initData() {
		accout_phone.setText(config.phone);
		if (!Util.isNull(afi.nickname)) {
			accout_nick.setText(afi.nickname);
		}

		// Only URLs longer than 10 characters are loaded; a null or shorter value keeps the
		// layout's default image.
		if (afi.icon != null && (afi.icon.length() > 10)) {
			try {
				Picasso.with(this).load(afi.icon).fit().centerCrop()
						.into(accout_logo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.accout_icon:
			selectImg();
			break;
		case R.id.accout_name:
			Intent intent = new Intent(AccoutInfoActivity.this,
					SettingUserInfoActivity.class);
			startActivityForResult(intent, GETNAME);

			break;
		case R.id.qianm:
			Intent intent2 = new Intent(AccoutInfoActivity.this,
					SettingQianMinActivity.class);
			startActivity(intent2);
			break;

		case R.id.iv_title_right2:

			// Four cases on the pending icon path and nickname. Both empty: nothing to send, so
			// finish after 200 ms via 888. Both set: upload. Icon only: copy the current nickname
			// into nickname_l so the upload still carries one. Nickname only: plain request
			// without a file.
			if (Util.isNull(config.user_icon_l)
					&& Util.isNull(config.nickname_l)) {
				handler.sendEmptyMessageDelayed(888, 200);
			} else if (!Util.isNull(config.user_icon_l)
					&& !Util.isNull(config.nickname_l)) {
				toUploadFile();
			} else if (!Util.isNull(config.user_icon_l)
					&& Util.isNull(config.nickname_l)) {
				config.nickname_l = config.nickname;
				toUploadFile();
			} else if (Util.isNull(config.user_icon_l)
					&& !Util.isNull(config.nickname_l)) {
				loadSetUserNameHttp(getApplicationContext(), config.nickname_l);
			}

			break;
		}

	}

	private void toUploadFile() {
		// agent_id comes from the raw aicall resource, keyed by the setting_reg_agent_id string.
		final String agent_id = Common.getValueForPro(getResources().openRawResource(R.raw.aicall),
				getString(R.string.setting_reg_agent_id));
		final String actionUrl = "https://api.example/icallApi.php";

		UploadUtil uploadUtil = UploadUtil.getInstance();
		// The listener must be set before uploadFile so the init, progress and done callbacks
		// reach this activity.
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "FX_UPLOADUSER");
		params.put("phone", config.phone);
		params.put("agent_id", agent_id);
		// The code parameter is the MD5 of phone, a fixed string and agent_id joined in that
		// order; changing any piece or the order changes the signature.
		params.put("code", MD5.toMD5(config.phone + "YOUR_SIGN_SALT" + agent_id));
		params.put("nickname", config.nickname_l);

		// Sends the file at the pending icon path under the form field "usericon", with params as
		// the other form fields.
		uploadUtil.uploadFile(config.user_icon_l, "usericon", actionUrl, params);

	}

	private void selectImg() {
		MMAlert.showAlert(AccoutInfoActivity.this, "",
				getResources().getStringArray(R.array.camer_item), null,
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						// Indexes follow the order of R.array.camer_item: 0 is the gallery, 1 is
						// the camera, and any other index does nothing.
						switch (whichButton) {
						case 0:
							getImageFromGallery();
							break;
						case 1:
							getImageFromCamera();
							break;
						}
					}
				});
	}

	private void getImageFromCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// doChoose rebuilds this same path when the camera returns no data, so the two paths must
		// stay identical.
		File out = new File(Environment.getExternalStorageDirectory() + "/data/", FILE_NAME);
		Uri uri = Uri.fromFile(out);// 获取拍照后未压缩的原图片，并保存在uri路径中
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(cameraIntent, GETICON_CAMERA);
	}

	private void getImageFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, GETICON_LOCAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip all handling here.
		if (resultCode == RESULT_OK) { // 判断是否成功返回
			switch (requestCode) {

			case GETICON_LOCAL:
			case GETICON_CAMERA:
				doChoose(requestCode == GETICON_LOCAL, data);
				break;
			case CUT_PIC:

				if (resultCode == RESULT_OK) {

					// The crop intent set return-data, so the cropped bitmap arrives inline under
					// the "data" extra.
					Bundle extras = data.getExtras();
					if (extras != null) {
						accout_logo.setImageBitmap(null);
						Bitmap bitmap = null;
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						bitmap = extras.getParcelable("data");

						accout_logo.setImageBitmap(bitmap); // 设置到ImageView上

						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/data/" + FILE_NAME);

						// The previous temp file is deleted before the new bitmap is saved under
						// the same name; the returned path becomes the pending icon.
						if (file != null && file.exists()) {
							file.delete();
						}

						config.user_icon_l = Util.saveTempBitmap(bitmap,
								FILE_NAME);

					}
				}
				break;
			// Back from the nickname editor; the label changes only if a pending nickname was set.
			case GETNAME:
				if (!Util.isNull(config.nickname_l)) {
					accout_nick.setText(config.nickname_l);
				}
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 *@param isGallery  true为图库，false为照相
	 *@param data
	 */
	private void doChoose(boolean isGallery, Intent data) {
		// A gallery pick always brings a URI. The camera may return null data when EXTRA_OUTPUT
		// was given, and then the known output file is used instead.
		if (isGallery) {
			originalImage(data);
		} else {
			if (data != null) {
				originalImage(data);
			} else {
				String root = Environment.getExternalStorageDirectory()
						+ "/data/" + FILE_NAME;
				// The suffix is taken from the first '.' in the whole path; Util.isPic decides
				// whether cropping starts.
				String suffix = root.substring(root.indexOf("."), root.length());
				if (Util.isPic(suffix)) {
					startPhotoZoom(Uri.fromFile(new File(root)));
				}
			}
		}

	}

	private void originalImage(Intent data) {
		Uri originalUri = data.getData();
		// A URI with an authority (a content URI) is resolved to a file path through the
		// MediaStore DATA column, only to check the extension. The original URI is what gets
		// cropped. Example: "/a/b/img.png" gives ".png"; a path with no dot gives "", which isPic
		// judges.
		if (!TextUtils.isEmpty(originalUri.getAuthority())) {
			Cursor cursor = getContentResolver().query(originalUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor != null) {
				String path = cursor.moveToFirst() ? cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA)) : null;
				cursor.close();
				String suffix = path == null || path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."),
						path.length());
				if (Util.isPic(suffix)) {
					startPhotoZoom(data.getData());
				}
			}
		} else {
			String path = originalUri.getPath();
			String suffix = path == null || path.lastIndexOf(".") < 0 ? "" : path.substring(path.lastIndexOf("."), path.length());
			if (Util.isPic(suffix)) {
				startPhotoZoom(originalUri);
			}
		}
	}

	/*
	 * 剪切图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 180×180, returned inline as a bitmap rather than as a
		// file; the result comes back as CUT_PIC.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		// 裁剪
		cropIntent.putExtra("crop", "true");
		// 裁剪宽高比例
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		cropIntent.putExtra("outputX", 180);
		cropIntent.putExtra("outputY", 180);

		cropIntent.putExtra("return-data", true);

		startActivityForResult(cropIntent, CUT_PIC);// 启动调整界面

	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// arg1 carries the HTTP response code and obj the response body, which handleMessage
		// parses as JSON.
		Message msg = Message.obtain();
		msg.what = UPLOAD_FILE_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		handler.sendMessage(msg);

	}

	@Override
	public void onUploadProcess(int uploadSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_IN_PROCESS;
		msg.arg1 = uploadSize;
		handler.sendMessage(msg);
	}

	@Override
	public void initUpload(int fileSize) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_INIT_PROCESS;
		msg.arg1 = fileSize;
		handler.sendMessage(msg);

	}

	/**
	 * The handler also uses the literal 888 for the delayed "close with RESULT_OK".
	 */
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE = 2;
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;

	/**
	 * 接收消息，处理消息 ，此Handler会与当前主线程一块运行
	 * */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_IN_PROCESS:
				break;

			case UPLOAD_FILE_DONE:
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj
						+ "\n耗时：" + UploadUtil.getRequestTime() + "秒";
				// The body must be JSON with an int "code" and a string "msg". A parse failure
				// leaves the switch silently, with no toast. Any code other than 1 only shows msg.
				String res = (String) msg.obj;
				try {
					JSONObject reply = new JSONObject(res);
					int code = reply.getInt("code");
					String replyMsg = reply.getString("msg");
					Toast.makeText(getApplicationContext(), replyMsg, Toast.LENGTH_SHORT).show();

					if (code == 1) {
                        // On success, MainActivity is told to refresh account info, and this
                        // screen closes 400 ms later.
                        MainActivity.mHandler.sendMessage(MainActivity.mHandler.obtainMessage(MainActivity.FLASH_ACCOUNT_INFO, null));
						handler.sendEmptyMessageDelayed(888, 400);
					} 
				} catch (Exception e) {
					break;
				}
				break;
			// Posted with a delay from the commit paths (200, 300 or 400 ms) so any toast is
			// already showing when the activity finishes.
			case 888:
				setResult(RESULT_OK);
				finish();
				break;
			case TO_UPLOAD_FILE:
				break;

			case TO_SELECT_PHOTO:

				break;
			case UPLOAD_INIT_PROCESS:
				break;
			// Any what value not listed above shows a network-failure toast.
			default:
				Toast.makeText(getApplicationContext(), "上传失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Nickname-only path. On code 1, nickname_l is promoted to the saved nickname and the screen
	 * closes after 300 ms. A null bean or any other code leaves it open, and a Volley error is
	 * only logged.
	 */
	public void loadSetUserNameHttp(Context context, final String nickname) {
		AppActionImpl aai = new AppActionImpl(context);
		aai.SetFxUserName(nickname, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JRegBean jrb = GsonUtils.getPerson(response, JRegBean.class);
				if (jrb != null) {
					Toast.makeText(getApplicationContext(), jrb.getMsg(), Toast.LENGTH_SHORT)
							.show();
					if (jrb.getCode() == 1) {
						// 设置成功
						config.nickname = config.nickname_l;
						handler.sendEmptyMessageDelayed(888, 300);
					}
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("erorr", error.toString());
			}
		});
	}

}
