/*
 * Base fragment that caches its host activity as a context and offers a helper to start another
 * activity with one optional string extra. Subclasses supply initView and initData.
 */
package com.talsalia.ilfx.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public abstract class BaseFragment extends Fragment {
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is set here, so toActivity may only be called after onCreate.
        mContext = getActivity();
    }

    /**
     * 初始化获取view
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 启动Activity
     *
     * @param cls
     * @param paramsTag
     * @param params
     */
    public void toActivity(Class<?> cls, String paramsTag, String params) {
        Intent intent = new Intent(mContext, cls);
        // The extra is skipped when params is null or empty. If no activity resolves, nothing
        // starts and no error is shown.
        if (!TextUtils.isEmpty(params)) {
            intent.putExtra(paramsTag, params);
        }
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
