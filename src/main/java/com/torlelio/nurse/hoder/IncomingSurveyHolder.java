/*
 * Binds one survey income row from a SurveyIncommingBean.List: update time, type description,
 * amount description and an optional memo.
 */
package com.torlelio.nurse.hoder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.survey.bean.SurveyIncommingBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

public class IncomingSurveyHolder<T> extends BaseHolder<T> {

	public TextView tv_details_complete, tv_details_time, tv_details_money, tv_details_memo;
	public SurveyIncommingBean.List bean;
	@Override
	public void refreshView() {
		bean = (SurveyIncommingBean.List) getData();
		tv_details_time.setText(StringUtils.subStrNull(bean.updateTime));
		tv_details_complete.setText(StringUtils.subStrNull(bean.typeDesc));
		tv_details_money.setText(StringUtils.subStrNull(bean.amountDesc));
		
		// The memo line is hidden when memo is null or empty and shown otherwise, so a reused row
		// never keeps an earlier item's memo visibility.
		if(!TextUtils.isEmpty(bean.memo))
		{
			tv_details_memo.setVisibility(View.VISIBLE);
			tv_details_memo.setText(StringUtils.subStrNull(bean.memo));
		}
		else
			tv_details_memo.setVisibility(View.GONE);

	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.activity_incoming_item);
		tv_details_complete = (TextView) view.findViewById(R.id.tv_details_complete);
		tv_details_time = (TextView) view.findViewById(R.id.tv_details_time);
		tv_details_money = (TextView) view.findViewById(R.id.tv_details_money);
		// The memo view is looked up under the tv_memo id, unlike its tv_details_ neighbours.
		tv_details_memo = (TextView) view.findViewById(R.id.tv_memo);
		return view;
	}
}
