/*
 * Shows a fixed order-detail screen whose notice area lists eight numbered instruction sentences.
 * onCreate sets the auditing layout, then initView fills the instructions list and looks up every
 * view by id. initData then turns each sentence into a gray TextView added to ll_notice in list
 * order. This order matters because initData reads both the list and ll_notice, which only
 * initView sets. The record text is the one interactive element and opens AuditRecordActivity. No
 * order data is loaded or saved, so each creation rebuilds the same rows.
 */
package com.torlelio.nurse.survey;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.OrderAdapter;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.pager.orderfragment.OrderHandler;
import com.torlelio.nurse.pager.orderfragment.presenter.OrderPresenter;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;

/**
 * Acts as its own click listener, so onClick must tell views apart by id.
 */
public class AuditingSurveyActivity extends BaseActivity implements View.OnClickListener {

    public PullToRefreshListView mListview;
    public ArrayList<OrderMessageBean> mOrderListbean;

    private OrderHandler handler;
    private OrderPresenter presenter;

    private Bundle bundle;
    private int currentPage = 1;

    private ImageView iv_back;
    private ImageView tv_right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before initView, or its findViewById lookups have no views
        // to find.
        setContentView(R.layout.activity_order_grab_auditing);
        initView();
        initData();
    }

    private OrderAdapter<OrderMessageBean> mAdapter;
    private View mOrderView;
    private ImageView iv_time, iv_position, iv_line, iv_location;
    private TextView tv_grab_name, tv_grab_time_title, tv_grab_time, tv_grab_price, tv_grab_position, tv_grab_city, tv_grab_distance;
    private TextView tv_grab_notice, tv_grab_notice_name, tv_casualty_information, tv_casualty_information_content, tv_casualty_name, tv_casualty_phone, tv_casualty_address, tv_casualty_remarks;
    private TextView tv_grab_number_content;
    private TextView tv_grab_copy, tv_grab_take_time_content;
    private TextView tv_grab_record, tv_title;
    private LinearLayout ll_notice, ll_casualty_information, ll_casualty_name, ll_casualty_phone, ll_casualty_address, ll_casualty_remarks;
    private Button bt_submit;
    /**
     * Public, and filled only by initView. A fresh activity instance starts with this list empty,
     * so the eight rows appear once per creation.
     */
    public ArrayList<String> instructions = new ArrayList<>();

    private void initView() {
        // Eight sentences are added, and their order here is the order and numbering shown on
        // screen, 1 to 8.
        instructions.add("接单前需认真阅读订单信息 确认完成时间和地点");
        instructions.add("接单成功后15分钟内联系伤者或家属，约定查勘时间，提醒需准备的证件及资料");
        instructions.add("查勘时需拍摄医院门口照片，本人或本人工牌与伤者床头卡合照。");
        instructions.add("查勘结束，给予伤者护理宣导，并告知负责案件理赔员的联系方式");
        instructions.add("已完成的查勘表妥善保管，按要求定期整理送回公司");
        instructions.add("查勘过程中需全力收集资料，确保信息的真实性，资料收集不全时，积极配合补齐。");
        instructions.add("特殊情况无法进行查勘时，需及时向客服反馈说明");
        instructions.add("必须本人独立完成查勘案件");


        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_position = (ImageView) findViewById(R.id.iv_position);
        iv_line = (ImageView) findViewById(R.id.iv_line);
        iv_location = (ImageView) findViewById(R.id.iv_location);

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
        tv_casualty_name = (TextView) findViewById(R.id.tv_casualty_name);
        tv_casualty_phone = (TextView) findViewById(R.id.tv_casualty_phone);
        tv_casualty_address = (TextView) findViewById(R.id.tv_casualty_address);
        tv_casualty_remarks = (TextView) findViewById(R.id.tv_casualty_remarks);
        tv_grab_number_content = (TextView) findViewById(R.id.tv_grab_number_content);

        tv_grab_copy = (TextView) findViewById(R.id.tv_grab_copy);
        tv_grab_take_time_content = (TextView) findViewById(R.id.tv_grab_take_time_content);
        tv_grab_record = (TextView) findViewById(R.id.tv_grab_record);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_notice = (LinearLayout) findViewById(R.id.ll_notice);
        ll_casualty_information = (LinearLayout) findViewById(R.id.ll_casualty_information);
        ll_casualty_name = (LinearLayout) findViewById(R.id.ll_casualty_name);
        ll_casualty_phone = (LinearLayout) findViewById(R.id.ll_casualty_phone);
        ll_casualty_address = (LinearLayout) findViewById(R.id.ll_casualty_address);
        ll_casualty_remarks = (LinearLayout) findViewById(R.id.ll_casualty_remarks);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        // Only this view is given the listener, so every click onClick receives comes from it.
        tv_grab_record.setOnClickListener(this);

        tv_title.setText("订单详情");

    }

    /**
     * Creates a full-width, wrap-height row at text size 14 in the color parsed from "#888888",
     * with a top margin set to what UIUtils.px2dip(16) returns. The row suits adding to a vertical
     * LinearLayout such as ll_notice.
     */
    private TextView getTitleText(String content) {
        // The context comes from UIUtils.getActivity rather than from this activity.
        TextView mTitleText = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTitleText.setText(content);
        mTitleText.setTextSize(14);
        mTitleText.setTextColor(Color.parseColor("#888888"));
        mLayoutParams.setMargins(0, UIUtils.px2dip(16), 0, 0);
        mTitleText.setLayoutParams(mLayoutParams);
        mTitleText.setGravity(Gravity.LEFT);
        return mTitleText;
    }

    /**
     * Builds the same row layout as getTitleText, but colors the text with Color.GRAY instead of
     * the parsed hex color.
     */
    private TextView getContentText(String content) {
        TextView mTitleText = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTitleText.setText(content);
        mTitleText.setTextSize(14);
        mTitleText.setTextColor(Color.GRAY);
        mLayoutParams.setMargins(0, UIUtils.px2dip(16), 0, 0);
        mTitleText.setLayoutParams(mLayoutParams);
        mTitleText.setGravity(Gravity.LEFT);
        return mTitleText;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Ids other than tv_grab_record reach default and do nothing.
        switch (v.getId()) {
            case R.id.tv_grab_record: {
                // Starts the record screen without extras, so it gets no order details from this
                // screen.
                Intent intent = new Intent(AuditingSurveyActivity.this, AuditRecordActivity.class);
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Only delegates to BaseActivity. No screen state is stored, because onCreate recreates every
     * row.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Numbers each instruction from 1 and adds it as a row. Index 0 gives "1." plus the first
     * sentence and index 7 gives "8." plus the last. An empty list adds no rows, and calling this
     * twice would append all eight rows a second time below the first set.
     */
    public void initData() {
        int i = 0;
        while (i < instructions.size()) {
            ll_notice.addView(getTitleText((i + 1) + "." + instructions.get(i)));
            i++;
        }
    }
}
