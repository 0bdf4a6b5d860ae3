package com.talsalia.ilfx.adapter;

import android.content.Context;

import com.talsalia.ilfx.bean.AccountListData;
import com.talsalia.ilfx.bean.yongjninfo;

import java.util.List;

/**
 * Lists the distribution ledger ("账户流水"): the same rows as TaoCanListAdapter, for the list of
 * AccountListData that AccountListActivity keeps (it grows between pages, so it is shown as it is).
 */
public class AccountListAdapter extends TaoCanListAdapter {

    @SuppressWarnings("unchecked")
    public AccountListAdapter(Context context, List<AccountListData> list_account) {
        super(context, (List<yongjninfo>) (List<?>) list_account);
    }
}
