/*
 * Shows a fixed order-detail screen whose notice area lists numbered instruction lines. onCreate
 * sets the layout, initView fills the instructions list and looks up the views, and initData turns
 * each list entry into a TextView appended to the ll_notice container. initData must run after
 * initView, because it reads both the list and ll_notice. Tapping the record text opens
 * AuditRecordActivity. The only data is the in-memory list and nothing is saved across recreation,
 * so each creation rebuilds the rows from scratch.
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
 * Registers itself as the click listener, so a single onClick dispatches on the view id.
 */
public class AuditFailureActivity extends BaseActivity implements View.OnClickListener {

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

        // The layout must be set before initView, because each findViewById there searches this
        // layout.
        setContentView(R.layout.activity_order_grab_failure);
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
     * Public, and filled only in initView. Each new activity instance starts with an empty list,
     * so rows are not duplicated when the screen is recreated.
     */
    public ArrayList<String> instructions = new ArrayList<>();

    private void initView() {
        // Eleven identical entries are added, so the notice area shows eleven rows numbered 1 to
        // 11.
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");
        instructions.add("我是一只小小鸟");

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
        // Only the record text gets this listener, so it is the only view whose clicks reach
        // onClick.
        tv_grab_record.setOnClickListener(this);

        tv_title.setText("订单详情");

    }

    /**
     * Builds a full-width, wrap-height black text row at size 14, with a top margin set to the
     * value UIUtils.px2dip(16) returns. The row is ready to be added to a LinearLayout such as
     * ll_notice.
     */
    private TextView getTitleText(String content) {
        // The view is created with the context returned by UIUtils.getActivity rather than with
        // this activity.
        TextView mTitleText = new TextView(UIUtils.getActivity());
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mTitleText.setText(content);
        mTitleText.setTextSize(14);
        mTitleText.setTextColor(Color.BLACK);
        mLayoutParams.setMargins(0, UIUtils.px2dip(16), 0, 0);
        mTitleText.setLayoutParams(mLayoutParams);
        mTitleText.setGravity(Gravity.LEFT);
        return mTitleText;
    }

    /**
     * Builds the same row as getTitleText, except that the text is gray instead of black.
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
        // Any id other than tv_grab_record falls to default and is ignored.
        switch (v.getId()) {
            case R.id.tv_grab_record: {
                // Opens the record screen on top of this one with no extras, so that screen
                // receives no order data from here.
                Intent intent = new Intent(AuditFailureActivity.this, AuditRecordActivity.class);
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }


    /**
     * Only delegates to BaseActivity. Nothing about this screen is stored, since onCreate rebuilds
     * it entirely.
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
     * Appends one row per instruction in list order, prefixed with its 1-based position. Index 0
     * becomes "1." plus its text and index 10 becomes "11." plus its text. An empty list adds
     * nothing, and a second call would append a full duplicate set after the first.
     */
    public void initData() {
        int i = 0;
        while (i < instructions.size()) {
            ll_notice.addView(getTitleText((i + 1) + "." + instructions.get(i)));
            i++;
        }
    }
}
