/*
 * Shows an escort order that has not started yet and walks the nurse through three steps, each
 * posted to the server: arrival, start of service and end of service. onStart and onResume both
 * call getDetails. getDetails stores the parsed order in orderDataBean and calls reSetData, which
 * fills the rows and sets the confirm button's label. In onClick, that label and mBeginFlag
 * together pick the next request. After a successful start, BeginCount(int) runs a one-second
 * timer and clears mBeginFlag, so the next confirm ends the service and opens the finished-order
 * screen. A title-bar entry sends a reassignment request. Two guide overlays each show once,
 * tracked by SPutils keys.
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
 * 未开始的陪诊订单详情
 */
public class OrderNonStartEscortActivity extends CustomBaseActivity {

    /**
     * bt_confirm's label holds the arrival-step state: onClick compares it with "我已到达" to choose
     * between the arrival request and the start/end flow, and the network callbacks rewrite it.
     */
    public Button bt_confirm, bt_daoda;//确认按钮
    public TextView tv_username, tv_date, tv_hospital, tv_pickup_addresss, tv_servertype, tv_receivable,
            tv_title, tv_ordernum, tv_hospital_addresss, tv_userage, tv_usersex, tv_doc_name, tv_doc_title;//标题 用户名字 预约时间 医院 订单编号 儿童年龄 患者性别 医生名字
    public TextView tv_custom_edit;
    public TextView tv_counttime;//倒计时
    private TextView tv_remark;//备注
    private ImageView iv_dropdown_arrow;
    /**
     * Stays true until BeginCount runs. While true, a confirm tap asks to start the service and
     * reSetData labels a checked-in order "服务开始". Once false, taps go to showEndNurse.
     */
    private boolean mBeginFlag = true;//开启服务的按钮标示
    /**
     * Set by init from the "id" extra, or parsed from bean.id. getDetails sends it as a query
     * parameter, and beginNurse and endNurse send it as "orderId".
     */
    public int id;//订单id
    /**
     * Receives the "timestamp" field of the begin response.
     */
    public String timestamp;
    /**
     * entity is shared by getArrivalTime, getoUTTime, beginNurse and endNurse; each overwrites it
     * just before its own post.
     */
    private StringEntity entity2, entity;
    /**
     * Set only when the intent carries "content" instead of "id"; endNurse forwards it to the
     * finished-order screen.
     */
    private OrderMessageBean bean;//
    private OrderDetailBean mDetails;
    private View view;//填充的View
    public ImageView iv_docpic;
    public NoDataView lin_nodata;//无数据处理
    public LinearLayout ll_doc, lin_contentView, lin_orderNurseTime, lin_pickup, lin_serviveSetting;//医生模块布局
    public RelativeLayout rl_servertype, rl_orderNursePeople, rl_timeclock, rl_hospital_addresss, rl_discount;//计时模块,医院地址模块，折扣
    private RelativeLayout rl_custom_edit, rl_hospital, rl_edit, rl_receivable;//医院模块，备注
    public TextView tv_serverinfo;//服务信息
    public TextView tv_call;
    /**
     * Null until the first successful detail response, and replaced as a whole on every later
     * success; most handlers read it.
     */
    public OrderDataBean orderDataBean;
    private String price;
    private OrderDetailBean.patient patientBean;
    private int mCount_hour = 0;
    private int mCount_minute = 0;
    private int mCount_second = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public TextView tv_baoxian;
    private RelativeLayout rl_remark, rl_sign;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overload below keeps the built view in the view field, shows the title bar with a
        // back button, and uses the second string for the right-hand entry tv_right.
        setContentView(R.layout.v1_3_activity_order_nonstart_escort, true, true, R.string.string_title_orderinfo_nonstart, R.string.string_title_orderinfo_nonstart_right);
        // init must run first so id is known. findViews needs the view from setContentView, and
        // setListeners needs the views that findViews found.
        init();
        findViews();
        setListeners();
        // "0" is both the default and the stored "not yet shown" value, so the first-run guide
        // appears once and is then marked "1".
        if (("0").equals(SPutils.get(this, "on_start_first", "0"))) {
            mengcengDialogOne();
            SPutils.put(this, "on_start_first", "1");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadData only calls getDetails. onResume also calls it, so opening the screen normally
        // sends two detail requests, and each response rebuilds the rows.
        loadData();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and the branch is chosen by view id. The
        // phone, service-info and reassign branches come before the orderDataBean null check and
        // do their own guarding.
        int i = v.getId();
        if (R.id.bt_confirm == i) {
            // A label of "我已到达" means the nurse has not checked in yet. Any other label goes to
            // the start dialog or the end dialog, depending on mBeginFlag.
            if (bt_confirm.getText().toString().equals("我已到达")) {
                getArrivalTime();

            } else {
                if (mBeginFlag) {
                    new MyAlertDialog(this).builder().setTitle("确认开始服务？").setMsg("")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    beginNurse();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                } else {
                    showEndNurse();
                }
            }
        } else if (R.id.iv_back == i) {
            finish();
        } else if (R.id.tv_right == i) {
            // The dialog returns two booleans. postChangedispach uses only the first, to pick the
            // reason text, and sends the reassignment request.
            ShowAlertDialog.showMapButtonAlertDialog(this, "", "", new CheckBoxCallInterface() {
                @Override
                public void execute(boolean checkList, boolean feels) {
                   postChangedispach(checkList,feels);
                }
            });
        } else if (R.id.tv_call == i) {
            // subStrNull turns the phone into a string compared with "", so a blank number, or
            // details not yet loaded, makes the tap do nothing.
            if (orderDataBean != null && !("").equals(StringUtils.subStrNull(orderDataBean.getPatient().getPatientPhone()))) {
                new MyAlertDialog(this).builder().setTitle("确定拨打").setMsg(orderDataBean.getPatient().getPatientPhone())
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call permission is needed and the user still places the call.
                                Intent in = new Intent().setAction("android.intent.action.DIAL");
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
                // Opens the static service information page and needs no order data, which is why
                // it sits above the null check.
                Intent intent_message = new Intent(UIUtils.getContext(), InformationActivity.class);
                intent_message.putExtra("servicepeihu", "servicepeihu");
                UIUtils.startActivity(intent_message);
         } else if (orderDataBean == null) {
                // The order details have not loaded yet, so row taps are ignored.
         } else if (R.id.rl_hospital == i) {
                Intent intent_message = new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
                // These row handlers dereference orderDataBean, which the branch above ensures
                // has loaded.
                intent_message.putExtra("id", orderDataBean.getHospital().getHospitalId());
                UIUtils.startActivity(intent_message);

        } else if (R.id.rl_edit == i) {
            Intent intent_message = new Intent(UIUtils.getContext(), NotOrderNoteActivity.class);
            // Passes the order's extra notes, its channel notes and its id to the notes screen.
            intent_message.putExtra("orderExtInfo", orderDataBean.orderExtInfo);
            intent_message.putExtra("channelNotes", orderDataBean.channelNotes);
            intent_message.putExtra("orderId", orderDataBean.getId());
            UIUtils.startActivity(intent_message);

        } else if (R.id.rl_hospital_addresss == i) {
                Intent intent_pos = new Intent(UIUtils.getActivity(), PositionActivity.class);
                // The map screen gets the hospital coordinates, plus a title made of the hospital
                // name followed directly by its address with no separator.
                intent_pos.putExtra("longitude", orderDataBean.getHospital().getLongitude());
                intent_pos.putExtra("latitude", orderDataBean.getHospital().getLatitude());
                intent_pos.putExtra("title", orderDataBean.getHospital().getHospitalName() + orderDataBean.getHospital().getAddress());
                UIUtils.startActivity(intent_pos);

        } else if(R.id.tv_baoxian==i){
            Intent intent_pos = new Intent(UIUtils.getActivity(), InformationActivity.class);
            // The "baoxian" extra carries orderDataBean.pickupAddress as its value.
            intent_pos.putExtra("baoxian",orderDataBean.pickupAddress);
            UIUtils.startActivity(intent_pos);
        } else if (R.id.rl_servertype == i) {
            Intent intent_pos = new Intent(UIUtils.getActivity(), ServiceTypeActivity.class);
            // Sends the set id and set name so the service-type screen can show the package that
            // was booked.
            intent_pos.putExtra("setid", orderDataBean.setId);
            intent_pos.putExtra("setname", orderDataBean.getSetName());
            UIUtils.startActivity(intent_pos);
        }

    }


    /**
     * * --------------------------接口调用----------------------------------------
     */

    /**
     * 我已到达的按钮
     * 护士到达时间
     */
    public void getArrivalTime() {
        // Posts the order id and the current time as arrivalTime. It reads orderDataBean.getId(),
        // so details must have loaded before the button is tapped.
        JSONObject json = new JSONObject();

        try {
            json.put("id", orderDataBean.getId());
            json.put("arrivalTime", getstime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The JSON is encoded as UTF-8 because getstime produces Chinese date characters.
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        ApiHttpClient.postJson(HttpConstants.nurseUpdateTime, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // get returns an Object, so the test passes only when "status" is the JSON
                    // string "SUCCESS".
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        // The new label sends the next confirm tap into the start branch. The
                        // second guide overlay is shown once, on the first successful arrival.
                        bt_confirm.setText("服务开始");
                        if (("0").equals(SPutils.get(OrderNonStartEscortActivity.this, "on_start_second", "0"))) {
                            mengcengDialogTwo();
                            SPutils.put(OrderNonStartEscortActivity.this, "on_start_second", "1");
                        }

                    } else {
                        // On a rejected arrival the button stays at the arrival step and the
                        // server's message is shown.
                        bt_confirm.setText("我已到达");
                        UIUtils.showMyToast("" + response.get("message"));
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Network failures only show a toast; the label is left as it was, so the nurse
                // can tap again.
                ToastUtil.showMessage("网络连接失败～");
            }
        });
    }

    /**
     * 得到时间
     * @return
     */
    public String getstime(){
        // The pattern writes the year, month and day with the Chinese unit characters, then
        // several spaces, then a 24-hour time and trailing spaces. The server receives the string
        // exactly as formatted, padding included.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 护士离开时间
     */
    public void getoUTTime() {
        // Works like getArrivalTime but sends outTime to nurseUpdateOutTime. Either outcome resets
        // the button to "我已到达".
        JSONObject json = new JSONObject();
        try {
            json.put("id", orderDataBean.getId());
            json.put("outTime", getstime());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        ApiHttpClient.postJson(HttpConstants.nurseUpdateOutTime, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Success and a server error both set the arrival label; the only difference
                    // is that the error message is also shown.
                    if (response.get("status").equals("SUCCESS")) {
                        bt_confirm.setText("我已到达");
                    } else {
                        UIUtils.showMyToast("" + response.get("message"));
                        bt_confirm.setText("我已到达");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtil.showMessage("网络连接失败～");
            }
        });
    }


    /**
     * Sends a reassignment request with a reason, the order id and the nurse id. p1 true picks
     * "个人原因", otherwise "上一单服务延时"; p2 is not read.
     */
    private void postChangedispach(boolean p1, boolean p2) {
        // The loading dialog is shown first, so every exit path below must hide it: the early
        // return, success, parse failure and network failure all do.
        showLoading(DIALOGTYPE_CUSTOM);
        JSONObject obj = new JSONObject();
        StringEntity entity = null;
        try {
            if (p1) {
                obj.put("content", "个人原因");
            } else {
                obj.put("content", "上一单服务延时");
            }
            // The reason is put before this check, but nothing is posted unless both the order and
            // its nurse have loaded.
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
            // This request and the arrival request encode the body as UTF-8 explicitly; the
            // others use the StringEntity default charset for their JSON.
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
                    // A successful reassignment closes this screen, because the order no longer
                    // belongs to this nurse. Any other status goes to callForService with the
                    // server message.
                    if (response.getString("status").equals("SUCCESS")) {
                        UIUtils.showMyToast("改派成功");
                        finish();
                    } else {
                        callForService(response.getString("message"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    UIUtils.showMyToast("请求失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                UIUtils.showMyToast("请求失败");
                hideLoading(DIALOGTYPE_CUSTOM);
                // Here the toast and hideLoading run before super.onFailure, unlike the other
                // failure handlers in this class.
                super.onFailure(statusCode, headers, throwable, response);
            }
        });
    }

    /**
     * Reads the stored "hotline". When it is empty, only the message is toasted; otherwise a
     * dialog titled with the message offers to dial the hotline.
     */
    private void callForService(String message) {
        final String hotline = ((String) SPutils.get(UIUtils.getContext(), "hotline", ""));
        if ("".equals(hotline)) {
            UIUtils.showMyToast(message);
        } else {
            new MyAlertDialog(this).builder().setTitle(message).setMsg(hotline)
                    .setPositiveButton("拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent().setAction("android.intent.action.DIAL");
                            in.setData(Uri.parse("tel:" + hotline));
                            startActivity(in);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * -------------------------基本方法--------------------------------------
     */

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // Stores the built layout in the view field, which findViews searches. Calling this
        // overload before findViews is required.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        // The "id" extra wins when present. Otherwise the "content" extra must hold an
        // OrderMessageBean whose string id parses as an int, or parseInt throws
        // NumberFormatException.
        if(getIntent().hasExtra("id")){
        id = getIntent().getIntExtra("id", 0);
        }else{
            bean = (OrderMessageBean) getIntent().getSerializableExtra("content");
           id= Integer.parseInt(bean.id);
        }
    }

    @Override
    protected void findViews() {
        // Every lookup goes through the view field rather than the activity, so this depends on
        // setContentView having stored it.
        rl_custom_edit=(RelativeLayout)view.findViewById(R.id.rl_custom_edit);
        tv_baoxian=(TextView)view.findViewById(R.id.tv_baoxian);
        tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
        iv_dropdown_arrow = ((ImageView) view.findViewById(R.id.iv_dropdown_arrow));
        rl_servertype = ((RelativeLayout) view.findViewById(R.id.rl_servertype));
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
        tv_custom_edit=(TextView)view.findViewById(R.id.tv_custom_edit);
        rl_orderNursePeople = (RelativeLayout) view.findViewById(R.id.rl_orderNursePeople);
        rl_hospital_addresss = (RelativeLayout) view.findViewById(R.id.rl_hospital_addresss);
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
        // tv_right is not declared in this class, but it is assigned here from the layout and
        // later shown or hidden by reSetData and beginNurse.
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
        // Nine views get this activity as their click listener. Other rows, such as
        // rl_orderNursePeople or rl_discount, are display only here.
        bt_confirm.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_call.setOnClickListener(this);
        tv_serverinfo.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_edit.setOnClickListener(this);
        rl_hospital_addresss.setOnClickListener(this);
        tv_baoxian.setOnClickListener(this);
        rl_servertype.setOnClickListener(this);

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        // Refreshing here means returning from the notes or hospital screens reloads the order.
        getDetails();
        super.onResume();
    }

    @Override
    protected void loadData() {
        getDetails();
    }

    /***
     * 订单详情
     */
    private void getDetails() {


        // The order id travels in the query string, and entity2 is passed as the body. On SUCCESS
        // the "data" object is parsed with Gson and reSetData redraws the screen; any other status
        // shows the server message.
        ApiHttpClient.postJson(HttpConstants.OrderDetail + "?id=" + id, entity2, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Gson gson = new Gson();
                try {
                    if (response.get("status").equals("SUCCESS")) {
                        LogUtils.e(response.getJSONObject("data").toString());

                        // Parsing replaces orderDataBean wholesale, so fields the new data lacks
                        // come back from Gson as defaults rather than keeping old values.
                        orderDataBean = gson.fromJson(response.getJSONObject("data").toString(), OrderDataBean.class);
                        reSetData();
                    } else {
                        UIUtils.showMyToast("" + response.get("message"));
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
                // On failure the no-data view is shown. Its click listener only toasts and does
                // not retry; a new request is sent on the next onStart or onResume.
                lin_nodata.setShowView(R.drawable.orderempty, "请求失败，请重新请求", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.showMyToast("请求失败");
                    }
                });
            }
        });

    }

    /**
     * 重新设置数据
     */
    private void reSetData() {
        if(orderDataBean!=null){
            // For face-to-face payment orders ("1"), the amount to collect is shown with the 元
            // unit; otherwise the row is hidden.
            if ("1".equals(orderDataBean.isF2F)) {
                rl_receivable.setVisibility(View.VISIBLE);
                tv_receivable.setText(orderDataBean.getPayAmount() + "元");
            } else {
                rl_receivable.setVisibility(View.GONE);
            }
            // An empty arrival time means the nurse has not checked in, so the button must show
            // "我已到达"; otherwise it resumes at the start step, or keeps "服务结束" once started.
            if(TextUtils.isEmpty(orderDataBean.getArrivalTime())){
                bt_confirm.setText("我已到达");
            }else{
                bt_confirm.setText(mBeginFlag ? "服务开始" : "服务结束");
            }
            tv_hospital_addresss.setText(orderDataBean.getHospital().getAddress());//添加地址
            //备注
            if(!("").equals(StringUtils.subStrNull(orderDataBean.getHospitalThirdExt()))){
                rl_remark.setVisibility(View.VISIBLE);
                tv_remark.setText(orderDataBean.getHospitalThirdExt());
            }
            // Doctor fields are filled only for order type "1". tv_doc_title receives the value of
            // getDoctorAge, and the portrait loads with the fade-in options.
            if("1".equals(orderDataBean.getOrderType())){
                tv_doc_name.setText(orderDataBean.getDoctor().getDoctorName());//医生名字
                tv_doc_title.setText(orderDataBean.getDoctor().getDoctorAge());
                ImageLoader.getInstance().displayImage(orderDataBean.getDoctor().getDoctorPortrait(), iv_docpic, ImageloaderOptions.fadein_options);
            }
            tv_ordernum.setText(orderDataBean.getOrderNo());//订单号
            // substring(0,16) keeps the "yyyy-MM-dd HH:mm" prefix of a "yyyy-MM-dd HH:mm:ss"
            // value, dropping the seconds. A value shorter than 16 characters would throw
            // StringIndexOutOfBoundsException.
            tv_date.setText(orderDataBean.getScheduleTime().substring(0,16));//预约时间
            tv_hospital.setText(orderDataBean.getHospital().getHospitalName());//详情内的医院名称
            tv_username.setText(orderDataBean.getPatient().getPatientName());//用户名字
            // The reassign entry in the title bar appears only when the server marks the order
            // reassignable with "1".
            if("1".equals(StringUtils.subStrNull(orderDataBean.getIsReAssign()))){
                tv_right.setVisibility(View.VISIBLE);
            }else{
                tv_right.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(orderDataBean.getPatient().getPatientSex())){
                // "1" maps to 女 and any other non-empty code maps to 男. An empty code leaves the
                // text as it was.
                if ("1".equals(orderDataBean.getPatient().getPatientSex())) {
                    tv_usersex.setText("女");//性别
                } else {
                    tv_usersex.setText("男");//性别
                }
            }
            tv_servertype.setText(orderDataBean.getSetName());
            // The customer's extra info row is hidden when that text is null or empty.
            if(TextUtils.isEmpty(orderDataBean.userExtInfo)){
                rl_custom_edit.setVisibility(View.GONE);
            }else{
                rl_custom_edit.setVisibility(View.VISIBLE);
                tv_custom_edit.setText(orderDataBean.userExtInfo);
            }

            // With no services, the pickup block is hidden. Otherwise each service named "接送服务"
            // hides the block if its extInfo is empty and still writes that text. Without such a
            // service, the block keeps its layout visibility, and with several matches the last
            // one's text stays.
            if(orderDataBean.getServiceList()==null||orderDataBean.getServiceList().size()==0){
                lin_pickup.setVisibility(View.GONE);
            }else{
                int i=orderDataBean.getServiceList().size();
                for(int j=0;j<i;j++){
                    ServiceInfoBean sb= orderDataBean.getServiceList().get(j);
                    if("接送服务".equals(sb.getName())){//服务
                        if(("").equals(StringUtils.subStrNull(sb.getExtInfo()))){
                            lin_pickup.setVisibility(View.GONE);
                        }
                        tv_pickup_addresss.setText(sb.getExtInfo());

                    }
                }
            }
        }
    }


    /**
     * Posts the order id to BEGIN. On SUCCESS it starts the counter from zero and hides the
     * reassign entry, since a started order cannot be handed off.
     */
    private void beginNurse() {
        Log.i("开始陪诊", String.valueOf(id));
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", id);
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
                    // The timestamp is read before the status, so a response without "timestamp"
                    // throws JSONException, and neither the counter nor the message is shown.
                    timestamp = response.getString("timestamp");
                    if (response.getString("status").equals("SUCCESS")) {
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
                    // A body whose "error" is "invalid_token" triggers ApiClientHelper.getToken
                    // and nothing else; the begin request is not resent. A body without "error"
                    // throws, and the exception is only printed.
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
     * Asks for confirmation before ending; only the positive button calls endNurse, and cancel
     * does nothing.
     */
    private void showEndNurse() {
        new MyAlertDialog(this).builder().setTitle("确认结束此次服务").setMsg("")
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
     * 结束服务
     * */
    private void endNurse() {
        // Posts the order id to END. On SUCCESS it opens OrderFinishEscortActivity and closes this
        // screen. The "content" extra is bean, which is null when this screen was opened with an
        // "id" extra.
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", id);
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
                        Intent intent = new Intent(UIUtils.getContext(), OrderFinishEscortActivity.class);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                try {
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


    @Override
    protected void onStop() {
        super.onStop();
        // Clearing timeFlag ends the loop in BeginCount(String). The TimerTask started by
        // BeginCount(int) is not affected and keeps ticking until onDestroy.
        timeFlag = false;
    }

    private boolean destroyed;

    @Override
    protected void onDestroy() {
        // The flag is set before the timer is cancelled, so a begin response that arrives after
        // destruction returns early from BeginCount(int) instead of scheduling on the cancelled
        // timer, which would throw.
        destroyed = true;
        timer.cancel();
        super.onDestroy();
    }

    private boolean timeFlag = true;

    /**
     * 服务计时任务
     */
    TimerTask task;//
    /**
     * Seconds counted since the service started. It is changed only inside the Runnable posted to
     * the UI handler, so one thread writes it.
     */
    int currentTask = 0;
    //准备计时器用来控制定时任务的调度
    Timer timer = new Timer();


    @SuppressWarnings("deprecation")
    public void BeginCount(int preT) {
        if (destroyed) {
            return;
        }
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
                        tv_counttime.setText("" + TimerUtils.dealTime(currentTask));
                    }
                });
            }
        };
        timer.schedule(task, 0, 1000);
        mBeginFlag = false;
    }

    /**
     * 计时器
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                tv_counttime.setText((String) msg.obj);
            }
        }
    };

    /**
     * Starts a background thread that, while timeFlag is true, computes elapsed seconds and sends
     * the formatted text to handler. PreTime "0" measures from the moment of the call; otherwise
     * PreTime is parsed by TimerUtils.strToDatemm as the start. For example, if PreTime parses to
     * 90 seconds before now, dealTime receives 90.
     */
    public void BeginCount(String PreTime) {
        rl_timeclock.setVisibility(View.VISIBLE);
        tv_counttime.setVisibility(View.VISIBLE);
        bt_confirm.setText("服务结束");
        // Captured once, so with PreTime "0" the elapsed time grows from 0 at the call.
        final long firstnowTime = System.currentTimeMillis() / 1000;
        new Thread() {
            @Override
            public void run() {
                while (timeFlag) {
                    Message msg = handler.obtainMessage();
                    long nowTime = System.currentTimeMillis() / 1000;
                    if (!("0").equals(PreTime)) {
                        long startTime = (TimerUtils.dateToLong(TimerUtils.strToDatemm(PreTime))) / 1000;
                        msg.obj = TimerUtils.dealTime(nowTime - startTime);
                    } else {
                        msg.obj = TimerUtils.dealTime(nowTime - firstnowTime);

                    }
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }

        }.start();
        mBeginFlag = false;
    }
    /**
     * Two-step guide overlay. Next hides the first tip, shows the second and swaps the next button
     * for confirm; confirm dismisses the dialog. The listeners capture the local views and dialog,
     * which must stay effectively final.
     */
    public void mengcengDialogOne(){
        Dialog dialog = new Dialog(this, R.style.custom_dialog);// 创建自定义样式dialog
        View view = View.inflate(UIUtils.getContext(), R.layout.item_null_order_index_nostartone, null);
        ImageView iv_first_tip,iv_second_tip;
        ImageView iv_next;
        ImageView iv_confirm;
        iv_first_tip=(ImageView)view.findViewById(R.id.iv_first_tip) ;
        iv_second_tip=(ImageView)view.findViewById(R.id.iv_second_tip);
        iv_next=(ImageView)view.findViewById(R.id.iv_next);
        iv_confirm=(ImageView)view.findViewById(R.id.iv_confirm);
        iv_next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                iv_first_tip.setVisibility(View.GONE);
                iv_second_tip.setVisibility(View.VISIBLE);
                iv_next.setVisibility(View.GONE);
                iv_confirm.setVisibility(View.VISIBLE);
            }
        });
        iv_confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        dialog.addContentView(view, layoutParams);
        dialog.show();
        // The size is applied after show() so the dialog's window exists. Multiplying by 1.0 makes
        // the overlay exactly the screen's width and height.
        WindowManager wm = (WindowManager) this.getWindowManager();
        Display d = wm.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕的宽度
        p.height=(int)(d.getHeight()*1.0);
        dialog.getWindow().setAttributes(p);     //设置生效
    }
    /**
     * Single-step guide shown after the first successful arrival; only its confirm image dismisses
     * it. It measures the screen through UIUtils.getActivity() instead of this activity.
     */
    public void mengcengDialogTwo(){
        Dialog dialog = new Dialog(this, R.style.custom_dialog);// 创建自定义样式dialog
        View view = View.inflate(UIUtils.getContext(), R.layout.item_null_order_nostarttwo, null);
        ImageView iv_confirm;
        iv_confirm=(ImageView)view.findViewById(R.id.iv_confirm);
        iv_confirm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        dialog.addContentView(view, layoutParams);
        dialog.show();
        WindowManager wm = UIUtils.getActivity().getWindowManager();
        Display d = wm.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕的1
        p.height=(int)(d.getHeight()*1.0);
        dialog.getWindow().setAttributes(p);     //设置生效
    }

}
