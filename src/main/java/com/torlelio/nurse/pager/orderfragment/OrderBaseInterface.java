/*
 * Contract between an order-list screen and its presenter: four status keys choose which list is
 * loaded, and refreashAdapter receives each loaded page.
 */
package com.torlelio.nurse.pager.orderfragment;

import android.view.View;

import com.torlelio.nurse.bean.OrderMessageBean;

import java.util.ArrayList;

public interface OrderBaseInterface {

    /**
     * OrderPresenter.loadPostData matches each key with equals to pick the list URL; a key
     * matching none of them picks no URL.
     */
    public static final String KEY_CONTENT_NOTSTART = "OrderNotStartFragment:Content";
    public static final String KEY_CONTENT_STARTING = "OrderStartingFragment:Content";
    public static final String KEY_CONTENT_FINISH = "OrderFinishFragment:Content";
    public static final String KEY_CONTENT_CANCLED = "OrderCancledFragment:Content";

    public void initData();
    void loadView(View view);

    //准备数据
    void postData();

    //释放数据
    void releaseData();

    void refreashAdapter(ArrayList<OrderMessageBean> orderListbean, int isPull, int currentPage);

}
