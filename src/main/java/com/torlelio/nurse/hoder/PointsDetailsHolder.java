/*
 * Binds one points-detail record to a list row: initView inflates the row layout and keeps its two
 * text views, and refreshView casts getData to PointsDetailsBean and shows its display time and
 * content.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.PointsDetailsBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

/**
 * 积分明细
 */
public class PointsDetailsHolder<T> extends BaseHolder<T> {

    public TextView tv_newstime;
    public TextView tv_newstitle;
    public PointsDetailsBean bean;

    /**
     * Relies on initView having set both text views; each value passes through
     * StringUtils.subStrNull before it is displayed.
     */
    @Override
    public void refreshView() {
        bean = (PointsDetailsBean) getData();

        tv_newstime.setText(StringUtils.subStrNull(bean.showTime));
        tv_newstitle.setText(StringUtils.subStrNull(bean.content));

    }

    @Override
    public View initView() {
        //1.加载布局文件
        View v = UIUtils.inflate(R.layout.v1_2_activity_pointslist_item);
        //2.findViewById
        tv_newstime = (TextView) v.findViewById(R.id.tv_newstime);
        tv_newstitle = (TextView) v.findViewById(R.id.tv_newstitle);
        return v;
    }
}
