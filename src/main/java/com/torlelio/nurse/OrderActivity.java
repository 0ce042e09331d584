/*
 * Shows an order-grab prompt for the OrderMessageBean passed in the "content" extra. It first
 * fetches the order detail behind a progress dialog, and only then fills the inherited views and
 * wires the confirm button. Confirm posts the orderId to the receive endpoint. On SUCCESS a
 * non-cancelable dialog lets the user keep grabbing, which closes this screen, or open the
 * not-started order screen that matches the order type.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢单提示
 *
 */
public class OrderActivity extends OrderDetailBaseActivity {

    private OrderMessageBean bean;
    private StringEntity entity,entity2;
    private ACProgressFlower dialog;
    /**
     * Starts as an empty bean so the field is never null. It is replaced once getDetail parses the
     * server data.
     */
    private OrderMessageBean mDetaiilbean =new OrderMessageBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initdata uses inherited views such as tv_type, ll_doc and bt_confirm, so it must run
        // after super.onCreate.
        initdata();
    }

    @Override
    public void initdata() {
        tv_type.setTextColor(getResources().getColor(R.color.textcolor_blue_FF4A90E2));
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
        // The bean from the extra must be non-null here. Order type "1" is the only case that
        // reveals ll_doc.
        if (bean.orderType.equals("1")){ll_doc.setVisibility(View.VISIBLE);}
        getDetail();
    }

    private void getDetail() {
        dialog = new ACProgressFlower.Builder(this)
                .text("加载中")
                .build();
        // A touch outside hides the spinner, but the request still runs and its callbacks still
        // fire.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put returns the same object, so the chain builds {"orderId": id}. With no
            // charset given, StringEntity uses its ISO-8859-1 default.
            entity = new StringEntity(json.put("orderId", bean.id).toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ApiHttpClient.postJson( HttpConstants.ORDERDETAIL, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    // Any status other than SUCCESS is handed to jumpLogin with the full response.
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        try {
                            mDetaiilbean = gson.fromJson(response.getJSONObject("data").toString(), OrderMessageBean.class);
                            // setData attaches the confirm listener, so tapping confirm does
                            // nothing until the detail has loaded and parsed.
                            setData();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        ApiClientHelper.jumpLogin(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject errorResponse) {
                dialog.dismiss();
                ApiClientHelper.ShowNetUnused(statusCode);
            }

        });
    }

    private void setData() {
        // The order number comes from the intent bean; every other field comes from the fetched
        // detail.
        tv_ordernum.setText(bean.orderNo);
        tv_hospital.setText(mDetaiilbean.hospitalName);
        tv_username.setText(mDetaiilbean.patientName);
        tv_usersex.setText(mDetaiilbean.patientSex);
        tv_userage.setText(mDetaiilbean.patientAge);
        tv_date.setText(mDetaiilbean.scheduleTime);
        // substring(0,16) keeps the first 16 chars of createTime, which must therefore be at least
        // 16 chars long.
        tv_makordertime.setText("下单时间："+mDetaiilbean.createTime.substring(0,16));
        tv_hospital_addresss.setText(mDetaiilbean.hospitalAddress);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveOrder();
            }
        });
    }

    private void receiveOrder() {

        JSONObject json = new JSONObject();

        try {
            json.put("orderId", bean.id);
            // Same one-field body as the detail request: only orderId is sent to claim the order.
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.RECEIVEORDER, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only SUCCESS shows the success dialog; any other status gives no feedback.
                    if (response.get("status").equals("SUCCESS")) {
                        showSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable
                    throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // The error body can be null, for example when it is not JSON, so it is
                    // checked first. An invalid_token error fetches a new token, but the grab is
                    // not retried, so the user must tap again.
                    if (response != null && response.get("error").equals("invalid_token")) {
                        ApiClientHelper.getToken();
                    } else {
                        UIUtils.showToastSafe("网络连接失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void showSuccess() {
        // setCancelable(false) makes the user pick one of the two buttons to leave the dialog.
        new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("您已成功获得订单").setMsg("").setCancelable(false)
                .setPositiveButton("继续抢", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("查看订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type "6" opens the door screen, "7" the escort screen, and any other
                        // type the general screen. The intent bean is passed along under the same
                        // "content" key.
                        Intent intent = new Intent(UIUtils.getContext(), "6".equals(bean.getOrderType()) ? OrderNonStartDoorActivity.class : "7".equals(bean.getOrderType()) ? OrderNonStartEscortActivity.class : OrderNonStartActivity.class);
                        intent.putExtra("content",bean);
                        UIUtils.startActivity(intent);
                        finish();
                    }
                }).show();
    }

}
