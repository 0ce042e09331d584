/*
 * Posts to an order-list URL with the stored token and no body, then turns the reply into a list
 * for the listener. A SUCCESS status leads to refreshAdapter with the data array parsed by Gson.
 * Any other status, and any reply missing status or data or holding items Gson cannot map, goes to
 * dealTokenUnused with the raw response. Transport and HTTP failures go to dealNetUnused instead.
 */
package com.torlelio.nurse.pager.orderfragment.biz;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiHttpClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表请求: url 为某状态的列表地址(含 ?page=), 返回 data 数组
 */
public class OrderBiz implements OrderFragmentBiz {

    @Override
    public void loadingPostData(String url, final OnPostDataListener onPostDataListener) {
        ApiHttpClient.postJson(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if ("SUCCESS".equals(response.getString("status"))) {
                        // The array is turned back into text because Gson parses it from a string
                        // here; the anonymous TypeToken keeps the element type OrderMessageBean
                        // known at runtime.
                        ArrayList<OrderMessageBean> list = new Gson().fromJson(response.getJSONArray("data").toString(),
                                new TypeToken<ArrayList<OrderMessageBean>>() {
                                }.getType());
                        onPostDataListener.refreshAdapter(list);
                    } else {
                        onPostDataListener.dealTokenUnused(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing status or data key lands here and is handled like a failure
                    // status.
                    onPostDataListener.dealTokenUnused(response);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    onPostDataListener.dealTokenUnused(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The listener receives the error body as parsed, which may not be a full reply
                // object.
                onPostDataListener.dealNetUnused(errorResponse);
            }
        });
    }
}
