/*
 * Lists the phone numbers of one contact and starts a call when a number is tapped. The contact
 * arrives through newInstance as a serializable argument and is read back in onCreate. After the
 * activity is created, initView puts a ContactsNumberAdapter on the list and registers this
 * fragment as the adapter's click listener. A tap then reaches clickDetails, which passes the
 * number to MainActivity to open its dial screen.
 */
package com.talsalia.ilfx.UI.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talsalia.ilfx.MainActivity;
import com.talsalia.ilfx.R;
import com.talsalia.ilfx.adapter.ContactsNumberAdapter;
import com.talsalia.ilfx.base.BaseFragment;
import com.talsalia.ilfx.bean.ContactInfo;

public class ContactsDetailsFragment extends BaseFragment
        implements ContactsNumberAdapter.OnClickCallNumber {

    private View mView;
    private Context mContext;
    private ListView mLvCotacts;
    private ContactsNumberAdapter mContactsNumberAdapter;

    private ContactInfo mContactInfo;
    /**
     * Key shared by newInstance and onCreate for the serialized contact in the argument bundle.
     */
    private static final String CONTACTSINFO = "ContactsInfo";

    public static ContactsDetailsFragment newInstance(ContactInfo contactInfo) {
        ContactsDetailsFragment cdf = new ContactsDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTACTSINFO, contactInfo);
        cdf.setArguments(bundle);
        return cdf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // If there are no arguments, mContactInfo stays null and initView builds no adapter and
        // registers no listener.
        if (getArguments() != null) {
            mContactInfo = (ContactInfo) getArguments().getSerializable(CONTACTSINFO);
        }

    }

    @Override
    public void initView() {
        mLvCotacts = (ListView) mView.findViewById(R.id.lv_cotacts);
        if (mContactInfo != null) {
            mContactsNumberAdapter = new ContactsNumberAdapter(mContext, mContactInfo);
            mLvCotacts.setAdapter(mContactsNumberAdapter);
            // The listener is set through a static method on the adapter class, not on this
            // adapter instance, and only when a contact was supplied.
            ContactsNumberAdapter.setOnClickDetailsListener(this);
        }
    }

    @Override
    public void initData() {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the call-log details layout; initView depends on its lv_cotacts list being
        // present.
        mView = inflater.inflate(R.layout.fragment_calllog_details, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void setContactsData(ContactInfo contactInfo) {
        // Only the adapter is replaced here; the click listener is set only in initView.
        // mLvCotacts must already be set by initView.
        mContactsNumberAdapter = new ContactsNumberAdapter(mContext, contactInfo);
        mLvCotacts.setAdapter(mContactsNumberAdapter);
    }

    @Override
    public void clickDetails(String number) {
        // A null number is ignored; otherwise MainActivity's shared instance opens the dial screen
        // with that number.
        if (number != null) {
            MainActivity.getInstance().startDialActivity(number);
        }
    }
}
