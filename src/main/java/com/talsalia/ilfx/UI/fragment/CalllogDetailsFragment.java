/*
 * Shows the detail entries of one call-log record as a list. The record travels through
 * newInstance as a serializable fragment argument and is read back in onCreate. Once the activity
 * exists, initView wraps the record's detail entries in a CallLogListAdapter on the inflated list.
 * setCallLogData swaps in another record later, so it needs initView to have run first, because it
 * reuses the list view found there.
 */
package com.talsalia.ilfx.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.adapter.CallLogListAdapter;
import com.talsalia.ilfx.base.BaseFragment;
import com.talsalia.ilfx.bean.CallLogInfo;

/**
 * 通话详情
 */
public class CalllogDetailsFragment extends BaseFragment {

    private View mView;
    private ListView mLvCallLog;
    private Context mContext;
    private CallLogListAdapter mCallLogListAdapter;
    private CallLogInfo mCallLogInfo;

    /**
     * Bundle key that newInstance writes and onCreate reads; if the two differ, the record reads
     * back as null and the list stays empty.
     */
    private static final String CALLLOGINFO = "CallLogInfo";


    public static CalllogDetailsFragment newInstance(CallLogInfo callLogInfo) {
        CalllogDetailsFragment cdf = new CalllogDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CALLLOGINFO, callLogInfo);
        cdf.setArguments(bundle);
        return cdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured once here and is the context for every adapter this
        // fragment builds later.
        mContext = getActivity();
        // Without an argument bundle mCallLogInfo stays null, and initView then leaves the list
        // without an adapter.
        if (getArguments() != null) {
            mCallLogInfo = (CallLogInfo) getArguments().getSerializable(CALLLOGINFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_calllog_details, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here because onCreateView has already set mView, which initView searches
        // for the list.
        initView();
    }

    @Override
    public void initView() {
        mLvCallLog = (ListView) mView.findViewById(R.id.lv_cotacts);
        if (mCallLogInfo != null) {
            mCallLogListAdapter = new CallLogListAdapter(mContext, mCallLogInfo.getCallLogDetailsInfos());
            mLvCallLog.setAdapter(mCallLogListAdapter);
        }
    }

    @Override
    public void initData() {

    }

    public void setCallLogData(CallLogInfo callLogInfo) {
        // callLogInfo must be non-null and initView must already have set mLvCallLog, or this line
        // throws.
        mCallLogListAdapter = new CallLogListAdapter(mContext, callLogInfo.getCallLogDetailsInfos());
        mLvCallLog.setAdapter(mCallLogListAdapter);
    }
}
