/*
 * Shows one nursing order to the nurse and drives it from the start of service to its end. The
 * order arrives in the "content" intent extra; initdata and every onResume fetch its detail, then
 * refreshUI sets panel visibility from the order and pay status before reSetData fills the fields.
 * The confirm button follows mBeginFlag: while true it confirms and posts the begin call,
 * otherwise it confirms and posts the end call, which opens the cost screen and finishes. Two
 * clocks write elapsed time into tv_counttime: a Timer counting up from zero after a successful
 * begin, and a thread measuring from the server's start time for an order already in service,
 * stopped by onStop.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.OrderDetailBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.TimerUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the confirm, call and face-pay buttons by view id; the views themselves are
 * fields inherited from OrderDetailBaseActivity.
 */
public class BeginNurseActivity extends OrderDetailBaseActivity implements View.OnClickListener {

    /**
     * True means the confirm button starts service; status 2 and both BeginCount overloads set it
     * false, so the button then asks to end service.
     */
    private boolean mBeginFlag = true;

    /**
     * Order passed in the intent; its id keys the detail request and the begin and end calls.
     */
    private com.torlelio.nurse.bean.OrderMessageBean bean;
    private OrderDetailBean mDetails;

    /**
     * Request body shared by beginNurse and endNurse; each call overwrites it before posting.
     */
    private StringEntity entity;
    private StringEntity entity2;
    private OrderDetailBean.patient patientBean;
    private String price;

    /**
     * Latest fetched detail, read by refreshUI and the click handlers; it stays null until the
     * first successful fetch.
     */
    public com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean orderDataBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public void initdata() {
        tv_title.setText("订单详情");
        bt_confirm.setText("服务开始");
        bt_confirm.setBackgroundResource(R.color.tv_red_FFFA6262);
        tv_call.setVisibility(View.VISIBLE);
        tv_call.setOnClickListener(this);
        btn_orderfacepay.setOnClickListener(this);
        // Must be assigned before getDetails, which builds the request URL from bean.id.
        bean = (com.torlelio.nurse.bean.OrderMessageBean) getIntent().getSerializableExtra("content");
        getDetails();
    }


    @Override
    protected void onResume() {
        // Refetching on every resume lets a status change made elsewhere, such as a payment
        // through ScanpayActivity, show when the screen returns.
        getDetails();
        super.onResume();
    }

    private void getDetails() {
        // The placeholder stays up until a SUCCESS response calls refreshUI, which swaps the two
        // views back.
        lin_contentView.setVisibility(View.GONE);
        lin_nodata.setVisibility(View.VISIBLE);
        // The order id travels as the id query parameter; entity2 is passed as the body.
        ApiHttpClient.postJson(HttpConstants.OrderDetail+"?id="+bean.id,entity2, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    // Any status other than SUCCESS leaves the placeholder showing; the raw
                    // response is logged in either case.
                    if(response.get("status").equals("SUCCESS")){
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean.class);
                        refreshUI(orderDataBean);
                    }
                    Log.e(">>>>>>>>>>>>>>>>", response.toString());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // A failed request swaps the placeholder to an empty-order image with a retry
                // message.
                lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
    }

    private void refreshUI(com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean orderDataBean) {
        lin_contentView.setVisibility(View.VISIBLE);
        lin_nodata.setVisibility(View.GONE);
        // Both statuses become ints through StringUtils.subIntNull so they can be matched against
        // the numeric cases in reSetViewVisibility.
        int orderStatus = StringUtils.subIntNull(orderDataBean.getOrderStatus());
        int payStatus = StringUtils.subIntNull(orderDataBean.getPayStatus());
        // Visibility is set before the data, so a status branch that hides a panel does not depend
        // on which fields get filled.
        reSetViewVisibility(orderStatus,payStatus);
        reSetData();
    }

    private void reSetData() {
        // Only order type "1" reveals the doctor block and loads the doctor's name, title and
        // portrait.
        if ("1".equals(orderDataBean.getOrderType())){
            ll_doc.setVisibility(View.VISIBLE);
            tv_doc_name.setText(orderDataBean.getDoctor().getDoctorName());
            tv_doc_title.setText(orderDataBean.getDoctor().getDoctorAge());
            ImageLoader.getInstance().displayImage(orderDataBean.getDoctor().getDoctorPortrait(), iv_docpic, ImageloaderOptions.fadein_options);
        }
        tv_ordernum.setText(orderDataBean.getOrderNo());
        tv_date.setText(orderDataBean.getScheduleTime());
        tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
        // An empty hospital address falls back to the hospital name, so the address line is never
        // left blank.
        if (!TextUtils.isEmpty(orderDataBean.getHospital().getAddress())){
            tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
        }else {
            tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName());
        }
        tv_username.setText(orderDataBean.getPatient().getPatientName());
        // "1" shows 女 (female) and any other non-empty value 男 (male); an empty sex leaves the
        // view's text unchanged.
        if (!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())){
            if ("1".equals(orderDataBean.getPatient().getPatientSex())){
                tv_usersex.setText("女");
            }else {
                tv_usersex.setText("男");
            }
        }
        tv_type.setText(orderDataBean.getOrderType());
        if (!TextUtils.isEmpty(orderDataBean.getCreateTime())){
            tv_makordertime.setText(orderDataBean.getCreateTime());
        }else {
            tv_makordertime.setText(orderDataBean.getCreateTime());
        }

        bt_confirm.setOnClickListener(this);

           //订单优惠金额
        if ("".equals(StringUtils.subStrNull(orderDataBean.getDiscountAmount())) ||
                "0".equals(StringUtils.subStrNull(orderDataBean.getDiscountAmount())) ||
                "0元".equals(StringUtils.subStrNull(orderDataBean.getDiscountAmount()))){
            // The discount row is hidden for an empty, "0" or "0元" amount; any other value leaves
            // it as laid out.
            rl_discount.setVisibility(View.GONE);
        }
        tv_ordermoney.setText(StringUtils.subStrNull(orderDataBean.getSetAmount()));
        tv_orderbeyondmoney.setText(StringUtils.subStrNull(orderDataBean.getOvertimeAmount()));
        tv_orderCoupon.setText(StringUtils.subStrNull(orderDataBean.getDiscountAmount()));
        tv_orderToatalmoney.setText(StringUtils.subStrNull(orderDataBean.getPayAmount()));

        tv_serviveStartTime.setText(StringUtils.subStrNull(orderDataBean.getStartTime()));
        tv_serviveEndTime.setText(StringUtils.subStrNull(orderDataBean.getEndTime()));

        tv_cancelordertime.setText(StringUtils.subStrNull(orderDataBean.getCancelTime()));
        String canclewhy = StringUtils.subStrNull(orderDataBean.getCancelReason());
                // An empty cancel reason is shown as 无 ("none").
                tv_cancelorderwhy.setText("".equals(canclewhy)?"无":canclewhy);
    }

    private void reSetViewVisibility(int orderStatus, int payStatus) {
        // Status 1 is an accepted order not yet started: the confirm button is enabled, labelled
        // to start service, and the money and time rows are hidden.
        if (orderStatus == 1){
            bt_confirm.setEnabled(true);
            lin_serviveSetting.setVisibility(View.VISIBLE);
            bt_confirm.setText("服务开始");
            lin_orderNurseTime.setVisibility(View.VISIBLE);
            rl_orderNursePeople.setVisibility(View.VISIBLE);
            rl_orderFacePay.setVisibility(View.GONE);

            lin_endTime.setVisibility(View.GONE);
            lin_startTime.setVisibility(View.GONE);
            lin_moneyinfo.setVisibility(View.GONE);

            tv_serverinfo.setVisibility(View.VISIBLE);
            tv_right.setText("申请改派");
            lin_pickup.setVisibility(View.VISIBLE);
        }else if (orderStatus == 2){
            lin_serviveSetting.setVisibility(View.VISIBLE);
            rl_timeclock.setVisibility(View.VISIBLE);
            tv_counttime.setVisibility(View.VISIBLE);
            bt_confirm.setText("服务结束");
            tv_orderstatus.setText("服务结束");
            lin_orderNurseTime.setVisibility(View.VISIBLE);

            rl_orderNursePeople.setVisibility(View.VISIBLE);
            rl_orderFacePay.setVisibility(View.GONE);

            lin_endTime.setVisibility(View.GONE);
            lin_startTime.setVisibility(View.GONE);
            lin_moneyinfo.setVisibility(View.GONE);
            lin_pickup.setVisibility(View.VISIBLE);
            tv_serverinfo.setVisibility(View.VISIBLE);
            tv_right.setText("申请改派");
          // Takes the String overload, which measures from the given time rather than counting
          // from zero.
          BeginCount(StringUtils.subStrNull(orderDataBean.getStartTime()));
            mBeginFlag = false;


        }else if (orderStatus == 3){
            // Status 3 only changes the label, and only while payStatus is 0.
            if (payStatus == 0){
                tv_orderstatus.setText("等待用户付款");
            }
        }else if (orderStatus == 4){
            // Status 4 counts as awaiting payment for payStatus 0 or 2; any other pay status is
            // shown as complete and the face-pay button is hidden.
            if (payStatus == 0 || 2 == payStatus){
                tv_orderstatus.setText("等待用户付款");
            }else {
                tv_orderstatus.setText("服务完成");
                btn_orderfacepay.setVisibility(View.GONE);
            }
        }else if (orderStatus == 5){
            // Status 5 is a cancelled order: the confirm button is disabled and hidden, and the
            // cancel time and reason panel is shown.
            bt_confirm.setEnabled(false);
            lin_serviveSetting.setVisibility(View.VISIBLE);
            bt_confirm.setText("订单已取消");
            lin_orderNurseTime.setVisibility(View.VISIBLE);

            rl_orderNursePeople.setVisibility(View.VISIBLE);
            rl_orderFacePay.setVisibility(View.GONE);


            lin_endTime.setVisibility(View.GONE);
            lin_startTime.setVisibility(View.GONE);
            lin_moneyinfo.setVisibility(View.GONE);
            lin_cancelContent.setVisibility(View.VISIBLE);
            bt_confirm.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                // The same button starts or ends service depending on mBeginFlag; each path asks
                // for confirmation in a dialog first.
                if (mBeginFlag) {
                    new MyAlertDialog(UIUtils.getActivity()).builder()
                            .setTitle("确认开始服务？")
                            .setMsg("")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    beginNurse();
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                } else {
                    showEndNurse();
                }

                break;
            case R.id.tv_call:
                new MyAlertDialog(UIUtils.getActivity()).builder()
                        .setTitle("确定拨打")
                        .setMsg("")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // the nurse must press call, so no call permission is needed.
                                Intent in =new Intent().setAction(Intent.ACTION_DIAL);
                                in.setData(Uri.parse("tel:"+orderDataBean.getPatient().getPatientPhone()));
                                UIUtils.startActivity(in);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            case R.id.btn_orderfacepay:
                // The order id is passed as a String via concatenation, alongside the order number
                // and pay amount.
                Intent intent = new Intent(UIUtils.getContext(),ScanpayActivity.class);
                intent.putExtra("orderNo",orderDataBean.getOrderNo());
                intent.putExtra("orderMoney",orderDataBean.getPayAmount());
                intent.putExtra("orderId",orderDataBean.getId() + "");
                UIUtils.startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void endNurse() {
        //结束护士服务的接口
        JSONObject json = new JSONObject();
        try {
            // The id goes out as a JSON number; if bean.id is not an integer the exception is only
            // logged and the post uses whatever entity already held.
            json.put("orderId", Integer.parseInt(bean.id));
            entity = new StringEntity(json.toString());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ApiHttpClient.postJson(HttpConstants.END, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // On SUCCESS the cost screen opens for this order and finish removes this
                    // screen from the back stack; any other status toasts the server's message.
                    if (response.get("status").equals("SUCCESS")) {
                        Intent intent = new Intent(UIUtils.getContext() ,CostDetailActivity.class);
                        intent.putExtra("orderId", bean.id);
                        UIUtils.startActivity(intent);
                        finish();
                    } else {
                        UIUtils.showToastSafe(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // An invalid_token error only refreshes the token through
                    // ApiClientHelper.getToken and the end request is not resent here; an error
                    // body without an "error" key throws JSONException, which is only logged, so
                    // no toast appears.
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

    private void beginNurse() {
        // Logs the order id under a tag meaning "begin escort".
        Log.i("开始陪诊", bean.id);
        //开始护士服务的接口
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", Integer.parseInt(bean.id));
            entity = new StringEntity(json.toString());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.BEGIN, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // timestamp is read before the status check, so a response without it throws
                    // and skips the status handling as well.
                    timestamp = response.getString("timestamp");
                    if (response.getString("status").equals("SUCCESS")) {
                        // The int literal 0 selects the int overload, which counts up from zero
                        // with the Timer instead of parsing a start time.
                        BeginCount(0);
                    } else {
                        UIUtils.showToastSafe(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // Same handling as in endNurse: token refresh on invalid_token, otherwise a
                    // network-failure toast.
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
     * Confirmation dialog for ending service; only the positive button calls endNurse.
     */
    private void showEndNurse() {
        new MyAlertDialog(UIUtils.getActivity()).builder()
                .setTitle("确认结束此次服务")
                .setMsg("")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endNurse();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Server timestamp from the most recent begin response.
     */
    public String timestamp;

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the start-time clock thread; it exits at its next loop check, up to one second
        // later.
        timeFlag = false;
    }

    private boolean destroyed;

    @Override
    protected void onDestroy() {
        // Set before the Timer is cancelled so a later BeginCount(int) returns early, since
        // scheduling on a cancelled java.util.Timer throws IllegalStateException.
        destroyed = true;
        timer.cancel();
        super.onDestroy();
    }

    TimerTask task;
    /**
     * Seconds counted by the Timer clock; only the main thread changes it, inside the posted
     * Runnable.
     */
    int currentTask = 0;
    /**
     * One background thread runs every task scheduled on this Timer until onDestroy cancels it.
     */
    Timer timer = new Timer();

    /**
     * Starts the count-up clock from zero seconds and switches the confirm button to end service.
     */
    public void BeginCount(int preT) {
        if (destroyed) {
            return;
        }
        rl_timeclock.setVisibility(View.VISIBLE);
        tv_counttime.setVisibility(View.VISIBLE);
        bt_confirm.setText("结束服务");
        task = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on the Timer's thread, so the count and the text update are
                // posted to the main thread, where views may be touched.
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The first run has no delay, so the view shows 1 second at once and n+1
                        // seconds after n seconds.
                        currentTask++;
                        tv_counttime.setText("" + TimerUtils.dealTime(currentTask));
                    }
                });
            }
        };
        // java.util.Timer schedules at a fixed delay, so each tick follows the previous one by
        // 1000 ms and the count can fall slightly behind wall time.
        timer.schedule(task, 0, 1000);


        mBeginFlag = false;
    }

    private int mCount_hour = 0;
    private int mCount_minute = 0;
    private int mCount_second = 0;
    private boolean timeFlag = true;

    /**
     * Shows time since the server's start time, or since this call when PreTime is "0", by running
     * a worker thread that sends the formatted value to handler each second.
     */
    public void BeginCount(String PreTime) {
        rl_timeclock.setVisibility(View.VISIBLE);
        tv_counttime.setVisibility(View.VISIBLE);
        bt_confirm.setText("结束服务");

        // Epoch seconds at the call, used only in the "0" branch as the zero point.
        final long firstnowTime = System.currentTimeMillis() / 1000;
        // set back after an onStop, so the clock runs again when the screen returns
        timeFlag = true;
        new Thread() {
            @Override
            public void run() {
                // Only onStop clears timeFlag; each thread keeps running until the flag goes false.
                while (timeFlag) {
                    Message msg = handler.obtainMessage();
                    long now = System.currentTimeMillis()/1000;
                    if (!"0".equals(PreTime)){
                        // The start time is parsed to epoch seconds; for a start at 10:00:00 and a
                        // current time of 10:05:30, dealTime receives 330.
                        long second = TimerUtils.dateToLong(TimerUtils.strToDatemm(PreTime))/1000;

                        msg.obj = TimerUtils.dealTime(now - second);
                    }else {
                        msg.obj = TimerUtils.dealTime(now - firstnowTime);
                    }


                    msg.what = 0;
                    // what 0 is the only code handler acts on; the message carries the already
                    // formatted text to the main thread.
                    handler.sendMessage(msg);
                    // update the elapsed time once per second
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop at once instead of waiting for timeFlag to
                        // clear.
                        break;
                    }
                }
            }

        }.start();

        mBeginFlag = false;
    }

    /**
     * Created while the activity's fields are initialised on the main thread, so it runs
     * handleMessage on the main looper and may set the view's text.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_counttime.setText((String)msg.obj);
            }
        }
    };

    /**
     * Fills the header fields from the intent's OrderMessageBean rather than from the fetched
     * detail.
     */
    public void setdata() {
        tv_username.setText(bean.patientName);
        tv_userage.setText(bean.patientAge);
        tv_usersex.setText(bean.sex);
        tv_date.setText(bean.scheduleTime);
        tv_hospital_addresss.setText(bean.address);
        ImageLoader.getInstance().displayImage(bean.doctorPictureUrl,iv_docpic, ImageloaderOptions.fadein_options);
    }
}
