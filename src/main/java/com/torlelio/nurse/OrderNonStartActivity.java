/*
 * Shows a nurse's order that has not started yet and steps the nurse through it. The order id
 * comes from the "content" extra, the full detail is fetched from the server, and reSetData fills
 * the views from it. The screen moves through departure (order type "5" with no outTime), then
 * arrival, then start service; after start, the same confirm button ends the service. onCreate
 * runs init, findViews, setListeners and loadData in that order, and onResume fetches the detail
 * again, so the button state is rebuilt from the server each time the screen returns. Starting
 * service runs a per-second counter on the main thread. Ending service opens OrderFinishActivity.
 * Two guide overlays are each shown once, gated by SharedPreferences flags.
 */
package com.torlelio.nurse;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.OrderDetailBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.OrderDataBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.ServiceInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.TimerUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.utils.viewutils.CheckBoxCallInterface;
import com.torlelio.nurse.utils.viewutils.ShowAlertDialog;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.NoDataView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始服务页面
 *
 * @Title: OrderNonStartActivity.java
 * @Package com.torlelio.nurse
 */
public class OrderNonStartActivity extends CustomBaseActivity {

    /**
     * The order passed in through the "content" extra. Only its id is read here: for the detail
     * query, for the begin and end request bodies, and it is handed on unchanged to
     * OrderFinishActivity.
     */
    private OrderMessageBean bean;
    public LinearLayout lin_pickup, lin_serviveSetting, ll_doc, lin_orderNurseTime;
    public TextView tv_call, tv_title, tv_servertype, tv_counttime, tv_doc_name, tv_doc_title, tv_date, tv_userage, tv_ordernum, tv_pickup_addresss, tv_serverinfo, tv_hospital_addresss, tv_username, tv_usersex, tv_hospital;
    private TextView tv_receivable;
    public TextView tv_guahao;
    public RelativeLayout rl_timeclock, rl_discount, rl_orderNursePeople;
    private RelativeLayout rl_hospital, rl_receivable, rl_edit, rl_remark, rl_guahao;
    public LinearLayout lin_contentView;
    public NoDataView lin_nodata;
    /**
     * The parsed server detail. It is null until the first successful getDetails response and is
     * replaced on every refetch, so click handlers check it before use.
     */
    public OrderDataBean orderDataBean;
    public Button bt_confirm, bt_daoda;
    public ImageView iv_docpic;
    private RelativeLayout rl_yonghubeizhu;
    public TextView tv_yonghubeizhu;
    private OrderDetailBean.patient patientBean;
    private OrderDetailBean mDetails;
    private TextView tv_remark;
    private ImageView iv_dropdown_arrow;
    private String price;
    /**
     * Set from the "timestamp" field of the begin-service response.
     */
    public String timestamp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This override stores the inflated base view in `view`. findViews looks up every widget
        // through `view`, so this call must come before findViews.
        setContentView(R.layout.v1_3_activity_order_nonstart, true, true, R.string.string_title_orderinfo_nonstart, R.string.string_title_orderinfo_nonstart_right);
        // init must run before loadData, because getDetails reads bean.id.
        init();
        findViews();
        setListeners();
        loadData();
        //引导页面
        if ("0".equals(SPutils.get(this, "on_start_first", "0"))) {
            mengcengDialogOne();
            SPutils.put(this, "on_start_first", "1");
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, dispatched by view id.
        int id = v.getId();
        if (R.id.bt_confirm == id) {
            // mBeginFlag stays true until a BeginCount overload runs. Until then this button means
            // start service; afterwards it means end service.
            if (mBeginFlag) {
                new MyAlertDialog(this).builder().setTitle("确认开始服务？")
                        .setMsg("")
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                beginNurse();
                                // The arrival button is hidden as soon as the nurse confirms,
                                // before the server answers.
                                bt_daoda.setVisibility(View.GONE);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();

            } else {
                showEndNurse();
            }
        } else if (R.id.iv_back == id) {
            finish();
        } else if (R.id.bt_daoda == id) {
            //进行 的到人时间或者出发时间获取
            if (bt_daoda.getText().toString().equals("我已出发")) {
                //传递出发时间
                getoUTTime();
            } else {
                getArrivalTime();
            }


        } else if (R.id.tv_right == id) {
            // The dialog's two flags are passed on unchanged. In postChangedispach only
            // isPickfirst changes the request, by choosing the reason text.
            ShowAlertDialog.showMapButtonAlertDialog(this, "", "", new CheckBoxCallInterface() {
                @Override
                public void execute(boolean isPickfirst, boolean distanceFirst) {
                    postChangedispach(isPickfirst, distanceFirst);
                }
            });
        } else if (R.id.tv_call == id) {
            // The dial prompt is offered only when the detail is loaded and the patient phone is
            // non-empty after subStrNull.
            if (orderDataBean != null && !"".equals(StringUtils.subStrNull(orderDataBean.getPatient().getPatientPhone()))) {
                new MyAlertDialog(this).builder().setTitle("确定拨打")
                        .setMsg(orderDataBean.getPatient().getPatientPhone())
                        .setPositiveButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL opens the dialer with the number filled in but does
                                // not place the call itself.
                                Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                                in.setData(Uri.parse("tel:" + orderDataBean.getPatient().getPatientPhone()));
                                startActivity(in);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            }

        } else if (R.id.tv_serverinfo == id) {
            Intent intent_message = new Intent(UIUtils.getContext(), InformationActivity.class);
            intent_message.putExtra("serviceInfo", "serviceInfo");
            UIUtils.startActivity(intent_message);
        } else if (R.id.rl_hospital == id && orderDataBean != null) {
            Intent intent_message = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
            intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
            UIUtils.startActivity(intent_message);
        } else if (R.id.rl_edit == id && orderDataBean != null) {
            Intent intent_message = new Intent(UIUtils.getContext(), NotOrderNoteActivity.class);
            // The note screen receives both note fields and the order id, so it can show the
            // current notes and post changes. onResume refetches the detail when the nurse comes
            // back.
            intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
            intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
            intent_message.putExtra("orderId", orderDataBean.getId());
            UIUtils.startActivity(intent_message);
        }
    }

    //    arrivalTime	是	日期	到达时间
//            id	是	整数	订单Id  （orderid）
//    PS: 格式2016年4月25日    8:25:49    （空格个数必须与示例一致）
    private StringEntity entity;
    private StringEntity entity2;

    /**
     * 护士进行到达
     */
    public void getArrivalTime() {
        // Does nothing until the detail has loaded, since the order id comes from orderDataBean.
        if (orderDataBean == null) {
            return;
        }


        JSONObject json = new JSONObject();
        try {
            json.put("id", orderDataBean.getId());
            // getstime produces the layout the comment above requires: four spaces after 日 and
            // five trailing spaces.
            json.put("arrivalTime", getstime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The body is encoded as UTF-8 so that the Chinese characters in the time string reach
            // the server intact.
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // The response handler runs on the main thread, which is why it can update the buttons
        // directly.
        ApiHttpClient.postJson(HttpConstants.nurseUpdateTime, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // status is fetched as an Object and compared with equals. Any value other
                    // than the string "SUCCESS" takes the failure branch.
                    if (response.get("status").equals("SUCCESS")) {

                        Gson gson = new Gson();
                        // After arrival, the arrival button is hidden and disabled, and the start
                        // button is shown, given the active drawable and enabled.
                        bt_daoda.setVisibility(View.GONE);
                        bt_daoda.setBackgroundResource(R.drawable.v1_2_longbtn_round); //到达
                        bt_daoda.setEnabled(false);
                        bt_confirm.setVisibility(View.VISIBLE);
                        bt_confirm.setBackgroundResource(R.drawable.v1_1_longbtn_round);// 开始
                        bt_confirm.setEnabled(true);

                        //提示护士点击此同步
                        if ("0".equals(SPutils.get(OrderNonStartActivity.this, "on_start_second", "0"))) {
                            mengcengDialogTwo();
                            SPutils.put(OrderNonStartActivity.this, "on_start_second", "1");
                        }


                    } else {

                        // On rejection the screen goes back to the arrival stage and shows the
                        // server's message.
                        bt_daoda.setVisibility(View.VISIBLE);


                        bt_confirm.setVisibility(View.GONE);
                        UIUtils.showMyToast("" + response.get("message"));
                        bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round);
                        bt_daoda.setEnabled(true);
                        bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
                        bt_confirm.setEnabled(false);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);


                // Network failure changes no button state, so the nurse can tap arrival again.
                ToastUtil.showMessage("网络连接失败～");


            }
        });
    }

    ;

    /**
     * 获取时间
     *
     * @return
     */
    public String getstime() {
        // Example: at 8:25:49 the time part prints as "08:25:49", because HH and the other fields
        // are zero-padded and use the 24-hour clock. The date part is followed by exactly four
        // spaces and the string ends in five spaces, matching the layout the server expects.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        // Uses the device clock in the default time zone, so the posted time is the phone's local
        // time.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    //    护士进行出发
//            id	是	整数	订单Id  （orderid）
//    PS: 格式2016年4月25日    8:25:49    （空格个数必须与示例一致）
//            outTime	是	日期	出发时间
    public void getoUTTime() {

        // Builds the same kind of body as arrival, with the key "outTime" instead. It reads
        // orderDataBean.getId() without a null check, so it relies on the button being reachable
        // only after reSetData ran.
        JSONObject json = new JSONObject();
        try {
            json.put("id", orderDataBean.getId());
            json.put("outTime", getstime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // A separate endpoint from arrival. Only a successful response advances the label.
        ApiHttpClient.postJson(HttpConstants.nurseUpdateOutTime, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.get("status").equals("SUCCESS")) {
                        // The label changes to "我已到达" (arrived), so the next tap on this button
                        // goes to getArrivalTime in onClick.
                        bt_daoda.setText("我已到达");
                        Gson gson = new Gson();
                        bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round);
                        bt_daoda.setEnabled(true);
                        bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
                        bt_confirm.setEnabled(false);
                    } else {
                        // On rejection the label stays at departure and the start button stays
                        // disabled.
                        UIUtils.showMyToast("" + response.get("message"));
                        bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round);
                        bt_daoda.setEnabled(true);
                        bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
                        bt_confirm.setEnabled(false);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                ToastUtil.showMessage("网络连接失败～");


            }
        });
    }

    /**
     * Asks the server to reassign the order. isPickfirst true sends "个人原因" (personal reasons) as
     * the content; false sends "上一单服务延时" (previous order ran late).
     */
    private void postChangedispach(final boolean isPickfirst, final boolean distanceFirst) {
        // The loading dialog is shown first, so every exit below must hide it: the early return,
        // success, failure and the JSON error case.
        showLoading(DIALOGTYPE_CUSTOM);
        JSONObject obj = new JSONObject();
        StringEntity entity = null;
        try {
            if (isPickfirst) {
                obj.put("content", "个人原因");
            } else {
                obj.put("content", "上一单服务延时");
            }
            // The guard comes after content is put but before the ids are read, because orderId
            // and nurseId come from the loaded detail.
            if (orderDataBean == null || orderDataBean.getNurse() == null) {
                hideLoading(DIALOGTYPE_CUSTOM);
                return;
            }
            obj.put("orderId", orderDataBean.getId());
            obj.put("nurseId", orderDataBean.getNurse().getNurseId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(obj.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.POST_CHANGEDISPACH, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("response>>>>>>", response.toString());

                try {
                    hideLoading(DIALOGTYPE_CUSTOM);
                    // A successful reassignment closes the screen, since the order now goes
                    // elsewhere.
                    if (response.getString("status").equals("SUCCESS")) {
                        UIUtils.showMyToast("改派成功");
                        finish();
                    } else {
                        // A rejected reassignment is routed through callForService, which may
                        // offer the service hotline.
                        callForService(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UIUtils.showMyToast("请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                // Network failure only toasts and hides the loading dialog; the nurse stays on the
                // screen.
                UIUtils.showMyToast("请求失败");
                hideLoading(DIALOGTYPE_CUSTOM);
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    /**
     * Reads the hotline from SharedPreferences key "hotline". When it is empty, only the server
     * message is toasted. Otherwise a dialog titled with the message shows the number and offers
     * to open the dialer with it.
     */
    private void callForService(String message) {
        final String hotline = (String) SPutils.get(UIUtils.getContext(), "hotline", "");
        if ("".equals(hotline)) {
            UIUtils.showMyToast(message);
        } else {
            new MyAlertDialog(this).builder().setTitle(message)
                    .setMsg(hotline).setPositiveButton("拨打", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent().setAction(Intent.ACTION_DIAL);
                    in.setData(Uri.parse("tel:" + hotline));
                    startActivity(in);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    private View view;

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // The base class wraps the layout with its title bar, including the back button and the
        // right-hand text. The result is kept in `view` for findViews.
        view = this.setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        this.setContentView(view);
    }

    @Override
    protected void init() {
        // If the "content" extra is missing, bean is null and the first getDetails call fails on
        // bean.id.
        bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
    }

    @Override
    protected void findViews() {
        tv_guahao = ((TextView) view.findViewById(R.id.tv_guahao));
        tv_yonghubeizhu = ((TextView) view.findViewById(R.id.tv_yonghubeizhu));
        rl_yonghubeizhu = ((RelativeLayout) view.findViewById(R.id.rl_yonghubeizhu));
        rl_guahao = ((RelativeLayout) view.findViewById(R.id.rl_guahao));
        tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
        iv_dropdown_arrow = (ImageView) view.findViewById(R.id.iv_dropdown_arrow);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_usersex = (TextView) view.findViewById(R.id.tv_usersex);
        tv_userage = (TextView) view.findViewById(R.id.tv_userage);
        tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        tv_hospital_addresss = (TextView) view.findViewById(R.id.tv_hospital_addresss);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
        // The start button begins with the inactive drawable, and setListeners also disables it.
        // Only reSetData or a successful arrival switches it on.
        bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
        bt_daoda = (Button) view.findViewById(R.id.bt_daoda);
        // The arrival button is visible by default until the detail response decides the stage.
        bt_daoda.setVisibility(View.VISIBLE);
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
        rl_hospital = (RelativeLayout) view.findViewById(R.id.rl_hospital);
        rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
        rl_discount = (RelativeLayout) view.findViewById(R.id.rl_discount);
        lin_nodata = (NoDataView) view.findViewById(R.id.lin_nodata);
        lin_contentView = (LinearLayout) view.findViewById(R.id.lin_contentView);
        lin_pickup = (LinearLayout) view.findViewById(R.id.lin_pickup);
        tv_serverinfo = (TextView) view.findViewById(R.id.tv_serverinfo);
        tv_pickup_addresss = (TextView) view.findViewById(R.id.tv_pickup_addresss);
        // The title bar's right text is the reassign entry, coloured red. reSetData shows it only
        // when isReAssign is "1", and a successful start hides it.
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_right.setTextColor(getResources().getColor(R.color.color_fa6262));
        tv_servertype = (TextView) view.findViewById(R.id.tv_servertype);
        rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
        tv_remark = (TextView) view.findViewById(R.id.tv_remark);
        tv_receivable = (TextView) view.findViewById(R.id.tv_receivable);
        rl_receivable = (RelativeLayout) view.findViewById(R.id.rl_receivable);

    }

    @Override
    protected void setListeners() {
        bt_confirm.setOnClickListener(this);
        // Disabled after its listener is attached, so an early tap before the detail arrives does
        // nothing.
        bt_confirm.setEnabled(false);
        bt_daoda.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_serverinfo.setOnClickListener(this);
        //点击医院
        rl_hospital.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        // The detail is refetched on every resume, so changes made on the note or hospital screens
        // show up on return. On first launch this follows loadData in onCreate, so two detail
        // requests go out.
        getDetails();
        super.onResume();
    }

    @Override
    protected void loadData() {
        getDetails();
    }

    private void getDetails() {
        // The order id travels in the query string of this POST.
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + bean.id, entity2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    // Only a successful status replaces orderDataBean and re-renders. A parse
                    // error is caught and leaves the previous detail in place.
                    if (response.get("status").equals("SUCCESS")) {
                        LogUtils.e(response.getJSONObject("data").toString());
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        reSetData();
                    } else {
                        // On a rejected detail request the screen falls back to the arrival stage
                        // with start disabled.
                        UIUtils.showMyToast("" + response.get("message"));
                        bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round);
                        bt_daoda.setEnabled(true);
                        bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);
                        bt_confirm.setEnabled(false);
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
                // On network failure the empty-state view is configured with a retry label. Its
                // click only toasts and does not refetch.
                lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UIUtils.showMyToast("请求失败");
                    }
                });
            }
        });
    }

    private void reSetData() {
        if (orderDataBean != null) {
            // isF2F "1" shows the amount to collect in person, e.g. a pay amount of 120 displays
            // as "120元".
            if ("1".equals(orderDataBean.isF2F)) {
                rl_receivable.setVisibility(View.VISIBLE);
                tv_receivable.setText(orderDataBean.getPayAmount() + "元");
            } else {
                rl_receivable.setVisibility(View.GONE);
            }
            // An empty or null arrival time means the nurse has not arrived yet: show arrival and
            // hide start. Any other value means the arrival step is done: hide arrival and enable
            // start.
            if ("".equals(orderDataBean.getArrivalTime()) || orderDataBean.getArrivalTime() == null) {
                bt_daoda.setVisibility(View.VISIBLE);
                bt_confirm.setVisibility(View.GONE);

                bt_daoda.setBackgroundResource(R.drawable.v1_1_longbtn_round); //到达
                bt_daoda.setEnabled(true);
                bt_confirm.setBackgroundResource(R.drawable.v1_2_longbtn_round);// 开始
                bt_confirm.setEnabled(false);
            } else {
                bt_daoda.setVisibility(View.GONE);
                bt_confirm.setVisibility(View.VISIBLE);

                bt_daoda.setBackgroundResource(R.drawable.v1_2_longbtn_round); //到达
                bt_daoda.setEnabled(false);
                bt_confirm.setBackgroundResource(R.drawable.v1_1_longbtn_round);// 开始
                bt_confirm.setEnabled(true);
            }
            // The hospital remark row appears only when the text is non-empty after subStrNull.
            if (!"".equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))) {
                rl_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(orderDataBean.getHospitalThirdExt());
            }
            //判断是否是医院陪诊订单
            if ("1".equals(orderDataBean.getOrderType())) {
                tv_doc_name.setText(orderDataBean.getDoctor().getDoctorName());
                tv_doc_title.setText(orderDataBean.getDoctor().getDoctorAge());
                ImageLoader.getInstance().displayImage(orderDataBean.getDoctor().getDoctorPortrait(), iv_docpic, ImageloaderOptions.fadein_options);
            }

            // Only type "5" orders with no recorded outTime need the departure step first. Every
            // other case starts at arrival.
            if ("5".equals(orderDataBean.getOrderType()) && TextUtils.isEmpty(orderDataBean.getOutTime())) {
//当护士点击改变按钮变为我已到达
                bt_daoda.setText("我已出发");
            } else {
                bt_daoda.setText("我已到达");
            }
            tv_ordernum.setText(orderDataBean.getOrderNo());
            // Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
            // HH:mm", dropping the seconds. A shorter string throws
            // StringIndexOutOfBoundsException.
            tv_date.setText(orderDataBean.getScheduleTime().substring(0, 16));
            tv_hospital.setText(orderDataBean.getHospital().getHospitalName());
            // Falls back to the hospital name when the address is empty, so the address line is
            // never left blank.
            if (!TextUtils.isEmpty(orderDataBean.getHospital().getAddress())) {
                tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());
            } else {
                tv_hospital_addresss.setText(orderDataBean.getHospital().getHospitalName());
            }
            tv_username.setText(orderDataBean.getPatient().getPatientName());
            if ("1".equals(StringUtils.subStrNull(orderDataBean.getIsReAssign()))) {
                tv_right.setVisibility(View.VISIBLE);
            } else {
                tv_right.setVisibility(View.GONE);
            }
            // "1" shows 女 (female) and any other non-empty value shows 男 (male). An empty value
            // leaves the view's existing text.
            if (!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())) {
                if ("1".equals(orderDataBean.getPatient().getPatientSex())) {
                    tv_usersex.setText("女");
                } else {
                    tv_usersex.setText("男");
                }
            }
            tv_servertype.setText(orderDataBean.getSetName());

            // Scans every service for the one named "接送服务" (pickup) and shows its address in the
            // pickup block. An empty pickup address hides the block. A null or empty service list
            // hides it too.
            if (orderDataBean.getServiceList() != null && orderDataBean.getServiceList().size() != 0) {
                int i = orderDataBean.getServiceList().size();
                for (int j = 0; j < i; j++) {

                    ServiceInfoBean sb = orderDataBean.getServiceList().get(j);
                    if ("接送服务".equals(sb.getName())) {
                        if ("".equals(StringUtils.subStrNull(sb.getExtInfo()))) {
                            lin_pickup.setVisibility(View.GONE);
                        }
                        tv_pickup_addresss.setText(sb.getExtInfo());

                    }

                }
            } else {
                lin_pickup.setVisibility(View.GONE);
            }
            // hospitalRegistration is compared with == 1, which unboxes it. The null check above
            // prevents a NullPointerException there. 1 shows 是 (yes); any other value shows 否
            // (no).
            if (orderDataBean.appOrderExt == null || orderDataBean.appOrderExt.hospitalRegistration == null) {
                rl_guahao.setVisibility(View.GONE);
            } else {
                rl_guahao.setVisibility(View.VISIBLE);
                if (orderDataBean.appOrderExt.hospitalRegistration == 1) {
                    tv_guahao.setText("是");
                } else {
                    tv_guahao.setText("否");
                }
            }

            // The user note row is shown only for a non-empty note.
            if (TextUtils.isEmpty(orderDataBean.userExtInfo)) {
                rl_yonghubeizhu.setVisibility(View.GONE);
            } else {
                rl_yonghubeizhu.setVisibility(View.VISIBLE);
                tv_yonghubeizhu.setText(orderDataBean.userExtInfo);
            }

        }

    }

    /**
     * 开始服务
     */
    private void beginNurse() {
        // Logs the order id under the tag 开始陪诊 ("start escort"), then builds a body with orderId
        // parsed as an int from bean.id. A parse or encoding failure is only printed, and the post
        // still goes out with whatever entity holds.
        Log.i("开始陪诊", bean.id);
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
                    // timestamp is read before status. If the field is absent, getString throws
                    // and control jumps to the catch, so neither branch below runs.
                    timestamp = response.getString("timestamp");
                    if (response.getString("status").equals("SUCCESS")) {
                        // Starts the seconds counter from the current value of currentTask and
                        // hides the reassign entry, since a started order is no longer offered for
                        // reassignment here.
                        BeginCount(0);
                        tv_right.setVisibility(View.GONE);
                    } else {
                        UIUtils.showToastSafe(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // An "invalid_token" error asks ApiClientHelper for a new token. The request
                    // itself is not retried here, so the nurse taps again. Any other failure
                    // toasts.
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
     * 结束服务确认
     */
    private void showEndNurse() {

        // Confirmation wrapper: endNurse runs only from the positive button.
        new MyAlertDialog(this).builder().setTitle("确认结束此次服务")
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

    /**
     * 结束服务
     */
    private void endNurse() {
        // Same body as beginNurse, an int orderId from bean.id, posted to the end endpoint.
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
        ApiHttpClient.postJson(HttpConstants.END, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.get("status").equals("SUCCESS")) {

                        // On success the same order bean is handed to OrderFinishActivity and this
                        // screen closes.
                        Intent intent = new Intent(UIUtils.getContext(), OrderFinishActivity.class);
                        intent.putExtra("content", bean);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // Token handling matches beginNurse: refresh on "invalid_token", otherwise a
                    // network toast.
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
     * Switches the confirm button between start (true) and end (false). Both BeginCount overloads
     * set it to false.
     */
    private boolean mBeginFlag = true;
    private int mCount_hour = 0;
    private int mCount_minute = 0;
    private int mCount_second = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing timeFlag ends the loop in BeginCount(String)'s thread. Nothing in this class
        // sets it back to true.
        this.timeFlag = false;
    }

    private boolean destroyed;

    @Override
    protected void onDestroy() {
        // A cancelled java.util.Timer throws if asked to schedule again. The destroyed flag makes
        // a late BeginCount(int) call return before reaching timer.schedule.
        destroyed = true;
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Elapsed seconds since start, shown on tv_counttime. Only the Runnable posted to the main
     * thread changes it, so the counter and the view are touched from that thread only.
     */
    int currentTask = 0;
    Timer timer = new Timer();
    TimerTask task;

    /**
     * Shows the timer rows, relabels the confirm button to end service, and schedules a tick every
     * 1000 ms with no initial delay. Tracing from 0: the first tick runs at once and shows
     * dealTime(1), the next a second later shows dealTime(2). It continues from the current
     * currentTask value rather than resetting it.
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
                // TimerTask runs on the Timer's own thread, so the update is posted to the UI
                // handler because views may only change on the main thread.
                UIUtils.getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        ++currentTask;
                        tv_counttime.setText(TimerUtils.dealTime(currentTask) + "");
                    }
                });
            }
        };
        // Reuses the single shared Timer, which onDestroy cancels.
        timer.schedule(task, 0, 1000);
        mBeginFlag = false;
    }

    /**
     * Elapsed-time variant. PreTime "0" counts from the moment of the call; any other value is
     * parsed as the start time. Example: a start time 600 seconds ago gives dealTime(600) on the
     * first loop pass. The background thread keeps sending results until timeFlag is cleared in
     * onStop.
     */
    public void BeginCount(String PreTime) {
        rl_timeclock.setVisibility(View.VISIBLE);
        tv_counttime.setVisibility(View.VISIBLE);
        bt_confirm.setText("结束服务");
        // Seconds since the epoch, taken once, so the "0" case measures from the call time and not
        // from each loop pass.
        final long firstnowTime = System.currentTimeMillis() / 1000;
        new Thread() {
            @Override
            public void run() {
                while (OrderNonStartActivity.this.timeFlag) {
                    Message msg = handler.obtainMessage();

                    long nowTime = System.currentTimeMillis() / 1000;
                    if (!"0".equals(PreTime)) {
                        // The start time is parsed again on every loop pass, and the difference in
                        // whole seconds is passed to dealTime.
                        long startTime = TimerUtils.dateToLong(TimerUtils.strToDatemm(PreTime)) / 1000;
                        msg.obj = TimerUtils.dealTime((nowTime - startTime));
                    } else {
                        msg.obj = TimerUtils.dealTime(nowTime - firstnowTime);
                    }
                    msg.what = 0;
                    // Results are sent to the main-thread handler, since this thread may not touch
                    // views.
                    handler.sendMessage(msg);
                }
            }

        }.start();
        mBeginFlag = false;
    }

    private boolean timeFlag = true;
    /**
     * The field initializer runs on the main thread when the activity is built, so handleMessage
     * runs there too. Only messages with what 0 update the counter text.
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

    /**
     * Full-screen two-step guide. "Next" hides the first tip and itself and shows the second tip
     * and the confirm image; confirm dismisses the dialog.
     */
    public void mengcengDialogOne() {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        final View view = View.inflate(UIUtils.getContext(), R.layout.item_null_order_index_nostartone, null);
        ImageView iv_first_tip = (ImageView) view.findViewById(R.id.iv_first_tip);
        final ImageView iv_second_tip = (ImageView) view.findViewById(R.id.iv_second_tip);
        final ImageView iv_next = (ImageView) view.findViewById(R.id.iv_next);
        final ImageView iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);

        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_first_tip.setVisibility(View.GONE);
                iv_second_tip.setVisibility(View.VISIBLE);
                iv_next.setVisibility(View.GONE);
                iv_confirm.setVisibility(View.VISIBLE);
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, layoutParams);
        dialog.show();
        // The size is applied after show() and set to the display's full width and height, so the
        // overlay covers the whole screen regardless of the dialog style.
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //定义宽度为全屏
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Single-step guide shown after the first arrival; its confirm image dismisses it.
     */
    public void mengcengDialogTwo() {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        View view = View.inflate(UIUtils.getContext(), R.layout.item_null_order_nostarttwo, null);

        ImageView iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);

        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        dialog.addContentView(view, layoutParams);
        dialog.show();
        // Takes the window manager from UIUtils.getActivity() rather than from this activity. The
        // overlay is then stretched to full screen in the same way as the first guide.
        WindowManager windowManager = UIUtils.getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //定义宽度为全屏
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        dialog.getWindow().setAttributes(lp);
    }
}
