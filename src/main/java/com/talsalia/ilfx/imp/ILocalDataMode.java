package com.talsalia.ilfx.imp;

import java.util.ArrayList;

/**
 * 本地数据（通话记录、联系人）的Mode层接口
 */
public interface ILocalDataMode {

    /**
     * 读取数据
     *
     * @param callBack 结果回调（在主线程中回调）
     * @param start    从第几条开始读取
     */
    void getData(ICallBack callBack, int start);

    interface ICallBack {
        void onResult(ArrayList list);
    }
}
