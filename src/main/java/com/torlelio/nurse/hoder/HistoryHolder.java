/*
 * Binds one history order row: order number, hospital address, order type and status text from the
 * bean, patient name and a fade-in portrait. The service time range appears only when the status
 * code is "4" and both start and end times are present.
 */
package com.torlelio.nurse.hoder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.HistoryOrderBean;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.UIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class HistoryHolder<T> extends BaseHolder<T> {
	private TextView tv_ordernum, tv_status, tv_username, tv_ordertype;
	private TextView tv_address, tv_nursetime;
	private ImageView iv_iconportrait;

	private HistoryOrderBean bean;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void refreshView() {
		bean = (HistoryOrderBean) getData();
		tv_ordernum.setText(bean.orderNo);
		tv_address.setText("陪诊地址："+bean.hospitalName);
		// The field is cleared first so that a recycled row whose order fails the check below
		// doesn't keep the previous order's time.
		tv_nursetime.setText("");
		// orderStatus is dereferenced directly, so it must not be null for any bound item.
		if(bean.orderStatus.equals("4") && bean.startTime!=null && bean.endTime!=null ){
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// Reformats "yyyy-MM-dd HH:mm:ss" to "MM-dd HH:mm". For example, "2020-03-05
				// 09:30:00" becomes "03-05 09:30". On a parse error the field stays empty.
				tv_nursetime.setText("陪诊时间："+new SimpleDateFormat("MM-dd HH:mm").format((sdf.parse(bean.startTime)))+"--"+new SimpleDateFormat("MM-dd HH:mm").format((sdf.parse(bean.endTime))));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
		// The order type and status labels come from the bean's own methods rather than from raw
		// fields.
		tv_ordertype.setText(bean.getOrderType());
		tv_status.setText(bean.getStatus());
		tv_username.setText(bean.patientName);
		ImageLoader.getInstance().displayImage(bean.pictureUrl,
				iv_iconportrait, ImageloaderOptions.fadein_options);
	}

	@Override
	public View initView() {
		View view = View
				.inflate(UIUtils.getContext(), R.layout.item_historyorder, null);
		tv_ordernum = (TextView) view.findViewById(R.id.tv_ordernum);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		iv_iconportrait = (ImageView) view.findViewById(R.id.iv_iconportrait);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_ordertype = (TextView) view.findViewById(R.id.tv_ordertype);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_nursetime = (TextView) view.findViewById(R.id.tv_nursetime);
		return view;
	}

}
