/*
 * Binds one review row: a star rating with a matching score label, the review text and its display
 * time.
 */
package com.torlelio.nurse.hoder;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.DiscussDetailsBean;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

public class DiscussDetailsHolder<T> extends BaseHolder<T> {

	public RatingBar tb_stars;
	public TextView tv_discussContent,tv_discussdate,tv_tttt;
	public DiscussDetailsBean bean;
	@Override
	public void refreshView() {
		bean = (DiscussDetailsBean) getData();
		
		String star = StringUtils.subStrNull(bean.stars);
		// An empty value or "1" shows one star with the one-point label. Any other value is parsed
		// as an integer.
		if(!star.equals("") && !star.equals("1")){
			setStarInfo(Integer.parseInt(star));
		}else{
			tb_stars.setRating(1);
			tv_tttt.setText("1分 不满意");
		}
		
	    tv_discussContent.setText(StringUtils.subStrNull(bean.detail));
		tv_discussdate.setText(bean.showTime);
	}
	
	private void setStarInfo(int star){
		tb_stars.setRating(Float.valueOf(star));
		// Only 2 to 5 have labels. Other parsed values still set the rating but leave tv_tttt with
		// whatever text it held before.
		switch (star) {
		case 2:
			tv_tttt.setText("2分 不太满意");
			break;
		case 3:
			tv_tttt.setText("3分 一般");
			break;
		case 4:
			tv_tttt.setText("4分 比较满意");
			break;
		case 5:
			tv_tttt.setText("5分 非常满意");
			break;
		}
		
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.v1_2_activity_discusslist_item);
		tb_stars = (RatingBar) view.findViewById(R.id.tb_stars);
		tv_discussContent = (TextView) view.findViewById(R.id.tv_discussContent);
		tv_discussdate = (TextView) view.findViewById(R.id.tv_discussdate);
		tv_tttt = (TextView) view.findViewById(R.id.tv_tttt);
		return view;
	}
}
