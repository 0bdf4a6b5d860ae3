/*
 * Keeps the phone book in a static list that both EventBus handlers overwrite. It rebuilds the
 * list adapter from that list when data arrives and when the view is created, so whichever of the
 * two happens last fills the screen. The bus registration spans onCreate to onDestroy, while the
 * ListView reference only lives from onCreateView to onDestroyView, so showContacts has to cope
 * with either part being absent. A row tap packs the chosen contact into a string list for the
 * details screen.
 */
package com.talsalia.ilfx.UI.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.activity.ContactDetailsActivity;
import com.talsalia.ilfx.UI.activity.SearchContactsActivity;
import com.talsalia.ilfx.adapter.ContactAdapter;
import com.talsalia.ilfx.bean.ContactInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Contacts tab: the phone book as PresenterContact posts it ("ContactsData", then
 * "updateContactsList"). "搜索" opens SearchContactsActivity, a row opens
 * ContactDetailsActivity.
 */
public class ContactFragment extends Fragment implements AdapterView.OnItemClickListener {

    /** The whole phone book; SearchContactsActivity searches it. */
    public static ArrayList<ContactInfo> mContactInfoList;

    /**
     * Null before onCreateView and after onDestroyView; showContacts uses that to skip drawing
     * while there is no view.
     */
    private ListView mLvContacts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sticky "ContactsData" arrives at once if the presenter has loaded already.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        mLvContacts = (ListView) view.findViewById(R.id.lv_contacts);
        mLvContacts.setOnItemClickListener(this);
        view.findViewById(R.id.tv_contact_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchContactsActivity.class));
            }
        });
        // Covers data that arrived before the view existed, such as the sticky event delivered
        // during onCreate.
        showContacts();
        return view;
    }

    @Subscriber(tag = "ContactsData", mode = ThreadMode.MAIN)
    public void onContactsData(ArrayList<ContactInfo> contactInfos) {
        // The static list is replaced, not merged, so SearchContactsActivity searches the newest
        // data as well.
        mContactInfoList = contactInfos;
        showContacts();
    }

    @Subscriber(tag = "updateContactsList", mode = ThreadMode.MAIN)
    public void updateContactsList(ArrayList<ContactInfo> contactInfos) {
        mContactInfoList = contactInfos;
        showContacts();
    }

    private void showContacts() {
        // Any missing part means there is nothing to draw yet; the next onCreateView or event
        // calls again.
        if (mLvContacts == null || getActivity() == null || mContactInfoList == null) {
            return;
        }
        // A fresh adapter is set on every call, so the rows always match the current static list.
        mLvContacts.setAdapter(new ContactAdapter(getActivity(), mContactInfoList, true));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Taken from the adapter, so the position matches the row actually displayed.
        ContactInfo contactInfo = (ContactInfo) adapterView.getAdapter().getItem(position);
        // The extra is positional: index 0 name, 1 first phone, 2 id as text, 3 the literal
        // "ContactsInfo"; reordering the adds changes what each index holds for the reader.
        ArrayList<String> contacts = new ArrayList<>();
        contacts.add(contactInfo.getName());
        contacts.add(contactInfo.getPhone1());
        contacts.add(contactInfo.getId() + "");
        contacts.add("ContactsInfo");
        Intent detailsIntent = new Intent(getActivity(), ContactDetailsActivity.class);
        detailsIntent.putExtra("ContactsInfo", contacts);
        startActivity(detailsIntent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view so events that arrive while the view is gone are skipped by showContacts.
        mLvContacts = null;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep delivering to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
