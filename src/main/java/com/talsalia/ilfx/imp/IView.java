/*
 * View side of MVP: takes a string, or a message with one or two lists.
 */
package com.talsalia.ilfx.imp;

import java.util.ArrayList;

/**
 * MVP中的View层接口，由Presenter把Mode的结果交给界面
 */
public interface IView {

    void setData(String data);

    void setListData(String msg, ArrayList list);

    void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2);
}
