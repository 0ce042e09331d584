/*
 * Binds one income-detail record to a list row. initView inflates the row and keeps five text
 * views. refreshView casts getData to IncomingDetailsBean and fills the title, account time,
 * optional content, amount and an order-type label, so initView must run before it.
 */
package com.torlelio.nurse.hoder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.IncomingDetailsBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

/**
 * 详单收入
 */
public class SurveyIncomingHolder<T> extends BaseHolder<T> {

    public TextView tv_details_lefttop;
    public TextView tv_details_leftbuttom;
    public TextView tv_details_righttop;
    public TextView tv_details_rightbuttom;
    public TextView tv_details_leftcenter;
    public IncomingDetailsBean bean;

    @Override
    public void refreshView() {
        bean = (IncomingDetailsBean) getData();

        tv_details_lefttop.setText(StringUtils.subStrNull(bean.title));
        tv_details_leftbuttom.setText(StringUtils.subStrNull(bean.accountTime));
        // When content is null or empty, the content line is set to GONE rather than left blank,
        // so the row shows only the title and time on the left.
        if (!TextUtils.isEmpty(bean.content)) {
            tv_details_leftcenter.setVisibility(View.VISIBLE);
            tv_details_leftcenter.setText(StringUtils.subStrNull(bean.content));
        }else{
            tv_details_leftcenter.setVisibility(View.GONE);
        }
        // Replaces the time set above with "--" when the subStrNull result is empty.
        if("".equals(StringUtils.subStrNull(bean.accountTime))){
            tv_details_leftbuttom.setText("--");
        }

        tv_details_righttop.setText(StringUtils.subStrNull(bean.amount));
        // Types 0, 1 and 2 get their own labels; 4 and every other value, including an empty type,
        // show "其他".
        String orderType = StringUtils.subStrNull(bean.orderType);
        if ("0".equals(orderType)) {
            tv_details_rightbuttom.setText("普通陪诊");
        }else if ("1".equals(orderType)) {
            tv_details_rightbuttom.setText("特需陪诊");
        }else if ("2".equals(orderType)) {
            tv_details_rightbuttom.setText("孕诊");
        }else if ("4".equals(orderType)) {
            tv_details_rightbuttom.setText("其他");
        }else{
            tv_details_rightbuttom.setText("其他");
        }



    }

    @Override
    public View initView() {
        //1.加载布局文件
        View v = UIUtils.inflate(R.layout.v1_2_activity_incoming_item);
        //2.findViewById
        tv_details_lefttop = (TextView) v.findViewById(R.id.tv_details_lefttop);
        tv_details_leftbuttom = (TextView) v.findViewById(R.id.tv_details_leftbuttom);
        tv_details_righttop = (TextView) v.findViewById(R.id.tv_details_righttop);
        tv_details_rightbuttom = (TextView) v.findViewById(R.id.tv_details_rightbuttom);
        tv_details_leftcenter = (TextView) v.findViewById(R.id.tv_details_leftcenter);

        return v;
    }
}
