/*
 * Carries loaded order pages from OrderPresenter's network callback to the screen. The presenter
 * posts a message tagged in arg1, and handleMessage unwraps its bundle and calls refreashAdapter
 * on this handler's looper thread.
 */
package com.torlelio.nurse.pager.orderfragment;

import android.os.Handler;
import android.os.Message;

import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.pager.orderfragment.presenter.OrderPresenter;

import java.util.ArrayList;

public class OrderHandler extends Handler {
    /** Set to null once the fragment has moved to another tab: a late answer then goes nowhere. */
    public OrderBaseInterface orderBaseInterface;

    public OrderHandler(OrderBaseInterface orderBaseInterface) {
        this.orderBaseInterface = orderBaseInterface;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dispatches on arg1 rather than what; OrderPresenter sets arg1 to
        // HANDLER_ONREFREASH_ADAPTER, and any other code falls to the default branch and is
        // dropped.
        switch (msg.arg1) {
            //刷新页面
            case OrderPresenter.HANDLER_ONREFREASH_ADAPTER:
                if (orderBaseInterface == null) {
                    break;
                }
                // The presenter puts the page list in as the single element of an outer list, so
                // get(0) returns the page list itself.
                ArrayList<OrderMessageBean> mOrderListbean = (ArrayList) msg.getData()
                        .getParcelableArrayList
                                ("mOrderListbean").get(0);
                // Missing keys default to 1, the same starting values OrderPresenter holds.
                int UPorDown =  msg.getData().getInt("UPorDown", 1);
                int currentPage =  msg.getData().getInt("currentPage", 1);

                orderBaseInterface.refreashAdapter(mOrderListbean,UPorDown,currentPage);

                break;

            default:
                break;

        }

    }
}
