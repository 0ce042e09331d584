/*
 * Binds orders to a pull-to-refresh list with one row per item and no placeholder row. Each row's
 * content area forwards clicks to the listener given through setOnOrderItemClickListener. Each
 * row's button leads to one of two abstract detail methods, chosen by the item's assignFlag. The
 * listener must be set before any row content is tapped, because the click handler calls it
 * without a null check.
 */
package com.torlelio.nurse.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.hoder.OrderHolder;
import com.torlelio.nurse.interfac.OnOrderItemClickInterface;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;

import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 订单listView适配器
 *@param <T> 列表绑定的数据类型
 */
public abstract class OrderAdapter<T> extends BaseAdapter {
	public List<T> mDatas;
	private StringEntity entity2;
	public OrderMessageBean bean;
	public PullToRefreshListView mListView;
	public OrderHolder holder;
	/**
	 * Null until setOnOrderItemClickListener is called.
	 */
	OnOrderItemClickInterface onOrderItemClickListener;
	int flag = 2;
	boolean flag2 = false;

	public OrderAdapter(PullToRefreshListView mListview, List<T> mDatas) {
		this.mDatas = mDatas;
		this.mListView = mListview;
	}

	public List<T> getData() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (OrderHolder<T>) convertView.getTag();
		}
		// Items are cast to OrderMessageBean, so the list must hold that type.
		bean = (OrderMessageBean) mDatas.get(position);
		// A fresh holder is built for every row, and its root view is returned.
		holder = new OrderHolder<T>();
		holder.setData(mDatas.get(position));
		holder.lin_orderItemContent.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				onOrderItemClickListener.onOrderItemClick(v,
						(OrderMessageBean) mDatas.get(position));
			}
		});
		// assignFlag is passed through StringUtils.subStrNull before the comparison. The value "1"
		// gives the dispatched-order button; any other value gives the grab-order button.
		if (StringUtils.subStrNull(bean.assignFlag).equals("1")) {
			// 派单
			holder.bt_confirm.setText("查看派单详情");
			holder.bt_confirm.setBackgroundResource(R.drawable.shape_bt_order);
			holder.bt_confirm.setOnClickListener(new MyAdapterListener(position,
					true));
		} else {
			// 抢单
			holder.bt_confirm.setText("查看抢单详情");
			holder.bt_confirm
					.setBackgroundResource(R.drawable.shape_bt_getorder);
			holder.bt_confirm.setOnClickListener(new MyAdapterListener(position,
					false));
		}
		return holder.getRootView();
	}

	/**
	 * Captures the row position and which detail to open. The item is read from mDatas at click
	 * time: true calls showOrderDetail and false calls showGetOrderDetail. Its own flag field
	 * hides the adapter's flag.
	 */
	class MyAdapterListener implements OnClickListener {
		private int position;
		private boolean flag;

		public MyAdapterListener(int pos, boolean flag) {
			position = pos;
			this.flag = flag;
		}

		public void onClick(View v) {
			if (flag) {
				// 查看派单详情
				showOrderDetail((OrderMessageBean) mDatas.get(position));
			} else {
				showGetOrderDetail((OrderMessageBean) mDatas.get(position));
			}
		}
	}

	/**
	 * Opens a confirmation dialog for calling the patient of the row at the stored position; the
	 * negative button's handler is empty.
	 */
	class MyCallAdapterListener implements OnClickListener {

		private int position;

		public MyCallAdapterListener(int pos) {
			position = pos;
		}

		public void onClick(View v) {
			// 拨打对话框
			new MyAlertDialog(UIUtils.getActivity())
					.builder()
					.setTitle("确定拨打")
					.setMsg("")
					.setPositiveButton("确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							int absent = 1;
							if (1 == absent) {
								UIUtils.showMyToast("请确认sim卡是否插入或者sim卡暂时不可用！");
								return;
							}
							Intent in = new Intent().setAction(Intent.ACTION_CALL);
							in.setData(Uri.parse("tel:" + ((OrderMessageBean) mDatas.get(position)).patientPhoneNumber));
							UIUtils.startActivity(in);
						}
					}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}

	/**
	 * 点击item回调接口
	 * 
	 * @param onOrderItemClickListener
	 */
	public void setOnOrderItemClickListener(
			OnOrderItemClickInterface onOrderItemClickListener) {
		// Stores the listener that every row's content click calls directly.
		this.onOrderItemClickListener = onOrderItemClickListener;
	}

	/**
	 * 抢单详情查看
	 * 
	 * @param bean
	 */
	public abstract void showGetOrderDetail(OrderMessageBean bean);

	/**
	 * 派单详情查看
	 * 
	 * @param bean
	 */
	public abstract void showOrderDetail(OrderMessageBean bean);
}
