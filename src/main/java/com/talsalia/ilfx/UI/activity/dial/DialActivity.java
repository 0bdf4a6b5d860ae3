/*
 * Shows a callback-dial screen for one number. On creation it reads the number from the intent,
 * looks up a contact name and asks PresenterDial to place the request. The presenter reports back
 * through setData, which shows the result as a toast, plays a ring on success and schedules the
 * screen to close 11 seconds later through mHandler. The ring player and the audio mode are shared
 * state that stopCallRing tears down; it runs on back, pause, destroy and that delayed close.
 */
package com.talsalia.ilfx.UI.activity.dial;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.AdvertisementBean;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.linpone.ConfigManager;
import com.talsalia.ilfx.mode.ContactsManager;
import com.talsalia.ilfx.mode.DialADMode;
import com.talsalia.ilfx.presenter.PresenterDial;
import com.talsalia.ilfx.tools.TUtlis;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class DialActivity extends BaseActivity implements IView, View.OnClickListener {

    private Context mContext;
    /**
     * Stays empty only when there is no intent; if the intent lacks the extra, getStringExtra
     * leaves it null.
     */
    private String phoneNumber = "";
    private String callName = "";
    private TextView mTvName;
    private TextView mTvNumber;
    private TextView mTvDialHint;
    private AudioManager audioManager;
    private ConfigManager configManager;
    /**
     * Null whenever no ring is held: playCallRing creates it, and stopCallRing releases it and
     * sets it back to null.
     */
    private MediaPlayer mediaPlayer;//铃声播放器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);

        mContext = this;
        // initData fills phoneNumber and callName, which initView then displays, so this order
        // matters.
        initData();
        initView();
    }

    private void initData() {
        if (getIntent()!=null){
            phoneNumber = getIntent().getStringExtra("phone_number");
            // getCallName queries contacts through mContext, which onCreate sets before calling
            // initData.
            callName = getCallName();
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        configManager = new ConfigManager(getApplicationContext());
        // Starts the dial request at once; its result arrives later through setData.
        initPresenterDial(phoneNumber);

    }

    private void initPresenterDial(String phoneNumber) {
        PresenterDial presenterDial = new PresenterDial(this, this, phoneNumber);
        presenterDial.requestEvent();
    }

    @Override
    public void initView() {
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvDialHint = (TextView) findViewById(R.id.tv_dial_hint);
        // Falls back to the raw number when no contact name was found, so the name line is not
        // left blank.
        if (TextUtils.isEmpty(callName)){
            mTvName.setText(phoneNumber);
        }else {
            mTvName.setText(callName);
        }
        mTvNumber.setText(phoneNumber);

        ImageView iv_ad = (ImageView) findViewById(R.id.iv_ad);
        ArrayList<AdvertisementBean> sAdvertisementBeans3 = DialADMode.sAdvertisementBeans3;
        // Every entry loads into the same ImageView, so each Glide load replaces the one before it
        // and only the last advertisement stays visible. An empty list leaves the view unset.
        for (int i =0 ;i<sAdvertisementBeans3.size();i++){
            Glide.with(this).load(sAdvertisementBeans3.get(i).getContent()).into(iv_ad);
        }

        Button btn_call = (Button) findViewById(R.id.btn_call);
        // The listener routes this button to onBackPressed, so pressing it ends the screen rather
        // than dialing again.
        btn_call.setOnClickListener(this);

    }

    @Override
    public void setData(String data) {
        // Only this exact success text triggers the hint and the ring; DialMode returns it for
        // server codes 1 and 5.
        if ("呼叫成功".equals(data)) {
            mTvDialHint.setText("呼叫成功,请注意接听回拨来电...");
            playCallRing();//呼叫成功播放铃声
        }
        // An empty result, which DialMode returns for an unlisted code, shows no toast but still
        // closes the screen below.
        if (!"".equals(data)) {
            TUtlis.showToast(this, data);
        }

        // The close is scheduled for every result, success or failure, so the screen goes away
        // 11000 ms after the response unless the user leaves first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());
            }
        }, 11000);
    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 1 switches audio to in-communication and mode 2 to normal; any other value leaves
        // the current mode as it is. configManager is set in onCreate, which runs before onResume.
        switch (configManager.getYuYinMode()){
            case 1:
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);// 正在通话
                break;
            case 2:
                audioManager.setMode(AudioManager.MODE_NORMAL);//正常模式
                break;
        }
    }

    /**
     * Any message stops the ring and closes the activity, whatever it carries; setData posts an
     * empty one after its delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopCallRing();
            finish();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_call:
                onBackPressed();
                break;
        }
    }

    private String getCallName() {
        ContactsManager cm = new ContactsManager(mContext.getContentResolver());
        return cm.getContactName(phoneNumber);
    }

    /**
     * 播放呼叫成功铃声
     */
    private void playCallRing() {
        String urlDownload = DialADMode.sounds;
        //sdcard根目录文件夹
        String dirName = Environment.getExternalStorageDirectory() + "/data/";
        //创建目录
        File f = new File(dirName);
        // mkdir creates only the last folder and its result is not checked; if the folder is
        // missing, the file check below fails and the bundled ring plays.
        if (!f.exists()) {
            f.mkdir();
        }

        // A custom ring is tried only when DialADMode.sounds is not "123" and contains a slash.
        // Its last path segment names the local file, so "x/y/ring.mp3" becomes the storage root
        // plus "/data/ring.mp3". Every other value plays the bundled callvoice resource.
        if (!urlDownload.equals("123") && (urlDownload.indexOf("/") > (-1))) {
            String newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
            newFilename = dirName + newFilename;
            Log.i("ss", newFilename);
            File file = new File(newFilename);
            // Nothing is downloaded here; only a file already in that folder is played, and a
            // missing file falls back to the bundled ring.
            if (file.exists()) {
                mediaPlayer = new MediaPlayer();
                boolean prepared = false;
                try {
                    mediaPlayer.setDataSource(newFilename);
                    mediaPlayer.prepare();
                    prepared = true;
                    Log.w("能创建吗", "创建");
                } catch (IllegalArgumentException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                } catch (SecurityException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.w("有错误", "有错误");
                    e.printStackTrace();
                }
                // The player that failed to prepare is released before it is replaced, so two
                // players are never held at once.
                if (!prepared) {// 铃声文件损坏时改放默认铃声
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
                }

            } else {
                mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
            }
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.callvoice);
        }
        // Plays once; stopCallRing also cuts the ring short when the screen closes.
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
    }

    /**
     * 停止播放铃声
     */
    private void stopCallRing() {
        // Can run several times during one close (back, then pause and destroy). After the first
        // pass the player is null, and only the audio mode reset remains.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {//播放中
                mediaPlayer.stop();
                mediaPlayer.reset();
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager!=null){
            // The mode is reset even when no ring was played, which undoes whatever onResume set.
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so closing always goes through stopCallRing and then finish.
        stopCallRing();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
            // Leaving the screen in any way, even briefly, stops the ring and resets the audio
            // mode; the ring does not restart on return.
            stopCallRing();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCallRing();
    }
}
