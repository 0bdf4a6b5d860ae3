/*
 * Contract for the network-data model: each of the three get methods reports through its own
 * callback type, delivering a string, a message with one list, or a message with two lists.
 */
package com.talsalia.ilfx.imp;

import java.util.ArrayList;

/**
 * MVP中的Mode层接口（网络数据）
 */
public interface IMode {

    void getData(IGetResultCallBack callBack);

    void getListData(IGetResultListCallBack callBack);

    void getListData2(IGetResultListCallBack2 callBack);

    /**
     * 返回字符串结果
     */
    interface IGetResultCallBack {
        void onResult(String result);
    }

    /**
     * 返回一个列表结果
     */
    interface IGetResultListCallBack {
        void onResult(String msg, ArrayList list);
    }

    /**
     * 返回两个列表结果
     */
    interface IGetResultListCallBack2 {
        void onResult(String msg, ArrayList list, ArrayList list2);
    }
}
