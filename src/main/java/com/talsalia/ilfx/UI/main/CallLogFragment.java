/*
 * Lists call-log entries grouped by number and opens the details screen for a tapped row. The list
 * data arrives through EventBus on the main thread under two tags. Both swap mCallLogInfos and
 * refresh the adapter when the view exists. onResume asks the shared PresenterCalllog to
 * reinitialise and request the log only when the "needUpdate" preference is true, clearing it
 * first. Registration lasts from onCreate to onDestroy, longer than the view, which is why
 * showCallLog checks the adapter and onDestroyView drops it.
 */
package com.talsalia.ilfx.UI.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.ContactDetailsActivity;
import com.talsalia.ilfx.bean.CallLogInfo;
import com.talsalia.ilfx.presenter.PresenterCalllog;
import com.talsalia.ilfx.tools.SPUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Call-log tab: one row per number (CallLogInfo, as PresenterCalllog posts "CallLogData" /
 * "updateCallLogList"). A row opens ContactDetailsActivity on its call-log page. When
 * ContacterSyncService has flagged a change ("needUpdate") the log is read again on resume.
 */
public class CallLogFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Replaced wholesale by showCallLog, so the adapter reads whatever list the last event
     * delivered. It starts empty, so getCount is 0 before any event.
     */
    private ArrayList<CallLogInfo> mCallLogInfos = new ArrayList<CallLogInfo>();
    private ListView mLvCalllog;
    private CallLogAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so lists that arrive while the view is
        // gone still update mCallLogInfos and show on the next onCreateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);
        mLvCalllog = (ListView) view.findViewById(R.id.lv_calllog);
        mAdapter = new CallLogAdapter();
        mLvCalllog.setAdapter(mAdapter);
        mLvCalllog.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast unboxes the stored Boolean. The default false means no reload unless the flag
        // was set.
        boolean needUpdate = (boolean) SPUtils.get(getActivity(), "needUpdate", false);
        if (needUpdate) {
            // Cleared before the request, so one flag triggers one reload even if onResume runs
            // again before the results arrive.
            SPUtils.put(getActivity(), "needUpdate", false);
            PresenterCalllog presenterCalllog = PresenterCalllog.getInstance(getActivity().getApplicationContext());
            // onInit is called before requestEvent. The presenter instance is shared, so the
            // application context is passed rather than the activity.
            presenterCalllog.onInit();
            presenterCalllog.requestEvent();
        }
    }

    @Subscriber(tag = "CallLogData", mode = ThreadMode.MAIN)
    public void onCallLogData(ArrayList<CallLogInfo> callLogInfos) {
        showCallLog(callLogInfos);
    }

    @Subscriber(tag = "updateCallLogList", mode = ThreadMode.MAIN)
    public void updateCallLogList(ArrayList<CallLogInfo> callLogInfos) {
        showCallLog(callLogInfos);
    }

    /**
     * mAdapter is null between onDestroyView and the next onCreateView; the list is still stored
     * then.
     */
    private void showCallLog(ArrayList<CallLogInfo> callLogInfos) {
        mCallLogInfos = callLogInfos;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes mCallLogInfos directly, since the list view adds no header rows.
        CallLogInfo callLogInfo = mCallLogInfos.get(position);
        // ContactDetailsActivity reads: name (empty = match the log by number), number, contact
        // id, and the tag that opens its call-log page.
        ArrayList<String> contacts = new ArrayList<>();
        contacts.add(callLogInfo.getName() == null ? "" : callLogInfo.getName());
        contacts.add(callLogInfo.getPhone1());
        contacts.add("0");
        contacts.add("CALLLOG_FRAGMENT");
        Intent detailsIntent = new Intent(getActivity(), ContactDetailsActivity.class);
        detailsIntent.putExtra("ContactsInfo", contacts);
        startActivity(detailsIntent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLvCalllog = null;
        mAdapter = null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private class CallLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCallLogInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mCallLogInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; both texts are set on every call, so a reused row never keeps old
            // text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            CallLogInfo info = mCallLogInfos.get(position);
            // Entries without a name show their number as the title.
            String title = TextUtils.isEmpty(info.getName()) ? info.getPhone1() : info.getName();
            int count = info.getCallLogDetailsInfos().size();
            // A count of 1 adds nothing; three calls from the same number show as, for example,
            // "Name (3)".
            if (count > 1) {
                title = title + " (" + count + ")";
            }
            String second = info.getPhone1();
            // The area is appended, after two spaces, only when it is known.
            if (!TextUtils.isEmpty(info.getPhoneAera())) {
                second = second + "  " + info.getPhoneAera();
            }
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(title);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(second);
            return convertView;
        }
    }
}
