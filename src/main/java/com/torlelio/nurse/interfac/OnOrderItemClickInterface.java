/*
 * Click callback for an order list item, passing the view and its OrderMessageBean.
 */
package com.torlelio.nurse.interfac;

import android.view.View;

import com.torlelio.nurse.bean.OrderMessageBean;

/**
 * 说明：订单列表的item点击事件
 */
public interface OnOrderItemClickInterface {
    void onOrderItemClick(View v, OrderMessageBean bean);
}
