/*
 * Filters the contact list shared by ContactFragment as the user types, and opens
 * ContactDetailsActivity for a tapped result. initData must run before initView, because the
 * search hint shows the list size. Each text change shows or hides the result list and passes the
 * text to the adapter's filter. The adapter is created on the first change.
 */
package com.talsalia.ilfx.UI.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.main.ContactFragment;
import com.talsalia.ilfx.adapter.ContactAdapter;
import com.talsalia.ilfx.base.BaseActivity;
import com.talsalia.ilfx.bean.ContactInfo;

import java.util.ArrayList;

/**
 * 联系人过滤主页面
 */
public class SearchContactsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher {
    private TextView mTvCancel;
    private EditText mEtSearch;
    private ListView mLvContactFilter;
    /**
     * Holds the static list from ContactFragment itself rather than a copy, or an empty list when
     * that list is null.
     */
    private ArrayList<ContactInfo> mContactsList;//联系人所有数据
    private ContactAdapter mContactAdapter;
    private ArrayList<ContactInfo> mSearchContactInfoList = new ArrayList<>();//联系人过滤数据
    private Context mContext;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contacts);
        mContext = this;
        initData();
        initView();
    }

    private void initData() {
        // The empty fallback lets initView call size() for the hint even when no contacts were
        // loaded; for 120 contacts the hint shows 120.
        ArrayList<ContactInfo> contactInfoList = ContactFragment.mContactInfoList;
        if(contactInfoList!=null){
            mContactsList = contactInfoList;
        }else{
            mContactsList = new ArrayList<>();
        }
    }

    @Override
    public void initView() {
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLvContactFilter = (ListView) findViewById(R.id.lv_contact_filter);

        mTvCancel.setOnClickListener(this);
        mLvContactFilter.setOnItemClickListener(this);
        mEtSearch.addTextChangedListener(this);
        mEtSearch.setHint("可搜索"+ mContactsList.size()+"位联系人");
        mEtSearch.setFocusable(true);
        // The soft keyboard is requested 300 ms after initView, through the search field's own
        // context.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtSearch, 0);
            }
        },300);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * item点击事件
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item is taken from the adapter rather than from mContactsList, because after
        // filtering a position refers to the filtered rows, not to the full list.
        ContactInfo contactInfo = (ContactInfo) adapterView.getAdapter().getItem(position);
        // Built in the order ContactDetailsActivity reads it: name, number, id as a string, and a
        // source tag. The tag is not CALLLOG_FRAGMENT, so the details page opens first.
        ArrayList<String> contacts = new ArrayList<>();
        contacts.add(contactInfo.getName());
        contacts.add(contactInfo.getPhone1());
        contacts.add(contactInfo.getId()+"");
        contacts.add("ContactsInfo");
        Intent detailsIntent = new Intent(mContext,ContactDetailsActivity.class);
        detailsIntent.putExtra("ContactsInfo",contacts);
        startActivity(detailsIntent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        try{
            // An empty query hides the list with INVISIBLE, which keeps its layout space; any text
            // shows it again.
            if(mEtSearch.length() == 0){
                mLvContactFilter.setVisibility(View.INVISIBLE);
            }else if(mEtSearch.length() > 0){
                mLvContactFilter.setVisibility(View.VISIBLE);
            }
            // On the first change the adapter is built over the full list and attached before
            // filtering. Later changes, including clearing the text, only re-run the filter.
            if(mContactAdapter == null) {
                mContactAdapter = new ContactAdapter(mContext,mContactsList, false);
                mLvContactFilter.setAdapter(mContactAdapter);
                mContactAdapter.getFilter().filter(charSequence);
                mLvContactFilter.setTextFilterEnabled(true);
            }else {
                mContactAdapter.getFilter().filter(charSequence);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
