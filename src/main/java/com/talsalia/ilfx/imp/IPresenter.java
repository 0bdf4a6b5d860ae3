/*
 * Presenter side of the MVP contract, with two argument-less void entry points.
 */
package com.talsalia.ilfx.imp;

/**
 * MVP中的Presenter层接口
 */
public interface IPresenter {

    void onInit();

    void requestEvent();
}
