/*
 * Binds one message-list row: initView inflates item_message and caches the title, date and
 * content views, and refreshView copies the matching MessageBean fields into them.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.MessageBean;
import com.torlelio.nurse.utils.UIUtils;

public class MessageHolder<T> extends BaseHolder<T> {
	private MessageBean bean;
	private TextView tv_title;
	private TextView tv_date;
	private TextView tv_content;

	@Override
	public void refreshView() {
		// The data must be a MessageBean; the fields are set unmodified, with no null handling
		// here.
		bean = (MessageBean) getData();
		tv_title.setText(bean.title);
		tv_date.setText(bean.date);
		tv_content.setText(bean.content);
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(),
				R.layout.item_message, null);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		return view;
	}

}
