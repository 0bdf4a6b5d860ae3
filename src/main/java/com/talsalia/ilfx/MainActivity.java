/*
 * Hosts the main screen: a five-tab bar over a FragmentTabHost, a side drawer whose slide scales
 * and shifts the content, and the startup of the SIP stack. onCreate reads the stored phone and
 * requests a callback number. It then builds the static handler that limits account refreshes, the
 * drawer and the tabs, copies login settings into Common, starts the contact sync service,
 * registers the message receiver and starts LinphoneService. A background thread registers this
 * activity as a Linphone listener and posts a runnable that polls until the service is ready, then
 * logs in. Call state events open the incoming-call or in-call screens, and onResume applies the
 * skin and may run an update check.
 */
package com.talsalia.ilfx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talsalia.ilfx.UI.activity.dial.DialActivity;
import com.talsalia.ilfx.UI.activity.dial.LoadPhone;
import com.talsalia.ilfx.UI.main.CallLogFragment;
import com.talsalia.ilfx.UI.main.ContactFragment;
import com.talsalia.ilfx.UI.main.DialFragment;
import com.talsalia.ilfx.UI.main.FragmentTabHost;
import com.talsalia.ilfx.UI.main.MoreFragment;
import com.talsalia.ilfx.bean.hehuoren.CallReturn;
import com.talsalia.ilfx.fenxiao.RecommendFragment;
import com.talsalia.ilfx.fxnet.PreloadingHttp;
import com.talsalia.ilfx.linpone.InCallActivity;
import com.talsalia.ilfx.linpone.IncomingCallActivity;
import com.talsalia.ilfx.linpone.LinphoneManager;
import com.talsalia.ilfx.linpone.LinphoneService;
import com.talsalia.ilfx.linpone.LinphoneSimpleListener;
import com.talsalia.ilfx.linpone.Loginsip;
import com.talsalia.ilfx.linpone.NetWorkUtils;
import com.talsalia.ilfx.service.ContacterSyncService;
import com.talsalia.ilfx.service.UpdateManager;
import com.talsalia.ilfx.skin.ColorImageView;
import com.talsalia.ilfx.skin.ColorTextView;
import com.talsalia.ilfx.tools.Common;
import com.talsalia.ilfx.tools.HttpUtils;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.MD5;
import com.talsalia.ilfx.tools.Misc;
import com.talsalia.ilfx.tools.Preferences;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.tools.TUtlis;
import com.talsalia.ilfx.xiaoxi.AXiaoXi;
import com.talsalia.ilfx.xiaoxi.XiaoXiDailog;
import com.nineoldandroids.view.ViewHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.OnlineStatus;

/**
 * Besides tab-bar clicks, receives Linphone call state, chat message and registration callbacks
 * once startLiphoneMangerListen adds it as a listener.
 */
public class MainActivity extends FragmentActivity implements
		View.OnClickListener, LinphoneSimpleListener.LinphoneOnCallStateChangedListener, LinphoneSimpleListener.LinphoneOnMessageReceivedListener, LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener {

	/**
	 * Sent by onCallStateChanged whenever a call ends, fails or is released.
	 */
	public static final String SOCHANGE_ACTION = "ACTION_SOCHANGE";
	private FragmentTabHost mTabHost;
	public LinearLayout mTabbar;
	LinearLayout mtvDial, mtvContact, mtvCalllog, mtvMore, tv_huiyuan;
	ImageView mAccount;
	/**
	 * Static, so it is shared across instances; in this class it is only cleared, by an EXIT_INFO
	 * message.
	 */
	public static boolean isExit = false;
	/**
	 * Gate for the account refresh: onResume clears it before sending FLASH_ACCOUNT_INFO, and a
	 * FLASH message sets it again six seconds later, so resumes inside that window skip the
	 * refresh.
	 */
	public static boolean flash = true;
	// 定义数组来存放Fragment界面
	private Class mFragmentArray[] = { DialFragment.class,
			ContactFragment.class, CallLogFragment.class,
			MoreFragment.class,RecommendFragment.class};

	/**
	 * Read by index together with mFragmentArray and mTextViewArray, so all three arrays need the
	 * same length; initView loops up to mFragmentArray.length.
	 */
	private int mImageViewArray[] = { R.drawable.ic_tab_dial_n,
			R.drawable.ic_tab_calllog_n,
			R.drawable.ic_tab_contact_n,
			R.drawable.ic_tab_more_n,R.drawable.ic_tab_more_n};

	// Tab选项卡的文字
	private String mTextViewArray[] = { "拨号", "通话记录", "通讯录", "更多","会员中心" };
	private String phone;
	/**
	 * Assigned in setActionBarLayout; onResume sets its background each time, so it must be
	 * assigned before the first resume.
	 */
	public static DrawerLayout mDrawerLayout;
	/**
	 * Created in onCreate with the no-argument constructor, so it is bound to the main thread's
	 * looper; runnables that ServiceWaitThread posts here therefore run on the main thread.
	 */
	public static Handler mHandler;
	
	/**
	 * Replaced by the running activity in onCreate; getInstance hands this reference out to static
	 * callers.
	 */
	private static MainActivity mInstance = new MainActivity();
	ColorImageView img1, img2, img3, img4, img5;
	ColorTextView txt1, txt2, txt3, txt4, txt5;
	/**
	 * Last snapped angle applied by LocalOrientationEventListener; -1 matches no snapped value, so
	 * the first valid reading is always applied.
	 */
	private int mAlwaysChangingPhoneAngle = -1;
	private Thread mThread;
	private OrientationEventListener mOrientationHelper;
	/**
	 * Message codes handled by mHandler: FLASH re-arms the refresh gate, FLASH_ACCOUNT_INFO runs a
	 * refresh, EXIT_INFO clears isExit.
	 */
	public static final int FLASH = 1008;
	public static final int FLASH_ACCOUNT_INFO = 1009;// 说明状态需要更新
	public static final int EXIT_INFO = 1010;
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_main);
		// Must be read before doCallReturn, which uses this field both as a request parameter and
		// inside its signature.
		phone = (String) SPUtils.get(this, "user_phone", "");
		doCallReturn();
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case FLASH:
					flash = true;
					break;
				case FLASH_ACCOUNT_INFO:
					// The preload runs only with a network, but the re-arm below is scheduled
					// either way, so an offline refresh does not leave flash stuck at false.
					if (NetWorkUtils.isNetWorkAvailable(getApplicationContext())) {
						new PreloadingHttp(getApplicationContext());
					}
					Message m = new Message();
					m.what = FLASH;
					// Example: a resume at 0 s refreshes and clears flash; a resume at 3 s skips;
					// at 6 s FLASH sets flash to true, and the next resume refreshes again.
					mHandler.sendMessageDelayed(m, 1000 * 6);// 6秒钟不可以再次启动该异步任务

					break;
				case EXIT_INFO:
					isExit = false;
					break;
				default:
					break;
				}

			}

		};

		mInstance = this;
		// The drawer is set up before initView and before onResume, which reads mDrawerLayout.
		setActionBarLayout();
		initView();
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		Preferences preferences=new Preferences(this);
		// Copies the saved login and auto-answer settings into static fields of Common, where
		// other code can read them without a Context.
		Common.myPhone=preferences.getPreferenceStringValue("my_phone");
		Common.myPassword=preferences.getPreferenceStringValue("my_password");
		Common.mIsAutoAnswer=preferences.getPreferenceBooleanValue("auto_ring");

		startService(new Intent(MainActivity.this, ContacterSyncService.class));
		registerBoardCast();
		// Runs after registerBoardCast and initView, so the service wait thread posts to an
		// existing mHandler.
		startsip();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (flash) {
			flash = false;
			mHandler.sendMessage(mHandler.obtainMessage(FLASH_ACCOUNT_INFO,
					null));
		}
		// A value of 0 means no skin image is stored and the default huadong drawable is used; any
		// other value is used directly as a drawable resource id.
		int dSkin=MyApplication.mPreference.getSkinTuPianValue();
		if(dSkin==0){
			mDrawerLayout.setBackgroundResource(R.drawable.huadong);
		}else{
			mDrawerLayout.setBackgroundResource(dSkin);
		}
		String needChange= getIntent().getStringExtra("needChange");
		// The message screen opens only when the launching intent asks for "xiaoxi" and
		// ContacterSyncService.change is set; clearing change keeps later resumes from opening it
		// again.
		if("xiaoxi".equals(needChange)&&ContacterSyncService.change){
			startActivityForResult(new Intent(this,AXiaoXi.class),520);
			ContacterSyncService.change=false;
		}

		// 检测更新
		if(sp.getString("shenji","").equals("1")) {
			new UpdateCheckTask().execute();
			sp.edit().putString("shenji","").commit();
		}
	}
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives while the activity
	 * exists; it reacts to "action_xiaoxi" by showing the stored message.
	 */
	public  BroadcastReceiver mReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null&&intent.getAction().equals("action_xiaoxi")){
				showXiaoXi();
			}
		}
	};
	private void registerBoardCast(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("action_xiaoxi");
		registerReceiver(mReceiver, filter);
	}
	private void showXiaoXi(){
		String title=sp.getString("title","");
		String msg= sp.getString("msg","");
		// No dialog appears when both stored strings are empty; if either has text, the dialog
		// shows both, and "查看" opens AXiaoXi while "关闭" only dismisses.
		if(title.equals("")&&msg.equals("")){
		}else{
			XiaoXiDailog.Builder builder = new XiaoXiDailog.Builder(
					MainActivity.this);
			builder.setMessage(""+msg);
			builder.setTitle(""+title);
			builder.setPositiveButton("查看",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which){
							Intent intent = new Intent(MainActivity.this,AXiaoXi.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("关闭",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	/**
	 * Logs in to SIP with the stored phone, the stored password passed through
	 * Misc.cryptDataByPwd, and the stored uid parsed as an int; when uid is empty, parseInt
	 * throws, and the catch logs it and skips the login.
	 */
	public void getUserInfo(){
		String uid = (String) SPUtils.get(this, "user_uid", "");
		String psw = (String) SPUtils.get(this, "user_psw", "");
	Log.i("登录sip",phone+uid);
	try {
		Loginsip ls=new Loginsip(this);
		ls.genericLogIn(phone, Misc.cryptDataByPwd(psw), "", Integer.parseInt(uid));
	}catch(Exception ex){
		Log.e("登录sip错误", "loginsipchat出错"+ex.getMessage());
	}

	}
	
	/**
	 * Returns the activity set in onCreate, or a new unattached instance if the field is null.
	 */
	public static MainActivity getInstance(){
		return mInstance != null ? mInstance : new MainActivity();
    }
	  /**
	   * Tabs are added in array order, so tab index i shows mFragmentArray[i]: 0 dial, 1 contact,
	   * 2 call log, 3 more, 4 recommend. setCurrentFragment and onClick rely on these indices, and
	   * the custom LinearLayout bar, not the TabHost indicators, drives switching.
	   */
	  private void initView(){
		  mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		  mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);


      int count = mFragmentArray.length;
      //通过循环绑定各个界面
      for(int i = 0; i < count; i++){
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i]).setIndicator(mTextViewArray[i],
            		getResources().getDrawable(mImageViewArray[i]));
            mTabHost.addTab(tabSpec, mFragmentArray[i], null);
      }
	  
      mTabbar=(LinearLayout)findViewById(R.id.tabbar);
      //获取拨号,默认显示区域
      mtvDial = (LinearLayout)findViewById(R.id.tv_dial);
      mtvDial.setOnClickListener(this);
      mtvDial.setSelected(true);
      
      mtvContact = (LinearLayout)findViewById(R.id.tv_contact);
      mtvContact.setOnClickListener(this);
      mtvCalllog = (LinearLayout)findViewById(R.id.tv_calllog);
      mtvCalllog.setOnClickListener(this);
      mtvMore = (LinearLayout)findViewById(R.id.tv_more);
      mtvMore.setOnClickListener(this);
      
      tv_huiyuan = (LinearLayout)findViewById(R.id.tv_huiyuan);
      tv_huiyuan.setOnClickListener(this);
      mTabHost.setCurrentTab(0);
      mtvDial.setSelected(true);


      txt1=(ColorTextView)findViewById(R.id.txt1);
      txt2=(ColorTextView)findViewById(R.id.txt2);
      txt3=(ColorTextView)findViewById(R.id.txt3);
      txt4=(ColorTextView)findViewById(R.id.txt4);
      txt5=(ColorTextView)findViewById(R.id.txt5);

      img1 = (ColorImageView)findViewById(R.id.img1);
      img2 = (ColorImageView)findViewById(R.id.img2);
      img3 = (ColorImageView)findViewById(R.id.img3);
      img4 = (ColorImageView)findViewById(R.id.img4);
      img5 = (ColorImageView)findViewById(R.id.img5);

      // Starts with only the first image and text highlighted, matching tab 0 (dial); onClick
      // pairs img3/txt3 with contacts and img2/txt2 with call log.
      setColorImageViewEnabled(img1, true);
      setColorImageViewEnabled(img2, false);
      setColorImageViewEnabled(img3, false);
      setColorImageViewEnabled(img4, false);
      setColorImageViewEnabled(img5, false);
      setColorTextViewEnabled(txt1,true);
      setColorTextViewEnabled(txt2,false);
      setColorTextViewEnabled(txt3, false);
      setColorTextViewEnabled(txt4, false);
      setColorTextViewEnabled(txt5, false);
	  ViewStub viewStub = (ViewStub) findViewById(R.id.mystubid);
	  viewStub.inflate();
  }
/**
 * 启动sip服务
 */
	public void startsip(){
		// The service is started only when not yet ready, but the wait thread below runs in both
		// cases.
		if (!LinphoneService.isReady()) {
			startService(new Intent(Intent.ACTION_MAIN).setClass(this,
					LinphoneService.class));
		}

		mThread = new ServiceWaitThread();
		mThread.start();
	}
	/**
	 * run does not block: it posts a check to the main-thread handler after 1000 ms, and the check
	 * re-posts itself every 30 ms until LinphoneService is ready. Then it sets this class as the
	 * incoming-call target and logs in. Example: if the service becomes ready at 1.05 s, checks at
	 * 1.00 and 1.03 s fail and the one at about 1.06 s logs in. Listener registration happens
	 * right away, not after readiness.
	 */
	private class ServiceWaitThread extends Thread {
		public void run() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!LinphoneService.isReady()) {
						mHandler.postDelayed(this, 30);
						return;
					}
					LinphoneService.instance().setActivityToLaunchOnIncomingReceived(MainActivity.class);
					getUserInfo();
				}
			}, 1000);
			startLiphoneMangerListen();
			mThread = null;
		}
	}
	private void startLiphoneMangerListen(){
		try {
			// Removing before adding keeps a repeated call from stacking a second registration of
			// this activity, and any exception is logged rather than thrown.
			LinphoneManager.removeListener(this);
			LinphoneManager.addListener(this);
			refreshStatus(OnlineStatus.Online);
		}catch (Exception ex){
			Log.e("lindd", "Linphon管理出错： "+ex.getMessage());
		}
	}
	private void refreshStatus(OnlineStatus status) {
		// Presence is pushed only when the Linphone manager exists.
		if (LinphoneManager.isInstanciated()) {
			LinphoneManager.getLcIfManagerNotDestroyedOrNull().setPresenceInfo(0, "", status);
		}
	}

	public void exit() {
	}
	//清除Tab按钮的选中状态
	private void clearIndicatorState(){
		mtvDial.setSelected(false);
		mtvContact.setSelected(false);
		mtvCalllog .setSelected(false);
		mtvMore.setSelected(false);
		tv_huiyuan.setSelected(false);
	}
	// 设置当前Fragment界面
	public void setCurrentFragment(int index) {
		// A different index switches tabs and marks only the matching bar item as selected. The
		// same index does nothing, except index 0, where the dial pad is shown or hidden instead.
		// An index outside 0 to 4 leaves no bar item selected, because the switch has no default.
		if(mTabHost.getCurrentTab()!=index){
			mTabHost.setCurrentTab(index);
			clearIndicatorState();
			switch (index) {
			case 0:
			  mtvDial.setSelected(true);
				break;
			case 1:
				mtvContact.setSelected(true);
				break;
			case 2:
				mtvCalllog.setSelected(true);
				break;
			case 3:
				mtvMore.setSelected(true);
				break;
			case 4:
				tv_huiyuan.setSelected(true);
				break;
			}			
			
		}
		else{
			//当点击的是拨号按钮，并且与当前显示是拨号界面一样
			if(mTabHost.getCurrentTab()==0&&index==0){
			DialFragment.getInstance().showOrHideDial();
				}
			}	
	}
	
	@Override
	public void onClick(View v) {
		// Each case switches the tab and then highlights one image/text pair; the highlight is
		// reapplied even when the tab is already current.
		switch (v.getId()) {
			case R.id.tv_contact:
				setCurrentFragment(1);
				setColorImageViewEnabled(img1, false);
				setColorImageViewEnabled(img2, false);
				setColorImageViewEnabled(img3, true);
				setColorImageViewEnabled(img4, false);
				setColorImageViewEnabled(img5, false);
				setColorTextViewEnabled(txt1,false);
				setColorTextViewEnabled(txt2,false);
				setColorTextViewEnabled(txt3, true);
				setColorTextViewEnabled(txt4, false);
				setColorTextViewEnabled(txt5, false);
				break;
			case R.id.tv_dial:
				setCurrentFragment(0);
				setColorImageViewEnabled(img1, true);
				setColorImageViewEnabled(img2, false);
				setColorImageViewEnabled(img3, false);
				setColorImageViewEnabled(img4, false);
				setColorImageViewEnabled(img5, false);
				setColorTextViewEnabled(txt1,true);
				setColorTextViewEnabled(txt2,false);
				setColorTextViewEnabled(txt3, false);
				setColorTextViewEnabled(txt4, false);
				setColorTextViewEnabled(txt5, false);
				break;
			case R.id.tv_more:
				setCurrentFragment(3);
				setColorImageViewEnabled(img1, false);
				setColorImageViewEnabled(img2, false);
				setColorImageViewEnabled(img3, false);
				setColorImageViewEnabled(img4, true);
				setColorImageViewEnabled(img5, false);
				setColorTextViewEnabled(txt1,false);
				setColorTextViewEnabled(txt2,false);
				setColorTextViewEnabled(txt3, false);
				setColorTextViewEnabled(txt4, true);
				setColorTextViewEnabled(txt5, false);
				break;
			case R.id.tv_calllog:
				setCurrentFragment(2);
				setColorImageViewEnabled(img1, false);
				setColorImageViewEnabled(img2, true);
				setColorImageViewEnabled(img3, false);
				setColorImageViewEnabled(img4, false);
				setColorImageViewEnabled(img5, false);
				setColorTextViewEnabled(txt1,false);
				setColorTextViewEnabled(txt2,true);
				setColorTextViewEnabled(txt3, false);
				setColorTextViewEnabled(txt4, false);
				setColorTextViewEnabled(txt5, false);
				break;
			case R.id.tv_huiyuan:
				setCurrentFragment(4);
				setColorImageViewEnabled(img1, false);
				setColorImageViewEnabled(img2, false);
				setColorImageViewEnabled(img3, false);
				setColorImageViewEnabled(img4, false);
				setColorImageViewEnabled(img5, true);
				setColorTextViewEnabled(txt1,false);
				setColorTextViewEnabled(txt2,false);
				setColorTextViewEnabled(txt3, false);
				setColorTextViewEnabled(txt4, false);
				setColorTextViewEnabled(txt5, true);
				break;
		}
	}

	/**
	 * Selected state and color filter are changed together, so a highlighted icon is always a
	 * filtered one.
	 */
	private void setColorImageViewEnabled(ColorImageView imageView,boolean isEnabled){
		imageView.setSelected(isEnabled);
		imageView.setColorFilterEnabled(isEnabled);//开启和关闭颜色过滤
	}

	private void setColorTextViewEnabled(ColorTextView textView,boolean isEnabled){
		textView.setSelected(isEnabled);
		// The "0" argument is passed through to ColorTextView as it stands.
		textView.setColorFilterEnabled(isEnabled,"0");//开启和关闭颜色过滤
	}

	@Override
	public void onBackPressed() {
		// Exit needs two presses within 2000 ms. Example: a press at 0 s shows the toast and
		// stores the time; a press at 1.5 s finishes; a press at 2.5 s would show the toast again
		// and restart the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			TUtlis.showToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}
	/**
	 * Starting at 0 makes the first press always fall into the toast branch.
	 */
	private long exitTime = 0;
	/**
	 * A transparent scrim leaves the content undimmed while it is scaled. The right drawer is
	 * locked closed, so it cannot be opened by a user swipe.
	 */
	public void setActionBarLayout() {
		mDrawerLayout =  (DrawerLayout) findViewById(R.id.id_drawerLayout);
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
		initEvents();
	}
		private void initEvents() {
			mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
				@Override
				public void onDrawerStateChanged(int newState) {
				}

				/**
				 * 抽屉滑动时缩放并平移菜单与内容区域
				 */
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
				
					// The content is the DrawerLayout's first child. slideOffset runs from 0 when
					// closed to 1 when open, so rightScale shrinks the content from 1 to 0.8.
					// Example at 0.5: scale 0.5, rightScale 0.9, and for the left drawer leftScale
					// 0.85 and alpha 0.8. The content also shifts by half the menu width.
					View mContent = mDrawerLayout.getChildAt(0);
					View mMenu = drawerView;
					float scale = 1 - slideOffset;
					float rightScale = 0.8f + scale * 0.2f;

					// Every drawer view must carry a tag, since getTag() is dereferenced. The left
					// drawer also scales and fades the menu and pivots the content on its left
					// edge; the other drawer shifts the content left and pivots it on its right
					// edge.
					if (drawerView.getTag().equals("LEFT")) {
						float leftScale = 1 - 0.3f * scale;
						ViewHelper.setScaleX(mMenu, leftScale);
						ViewHelper.setScaleY(mMenu, leftScale);
						ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
						ViewHelper.setTranslationX(mContent,mMenu.getMeasuredWidth() * (1 -scale));
						ViewHelper.setPivotX(mContent, 0);
						ViewHelper.setPivotY(mContent,mContent.getMeasuredHeight() / 2);
						mContent.invalidate();
						ViewHelper.setScaleX(mContent, rightScale);
						ViewHelper.setScaleY(mContent, rightScale);
					} else {
						ViewHelper.setTranslationX(mContent,-mMenu.getMeasuredWidth() * slideOffset);
						ViewHelper.setPivotX(mContent,mContent.getMeasuredWidth());
						ViewHelper.setPivotY(mContent,mContent.getMeasuredHeight() / 2);
						mContent.invalidate();
						ViewHelper.setScaleX(mContent, rightScale);
						ViewHelper.setScaleY(mContent, rightScale);
					}
				}
				/**抽屉被完全占开的时候调用*/
				@Override
				public void onDrawerOpened(View drawerView) {

				}
				/**抽屉完全关闭的时候调用*/
				@Override
				public void onDrawerClosed(View drawerView) {
					// Locks the right drawer again after each close, so any opening it got is not
					// left to user swipes.
					mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
				}
			});
		}
	/**
	 * Snaps the raw sensor angle to 0, 90, 180 or 270 using 45° boundaries and pushes the matching
	 * rotation into LinphoneCore only when the snapped value changes.
	 */
	private class LocalOrientationEventListener extends
			OrientationEventListener {
		public LocalOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(final int orientation) {
			// ORIENTATION_UNKNOWN is reported when the device lies too flat to measure; such
			// readings are ignored.
			if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return;
			}

			// 270 is the fallback for the range 225 to 315. Example: 100 gives 90, 300 stays 270,
			// exactly 45 gives 90, and exactly 315 gives 270.
			int degrees = 270;
			if (orientation < 45 || orientation > 315)
				degrees = 0;
			else if (orientation < 135)
				degrees = 90;
			else if (orientation < 225)
				degrees = 180;

			if (mAlwaysChangingPhoneAngle == degrees) {
				return;
			}
			mAlwaysChangingPhoneAngle = degrees;
			// Maps the device angle to the opposite rotation: 0→0, 90→270, 180→180, 270→90.
			int rotation = (360 - degrees) % 360;

			LinphoneCore lc = LinphoneManager
					.getLcIfManagerNotDestroyedOrNull();
			if (lc != null) {
				lc.setDeviceRotation(rotation);
				LinphoneCall currentCall = lc.getCurrentCall();
				// The call is updated only when it is sending camera video, so audio calls are not
				// renegotiated on every turn.
				if (currentCall != null && currentCall.cameraEnabled()
						&& currentCall.getCurrentParamsCopy().getVideoEnabled()) {
					lc.updateCall(currentCall, null);
				}

			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBoardCast in onCreate.
		if(mReceiver!=null)
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state,
			String message) {
		// Incoming calls open IncomingCallActivity. Outgoing calls without video open the in-call
		// screen. Every end, error or release broadcasts SOCHANGE_ACTION before the message is
		// checked.
		if (state == LinphoneCall.State.IncomingReceived) {
			startActivity(new Intent(this, IncomingCallActivity.class));
		} else if (state == LinphoneCall.State.OutgoingInit) {
			if (!call.getCurrentParamsCopy().getVideoEnabled()) {
				startIncallActivity(call);
			}
		} else if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error || state == LinphoneCall.State.CallReleased) {
			sendBroadcast(new Intent(SOCHANGE_ACTION));
			if (message != null && message.equals("Call declined.")) {

			} else if (message != null && message.equals("User not found.")) {

			} else if (message == null|| !message.equals("Incompatible media parameters.")) {

			} else {
			}
		}
	}

	/**
	 * Starts the orientation sensor first, so device rotation is tracked while the in-call screen,
	 * launched with request code 19 and video off, is shown.
	 */
	public void startIncallActivity(LinphoneCall currentCall) {
		Intent intent = new Intent(this, InCallActivity.class);
		intent.putExtra("VideoEnabled", false);
		startOrientationSensor();
		startActivityForResult(intent, 19);
	}
	@Override
	public void onMessageReceived(LinphoneAddress from,
			LinphoneChatMessage message) {
	}

	@Override
	public void onRegistrationStateChanged(LinphoneCore.RegistrationState state) {
		LinphoneManager.getLcIfManagerNotDestroyedOrNull();
	}

	public void onNotifyPresenceReceived(LinphoneFriend lf) {
	}

	public void onNewSubscriptionRequestReceived(LinphoneFriend lf, String url) {
	}

	public static final boolean isInstanciated() {
		return getInstance() != null;
	}
	public static final boolean noInstanciated() {
		return getInstance() == null;
	}
	  /**
	   * Synchronized lazy creation keeps a single listener instance; each call enables it again.
	   */
	  private synchronized void startOrientationSensor() {
			if (mOrientationHelper == null) {
				mOrientationHelper = new LocalOrientationEventListener(this);
			}
			mOrientationHelper.enable();
		}

	/**
	 * Checks run in order: fewer than 6 characters, a first character other than 0, 1, + or 4,
	 * then no network. Each failure shows a toast and returns false. A null number throws on
	 * length() and is caught, so it also returns false. Example: "12345" is too short, and
	 * "2345678" fails the prefix check.
	 */
	public static Boolean checkPhone(Context ct ,String num) {// 拨打电话
		try{
			if (num.length() == 0 && !"".equals(num) && num != null) {
				return false;
			} else if (num.length() < 6) {
				Toast.makeText(ct, "号码错误,输入的号码长度不够！", Toast.LENGTH_LONG).show();
				return false;
			} else if(!num.startsWith("0")&&!num.startsWith("1")&&!num.startsWith("+")&&!num.startsWith("4")){
				Toast.makeText(ct, "号码错误,固定电话需添加区号方可拨打,请重新输入!", Toast.LENGTH_LONG).show();
				return false;
			}else if (!NetWorkUtils.isNetWorkAvailable(ct)) {
				Toast.makeText(ct, "手机网络不可用,请检查网络设置!!", Toast.LENGTH_LONG).show();
				return false;
			}
		}catch(Exception e){
			return false;
		}
		return true;
	}
	/**
	 * NEW_TASK lets the launch work from any Context. NO_HISTORY drops DialActivity from the back
	 * stack once the user leaves it. The number travels under "phone_number".
	 */
	public void startDialActivity(String phone){
		try{
			Intent intent = new Intent(this, DialActivity.class);
			// 启动Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.putExtra("phone_number",phone);
			this.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 呼出电话
	 */
	public static void outphone(Context ct, String num) {
		try {
			// When a pending incoming call is accepted, no outgoing call is placed. Only a
			// LinphoneCoreException reaches the catch, which terminates the call.
			if (!LinphoneManager.getInstance().acceptCallIfIncomingPending()) {
				if (num.length() > 0) {
					LinphoneManager.getInstance().newOutgoingCall(num);
				} else {
					if (ct.getResources().getBoolean(R.bool.call_last_log_if_adress_is_empty)) {
						LinphoneCallLog[] logs = LinphoneManager.getLc().getCallLogs();
						LinphoneCallLog log = null;
						// Takes the first outgoing entry in the array order returned by
						// getCallLogs.
						for (LinphoneCallLog l : logs) {
							if (l.getDirection() == CallDirection.Outgoing) {
								log = l;
								break;
							}
						}
						if (log != null) {
							LinphoneProxyConfig lpc = LinphoneManager.getLc().getDefaultProxyConfig();
							if (lpc != null && log.getTo().getDomain().equals(lpc.getDomain())) {}
							else return;
						} else return;
			}
		}}}
		catch (LinphoneCoreException e) {
			LinphoneManager.getInstance().terminateCall();}}

	// 检测更新
		class UpdateCheckTask extends AsyncTask<String, String, String> {
			@Override
			protected String doInBackground(String... params) {

				PackageManager manager = getPackageManager();
				String version = "";
				try {
					PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
					// If the package lookup fails, the version stays "" and is sent empty.
					version = info.versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();   
				}
				HttpUtils http = new HttpUtils();
				String phone = (String) SPUtils.get(MainActivity.this, "user_phone", "");
				String agent_id= Common.getValueForPro(getResources().openRawResource(R.raw.aicall), getString(R.string.setting_reg_agent_id));
				// The signature is the MD5 of the phone, a fixed literal and the agent id read
				// from the raw resource, concatenated in that order.
				String code = MD5.toMD5(phone + "<sign-salt>" + agent_id);
				// keys and values are matched by position, so both arrays must keep the same order
				// and length.
				String[] keys = {"action", "phone", "agent_id", "code", "model","v" };
				String[] values = { "UPDATEAPP", phone, agent_id , code, "android",version};
				return http.getJson("https://server.example/icallApi.php" , keys, values, HttpUtils.METHOD_GET);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.i("检测更新", result);
				try {
					JSONObject jo=new JSONObject(result);
					// optInt yields 0 when "code" is missing, so only an explicit code of 1 starts
					// UpdateManager with data.path.
					switch (jo.optInt("code")) {
						case 1:
							String path=jo.optJSONObject("data").optString("path");
							try {
								new UpdateManager(MainActivity.this,path);
							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Called from onCreate, right after phone is read. It posts CALLBACK_NUM with the phone
		 * and an MD5 signature of the phone plus a fixed literal. A failed request shows a toast.
		 */
		public void doCallReturn(){
			LogUtils.e("看看返回", phone);
			String code=MD5.toMD5(phone+"<sign-salt>");
			LogUtils.e("看看返回",code);
			OkHttpUtils
					.post()
					.url("https://server.example/icallApi.php")
					.addParams("action","CALLBACK_NUM")
					.addParams("phone", phone)
					.addParams("code",code)
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e) {
							Toast.makeText(MainActivity.this, "访问数据异常", Toast.LENGTH_SHORT).show();
						}
						@Override
						public void onResponse(String response) {
							Gson gson=new Gson();
							CallReturn callReturn=gson.fromJson(response,CallReturn.class);
							// Gson yields null for an empty body, so a missing reply or empty data
							// skips LoadPhone; only a non-empty callback number is passed on.
							String callbackNumber=callReturn!=null?callReturn.getData():null;
							if(callbackNumber!=null&&!"".equals(callbackNumber)){
								new LoadPhone(MainActivity.this,callbackNumber);
							}
						}
					});
		}
}
