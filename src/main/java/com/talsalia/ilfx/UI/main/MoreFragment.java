/*
 * Builds the "more" tab: a profile header, a row of menu entries that each open another screen,
 * and a grid of icons supplied by the server. onCreateView binds every view, attaches the click
 * handlers and starts PresenterMore, whose setListData callback later fills the grid. setData
 * copies the phone, avatar, nickname, level badges and signature into the header from UserConfig,
 * the AccountFxInfo object and saved preferences. It runs once in onActivityCreated, and again
 * 1500 ms after each resume and after each activity result, posted through the Handler made in
 * onCreateView.
 */
package com.talsalia.ilfx.UI.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.SettingActivity;
import com.talsalia.ilfx.UI.activity.aboutus.AboutUsActivity;
import com.talsalia.ilfx.UI.activity.balance.BalanceActivity;
import com.talsalia.ilfx.UI.activity.changsepsw.ChangePswActivity;
import com.talsalia.ilfx.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.ilfx.UI.activity.yijianfankui.YiJianActivity;
import com.talsalia.ilfx.adapter.MoreAdapter;
import com.talsalia.ilfx.bean.AccountFxInfo;
import com.talsalia.ilfx.fenxiao.AccoutInfoActivity;
import com.talsalia.ilfx.fxnet.UserConfig;
import com.talsalia.ilfx.fxnet.Util;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.presenter.PresenterMore;
import com.talsalia.ilfx.skin.ZhuTiActivity;
import com.talsalia.ilfx.tools.SPUtils;
import com.talsalia.ilfx.xiaoxi.AXiaoXi;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreFragment extends Fragment {
    private View mView;
    private RelativeLayout my_photo;
    private RelativeLayout my_collection;
    private RelativeLayout my_setting;
    private RelativeLayout my_feedback;
    private RelativeLayout my_account;
    private RelativeLayout my_hua;
    private RelativeLayout my_yue;
    private RelativeLayout my_boda;
    private ImageView ic1;
    private ImageView ic2;
    private ImageView ic3;
    private AccountFxInfo afi;
    private ImageView user_icon;
    private TextView userName;
    private TextView userSign;
    private TextView user_phone;
    /**
     * Request code for the account-info screen; onActivityResult does not check it, so any
     * returning result refreshes the header.
     */
    public static int SETUSER_ICON = 5001;
    /**
     * Created in onCreateView, which runs before the onResume and onActivityResult callbacks that
     * post delayed refreshes on it.
     */
    private Handler handler;
    private RelativeLayout rl_user_complete, qiam;
    private static final int EDIT_USER_INFO = 1001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.more_menu, container, false);
        my_photo = (RelativeLayout) mView.findViewById(R.id.my_photo);
        my_collection = (RelativeLayout) mView.findViewById(R.id.my_collection);
        my_setting = (RelativeLayout) mView.findViewById(R.id.my_setting);
        my_feedback = (RelativeLayout) mView.findViewById(R.id.my_feedback);
        my_account = (RelativeLayout) mView.findViewById(R.id.my_account);

        rl_user_complete = (RelativeLayout) mView.findViewById(R.id.rl_user_complete);
        qiam = (RelativeLayout) mView.findViewById(R.id.qiam);

        my_hua = (RelativeLayout) mView.findViewById(R.id.my_hua);
        my_yue = (RelativeLayout) mView.findViewById(R.id.my_yue);
        my_boda = (RelativeLayout) mView.findViewById(R.id.my_boda);
        ic1 = (ImageView) mView.findViewById(R.id.ic1);
        ic2 = (ImageView) mView.findViewById(R.id.ic2);
        ic3 = (ImageView) mView.findViewById(R.id.ic3);
        user_icon = (ImageView) mView.findViewById(R.id.user_icon);
        userName = (TextView) mView.findViewById(R.id.user_name);
        userSign = (TextView) mView.findViewById(R.id.user_sign);
        user_phone = (TextView) mView.findViewById(R.id.user_phone);
        // setData reads icon, nickname and level_name from this object on every call instead of
        // copying them here.
        afi = AccountFxInfo.instace();
        handler = new Handler();
        // Each row only starts an activity, and the view names do not match the targets: my_boda
        // opens SettingActivity, my_setting opens ChangePswActivity and my_account opens AXiaoXi,
        // so go by the intent class.
        my_hua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RechargeAcitivity.class);
                startActivity(intent);
            }
        });
        my_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BalanceActivity.class);
                startActivity(intent);
            }
        });

        my_boda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        my_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AXiaoXi.class);
                startActivity(intent);
            }
        });

        my_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZhuTiActivity.class);
                startActivity(intent);
            }
        });
        my_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), AboutUsActivity.class);
                startActivity(it);

            }
        });
        my_setting.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Intent it = new Intent(getActivity(), ChangePswActivity.class);
                startActivity(it);

            }
        });
        my_feedback.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                Intent it = new Intent(getActivity(), YiJianActivity.class);
                startActivity(it);
            }

        });

        rl_user_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccoutInfoActivity.class);
                // Started for a result so that closing the account screen triggers the delayed
                // header refresh; the qiam row opens the same screen the same way.
                startActivityForResult(intent, SETUSER_ICON);
            }
        });
        qiam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AccoutInfoActivity.class);
                startActivityForResult(intent, SETUSER_ICON);
            }
        });

        // 图标由服务器下发 (MOREICO)
        final GridView gv_more = (GridView) mView.findViewById(R.id.gv_more);
        // requestEvent loads the grid items; only setListData is used, and the other two callbacks
        // ignore their data.
        new PresenterMore(new IView() {
            @Override
            public void setData(String data) {
            }

            @Override
            public void setListData(String msg, ArrayList list) {
                // If the list is null or the fragment has no activity when the callback runs, no
                // adapter is built and the grid stays as it was.
                if (list != null && getActivity() != null) {
                    gv_more.setAdapter(new MoreAdapter(getActivity(), list));
                }
            }

            @Override
            public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {
            }
        }, getActivity()).requestEvent();

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First header fill, with no delay, once the views exist.
        setData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs 1500 ms later whatever the request or result code, cancelled results
        // included. Because onActivityResult comes before onResume, returning with a result queues
        // two delayed refreshes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setData();

            }
        }, 1500);

    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                setData();

            }
        }, 1500);
    }

    private void setData() {
        user_phone.setText(UserConfig.getInstance().phone);
        // The avatar is loaded only when the icon string is non-empty and longer than five
        // characters; otherwise user_icon keeps its current image. Picasso shows drawable aa while
        // loading and on error, and scales the image to fill the view. Any exception is printed
        // and ignored.
        if (!Util.isNull(afi.icon) && afi.icon.length() > 5) {
            try {
                Picasso.with(getActivity()).load(afi.icon).error(R.drawable.aa).placeholder(R.drawable.aa).fit()
                        .centerCrop().into(user_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The name is written only when level_name is present. For example, nickname empty with
        // level_name "中级" gives the fixed text 求美名. With no level_name the view is left unchanged.
        if (Util.isNull(afi.nickname)) {
            if (!Util.isNull(afi.level_name)) {
                userName.setText("求美名");
            }
        } else {
            if (!Util.isNull(afi.level_name)) {
                userName.setText("" + afi.nickname);
            }
        }
        // The checks are tried in order: 初级 fills ic1, 中级 fills ic1 and ic2, and 高级 fills all
        // three with hg_p. A name containing 初级 stops at the first branch. Badges are only set
        // here, never cleared.
        if (!Util.isNull(afi.level_name)) {
            if (afi.level_name.contains("初级")) {
                ic1.setImageResource(R.drawable.hg_p);
            } else if (afi.level_name.contains("中级")) {
                ic1.setImageResource(R.drawable.hg_p);
                ic2.setImageResource(R.drawable.hg_p);
            } else if (afi.level_name.contains("高级")) {
                ic1.setImageResource(R.drawable.hg_p);
                ic2.setImageResource(R.drawable.hg_p);
                ic3.setImageResource(R.drawable.hg_p);
            }
        }
        try {
            // The signature is read through SPUtils under key "qianmin" with "" as the default; an
            // empty value shows 无个性签名！ instead.
            String qianmin = (String) SPUtils.get(getActivity(), "qianmin", "");
            if (!Util.isNull(qianmin)) {
                userSign.setText("" + qianmin);
            } else {
                userSign.setText("无个性签名！");
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
