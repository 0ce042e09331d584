/*
 * Loads one page of an order list for a status tab and hands it to the screen. loadPostData shows
 * a loading dialog, builds the page URL from the tab key and asks OrderBiz to fetch it. The
 * listener hides the dialog and, when a list arrives, packs it with the page number and pull
 * direction into a message for OrderHandler. OrderHandler's handleMessage then calls back into the
 * screen.
 */
package com.torlelio.nurse.pager.orderfragment.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.pager.orderfragment.OrderBaseInterface;
import com.torlelio.nurse.pager.orderfragment.OrderHandler;
import com.torlelio.nurse.pager.orderfragment.biz.OnPostDataListener;
import com.torlelio.nurse.pager.orderfragment.biz.OrderBiz;
import com.torlelio.nurse.pager.orderfragment.biz.OrderFragmentBiz;

import java.util.ArrayList;

import org.json.JSONObject;

public class OrderPresenter {
    private OrderHandler mHandler;
    private OrderBaseInterface obif;
    private OrderFragmentBiz ofb;
    /**
     * Stored by loadPostData and read again when the reply arrives, so a reply carries the values
     * of the latest call, not necessarily those of the call that sent it.
     */
    public int mcurrentPage = 1;
    public int mUPorDown = 1;
    private ACProgressFlower dialog;
    public Context context;

    /**
     * Codes for Message.arg1; OrderHandler acts on HANDLER_ONREFREASH_ADAPTER and drops the
     * others.
     */
    public static final int HANDLER_ONSUCCESS = 0;
    public static final int HANDLER_ONFAILED = -1;
    public static final int HANDLER_ONREFREASH_ADAPTER = 1;
    public static final int HANDLER_DEALTOKEN_UNUSED = 2;


    public OrderPresenter(OrderHandler mHandler, OrderBaseInterface obif, Context context) {
        this.mHandler = mHandler;
        this.obif = obif;
        this.context = context;
        ofb = new OrderBiz();
    }
    /**
     * A shown dialog stays as it is; an existing hidden dialog is reshown.
     */
    public void showLoading() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else if (dialog == null) {
            dialog = new ACProgressFlower.Builder(context)
                    .text("加载中")
                    .build();
            // A touch outside dismisses the dialog without clearing the field, so the next
            // showLoading reshows this same dialog.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    //隐藏LoadingDialog
    public void hideLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void loadPostData(String keyContent,int currentPage,int UPorDown) {
        mcurrentPage = currentPage;
        mUPorDown = UPorDown;
        showLoading();
        // Example: KEY_CONTENT_FINISH with currentPage 3 gives ORDERLIST_FINISH + "?page=3"; a key
        // matching none of the four leaves url null, and null is passed on to loadingPostData.
        String url=null;
        if (OrderBaseInterface.KEY_CONTENT_NOTSTART.equals(keyContent)) {
            url = HttpConstants.ORDERLIST_NOTSTART+"?page="+currentPage;
        } else if (OrderBaseInterface.KEY_CONTENT_STARTING.equals(keyContent)) {
            url = HttpConstants.ORDERLIST_STARTING+"?page="+currentPage;
        } else if (OrderBaseInterface.KEY_CONTENT_FINISH.equals(keyContent)) {

            url = HttpConstants.ORDERLIST_FINISH + "?page=" + currentPage;

        }else if (OrderBaseInterface.KEY_CONTENT_CANCLED.equals(keyContent)) {

            url = HttpConstants.ORDERLIST_CANCLED + "?page=" + currentPage;

        }

        ofb.loadingPostData(url, new OnPostDataListener() {
            @Override
            public void dealTokenUnused(JSONObject response) {
                ApiClientHelper.jumpLogin(response);
                hideLoading();
            }

            @Override
            public void refreshAdapter(ArrayList<OrderMessageBean> mOrderListbean) {
                // The dialog is dismissed before the message is posted, so it closes even when
                // OrderHandler then drops the page.
                hideLoading();

                //将json数据封装到反馈码为HANDLER_ONREFREASH_ADAPTER的message,发送出去
                Message m = new Message();
                Bundle bundle = new Bundle();

                // Raw outer list whose one element is the page list; OrderHandler reads it back
                // with get(0).
                ArrayList list = new ArrayList<>();
                list.add(mOrderListbean);

                bundle.putParcelableArrayList("mOrderListbean", list);
                bundle.putInt("UPorDown", mUPorDown);
                bundle.putInt("currentPage", mcurrentPage);

                m.setData(bundle);

                m.arg1 = HANDLER_ONREFREASH_ADAPTER;
                mHandler.sendMessage(m);
            }

            @Override
            public void dealNetUnused(JSONObject response) {
                hideLoading();
                ApiClientHelper.ShowNetUnused(response);
            }
        });

    }
}
