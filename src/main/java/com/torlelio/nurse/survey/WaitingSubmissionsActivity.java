/*
 * Shows the detail of one survey order, named by the "orderNo" intent extra. It posts that number
 * to the survey-order detail endpoint and fills a fixed layout from the parsed reply. onCreate
 * looks up the views in initView and then calls initData. initData calls showOrderDetail, whose
 * success callback stores the reply in the bean field and calls setBean to set texts and toggle
 * rows. The click handlers read the same bean to copy numbers and to open the help, record,
 * submission, exception and navigation screens. Returning from the submission, exception or
 * location-settings screens calls showOrderDetail again, so the page reloads each time.
 */
package com.torlelio.nurse.survey;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.InformationActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.OrderAdapter;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.pager.orderfragment.OrderHandler;
import com.torlelio.nurse.pager.orderfragment.presenter.OrderPresenter;
import com.torlelio.nurse.survey.bean.SurveyDetailGrabBean;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingSubmissionsActivity extends BaseActivity implements View.OnClickListener {
    private Bundle bundle;
    private TextView tv_right;
    private TextView tv_grab_name;
    private TextView tv_grab_price;

    private TextView tv_grab_time, tv_grab_wait, tv_grab_wait_notice;
    private TextView tv_grab_position;
    private TextView tv_grab_record;
    private TextView tv_grab_notice;
    private TextView tv_grab_notice_name;
    private TextView tv_casualty_information;
    private TextView tv_casualty_information_content, tv_grab_time_title;
    private TextView tv_casualty_name;
    private TextView tv_casualty_num;
    private TextView tv_casualty_phone;
    private TextView tv_casualty_address;
    private TextView tv_casualty_remarks;
    private TextView tv_grab_number_content;
    private TextView tv_grab_copy;

    private TextView tv_grab_take_time_content;
    private TextView tv_grab_city;
    private TextView tv_grab_copy2;
    private TextView tv_grab_distance;
    private ImageView iv_back, iv_label;
    private View mOrderView;
    private int currentPage = 1;
    private Button bt_submit;
    private Button bt_nurse;
    private LinearLayout ll_notice;
    private LinearLayout ll_casualty_information;
    private LinearLayout ll_casualty_name;
    private LinearLayout ll_casualty_phone;
    private LinearLayout ll_casualty_address, ll_submit;
    private LinearLayout ll_casualty_remarks;
    private ImageView iv_time;
    private ImageView iv_position;
    private ImageView iv_line;
    private ScrollView scrollView;
    private TextView tv_title;
    public PullToRefreshListView mListview;
    private OrderAdapter<OrderMessageBean> mAdapter;
    public ArrayList<OrderMessageBean> mOrderListbean;
    public ArrayList<String> instructions = new ArrayList<>();
    private RelativeLayout rl_distance;
    /**
     * Order detail parsed from the last successful reply. It is null until the first reply
     * arrives, which is why several click cases check it before use, and a failed or unparsable
     * reload leaves the previous value in place.
     */
    private SurveyDetailGrabBean bean;
    private RelativeLayout ll_casualty_num;

    private OrderPresenter presenter;
    private OrderHandler handler;
    /**
     * Device position (1) and order position (2) that setBean last used to compute the distance
     * label; they are written only when that label is shown.
     */
    private double mLat1;
    private double mLon1;
    private double mLat2;
    private double mLon2;
    private ACProgressFlower dialog;
    /**
     * Request body for the detail query; showOrderDetail rebuilds it on every call.
     */
    private StringEntity entity;
    /**
     * Default coordinates; setBean overwrites both only when the order has non-zero coordinates
     * and a location provider is enabled.
     */
    private double serviceLatitude = 39.913607;
    private double serviceLongitude = 116.408006;
    private ImageView iv_location;

    /**
     * initView must run before initData, because setBean, reached from the network callback,
     * writes into the views that initView looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_grab_waiting);
        initView();
        initData();

    }

    /**
     * Looks up every view once and registers this activity as click listener on the views that
     * onClick handles; a view whose id has no case in onClick would do nothing when tapped.
     */
    private void initView() {
        instructions.add("接单前需认真阅读订单信息 确认完成时间和地点");
        instructions.add("接单成功后15分钟内联系伤者或家属，约定查勘时间，提醒需准备的证件及资料");
        instructions.add("查勘时需拍摄医院门口照片，本人或本人工牌与伤者床头卡合照。");
        instructions.add("查勘结束，给予伤者护理宣导，并告知负责案件理赔员的联系方式");
        instructions.add("已完成的查勘表妥善保管，按要求定期整理送回公司");
        instructions.add("查勘过程中需全力收集资料，确保信息的真实性，资料收集不全时，积极配合补齐。");
        instructions.add("特殊情况无法进行查勘时，需及时向客服反馈说明");
        instructions.add("必须本人独立完成查勘案件");

        rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);
        rl_distance.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_label = (ImageView) findViewById(R.id.iv_label);
        iv_back.setOnClickListener(this);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_position = (ImageView) findViewById(R.id.iv_position);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        tv_grab_name = (TextView) findViewById(R.id.tv_grab_name);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_grab_time_title = (TextView) findViewById(R.id.tv_grab_time_title);

        tv_grab_time = (TextView) findViewById(R.id.tv_grab_time);
        tv_grab_wait = (TextView) findViewById(R.id.tv_grab_wait);
        tv_grab_wait_notice = (TextView) findViewById(R.id.tv_grab_wait_notice);
        tv_grab_price = (TextView) findViewById(R.id.tv_grab_price);
        tv_grab_position = (TextView) findViewById(R.id.tv_grab_position);
        tv_grab_city = (TextView) findViewById(R.id.tv_grab_city);
        tv_grab_distance = (TextView) findViewById(R.id.tv_grab_distance);
        tv_grab_notice = (TextView) findViewById(R.id.tv_grab_notice);
        tv_grab_notice_name = (TextView) findViewById(R.id.tv_grab_notice_name);
        tv_casualty_information = (TextView) findViewById(R.id.tv_casualty_information);
        tv_casualty_information_content = (TextView) findViewById(R.id.tv_casualty_information_content);
        tv_casualty_name = (TextView) findViewById(R.id.tv_casualty_name);
        tv_casualty_num = (TextView) findViewById(R.id.tv_casualty_num);
        tv_casualty_phone = (TextView) findViewById(R.id.tv_casualty_phone);
        tv_casualty_address = (TextView) findViewById(R.id.tv_casualty_address);
        tv_casualty_remarks = (TextView) findViewById(R.id.tv_casualty_remarks);
        tv_grab_number_content = (TextView) findViewById(R.id.tv_grab_number_content);
        tv_grab_copy = (TextView) findViewById(R.id.tv_grab_copy);
        tv_grab_copy2 = (TextView) findViewById(R.id.tv_grab_copy2);
        tv_grab_take_time_content = (TextView) findViewById(R.id.tv_grab_take_time_content);

        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);

        ll_casualty_information = (LinearLayout) findViewById(R.id.ll_casualty_information);


        ll_casualty_name = (LinearLayout) findViewById(R.id.ll_casualty_name);
        ll_casualty_phone = (LinearLayout) findViewById(R.id.ll_casualty_phone);
        ll_casualty_address = (LinearLayout) findViewById(R.id.ll_casualty_address);
        ll_casualty_remarks = (LinearLayout) findViewById(R.id.ll_casualty_remarks);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);

        ll_casualty_num = (RelativeLayout) findViewById(R.id.ll_casualty_num);

        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_nurse = (Button) findViewById(R.id.bt_nurse);
        tv_grab_record = (TextView) findViewById(R.id.tv_grab_record);
        bt_submit.setOnClickListener(this);
        bt_nurse.setOnClickListener(this);
        tv_grab_copy.setOnClickListener(this);
        tv_grab_copy2.setOnClickListener(this);
        tv_grab_notice_name.setOnClickListener(this);
        tv_grab_record.setOnClickListener(this);
        tv_right.setOnClickListener(this);


        tv_title.setText("订单详情");
    }

    /**
     * Builds one full-width, wrap-height grey line of text; setBean adds one of these per
     * taskNotice entry into ll_notice.
     */
    private TextView getTitleText(String content) {
        TextView text = new TextView(UIUtils.getActivity());
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT constants.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        text.setText(content);
        text.setTextSize(15);
        text.setTextColor(Color.parseColor("#888888"));
        // The top margin from UIUtils.px2dip(20) spaces consecutive notice lines apart.
        params.setMargins(0, UIUtils.px2dip(20), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }

    /**
     * Same construction as getTitleText, but with smaller 14sp text in Color.GRAY and a larger top
     * margin from UIUtils.px2dip(40).
     */
    private TextView getContentText(String content) {
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.GRAY);
        params.setMargins(0, UIUtils.px2dip(40), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatches on the tapped view's id; every case except back and help depends on the bean
     * loaded by showOrderDetail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                WaitingSubmissionsActivity.this.finish();
                break;
            case R.id.tv_right:
                // Opens InformationActivity with the key "help" set to an empty string.
                Intent intent_help = new Intent(WaitingSubmissionsActivity.this, InformationActivity.class).putExtra("help", "");
                startActivity(intent_help);
                break;
            case R.id.tv_grab_record:
                Intent intent_re = new Intent(WaitingSubmissionsActivity.this, AuditRecordActivity.class);
                // Passes the whole bean rather than just the order number, so the record screen
                // works from the same data shown here.
                intent_re.putExtra("record", bean);
                startActivity(intent_re);
                break;
            case R.id.bt_submit:

                Intent intent1 = new Intent(WaitingSubmissionsActivity.this, WriteDataActivity.class);
                intent1.putExtra("orderNo", bean.orderNo);
                intent1.putExtra("SurveyDetailGrabBean", bean);
                // Request code 110 makes onActivityResult reload the order whatever result the
                // writing screen returns.
                startActivityForResult(intent1, 110);
                break;
            case R.id.tv_grab_notice_name:
                if (bean == null) {
                    break;
                }
                Intent intent_ifo = new Intent(WaitingSubmissionsActivity.this, InformationActivity.class);
                // The service manual URL from the order travels under the key "fuwuxuzhi".
                intent_ifo.putExtra("fuwuxuzhi", bean.serviceManualUrl);
                startActivity(intent_ifo);
                break;
            case R.id.tv_grab_copy:
                if (bean == null) {
                    break;
                }
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clip = ClipData.newPlainText("orderNo", bean.orderNo);
                clipboard.setPrimaryClip(clip);
                ToastUtil.showMessage("复制成功");
                break;
            case R.id.bt_nurse:
                Intent intent_t = new Intent(WaitingSubmissionsActivity.this, ServiceExceptionActivity.class);
                intent_t.putExtra("orderNo", bean.orderNo);
                // Request code 118 makes onActivityResult reload the order when the exception
                // screen closes.
                startActivityForResult(intent_t, 118);
                break;
            //查看导航
            case R.id.rl_distance:
                // Navigation is offered only while the location icon is visible, which setBean
                // controls; before the first load completes the icon keeps its layout visibility
                // and bean is still null, so the tap is ignored then.
                if (bean == null) {
                    break;
                }
                if (iv_location.getVisibility() != View.GONE) {
                    // Either the GPS or the network provider being enabled counts as location
                    // being on.
                    boolean gPSIsOPen = gPSIsOPen(WaitingSubmissionsActivity.this);
                    if (gPSIsOPen) {
                        Intent intent_pos = new Intent(WaitingSubmissionsActivity.this, PositionSurveyActivity.class);
                        // Coordinates are sent as strings by concatenating them with "".
                        intent_pos.putExtra("latitude", "" + bean.serviceLatitude);
                        intent_pos.putExtra("longitude", "" + bean.serviceLongitude);
                        intent_pos.putExtra("title", bean.serviceAddress);
                        startActivity(intent_pos);

                    } else {
                        MyAlertDialog myAlertDialog = new MyAlertDialog(UIUtils.getActivity());

                        myAlertDialog.builder()
                                .setMsg("请设置定位服务,以便为您提供更准确的服务信息")
                                .setCancelable(false)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton("设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // Launched for result (1002) so onActivityResult reloads
                                        // the order on return.
                                        startActivityForResult(intent, 1002);
                                    }
                                }).show();
                    }
                }
                break;
            case R.id.tv_grab_copy2:
                if (bean == null) {
                    break;
                }
                ClipboardManager clipboard2 = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData clip2 = ClipData.newPlainText("orderNo", bean.caseNo);
                clipboard2.setPrimaryClip(clip2);
                ToastUtil.showMessage("复制成功");
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Initial load only; later reloads call showOrderDetail directly from onActivityResult.
     */
    public void initData() {
        showOrderDetail();
    }

    /**
     * 查询数据
     */
    public void showOrderDetail() {
        JSONObject json = new JSONObject();
        try {
            // Fixed category values sent with every detail query; only orderNo varies, and it
            // comes from the intent that launched this screen.
            json.put("orderCategory", 1);
            json.put("serviceCategory", 3);
            json.put("orderNo", getIntent().getStringExtra("orderNo"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            // The body is encoded as UTF-8, so non-ASCII values in the JSON reach the server
            // intact.
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dialog = new ACProgressFlower.Builder(WaitingSubmissionsActivity.this)
                .text("加载中")
                .build();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SurveyHttpClient.postJson(HttpConstants.querySurveyServiceOrderDetail, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);


                // The dialog is dismissed before parsing, so it closes even when the reply lacks
                // "data". In that case getString throws JSONException, the exception is caught,
                // and bean keeps its previous value.
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // Gson maps the "data" string onto SurveyDetailGrabBean; setBean then reads
                    // only the fields of this new bean.
                    bean = gson.fromJson(response.getString("data"), SurveyDetailGrabBean.class);
                    setBean();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);

                dialog.dismiss();
                // On failure only the status code is reported and the view state from any earlier
                // load is kept.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });

    }

    /**
     * Pushes the current bean into the views. Each optional row is shown only when its field is
     * non-empty and hidden otherwise, so a reload that clears a field also hides the row left over
     * from the previous load.
     */
    private void setBean() {

        // A coordinate of 0 means the order has no location.
        if (bean.serviceLatitude != 0 && bean.serviceLongitude != 0) {
            iv_location.setVisibility(View.VISIBLE);
        } else {
            iv_location.setVisibility(View.GONE);
        }


        tv_grab_name.setText(bean.productName);
        // The price is suffixed with "元"; for example, 150 becomes "150元".
        tv_grab_price.setText(bean.productPrice + "元");
        tv_grab_time.setText(bean.deadlineTimeDesc);
        tv_grab_position.setText(bean.serviceAddress);
        tv_grab_city.setText(bean.serviceArea);
        // This text is temporary: the block below either replaces it with a distance or hides the
        // view.
        tv_grab_distance.setText(bean.serviceArea);
        //审核显示
        tv_grab_wait_notice.setText(bean.reviewInfo.reviewContentDesc);
        tv_grab_wait.setText(bean.reviewInfo.reviewStatusDesc);

        //如果有了定位权限  同时返回接单的经纬度就计算距离
        if (gPSIsOPen(UIUtils.getActivity()) && bean.serviceLatitude != 0 && bean.serviceLongitude != 0) {
            tv_grab_distance.setVisibility(View.VISIBLE);
            mLat1 = BaseApplication.lat;
            mLon1 = BaseApplication.lon;
            // The chained assignment also overwrites the serviceLatitude and serviceLongitude
            // fields with the order's position.
            mLat2 = serviceLatitude = bean.serviceLatitude;
            mLon2 = serviceLongitude = bean.serviceLongitude;
            tv_grab_distance.setText(getDistance(mLat1, mLon1, mLat2, mLon2));
        } else {
            tv_grab_distance.setVisibility(View.GONE);
        }

        //如果有了定位权限并且地址标示
        if (gPSIsOPen(UIUtils.getActivity()) && bean.serviceLatitude != 0 && bean.serviceLongitude != 0) {
            if (!TextUtils.isEmpty(bean.serviceArea)) {
                iv_line.setVisibility(View.VISIBLE);
            } else {
                iv_line.setVisibility(View.GONE);
            }
        } else {
            iv_line.setVisibility(View.GONE);
        }

        //查勘单号
        if (!TextUtils.isEmpty(bean.caseNo)) {
            ll_casualty_num.setVisibility(View.VISIBLE);
            tv_casualty_num.setText(bean.caseNo);
        } else {
            ll_casualty_num.setVisibility(View.GONE);
        }
        //受伤人姓名
        if (!TextUtils.isEmpty(bean.patientRealname)) {
            ll_casualty_name.setVisibility(View.VISIBLE);
            tv_casualty_name.setText(bean.patientRealname);
        } else {
            ll_casualty_name.setVisibility(View.GONE);
        }
        //受伤人手机号
        if (!TextUtils.isEmpty(bean.patientMobile)) {
            ll_casualty_phone.setVisibility(View.VISIBLE);
            tv_casualty_phone.setText(bean.patientMobile);
        } else {
            ll_casualty_phone.setVisibility(View.GONE);
        }
        //受伤人地址
        if (!TextUtils.isEmpty(bean.serviceAddress) && !TextUtils.isEmpty(bean.serviceAddressDetail)) {
            ll_casualty_address.setVisibility(View.VISIBLE);
            tv_casualty_address.setText(bean.serviceAddress + bean.serviceAddressDetail);
        } else {
            ll_casualty_address.setVisibility(View.GONE);
        }
        //备注信息
        if (!TextUtils.isEmpty(bean.patientMemo)) {
            ll_casualty_remarks.setVisibility(View.VISIBLE);
            tv_casualty_remarks.setText(bean.patientMemo);
        } else {
            ll_casualty_remarks.setVisibility(View.GONE);
        }

        // The audit record link appears only when there is at least one review log entry to show.
        if (bean.reviewInfo.reviewLogList.size() > 0) {
            tv_grab_record.setVisibility(View.VISIBLE);
        } else {
            tv_grab_record.setVisibility(View.GONE);
        }
        // Only statuses 20, 30 and 40 change the submit bar and label. Status 20 shows the bar
        // with a clickable button. Status 30 hides the bar and makes the button unclickable.
        // Status 40 hides the bar and picks the label image by closeType, using one image for 0
        // and another for any other value. Any other status leaves these views as the layout or an
        // earlier load set them.
        if (bean.serviceOrderStatus == 20) {
            ll_submit.setVisibility(View.VISIBLE);
            bt_submit.setText("开始查勘");
            bt_submit.setBackgroundResource(R.drawable.shape_bt_survey_r);
            bt_submit.setClickable(true);
        } else if (bean.serviceOrderStatus == 30) {

            ll_submit.setVisibility(View.GONE);
            bt_submit.setText("重新查勘");
            bt_submit.setBackgroundResource(R.drawable.shape_bt_survey_r);
            bt_submit.setClickable(false);


        } else if (bean.serviceOrderStatus == 40) {
            ll_submit.setVisibility(View.GONE);
            if (bean.closeType == 0) {
                iv_label.setBackgroundResource(R.drawable.ic_succeed);
            } else {
                iv_label.setBackgroundResource(R.drawable.ic_close_4);
            }


        }

        // The notice list is cleared and rebuilt only when the new list is non-empty; an empty
        // list leaves the lines from an earlier load in ll_notice.
        if (bean.taskNotice.size() > 0) {
            ll_notice.removeAllViews();
            for (int i = 0; i < bean.taskNotice.size(); i++) {

                ll_notice.addView(getTitleText(bean.taskNotice.get(i)));


            }
        }
        tv_grab_number_content.setText(bean.orderNo);
        tv_grab_take_time_content.setText(bean.receiveTime);


        // When the submit bar is not visible, the scroll view is given MATCH_PARENT in both
        // directions so it fills the space the bar would take.
        if (ll_submit.getVisibility() != View.VISIBLE) {
            int height = scrollView.getHeight();
            int width = scrollView.getWidth();
            int ll_submitHeigh = ll_submit.getHeight();
            int ll_submitWi = ll_submit.getWidth();
            height = height + ll_submitHeigh;
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        }


    }


    /**
     * Returns true when either the GPS or the network location provider is enabled. It is static
     * and takes a Context, so setBean and onClick share the same check.
     */
    public static final boolean gPSIsOPen(Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps || network) {
            return true;
        }
        return false;
    }

    /**
     * Uses Baidu's DistanceUtil on the two points. Below 1000 m the value is truncated to whole
     * metres, so 856.7 gives "856m". From 1000 m up it shows kilometres to one decimal, so 2345
     * gives "2.3km".
     */
    public String getDistance(Double mLat1, Double mLon1, Double mLat2, Double mLon2) {
        LatLng p1LL = new LatLng(mLat1, mLon1);
        LatLng p2LL = new LatLng(mLat2, mLon2);
        String temp;
        double distanse = DistanceUtil.getDistance(p1LL, p2LL);
        if (distanse < 1000) {
            temp = (int) distanse + "m";
        } else {
            temp = String.format("%.1f", distanse / 1000) + "km";
        }

        return temp;

    }

    /**
     * Request codes 1002, 110 and 118 each trigger a full reload of the order, whatever the result
     * code; any other request code is ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            showOrderDetail();
        } else if (requestCode == 110) {
            showOrderDetail();
        } else if (requestCode == 118) {
            showOrderDetail();
        }

    }
}
