/*
 * Receives the three outcomes OrderPresenter handles for one order-list request: a token response,
 * a parsed order list, or a network response.
 */
package com.torlelio.nurse.pager.orderfragment.biz;

import com.torlelio.nurse.bean.OrderMessageBean;

import java.util.ArrayList;

import org.json.JSONObject;

public interface OnPostDataListener {
    void dealTokenUnused(JSONObject response);

    void refreshAdapter(ArrayList<OrderMessageBean> mOrderListbean);

    void dealNetUnused(JSONObject response);
}
