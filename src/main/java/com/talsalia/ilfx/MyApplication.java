/*
 * Sets up process-wide state once, when the app starts. It publishes itself through a static
 * instance, records the screen size and a storage root in Common, and loads preferences, user
 * config and account data. It then builds the caller-location database, creates the call-log and
 * contact models, and starts their presenters. Other code reaches these through static fields and
 * getInstance, so they are filled only after onCreate has run. The Volley queue is created lazily,
 * on the first request.
 */
package com.talsalia.ilfx;

import android.app.Application;
import android.content.AsyncQueryHandler;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.bean.ContactInfo;
import com.talsalia.ilfx.db.CallerLocDbOpenHelper;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.mode.CalllogMode;
import com.talsalia.ilfx.mode.ContactMode;
import com.talsalia.ilfx.presenter.PresenterCalllog;
import com.talsalia.ilfx.presenter.PresenterContact;
import com.talsalia.ilfx.service.PreloadingLogo;
import com.talsalia.ilfx.skin.MyPreference;
import com.talsalia.ilfx.tools.Common;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs; getInstance returns this field as is.
     */
    public static MyApplication mInstance;

    public static final String DIAL_CALL_BAR_TAG = "DialCallBar";
    public static final String IN_COMING_CALLING_ACTION = "com.common.in.coming.calling.action";
    public static HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
    public static SoundPool mSoundPool = null;
    public View mCallPhoneWidget;
    public static CalllogMode calllog;
    public static ContactMode contact;
    public ArrayList<ContactInfo> mContactInfoList;
    public static MyPreference mPreference;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = MyApplication.this;

        mHandler = new Handler();

        mContactInfoList = new ArrayList<>();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // 1.获取手机屏幕的高宽
        try {

            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            Common.mHeightPixels = dm.heightPixels;
            Common.mWidthPixels = dm.widthPixels;

            // 2.获取本应用根目录的路径
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // The external storage root is preferred when it is mounted; otherwise the
                // app-private files directory is used.
                Common.mRootDirPath = Environment.getExternalStorageDirectory().getPath();
            } else {
                Common.mRootDirPath = getFilesDir().getPath();
            }
        } catch (Exception e) {
            // A failure here only prints the trace, leaving Common's size and root path at
            // whatever values they already held.
            e.printStackTrace();
        }

        // 初始化preference
        mPreference = new MyPreference(getApplicationContext());

        // 初始化用户配置类UserConfig
        UserConfig.getInstance().getUserConfig(getApplicationContext());

        // 初始化用户基本信息类AccountFxInfo
        AccountFxInfo.instace().read(getApplicationContext());

        // 通过DbOpenHelper去创建数据库
        try {
            CallerLocDbOpenHelper dbHelper = new CallerLocDbOpenHelper(getApplicationContext());
            // A failed database creation is only logged, and startup continues without it.
            dbHelper.createDataBase();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If one constructor throws, the later ones in this block are skipped, and calllog or
            // contact may stay null.
            calllog = new CalllogMode(this);
            contact = new ContactMode(this);
            new PreloadingLogo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each presenter is set up with onInit before requestEvent is called on it. Both
        // presenters start after the models above, whether or not those constructors succeeded.
        PresenterCalllog pc = PresenterCalllog.getInstance(this);
        pc.onInit();
        pc.requestEvent();

        PresenterContact pct = PresenterContact.getInstance(this);
        pct.onInit();
        pct.requestEvent();
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    public RequestQueue getRequestQueue() {
        // Created on the first call and reused afterwards. It uses the application context, so the
        // queue is not bound to any activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    private Handler mHandler;

    private AsyncQueryHandler mAsyncQueryHandler;

    private RequestQueue mRequestQueue;

}
