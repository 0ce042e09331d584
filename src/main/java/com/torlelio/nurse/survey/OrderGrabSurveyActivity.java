/*
 * Shows the detail of one survey order, named by the "orderNo" intent extra, and lets the user
 * grab that order. onCreate binds the views, then showOrderDetail posts the order number to the
 * detail endpoint behind a progress dialog. On success the JSON "data" field is parsed into bean,
 * and setBean fills the labels, the distance and the notice list. bean stays null until that
 * succeeds, so the click cases that read it stop early. The grab button posts the order number to
 * the grab endpoint and shows a result dialog. When no location provider is on, a tap on the
 * distance row offers location settings, and returning from request 1002 reloads the detail.
 */
package com.torlelio.nurse.survey;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * Also serves as the click listener for its own views; each id registered in initView has a case
 * in onClick.
 */
public class OrderGrabSurveyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_right;
    private TextView tv_title;
    private View mOrderView;
    public PullToRefreshListView mListview;
    public ArrayList<OrderMessageBean> mOrderListbean;
    private OrderAdapter<OrderMessageBean> mAdapter;
    private OrderPresenter presenter;
    private OrderHandler handler;
    private int currentPage = 1;
    /**
     * Request body shared by both requests; each request replaces it before posting.
     */
    private StringEntity entity;
    private LinearLayout ll_notice, ll_casualty_information;
    /**
     * Each request builds a new progress dialog into this field, and its callbacks dismiss
     * whatever dialog the field holds when they run.
     */
    private ACProgressFlower dialog;
    private ImageView iv_back, iv_time, iv_position, iv_line, iv_location;
    private TextView tv_grab_name, tv_grab_time_title,tv_grab_notice_name, tv_grab_time, tv_grab_price, tv_grab_position, tv_grab_city, tv_grab_notice, tv_casualty_information, tv_casualty_information_content;
    private RelativeLayout rl_distance;
    private TextView tv_grab_distance;
    private Bundle bundle;
    private Button bt_survey;
    /**
     * Parsed order detail; null until the first detail request succeeds, and replaced on every
     * successful reload.
     */
    private SurveyDetailGrabBean bean;

    /**
     * Filled with eight fixed lines in initView; each initView call appends them again.
     */
    public ArrayList<String> instructions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_grab_survey);
        initView();
        initData();
    }

    /**
     * These defaults are replaced in setBean only when a location provider is on and both order
     * coordinates are nonzero; the map tap reads bean, not these fields.
     */
    private double serviceLatitude = 39.913607;
    private double serviceLongitude = 116.408006;

    /**
     * Runs once from onCreate before initData, so every view exists before the detail callback
     * writes to it.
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

        //返回键
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_distance = (RelativeLayout) findViewById(R.id.rl_distance);
        iv_back.setOnClickListener(this);
        rl_distance.setOnClickListener(this);
        //图片
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_position = (ImageView) findViewById(R.id.iv_position);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        //文本
        tv_grab_name = (TextView) findViewById(R.id.tv_grab_name);
        tv_grab_time_title = (TextView) findViewById(R.id.tv_grab_time_title);
        tv_grab_time = (TextView) findViewById(R.id.tv_grab_time);
        tv_grab_price = (TextView) findViewById(R.id.tv_grab_price);
        tv_grab_position = (TextView) findViewById(R.id.tv_grab_position);
        tv_grab_city = (TextView) findViewById(R.id.tv_grab_city);
        tv_grab_distance = (TextView) findViewById(R.id.tv_grab_distance);
        tv_grab_notice = (TextView) findViewById(R.id.tv_grab_notice);
        tv_grab_notice_name = (TextView) findViewById(R.id.tv_grab_notice_name);
        tv_casualty_information = (TextView) findViewById(R.id.tv_casualty_information);
        tv_casualty_information_content = (TextView) findViewById(R.id.tv_casualty_information_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        ll_casualty_information = (LinearLayout) findViewById(R.id.ll_casualty_information);
        bt_survey = (Button) findViewById(R.id.bt_survey);
        bt_survey.setOnClickListener(this);
        tv_grab_notice_name.setOnClickListener(this);

        tv_title.setText("订单详情");
    }
    /**
     * Builds one full-width, left-aligned 14sp line in the hex gray color. The top margin passed
     * to setMargins is UIUtils.px2dip(16), so its size depends on that conversion. It uses the
     * activity from UIUtils.getActivity rather than this.
     */
    private TextView getTitleText(String content) {
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.parseColor("#888888"));
        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }
    /**
     * Same as getTitleText except for the color, which is Color.GRAY.
     */
    private TextView getContentText(String content) {
        TextView text = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        text.setText(content);
        text.setTextSize(14);
        text.setTextColor(Color.GRAY);
        params.setMargins(0, UIUtils.px2dip(16), 0, 0);
        text.setLayoutParams(params);
        text.setGravity(Gravity.LEFT);
        return text;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The notice link opens InformationActivity with the order's serviceManualUrl under
            // the "fuwuxuzhi" key.
            case R.id.tv_grab_notice_name://注意事项
                // bean is filled only after the detail request succeeds. A tap before then, or
                // after a failed load, is ignored.
                if (bean == null) {
                    break;
                }
                Intent intent_ifo = new Intent(OrderGrabSurveyActivity.this, InformationActivity.class);
                intent_ifo.putExtra("fuwuxuzhi", bean.serviceManualUrl);
                startActivity(intent_ifo);
                break;
            case R.id.bt_survey:
                robOrder();
                break;
                // Uses the same null guard as the notice link, because the coordinates come from
                // bean.
                case R.id.rl_distance:
                if (bean == null) {
                    break;
                }
                // setBean hides the location icon when either coordinate is 0, so only orders with
                // coordinates reach the map screen. The coordinates are sent as strings built by
                // concatenation.
                if (iv_location.getVisibility()!=View.GONE) {
                    if (gPSIsOPen(this)) {
                        Intent intent_pos = new Intent(OrderGrabSurveyActivity.this, PositionSurveyActivity.class);
                        intent_pos.putExtra("latitude", bean.serviceLatitude + "");
                        intent_pos.putExtra("longitude", bean.serviceLongitude + "");
                        intent_pos.putExtra("title", bean.serviceAddress);
                        startActivity(intent_pos);

                    } else {
                        // When both providers are off, ask the user to open location settings; the
                        // cancel button only closes the dialog.
                        MyAlertDialog myAlertDialog = new MyAlertDialog(UIUtils.getActivity());
                        myAlertDialog.builder().setMsg("请设置定位服务,以便为您提供更准确的服务信息").setCancelable(false)
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .setPositiveButton("设置", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");

                                        startActivityForResult(intent, 1002);//设置完成后返回时重新加载订单详情
                                    }
                                }).show();
                    }
                }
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


    public void initData() {
        showOrderDetail();
    }

    public void showOrderDetail() {
        JSONObject json = new JSONObject();
        try {
            // If put throws, the exception is only printed and the request still goes out with
            // whatever fields were set.
            json.put("orderCategory", 1);//订单列表
            json.put("serviceCategory", 3);//订单类型
            json.put("orderNo", getIntent().getStringExtra("orderNo"));//订单编号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Outside touches cannot close the progress dialog; both callbacks dismiss it.
        dialog = new ACProgressFlower.Builder(this).text("加载中").build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SurveyHttpClient.postJson(HttpConstants.querySurveyServiceOrderDetail, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // getString throws when "data" is missing. The catch then skips setBean, and
                    // bean keeps its previous value, which is null on a first load.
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
                // Any HTTP failure is passed by status code to the shared network-error display;
                // bean and the screen stay as they were.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    /**
     * Unlike the detail request, only the order number is sent, and the body is encoded explicitly
     * as UTF-8.
     */
    public void robOrder() {
        JSONObject json = new JSONObject();
        try {
            json.put("orderNo", getIntent().getStringExtra("orderNo"));//订单编号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        dialog = new ACProgressFlower.Builder(this).text("加载中").build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SurveyHttpClient.postJson(HttpConstants.grabOrder, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    // Only a status equal to the string "SUCCESS" counts as a grab. Any other
                    // value shows the server message in the fail dialog, which closes this screen.
                    // A missing key throws JSONException, so no dialog appears.
                    if (response.get("status").equals("SUCCESS")) {

                        Gson gson = new Gson();
                        showDialogSucess(response.getString("message"));

                    } else {
                        showDialogFail(response.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                dialog.dismiss();
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    /**
     * A coordinate of exactly 0 is treated as absent. For example, latitude 0 with longitude 116.4
     * hides the location icon, the distance and the line.
     */
    private void setBean() {
        if(bean.serviceLatitude==0||bean.serviceLongitude==0){
            iv_location.setVisibility(View.GONE);
        }else {
            iv_location.setVisibility(View.VISIBLE);
        }

        tv_grab_name.setText(bean.productName);
        tv_grab_price.setText(bean.productPrice + "元");
        tv_grab_time.setText(bean.deadlineTimeDesc);
        tv_grab_position.setText(bean.serviceAddress);
        tv_grab_city.setText(bean.serviceArea);
        // This text is only a placeholder: the branch below either replaces it with a distance or
        // hides the view.
        tv_grab_distance.setText(bean.serviceArea);
        if(gPSIsOPen(UIUtils.getActivity())&&bean.serviceLatitude!=0&&bean.serviceLongitude!=0) {
            tv_grab_distance.setVisibility(View.VISIBLE);
            // The user's position is read from BaseApplication.lat and lon as they stand at this
            // moment; it is not refreshed here.
            mLat1 = BaseApplication.lat;
            mLon1 = BaseApplication.lon;
            serviceLatitude = bean.serviceLatitude;
            mLat2 = serviceLatitude;
            serviceLongitude = bean.serviceLongitude;
            mLon2 = serviceLongitude;
            tv_grab_distance.setText(getDistance(mLat1, mLon1, mLat2, mLon2));
        }else{
            tv_grab_distance.setVisibility(View.GONE);
        }



        // iv_line uses the same test as the distance label plus a non-empty serviceArea, so it
        // shows only when both the distance and the area have text.
        if( gPSIsOPen(UIUtils.getActivity())&&bean.serviceLatitude!=0&&bean.serviceLongitude!=0&&!TextUtils.isEmpty(bean.serviceArea)){
            iv_line.setVisibility(View.VISIBLE);
        }else{
            iv_line.setVisibility(View.GONE);
        }
        // Notices are rebuilt on every load, e.g. after returning from location settings.
        ll_notice.removeAllViews();
        if (bean.taskNotice.size() > 0) {
            for (int i=0;i<bean.taskNotice.size();i++) {
                ll_notice.addView(getTitleText(bean.taskNotice.get(i)));
            }

        }
    }

    /**
     * Last pair of positions passed to getDistance, written only in setBean.
     */
    private double mLat1;
    private double mLon1;
    private double mLat2;
    private double mLon2;

    /**
     * Gets the straight-line distance in metres from DistanceUtil. Below 1000 it cuts off the
     * fraction, so 999.7 gives "999m". From 1000 up it formats kilometres to one decimal, so 1234
     * gives "1.2km". String.format uses the default locale, so the decimal separator follows the
     * device.
     */
    public String getDistance(Double mLat1,Double mLon1,Double mLat2,Double mLon2) {
        LatLng p1LL = new LatLng(mLat1, mLon1);
        LatLng p2LL = new LatLng(mLat2, mLon2);
        String temp;
        double distanse = DistanceUtil.getDistance(p1LL, p2LL);
        if (distanse < 1000)
            temp = (int) distanse + "m";
        else
            temp = String.format("%.1f", (distanse / 1000)) + "km";

        return temp;
    }


    /**
     * Returns true when either the GPS or the network provider is enabled, so network-only
     * location also counts as on.
     */
    public static final boolean gPSIsOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // WLAN或移动网络定位
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used when opening location settings. The detail is reloaded
        // whatever resultCode comes back, so the distance and icon are recomputed with the current
        // provider state.
        if (requestCode == 1002) {
            showOrderDetail();
        }
    }

    /**
     * Success dialog built from dialog_survey with the server message. Its confirm button opens
     * WaitingSubmissionsActivity with the same orderNo and finishes this screen. Outside touches
     * cannot close it, but as a plain Dialog it is still cancelable by the back key, which skips
     * that navigation.
     */
    public void showDialogSucess(String s) {
        View view = View.inflate(this, R.layout.dialog_survey, null);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(s);
        TextView tv_queding = (TextView) view.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent_survey = new Intent(OrderGrabSurveyActivity.this, WaitingSubmissionsActivity.class);
                intent_survey.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
                startActivity(intent_survey);
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    /**
     * Fail dialog with the same layout and message slot. Its confirm button only closes the dialog
     * and finishes this screen, returning to the previous one.
     */
    public void showDialogFail(String s) {
        View view = View.inflate(this, R.layout.dialog_survey, null);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(s);
        TextView tv_queding = (TextView) view.findViewById(R.id.tv_queding);
        tv_queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
