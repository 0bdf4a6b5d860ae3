/*
 * Shows one contact's details and call history on two swipeable pages, and lets the user add, edit
 * or delete that contact. initData reads a list of strings from the launching intent and matches
 * it against the contact and call-log lists held statically by PresenterContact and
 * PresenterCalllog. If the chosen contact still has a null name, it is filled in as a placeholder
 * with id "0". initView must run after initData because it reads mContactInfo, mCallLogInfo and
 * mFragments. The tab colours, the underline and the ViewPager page are kept in step by
 * setTextViewState, which is called from onClick, onPageSelected and initView.
 * ContactsEditDialogFragment reports the chosen action back through onEditContacts.
 */
package com.talsalia.ilfx.UI.activity;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalia.ilfx.R;
import com.talsalia.ilfx.UI.fragment.CalllogDetailsFragment;
import com.talsalia.ilfx.UI.fragment.ContactsDetailsFragment;
import com.talsalia.ilfx.UI.view.ContactsEditDialogFragment;
import com.talsalia.ilfx.adapter.ContactsDetailsAdapter;
import com.talsalia.ilfx.bean.CallLogInfo;
import com.talsalia.ilfx.bean.ContactInfo;
import com.talsalia.ilfx.mode.CallLocation;
import com.talsalia.ilfx.mode.ContactsManager;
import com.talsalia.ilfx.presenter.PresenterCalllog;
import com.talsalia.ilfx.presenter.PresenterContact;
import com.talsalia.ilfx.tools.LogUtils;
import com.talsalia.ilfx.tools.TUtlis;

import java.util.ArrayList;

public class ContactDetailsActivity extends FragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,ContactsEditDialogFragment.OnEditContactsListener{
    private static final String TAG = "ContactDetailsActivity";
    /**
     * The intent extra key; SearchContactsActivity puts its list under this same literal.
     */
    private static final String CONTACTSINFO = "ContactsInfo";//intent传递数据参数
    /**
     * Compared with element 3 of the intent list; only an exact match opens the call-log page
     * first, and any other tag opens the details page.
     */
    private static final String CALLLOG_FRAGMENT = "CALLLOG_FRAGMENT";//接收从拨号进入详情页传入的From参数
    private ViewPager mContactsVp;
    private ArrayList<Fragment> mFragments;
    private ContactsDetailsFragment mContactsDetailsFragment;
    private CalllogDetailsFragment mCalllogDetailsFragment;
    private TextView mTvTitle, mTvDetails, mTvCalllog;
    private ImageView mIvUnderline;
    /**
     * Index 0 is the name, 1 the number, 2 the contact id and 3 the source tag, as
     * SearchContactsActivity.onItemClick builds it. Indexes up to 3 are read without bounds
     * checks, so the list must hold at least four entries.
     */
    private ArrayList<String> contactsInfoList;//接收从主页面传递过来的参数
    /**
     * 联系人详情的数据
     */
    private CallLogInfo mCallLogInfo = new CallLogInfo();
    /**
     * Starts empty. It is replaced by the first matching contact, or filled in as a placeholder
     * when its name stays null.
     */
    private ContactInfo mContactInfo = new ContactInfo();
    private String title;//标题信息
    /**
     * True when the id is not "0". onEditContacts uses it to choose between editing and adding.
     */
    private boolean isContacts;
    private ContactsEditDialogFragment mEditDialogFragment;
    private boolean isUpdateContactsData = false;
    private ContactsManager mContactsManager;
    private CallLocation mCallLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_details);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 接收intent数据，该页面数据为两张表获取出数据后筛选该联系人并转移数据赋值
     */
    private void initData() {
        mContactsManager = new ContactsManager(getContentResolver());
        mCallLocation = new CallLocation(this);
        if (getIntent() != null) {
            contactsInfoList = (ArrayList<String>) getIntent().getSerializableExtra(CONTACTSINFO);
        }
        if (contactsInfoList != null) {
            // The title is the phone number at index 1, and it is what contacts are matched on.
            title = contactsInfoList.get(1);
        }
        getContactsAndCallLogData(title);
        // Created here, before initView adds both fragments to it.
        mFragments = new ArrayList<>();

    }

    /**
     * 筛选联系人和通话记录数据
     * @param title 标题
     */
    private void getContactsAndCallLogData(String title) {
        // The presenter is obtained before its static list is read; the returned instance is not
        // kept.
        PresenterContact.getInstance(this);
        ArrayList<ContactInfo> contactsInfos = PresenterContact.mContactsInfos;
        // The first contact whose first number equals the title wins. equals is called on
        // getPhone1(), so every contact's first number is dereferenced up to the match.
        for (ContactInfo contactInfo : contactsInfos) {
            if (contactInfo.getPhone1().equals(title)) {
                mContactInfo = contactInfo;
                break;
            }
        }
        PresenterCalllog.getInstance(this);
        ArrayList<CallLogInfo> callLogInfos = PresenterCalllog.mCallLogInfos;
        // If the name at index 0 is empty, the call log is matched by number; otherwise it is
        // matched by name, and the first hit wins. For example, ["", "5551234", …] picks the first
        // log whose number is "5551234", while ["Ann", …] picks the first log named "Ann".
        // TextUtils.equals tolerates null fields.
        for (CallLogInfo callLogInfo : callLogInfos) {
            if(TextUtils.isEmpty(contactsInfoList.get(0))){
                if (TextUtils.equals(callLogInfo.getPhone1(), contactsInfoList.get(1))) {
                    mCallLogInfo = callLogInfo;
                    break;
                }
            }else{
                if (TextUtils.equals(callLogInfo.getName(), contactsInfoList.get(0))) {
                    mCallLogInfo = callLogInfo;
                    break;
                }
            }
        }
        // The placeholder id "0" marks a number with no saved contact. Its name is the number, and
        // its number and area come from the matched call log, or from the default CallLogInfo if
        // nothing matched.
        if(mContactInfo.getName()==null){
            mContactInfo.setId("0");
            mContactInfo.setName(title);
            mContactInfo.setPhone1(mCallLogInfo.getPhone1());
            mContactInfo.setPhoneAera(mCallLogInfo.getPhoneAera());
        }
    }

    /**
     * Rebuilds mContactInfo from the contacts provider using the id at index 2, with one location
     * per number in the same order. Spaces are stripped only for the location lookup, so "555
     * 1234" is looked up as "5551234" but kept with spaces in the phone list.
     */
    private void getDataFromContacts() {
        String id = contactsInfoList.get(2);
        String name = ContactsManager.queryNameInfo(this, contactsInfoList.get(2));
        ArrayList<String> contactPhoneNumbers = mContactsManager.getContactPhoneNumbers(this, id);
        ArrayList<String> locations = new ArrayList<>();
        for (String phoneNumber : contactPhoneNumbers) {
            String number = phoneNumber.replace(" ", "");
            locations.add(mCallLocation.getLocation(number));
        }
        mContactInfo = new ContactInfo();
        mContactInfo.setId(id);
        mContactInfo.setPhones(contactPhoneNumbers);
        mContactInfo.setLocations(locations);
        mContactInfo.setName(name);
    }

    public void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tv_contacts_icon = (TextView) findViewById(R.id.tv_contacts_icon);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        mTvDetails = (TextView) findViewById(R.id.tv_details);
        mTvDetails.setOnClickListener(this);
        mTvCalllog = (TextView) findViewById(R.id.tv_calllog);
        mTvCalllog.setOnClickListener(this);
        try {
            // A real contact shows its name as the title on a round background; a placeholder
            // shows its number with the default icon.
            if (!"0".equals(mContactInfo.getId())) {
                isContacts = true;
                mTvTitle.setText(mContactInfo.getName());
                tv_contacts_icon.setBackgroundResource(R.drawable.contact_roundness_shape);
                // The icon shows the first character of the contact's name. An empty or null name
                // throws here, and the catch below leaves the icon text unset.
                tv_contacts_icon.setText(mContactInfo.getName().substring(0, 1));
            } else {
                isContacts = false;
                mTvTitle.setText(mContactInfo.getPhone1());
                tv_contacts_icon.setBackgroundResource(R.drawable.icon_default_contacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mIvUnderline = (ImageView) findViewById(R.id.iv_underline);
        mContactsVp = (ViewPager) findViewById(R.id.contacts_vp);
        // The order in which fragments are added fixes the page indexes: 0 is details and 1 is
        // call log. setCurrentItem, onClick and onPageSelected all rely on this order.
        mContactsDetailsFragment = ContactsDetailsFragment.newInstance(mContactInfo);
        mFragments.add(mContactsDetailsFragment);
        mCalllogDetailsFragment = CalllogDetailsFragment.newInstance(mCallLogInfo);
        mFragments.add(mCalllogDetailsFragment);
        mContactsVp.setAdapter(new ContactsDetailsAdapter(getSupportFragmentManager(), mFragments));
        //设置应该显示第几张页面
        if(contactsInfoList.get(3).equals(CALLLOG_FRAGMENT)){
            mContactsVp.setCurrentItem(1);
            setTextViewState(1);
        }else {
            mContactsVp.setCurrentItem(0);
            setTextViewState(0);
        }
        // The listener is registered after the first page is selected, so the first tab state
        // comes from the direct setTextViewState call and not from onPageSelected.
        mContactsVp.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//            返回
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // The dialog gets the contact flag and the raw id string from index 2.
                mEditDialogFragment = ContactsEditDialogFragment.newInstance(isContacts,contactsInfoList.get(2));
                mEditDialogFragment.setEditListener(this);
                mEditDialogFragment.show(getSupportFragmentManager(), "ContactsEditDialogFragment");
                break;

//            点击返回联系人详情
            case R.id.tv_details:
                mContactsVp.setCurrentItem(0);
                setTextViewState(0);
                break;
//            点击通话记录详情
            case R.id.tv_calllog:
                setUnderlineState(true);
                mContactsVp.setCurrentItem(1);
                setTextViewState(1);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions match the fragment order; any other position changes nothing.
        switch (position) {
            case 0:
                setUnderlineState(false);
                setTextViewState(0);
                break;
            case 1:
                setUnderlineState(true);
                setTextViewState(1);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置下划线状态
     *
     * @param selected
     */
    private void setUnderlineState(boolean selected) {
        mIvUnderline.setSelected(selected);
    }

    /**
     * 设置上栏按钮点击状态
     *
     * @param state
     */
    private void setTextViewState(int state) {
        // State 0 makes the details tab black, the call-log tab gray and the underline unselected;
        // state 1 is the reverse. Any other value leaves the views unchanged.
        if (state == 0) {
            mTvDetails.setTextColor(getResources().getColor(R.color.black));
            mTvCalllog.setTextColor(getResources().getColor(R.color.gray));
            setUnderlineState(false);
        } else if (state == 1) {
            setUnderlineState(true);
            mTvCalllog.setTextColor(getResources().getColor(R.color.black));
            mTvDetails.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * 联系人操作点击事件
     * @param state 1:编辑联系人或者添加联系人，2：删除联系人
     */
    @Override
    public void onEditContacts(int state) {
        // 1 edits a saved contact or adds the placeholder's number as a new contact; 2 asks to
        // confirm deletion. The dialog is dismissed after any state, including unknown ones.
        switch (state) {
            case 1:{
                if(isContacts){
                    editContacts();
                }else{
                    addContacts();
                }
                break;
            }
            case 2:
                showDeleteDialog();
                break;
        }
        mEditDialogFragment.dismiss();
    }

    /**
     * 添加联系人
     */
    private void addContacts() {
        try{
            // Opens the system insert screen with the trimmed number prefilled. Any exception,
            // such as no app handling the intent, is printed and ignored.
            Intent addContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
            //设置数据类型，这是设置MIME类型
            addContactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            String phoneNumber = mContactInfo.getPhone1().trim();
            addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);//需要添加的联系人号码
            startActivity(addContactIntent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * 编辑联系人
     */
    private void editContacts() {
        // Only reached when isContacts is true. The id is parsed as a long to build the contact's
        // content URI, and a non-numeric id is caught before any intent is sent.
        try {
            //声明需要更新联系人的Uri
            Uri content_lookup_uri = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI,
                    Long.parseLong(mContactInfo.getId()));

            Intent editContactIntent = new Intent(Intent.ACTION_EDIT,content_lookup_uri);
            editContactIntent.setDataAndType(content_lookup_uri, ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            startActivity(editContactIntent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除联系人弹出dialog
     */

    private void showDeleteDialog() {

        // Only the positive button deletes; cancelling or dismissing the dialog does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("删除联系人")
                .setMessage("删除本地通讯录的联系人数据")
                .setCancelable(true)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteContacts();
                    }
                })
                .setNegativeButton("取消", null);
        builder.create().show();

    }
//队列用于执行finish,3秒后触发handler事件
    private Handler mHandler = new Handler() {
        // Finishes the activity on any message it receives; its only sender is deleteContacts.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };
    /**
     * 删除联系人
     */
    private void deleteContacts() {
        // Deletes by the contact id and shows a success or failure toast. The activity then
        // finishes about 3000 ms later either way: the delayed Runnable sends a message, and
        // handleMessage turns it into finish().
        ContactsManager contactsManager = new ContactsManager(getContentResolver());
        LogUtils.i(mContactInfo.getId());
        boolean deleted = contactsManager.deleteContact(mContactInfo.getId());

        if(deleted){
            TUtlis.showToast(this, "删除成功");
        }else {
            TUtlis.showToast(this, "删除失败");
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendMessage(Message.obtain());
            }
        },3000);

    }

}
