/*
 * Collects keypad presses in a StringBuilder held by the fragment, so the typed number reappears
 * when the view is rebuilt. The banner starts with a PresenterDialAD request in onCreate, which
 * answers through setListData2. The link list is kept for banner taps, and a rebuilt view falls
 * back to the static DialADMode lists. The marquee and hotline are read from SPUtils each time the
 * view is built and again when GETAD answers. A call first passes MainActivity.checkPhone, then
 * ConfigManager's dial mode picks the route.
 */
package com.talsalia.ilfx.UI.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.CallDialerLog;
import com.talsalia.ilfx.UI.activity.WebActivity;
import com.talsalia.ilfx.imp.IView;
import com.talsalia.ilfx.linpone.ConfigManager;
import com.talsalia.ilfx.mode.DialADMode;
import com.talsalia.ilfx.presenter.PresenterDialAD;
import com.talsalia.ilfx.tools.SPUtils;

import java.util.ArrayList;

/**
 * Dial tab: the keypad builds the number; the call button dials it the way the stored dial mode
 * says (1 direct SIP, 2 call-back, otherwise the CallDialerLog chooser). Above the keypad: the
 * GETAD banner, the marquee text and the service hotline.
 */
public class DialFragment extends Fragment implements View.OnClickListener, IView {

    /**
     * getInstance creates one if none exists, but onCreate overwrites it with whichever instance
     * the framework actually created.
     */
    private static DialFragment sInstance;

    /**
     * Parallel to KEY_CHARS: the key at index i appends the character at index i, e.g. index 10
     * (dial_num_star) appends "*". Both arrays must keep the same length and order.
     */
    private static final int[] KEY_IDS = {R.id.dial_num_0, R.id.dial_num_1, R.id.dial_num_2,
            R.id.dial_num_3, R.id.dial_num_4, R.id.dial_num_5, R.id.dial_num_6, R.id.dial_num_7,
            R.id.dial_num_8, R.id.dial_num_9, R.id.dial_num_star, R.id.dial_num_pound};
    private static final String[] KEY_CHARS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#"};

    private View mView;
    private View mDialPad;
    private TextView mTvNumber;
    private TextView mTvMarquee;
    private TextView mTvHotline;
    private ImageView mIvAd;
    /**
     * Lives on the fragment, not the view, so the number survives onDestroyView and onCreateView.
     */
    private StringBuilder mNumber = new StringBuilder();
    private ArrayList<?> mAdLinks;

    public static DialFragment getInstance() {
        if (sInstance == null) {
            sInstance = new DialFragment();
        }
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        // The presenter answers through the IView callbacks below, possibly after the view is
        // gone; setListData2 checks for that.
        new PresenterDialAD(this, getActivity()).requestEvent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_dial, container, false);
        mDialPad = mView.findViewById(R.id.ll_dial_pad);
        mTvNumber = (TextView) mView.findViewById(R.id.tv_dial_number);
        mTvMarquee = (TextView) mView.findViewById(R.id.tv_marquee);
        mTvHotline = (TextView) mView.findViewById(R.id.tv_hotline);
        mIvAd = (ImageView) mView.findViewById(R.id.iv_dial_ad);
        for (int id : KEY_IDS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        mView.findViewById(R.id.iv_dial_delete).setOnClickListener(this);
        mView.findViewById(R.id.btn_dial_call).setOnClickListener(this);
        mIvAd.setOnClickListener(this);
        mTvNumber.setText(mNumber);
        showMarqueeAndHotline();
        // What an earlier GETAD brought (the view is rebuilt each time the tab comes back).
        showAd(DialADMode.sPic1Images, DialADMode.sPic1Links);
        return mView;
    }

    /** The keypad is shown or hidden when the dial tab is tapped while it is showing. */
    public void showOrHideDial() {
        // Null before the first onCreateView and after onDestroyView, so a tab tap at those times
        // does nothing.
        if (mDialPad == null) {
            return;
        }
        mDialPad.setVisibility(mDialPad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Linear search over the twelve key ids; the return keeps the switch below from also
        // running.
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (KEY_IDS[i] == id) {
                mNumber.append(KEY_CHARS[i]);
                mTvNumber.setText(mNumber);
                return;
            }
        }
        switch (id) {
            case R.id.iv_dial_delete:
                // Delete on an empty number does nothing.
                if (mNumber.length() > 0) {
                    mNumber.deleteCharAt(mNumber.length() - 1);
                    mTvNumber.setText(mNumber);
                }
                break;
            case R.id.btn_dial_call:
                dial(mNumber.toString());
                break;
            case R.id.iv_dial_ad:
                // Only the first link is opened, matching the first picture that showAd loads.
                if (mAdLinks != null && mAdLinks.size() > 0 && !TextUtils.isEmpty("" + mAdLinks.get(0))) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("web_url", "" + mAdLinks.get(0));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void dial(String num) {
        // An invalid number stops here; any message to the user is left to checkPhone.
        if (!MainActivity.checkPhone(getActivity(), num)) {
            return;
        }
        // The mode is read fresh on every call, so a changed setting applies at once.
        switch (new ConfigManager(getActivity()).getDialMode()) {
            case 1:
                // 直拨 (SIP)
                try {
                    MainActivity.outphone(getActivity(), num);
                } catch (Exception e) {
                    // A failed SIP call is only logged; nothing is shown to the user from here.
                    e.printStackTrace();
                }
                break;
            case 2:
                // 回拨: DialActivity asks the server to call back
                MainActivity.getInstance().startDialActivity(num);
                break;
            default:
                // not chosen yet / ask each time
                CallDialerLog callDialerLog = new CallDialerLog();
                // The chooser receives the number through its public field before it is shown.
                callDialerLog.number = num;
                callDialerLog.show(getFragmentManager(), "CallDialerLog");
                break;
        }
    }

    private void showMarqueeAndHotline() {
        String marquee = (String) SPUtils.get(getActivity(), "marquee", "");
        mTvMarquee.setText(marquee);
        // A marquee TextView only scrolls while it is selected.
        mTvMarquee.setSelected(true);
        String hotline = (String) SPUtils.get(getActivity(), "hotline", "");
        // An empty hotline leaves the label blank rather than showing the prefix alone.
        mTvHotline.setText(TextUtils.isEmpty(hotline) ? "" : "客服热线：" + hotline);
    }

    @Override
    public void setData(String str) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {

    }

    /** GETAD answered: pics = banner image URLs (pic1), links = their pages (pic1_url). */
    @Override
    public void setListData2(String msg, ArrayList<?> pics, ArrayList<?> links) {
        // The answer can come after the view was destroyed or the fragment detached; both the
        // views and a context are needed below.
        if (mView == null || getActivity() == null) {
            return;
        }
        showMarqueeAndHotline();
        showAd(pics, links);
    }

    private void showAd(ArrayList<?> pics, ArrayList<?> links) {
        // Links are stored even when there are no pictures, and the ImageView then keeps whatever
        // image it already had.
        mAdLinks = links;
        if (pics != null && pics.size() > 0) {
            // Only the first picture is shown; the application context ties Glide's load to the
            // application rather than to this fragment.
            Glide.with(getActivity().getApplicationContext()).load("" + pics.get(0)).into(mIvAd);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so showOrHideDial and setListData2 can tell that no view exists.
        mView = null;
        mDialPad = null;
    }
}
