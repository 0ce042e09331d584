/*
 * Shows an escort order that is already in progress and lets the nurse end it. onCreate reads the
 * OrderMessageBean passed under "content", binds the views and routes their clicks to this
 * activity. Each onResume posts an order-detail request; a SUCCESS reply is parsed by Gson into
 * orderDataBean, which reSetData copies into the views before starting an elapsed-time counter
 * from the order's start time. The counter runs on a background thread that posts formatted text
 * to a UI-thread handler, and it is stopped by timeFlag or a newer generation number. Ending the
 * service goes through a confirm dialog and an END request; on SUCCESS it opens
 * OrderFinishEscortActivity with the same bean.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.OrderDetailBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.ServiceInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.TimerUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds its page through the base class's setBaseContentView; findViews binds the public view
 * fields and reSetData fills them from the latest detail reply.
 */
public class OrderStartingEscortActivity extends CustomBaseActivity {
    /**
     * The order handed in by the caller. Its id is the key for the detail, begin and end requests,
     * and the same object is forwarded to the finish screen.
     */
    private OrderMessageBean bean;
    public TextView tv_ordernum;
    public TextView tv_receivable;
    public RelativeLayout rl_receivable;
    public TextView tv_servertype;
    public TextView tv_username;
    public TextView tv_usersex;
    public TextView tv_userage;
    public TextView tv_hospital;
    public TextView tv_hospital_addresss;
    public TextView tv_date;
    public Button bt_confirm;
    private ImageView iv_dropdown_arrow;
    public RelativeLayout rl_custom_edit;
    public RelativeLayout rl_servertype;
    public TextView tv_custom_edit;
    private View view;
    public LinearLayout ll_doc;
    public TextView tv_title;
    private RelativeLayout rl_hospital;
    private RelativeLayout rl_edit;
    public TextView tv_counttime;
    public TextView tv_call;
    public TextView tv_doc_name;
    public TextView tv_doc_title;
    public ImageView iv_docpic;
    /**
     * The body of the begin and end POSTs, rebuilt before each call. If building it throws,
     * whatever value it held before (or null) is sent instead.
     */
    private StringEntity entity;
    public LinearLayout lin_orderNurseTime;
    public LinearLayout lin_serviveSetting;
    public RelativeLayout rl_orderNursePeople;
    public RelativeLayout rl_timeclock;
    public RelativeLayout rl_discount;
    public NoDataView lin_nodata;
    public LinearLayout lin_contentView;
    private OrderDetailBean.patient patientBean;
    private String price;
    public LinearLayout lin_pickup;
    public TextView tv_serverinfo;
    public TextView tv_pickup_addresss;
    /**
     * Passed as the body of the detail request but never assigned in this class, so that request
     * carries the order id only in its query string.
     */
    private StringEntity entity2;
    private OrderDetailBean mDetails;
    /**
     * Null until the first successful detail reply, and replaced by each later one; the row
     * branches in onClick rely on it being set.
     */
    public OrderDataBean orderDataBean;
    private RelativeLayout rl_remark;
    private TextView tv_remark;
    public RelativeLayout rl_hospital_addresss;
    public TextView tv_baoxian;
    public RelativeLayout rl_sign;
    public String timestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The booleans and the two string ids go to the five-argument override below, which keeps
        // the built root in view.
        setContentView(R.layout.v1_3_activity_order_nonstart_escort, true, true, R.string.string_title_orderinfo_starting, R.string.string_title_orderinfo_starting_right);
        // bean must be set here, because getDetails in onResume reads bean.id.
        init();
        // findViews looks up children of view, so it has to run after setContentView has assigned
        // that field.
        findViews();
        setListeners();
        loadData();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every view registered in setListeners, and the branches are tested
        // in order.
        int i = v.getId();
        if (R.id.bt_confirm == i) {
            showEndNurse();

        } else if (R.id.iv_back == i) {
            //返回
            finish();

        } else if (R.id.tv_right == i) {

        } else if (R.id.tv_call == i) {

            // Offers to dial only when details have loaded and the patient phone is non-empty
            // after subStrNull; in any other case the tap does nothing.
            if (orderDataBean != null && !"".equals(StringUtils.subStrNull(orderDataBean.getPatient().getPatientPhone()))) {
                new MyAlertDialog(this).builder().setTitle("确定拨打")
                        .setMsg(orderDataBean.getPatient().getPatientPhone())
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer with the number filled in but does
                                // not place the call, so no call permission is needed.
                                Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                                in.setData(Uri.parse("tel:" + orderDataBean.getPatient().getPatientPhone()));
                                startActivity(in);

                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }

        } else if (R.id.tv_serverinfo == i) {
            // Service info does not depend on order data, so this branch comes before the null
            // check below.
            Intent intent_message = new Intent(UIUtils.getContext(), InformationActivity.class);
            intent_message.putExtra("servicepeihu", "servicepeihu");
            UIUtils.startActivity(intent_message);
        } else if (orderDataBean == null) {
            // The order details have not loaded yet, so row taps are ignored.
        } else if (R.id.rl_sign == i) {
            // The row is visible only when reSetData found a contract with a nonzero status, so
            // contract is set whenever the row can be tapped.
            Intent intent1 = new Intent(this, ProtocolShowActivity.class);
            // This and the following rows read orderDataBean, which the branch above ensures has
            // loaded.
            intent1.putExtra("contractId", orderDataBean.contract.id);
            intent1.putExtra("orderNo", orderDataBean.getOrderNo());
            startActivity(intent1);
        } else if (R.id.rl_hospital == i) {
            Intent intent_message = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
            intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
            UIUtils.startActivity(intent_message);
        } else if (R.id.rl_edit == i) {
            Intent intent_message = new Intent(UIUtils.getContext(), NotOrderNoteActivity.class);
            intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
            intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
            intent_message.putExtra("orderId", orderDataBean.getId());
            UIUtils.startActivity(intent_message);

        } else if (R.id.rl_hospital_addresss == i) {
            Intent intent_pos = new Intent(UIUtils.getActivity(), PositionActivity.class);
            intent_pos.putExtra("longitude", orderDataBean.getHospital().getLongitude());
            intent_pos.putExtra("latitude", orderDataBean.getHospital().getLatitude());
            // The map gets the hospital's coordinates but uses the order's pickupAddress as its
            // title.
            intent_pos.putExtra("title", orderDataBean.pickupAddress);
            UIUtils.startActivity(intent_pos);

        } else if (R.id.tv_baoxian == i) {
            Intent intent_pos = new Intent(UIUtils.getActivity(), InformationActivity.class);
            intent_pos.putExtra("baoxian", orderDataBean.pickupAddress);
            UIUtils.startActivity(intent_pos);

        } else if (R.id.rl_servertype == i) {
            Intent intent_pos = new Intent(UIUtils.getActivity(), ServiceTypeActivity.class);
            intent_pos.putExtra("setid", orderDataBean.setId);
            intent_pos.putExtra("setname", orderDataBean.getSetName());
            UIUtils.startActivity(intent_pos);
        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        //加载服务项内容的布局
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        // This one-argument call is the platform overload, so it does not recurse into this
        // five-argument override.
        setContentView(view);
    }

    @Override
    protected void init() {
        // Callers must pass the order under "content"; getDetails reads bean.id without a null
        // check.
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
    }

    @Override
    protected void findViews() {
        rl_custom_edit = (RelativeLayout) view.findViewById(R.id.rl_custom_edit);
        tv_baoxian = (TextView) view.findViewById(R.id.tv_baoxian);
        rl_servertype = (RelativeLayout) view.findViewById(R.id.rl_servertype);
        iv_dropdown_arrow = (ImageView) view.findViewById(R.id.iv_dropdown_arrow);
        rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
        rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);
        tv_userage = (TextView) view.findViewById(R.id.tv_userage);
        tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        tv_hospital_addresss = (TextView) view.findViewById(R.id.tv_hospital_addresss);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
        ll_doc = (LinearLayout) view.findViewById(R.id.ll_doctor);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_counttime = (TextView) view.findViewById(R.id.tv_counttime);
        tv_call = (TextView) view.findViewById(R.id.tv_call);
        tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
        tv_doc_title = (TextView) view.findViewById(R.id.tv_doc_title);
        iv_docpic = (ImageView) view.findViewById(R.id.iv_docpic);
        rl_orderNursePeople = (RelativeLayout) view.findViewById(R.id.rl_orderNursePeople);
        lin_orderNurseTime = (LinearLayout) view.findViewById(R.id.lin_orderNurseTime);
        lin_serviveSetting = (LinearLayout) view.findViewById(R.id.lin_serviveSetting);
        rl_timeclock = (RelativeLayout) view.findViewById(R.id.rl_timeclock);
        rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
        lin_nodata = (NoDataView) view.findViewById(R.id.lin_nodata);
        lin_contentView = (LinearLayout) view.findViewById(R.id.lin_contentView);
        lin_pickup = (LinearLayout) view.findViewById(R.id.lin_pickup);
        tv_serverinfo = (TextView) view.findViewById(R.id.tv_serverinfo);
        tv_pickup_addresss = (TextView) view.findViewById(R.id.tv_pickup_addresss);
        // tv_right is declared in the base class, and this screen colours it red.
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
        tv_servertype = (TextView) view.findViewById(R.id.tv_servertype);
        // The label is set again by each BeginCount call.
        bt_confirm.setText("服务结束");
        rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_custom_edit = (TextView) view.findViewById(R.id.tv_custom_edit);
        rl_hospital_addresss = (RelativeLayout) view.findViewById(R.id.rl_hospital_addresss);
        tv_receivable = (TextView) view.findViewById(R.id.tv_receivable);
        rl_receivable = (RelativeLayout) view.findViewById(R.id.rl_receivable);
        rl_sign = (RelativeLayout) view.findViewById(R.id.rl_sign);
    }

    @Override
    protected void setListeners() {
        bt_confirm.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_serverinfo.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        rl_hospital_addresss.setOnClickListener(this);
        rl_servertype.setOnClickListener(this);
        tv_baoxian.setOnClickListener(this);
        rl_sign.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        // Details are reloaded each time the screen comes back to the foreground, and every
        // successful reload restarts the counter through reSetData.
        getDetails();
        super.onResume();
    }

    @Override
    protected void loadData() {


    }

    private void getDetails() {
        // The id travels in the query string. Only a status equal to the string SUCCESS leads to
        // parsing and display.
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id,entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();

                try {
                    // If status is missing, response.get throws a JSONException, which the catch
                    // below only prints, leaving the views unchanged.
                    if (response.get("status").equals("SUCCESS")) {
                        // orderDataBean is replaced before reSetData runs, so the click branches
                        // see the new data at once.
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        reSetData();
                    } else {
                        // Appending "" turns the Object into a String. A missing message key
                        // throws instead, and no toast is shown.
                        UIUtils.showMyToast(response.get("message") + "");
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
                // The listener is empty, so the request is only repeated by the next onResume.
                lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

        });
    }

    /**
     * Assumes getHospital and getPatient are non-null and that the schedule time has at least 16
     * characters.
     */
    private void reSetData() {
        if (orderDataBean != null) {
            // Only isF2F equal to "1" shows the receivable row, with "元" appended; for example, a
            // payAmount of 200 shows "200元".
            if ("1".equals(orderDataBean.isF2F)) {
                rl_receivable.setVisibility(View.VISIBLE);
                tv_receivable.setText(orderDataBean.getPayAmount() + "元");
            } else {
                rl_receivable.setVisibility(View.GONE);
            }
            tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
            // 查看协议: only a contract the user has signed
            rl_sign.setVisibility(orderDataBean.contract == null || orderDataBean.contract.status == 0 ? View.GONE : View.VISIBLE);
            rl_timeclock.setVisibility(View.VISIBLE);
            // Counts up from this start time. Only the exact string "0" would make BeginCount
            // count from the moment of the call instead.
            BeginCount(StringUtils.subStrNull(orderDataBean.getStartTime()));
            mBeginFlag = false;

            //备注
            if (!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))) {
                rl_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(orderDataBean.getHospitalThirdExt());
            }
            tv_ordernum.setText(orderDataBean.getOrderNo());
            // Keeps the first 16 characters, which drops the :ss seconds from a yyyy-MM-dd
            // HH:mm:ss value; a shorter string throws StringIndexOutOfBoundsException.
            tv_date.setText(orderDataBean.getScheduleTime().substring(0, 16));
            tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
            tv_username.setText(orderDataBean.getPatient().getPatientName());
            // A sex value of "1" shows 女, any other non-empty value shows 男, and an empty value
            // leaves the laid-out text in place.
            if (!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())) {
                if ("1".equals(orderDataBean.getPatient().getPatientSex())) {
                    tv_usersex.setText("女");

                } else {
                    tv_usersex.setText("男");
                }
            }

            tv_servertype.setText(orderDataBean.getSetName());
            // The custom-info row is hidden when userExtInfo is null or empty.
            if (TextUtils.isEmpty(orderDataBean.userExtInfo)) {
                rl_custom_edit.setVisibility(View.GONE);
            } else {
                rl_custom_edit.setVisibility(View.VISIBLE);
                tv_custom_edit.setText(orderDataBean.userExtInfo);
            }
            // A null or empty service list hides the pickup section.
            if (orderDataBean.getServiceList() == null || orderDataBean.getServiceList().size() == 0) {
                lin_pickup.setVisibility(View.GONE);
            } else if (orderDataBean.getServiceList() != null && orderDataBean.getServiceList().size() != 0) {
                int i = orderDataBean.getServiceList().size();
                for (int j = 0; j < i; j++) {
                    ServiceInfoBean sb = orderDataBean.getServiceList().get(j);
                    // Looks for the service named 接送服务. If its extInfo is empty the pickup section
                    // is hidden, though its text is still set; if no service has that name,
                    // visibility stays as it was.
                    if ("接送服务".equals(sb.getName())) {

                        if ("".equals(StringUtils.subStrNull(sb.getExtInfo()))) {
                            lin_pickup.setVisibility(View.GONE);
                        }
                        tv_pickup_addresss.setText(sb.getExtInfo());
                    }
                }
            }
        }

    }


    private boolean mBeginFlag = true;
    private int mCount_hour = 0, mCount_minute = 0, mCount_second = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 开始陪护
     */


    private void beginNurse() {
        // Posts BEGIN with the numeric order id; on SUCCESS it starts the zero-based counter
        // through BeginCount(int).
        Log.i("开始陪诊", bean.id);
        JSONObject json = new JSONObject();
        try {
            // A non-numeric id throws NumberFormatException, which is caught; entity then keeps
            // its earlier value and the request below is still sent.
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
                    // timestamp is read before status, so a reply without timestamp throws here
                    // and its status is never checked.
                    timestamp = response.getString("timestamp");
                    if (response.getString("status").equals("SUCCESS")) {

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
                    // An invalid_token error only asks ApiClientHelper for a new token; the
                    // request is not repeated here. A non-null response without "error" throws,
                    // which is caught, and no toast is shown.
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


    private void showEndNurse() {
        // The empty message leaves only the title as the question; only the positive button calls
        // endNurse.
        new MyAlertDialog(this).builder().setTitle("确认结束此次服务")
                .setMsg("")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endNurse();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                }).show();
    }

    /**
     * 结束陪诊
     */

    private void endNurse() {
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
        // Uses the same body building as beginNurse, with the same fall-through on a bad id.
        ApiHttpClient.postJson(HttpConstants.END, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.get("status").equals("SUCCESS")) {
                        Intent intent = new Intent(UIUtils.getContext(), OrderFinishEscortActivity.class);
                        intent.putExtra("content", bean);
                        UIUtils.startActivity(intent);
                        // Finishing this screen means Back from the finish screen does not return
                        // to the in-progress view.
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
                    // Token handling matches beginNurse: an invalid_token error refreshes the
                    // token without retrying, and any other failure shows a toast.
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
     * The Timer and its task drive BeginCount(int); a single Timer thread runs every task
     * scheduled on it.
     */
    TimerTask task;
    Timer timer = new Timer();
    /**
     * Shared by the UI thread and the counter threads. onStop clears it, and each
     * BeginCount(String) call sets it again.
     */
    private boolean timeFlag = true;
    /**
     * Bumped by each BeginCount(String) call. Every counter thread keeps the value it started with
     * and exits once a newer call changes it; volatile makes that change visible to the loop.
     */
    private volatile int mCountGeneration = 0;
    /**
     * Created while the activity is constructed on the main thread, so it runs on the main Looper
     * and may touch tv_counttime. Only messages with what 0 update the text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_counttime.setText((String) msg.obj);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // The running counter thread exits within about a second; returning to the screen triggers
        // onResume, whose reload starts a new one.
        timeFlag = false;
    }

    /**
     * Counts up from zero on the Timer, posting each tick to the UI thread. After three ticks, for
     * example, currentTask is 3 and dealTime(3) is shown.
     */
    public void BeginCount(int preT) {
        rl_timeclock.setVisibility(View.VISIBLE);
        tv_counttime.setVisibility(View.VISIBLE);
        bt_confirm.setText("服务结束");

        task = new TimerTask() {
            @Override
            public void run() {
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        currentTask++;
                        tv_counttime.setText(TimerUtils.dealTime(currentTask) + "");
                    }
                });

            }
        };
        // A delay of 0 gives the first tick immediately, then one tick every 1000 ms.
        timer.schedule(task, 0, 1000);

        mBeginFlag = false;
    }

    /**
     * The tick count for BeginCount(int); it is changed only inside runnables posted to the UI
     * thread.
     */
    int currentTask = 0;

    /**
     * @param PreTime 开始时间；为"0"时从当前时间开始计时
     */
    public void BeginCount(final String PreTime) {
        // Restarts a timer thread on every call; reSetData calls this from each successful detail
        // load, and onResume loads details each time, so each call ends the loop of the one
        // before.
        rl_timeclock.setVisibility(View.VISIBLE);
        tv_counttime.setVisibility(View.VISIBLE);
        bt_confirm.setText("服务结束");
        // Incrementing first means any older loop sees a mismatch on its next check and exits.
        final int generation = ++mCountGeneration;
        timeFlag = true;
        // Seconds since the epoch, captured once, as the base when PreTime is "0".
        final long firstnowTime = System.currentTimeMillis() / 1000;
        new Thread() {
            @Override
            public void run() {
                // It posts a message to the UI thread once a second; it stops when timeFlag turns
                // false in onStop, or when a later call starts a newer loop.
                while (timeFlag && generation == mCountGeneration) {
                    Message msg = handler.obtainMessage();
                    long nowTime = System.currentTimeMillis() / 1000;
                    if (!"0".equals(PreTime)) {
                        // The date is re-parsed each iteration although PreTime never changes.
                        long startTime = TimerUtils.dateToLong(TimerUtils.
                                strToDatemm(PreTime)) / 1000;
                        // Both values are in seconds, so the difference is whole seconds elapsed:
                        // a start 1 h 2 min 5 s ago gives 3725, which dealTime formats.
                        msg.obj = TimerUtils.dealTime(nowTime - startTime);
                    } else {
                        msg.obj = TimerUtils.dealTime(nowTime - firstnowTime);
                    }
                    msg.what = 0;
                    // The text is sent through the handler because views may only be changed on
                    // the main thread.
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop at once instead of waiting for the flag
                        // checks.
                        break;
                    }
                }
            }

        }.start();

        mBeginFlag = false;
    }

}
