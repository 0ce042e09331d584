/*
 * Binds one hospital row: initView inflates item_hos and caches its views, and refreshView writes
 * the name and address of an IndexListItemBean.Content, always hides the distance text, toggles a
 * level label, and hands the picture URL to Universal Image Loader.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.IndexListItemBean;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.UIUtils;

public class NearHospitalListHolder<T> extends BaseHolder<T> {
	private IndexListItemBean.Content bean;
	private TextView tv_hospital_address;
	private TextView tv_hospital_name;
	private ImageView iv_hospital_pic;
	private TextView tv_title;
	private TextView tv_distance;
	private RelativeLayout.LayoutParams params;

	@Override
	public void refreshView() {
		bean = (IndexListItemBean.Content) getData();
		// The distance view is hidden for every row; this holder never fills it.
		tv_distance.setVisibility(View.GONE);
		tv_hospital_address.setText(bean.address);
		tv_hospital_name.setText(bean.name);
		// Only a level exactly equal to 三甲 shows the label. Any other level hides it; a reused
		// row shows it again.
		if(bean.level.equals("三甲")){
			tv_title.setText(bean.level);
			tv_title.setVisibility(View.VISIBLE);
		}else{
			tv_title.setVisibility(View.GONE);
		}
		// displayImage loads asynchronously with the hospital_small options and shows the result
		// in the cached view.
		ImageLoader.getInstance().displayImage(bean.pic,iv_hospital_pic, ImageloaderOptions.hospital_small);

	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.item_hos, null);
		tv_hospital_address = (TextView) view.findViewById(R.id.tv_hospital_address);
		tv_hospital_name = (TextView) view.findViewById(R.id.tv_hospital_name);
		iv_hospital_pic = (ImageView) view.findViewById(R.id.iv_hospital_pic);
		tv_title = (TextView)view.findViewById(R.id.tv_hospital_title);
		tv_distance = (TextView)view.findViewById(R.id.tv_disitance);
		return view;
	}

}
