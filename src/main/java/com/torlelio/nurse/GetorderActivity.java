/*
 * Detail screen from which a nurse takes an offered order. initdata sets up the
 * OrderDetailBaseActivity layout for this mode and reads the list item from the content extra.
 * getDetail then posts that item's id. The reply becomes mDetaiilbean and is shown by setData,
 * which also wires the call and confirm buttons. Confirm runs getOrder: SUCCESS offers to go back
 * or open an order screen chosen by type, and FAIL shows the server's message.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetorderActivity extends OrderDetailBaseActivity implements View.OnClickListener {

    /**
     * Order item passed in the content extra. It supplies the id for the detail request, the order
     * number shown, and the type used to choose the next screen.
     */
    private OrderMessageBean bean;
    /**
     * Server copy of the order, starting as an empty bean. It supplies the displayed fields, the
     * id sent when taking the order, and the patient phone.
     */
    private OrderMessageBean mDetaiilbean = new OrderMessageBean();
    /**
     * Request bodies for getDetail and getOrder, in that order.
     */
    private StringEntity entity, entity2;

    int flag = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initdata();
    }

    @Override
    public void initdata() {
        tv_type.setTextColor(getResources().getColor(R.color.tv_red_FFFA6262));
        // The content extra must hold an OrderMessageBean; getDetail reads its id.
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
        tv_title.setText("抢单详情");
        tv_type.setText("普通陪诊");
        bt_confirm.setText("立即抢单");
        lin_serviveSetting.setVisibility(View.VISIBLE);
        tv_counttime.setVisibility(View.GONE);
        lin_orderNurseTime.setVisibility(View.VISIBLE);
        rl_orderNursePeople.setVisibility(View.VISIBLE);
        rl_orderFacePay.setVisibility(View.GONE);
        lin_endTime.setVisibility(View.GONE);
        lin_startTime.setVisibility(View.GONE);
        lin_moneyinfo.setVisibility(View.GONE);
        bt_confirm.setBackgroundColor(getResources().getColor(R.color.tv_red_FFFA6262));


        OrderMessageBean bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
        // The doctor block is shown only when the passed order type equals the 特需陪诊 label. setData
        // fills it under the same test against the server's type.
        if (bean.getOrderType().equals("特需陪诊")) {
            ll_doc.setVisibility(View.VISIBLE);
        }
        getDetail();
    }

    private void getDetail() {
        // Content stays hidden behind the no-data view until the detail reply is parsed.
        lin_contentView.setVisibility(View.GONE);
        lin_nodata.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        try {
            // Body is {"orderId": id} from the passed item.
            entity = new StringEntity(json.put("orderId", bean.id).toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.ORDERDETAIL, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    // A missing data object or bad JSON is only logged, which leaves the no-data
                    // view showing.
                    mDetaiilbean = gson.fromJson(response.getJSONObject("data").toString(), OrderMessageBean.class);
                    setData();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Shows the empty-order image with a request-failed message in place of the
                // content.
                lin_nodata.setShowView(R.drawable.orderempty, "请求失败,请重新请求", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
    }


    /**
     * The call and confirm listeners are set only here, so neither button works until details have
     * loaded.
     */
    private void setData() {
        tv_call.setOnClickListener(this);
        lin_contentView.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
        // The order number comes from the passed item; the other fields come from the server
        // reply.
        tv_ordernum.setText(bean.orderNo);
        tv_hospital.setText(mDetaiilbean.hospitalName);
        tv_username.setText(mDetaiilbean.patientName);
        tv_usersex.setText(mDetaiilbean.getSexIndex());
        tv_type.setText(mDetaiilbean.getOrderType());
        tv_date.setText(mDetaiilbean.scheduleTime);
        if (mDetaiilbean.getOrderType().equals("特需陪诊")){
            tv_doc_name.setText(mDetaiilbean.doctorName);
            tv_doc_title.setText(mDetaiilbean.doctorTitle);
            ImageLoader.getInstance().displayImage(mDetaiilbean.doctorPictureUrl, iv_docpic, ImageloaderOptions.fadein_options);
        }
        tv_hospital_addresss.setText(mDetaiilbean.hospitalAddress);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrder();
            }
        });

    }


    /**
     * Posts the server order id. The reply status decides which dialog appears.
     */
    private void getOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", mDetaiilbean.id);
            entity2 = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.GETORDER, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    Log.i("护士抢单", (String) response.get("status"));
                    // A status other than SUCCESS or FAIL shows nothing.
                    if (response.get("status").equals("SUCCESS")) {
                        Log.i("护士抢单", "抢单成功");
                        showSuccess();

                    } else if (response.getString("status").equals("FAIL")) {
                        Log.i("护士抢单", "未抢到");
                        showFail(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);

                try {
                    // An invalid_token error asks ApiClientHelper for a new token and does not
                    // resend the request, so the nurse must tap again. A null body or any other
                    // error shows the network toast.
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


    /**
     * Non-cancelable dialog. The first button just closes this screen; the second opens the order
     * and then closes this screen.
     */
    public void showSuccess() {
        new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("恭喜您抢单成功").setMsg("").setCancelable(false)
                .setPositiveButton("继续抢",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                finish();
                            }
                        })
                .setNegativeButton("查看订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The screen is chosen by the passed item's type: "6" opens
                        // OrderNonStartDoorActivity, "7" opens OrderNonStartEscortActivity, and
                        // anything else opens OrderNonStartActivity, each given the same item.
                        Intent intent2 = new Intent(UIUtils.getContext(), "6".equals(bean.getOrderType()) ? OrderNonStartDoorActivity.class : "7".equals(bean.getOrderType()) ? OrderNonStartEscortActivity.class : OrderNonStartActivity.class);
                        intent2.putExtra("content",bean);
                        UIUtils.startActivity(intent2);
                        finish();
                    }
                }).show();

    }

    /**
     * Non-cancelable dialog showing the server message. Both buttons close this screen.
     */
    private void showFail(String failmessage) {
        new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("抢单失败").setMsg(failmessage).setCancelable(false)
                .setPositiveButton("继续抢", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call:
                // With an empty phone number, tapping does nothing; otherwise it asks for
                // confirmation first.
                if (!"".equals(StringUtils.subStrNull(mDetaiilbean.patientPhoneNumber))) {
                    new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("确定拨打").setMsg("")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // sim卡状态固定按不可用处理
                                    int simState = 1;
                                    if (simState == 1) {
                                        UIUtils.showMyToast("请确认sim卡是否插入或者sim卡暂时不可用！");
                                    } else {
                                        Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                                        in.setData(Uri.parse("tel:" + mDetaiilbean.patientPhoneNumber));
                                        UIUtils.startActivity(in);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }
}
