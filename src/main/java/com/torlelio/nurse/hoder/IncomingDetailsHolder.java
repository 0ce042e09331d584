/*
 * Binds one income detail row: title, account time, optional content, amount, and an order-type
 * label mapped from a code.
 */
package com.torlelio.nurse.hoder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.IncomingDetailsBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

public class IncomingDetailsHolder<T> extends BaseHolder<T> {

	public TextView tv_details_lefttop, tv_details_leftbuttom, tv_details_righttop, tv_details_rightbuttom, tv_details_leftcenter;
	public IncomingDetailsBean bean;
	@Override
	public void refreshView() {
		bean = (IncomingDetailsBean) getData();
		tv_details_lefttop.setText(StringUtils.subStrNull(bean.title));
		tv_details_leftbuttom.setText(StringUtils.subStrNull(bean.accountTime));
		
		// Visibility is set in both branches, so a reused row hides any content left over from an
		// earlier item.
		if(!TextUtils.isEmpty(bean.content))
		{
			tv_details_leftcenter.setVisibility(View.VISIBLE);
			tv_details_leftcenter.setText(StringUtils.subStrNull(bean.content));
		}
		else
			tv_details_leftcenter.setVisibility(View.GONE);

		// Overrides the text set above, so an empty or missing account time displays "--".
		if("".equals(StringUtils.subStrNull(bean.accountTime))){
			tv_details_leftbuttom.setText("--");
		}
		tv_details_righttop.setText(StringUtils.subStrNull(bean.amount));
		
		String type = StringUtils.subStrNull(bean.orderType);
		// Codes 0, 1 and 2 map to distinct labels. Code 4 and every other code, such as "3" or an
		// empty value, show the same fallback label.
		if("0".equals(type)){
			tv_details_rightbuttom.setText("普通陪诊");
		}else if("1".equals(type)){
			tv_details_rightbuttom.setText("特需陪诊");
		}else if("2".equals(type)){
			tv_details_rightbuttom.setText("孕诊");
		}else if("4".equals(type)){
			tv_details_rightbuttom.setText("其他");
		}else{
			tv_details_rightbuttom.setText("其他");
		}
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.v1_2_activity_incoming_item);
		
		tv_details_lefttop = (TextView) view.findViewById(R.id.tv_details_lefttop);
		tv_details_leftbuttom = (TextView) view.findViewById(R.id.tv_details_leftbuttom);
		tv_details_righttop = (TextView) view.findViewById(R.id.tv_details_righttop);
		tv_details_rightbuttom = (TextView) view.findViewById(R.id.tv_details_rightbuttom);

		tv_details_leftcenter = (TextView) view.findViewById(R.id.tv_details_leftcenter);
		return view;
	}
}
