/*
 * Binds one news-list row: initView inflates the news list item layout and caches its views, and
 * refreshView writes the update time and name of a NewsInfoBean, each passed through
 * StringUtils.subStrNull.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.NewsInfoBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

public class NewsCenterHolder<T> extends BaseHolder<T> {
	public NewsInfoBean bean;
	public TextView tv_newstime;
	public TextView tv_newstitle;
	/**
	 * Bound in initView but never written by refreshView; it is public, so other code can reach
	 * the row container.
	 */
	public LinearLayout lin_newsItem;

	@Override
	public void refreshView() {
		bean = (NewsInfoBean) getData();
		tv_newstime.setText(StringUtils.subStrNull(bean.updateTime));
		tv_newstitle.setText(StringUtils.subStrNull(bean.name));
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.v1_2_activity_newslist_item);
		tv_newstime = (TextView) view.findViewById(R.id.tv_newstime);
		tv_newstitle = (TextView) view.findViewById(R.id.tv_newstitle);
		lin_newsItem = (LinearLayout) view.findViewById(R.id.lin_newsItem);
		return view;
	}

}
