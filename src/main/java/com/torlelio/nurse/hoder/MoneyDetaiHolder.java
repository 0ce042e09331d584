/*
 * Binds one money-detail row: initView inflates item_money_detail and caches four text views, and
 * refreshView fills them from a MoneyDetailBean's time, content, amount and title.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.MoneyDetailBean;
import com.torlelio.nurse.utils.UIUtils;

public class MoneyDetaiHolder<T> extends BaseHolder<T>{
	private MoneyDetailBean bean;
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_hopital;
	private TextView tv_value;

	@Override
	public void refreshView() {
		bean = (MoneyDetailBean) getData();
		tv_date.setText(bean.accountTime);
		// The bean's content goes into the view named for a hospital, and the amount string is
		// shown as given, without formatting.
		tv_hopital.setText(bean.content);
		tv_value.setText(bean.amount);
		tv_title.setText(bean.title);
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_money_detail, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_hopital = (TextView) view.findViewById(R.id.tv_hopital);
		tv_value = (TextView) view.findViewById(R.id.tv_value);
		return view;
	}

}
