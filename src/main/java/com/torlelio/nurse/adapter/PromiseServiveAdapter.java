/*
 * Shows a grid of dates from a WeekDayBean list, each with two checkboxes for two time slots.
 * Binding sets the boxes from isMark and getDateType (0 is the first box, 1 the second). It greys
 * out and locks dates where isInRange is false, and shows the day of month taken from getDate.
 * When setCanChangeServer(true) has been called, checking a box marks the bean, records its slot
 * and locks the other box. Each check change then sends the whole list back through
 * OnBackWeekDayDataInterface, which must be set first, since it is called without a null check.
 */
package com.torlelio.nurse.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.torlelio.nurse.R;
import com.torlelio.nurse.bean.WeekDayBean;
import com.torlelio.nurse.interfac.OnBackWeekDayDataInterface;
import com.torlelio.nurse.utils.LogUtils;

import java.util.List;

/**
 * 可服务时间适配器
 * 
 */
public class PromiseServiveAdapter extends BaseAdapter {
	private Context mContext;
	private List<WeekDayBean> listWeekDay;
	/**
	 * Defaults to false, which makes every checkbox unclickable. It applies only to rows bound
	 * after it changes, because the setter does not refresh the grid.
	 */
	private boolean canChangeServer;//是否可以更改服务时间
	private OnBackWeekDayDataInterface onBackWeekDayDataInterface;
	/**
	 * Raised once per marked row on each bind and once per check, and never lowered.
	 */
	int totalSel = 0;

	public PromiseServiveAdapter(Context mContext, List<WeekDayBean> list) {
		this.mContext = mContext;
		this.listWeekDay = list;
	}

	/**
	 * Replaces the list reference rather than copying it, then rebinds. A null list is accepted
	 * and yields zero rows.
	 */
	public void setNewestData(List<WeekDayBean> datas) {
		listWeekDay = datas;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置是否可以更改服务时间
	 */
	public void setCanChangeServer(boolean canChange) {
		this.canChangeServer = canChange;
	}

	@Override
	public int getCount() {
		return (listWeekDay == null) ? 0 : listWeekDay.size();
	}

	@Override
	public Object getItem(int position) {
		return listWeekDay.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views and their original text colors are looked up once per inflated row and cached in
		// the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.v1_3_grid_week_item,null);
			holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			holder.check_box1 = (CheckBox) convertView.findViewById(R.id.check_box1);
			holder.tv_xiawu = (TextView) convertView.findViewById(R.id.tv_xiawu);
			holder.tv_shangwu = (TextView) convertView.findViewById(R.id.tv_shangwu);
			// The layout's original color lists are saved so that a recycled row greyed out for an
			// earlier date can be restored when bound to an in-range one.
			holder.dayColors = holder.tv_day.getTextColors();
			holder.shangwuColors = holder.tv_shangwu.getTextColors();
			holder.xiawuColors = holder.tv_xiawu.getTextColors();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindData(holder,position);
		return convertView;
	}
	private void bindData(final ViewHolder holder,final int position) {
		holder.check_box.setOnCheckedChangeListener(null);
		holder.check_box1.setOnCheckedChangeListener(null);
		// With a null or empty list, only the clickability and listener setup below runs.
		if (listWeekDay != null && listWeekDay.size() > 0) {
			if (listWeekDay.get(position).isMark()) {
				totalSel++;
			}
			//设定日期的选择状态
			if (listWeekDay.get(position).isMark()) {
				// A marked bean with any dateType other than 0 or 1 leaves both boxes in whatever
				// state the recycled view held.
				if (listWeekDay.get(position).getDateType() == 0) {
					holder.check_box.setChecked(true);
					holder.check_box1.setChecked(false);
				} else if (listWeekDay.get(position).getDateType() == 1) {
					holder.check_box1.setChecked(true);
					holder.check_box.setChecked(false);
				}
			} else {
				holder.check_box.setChecked(false);
				holder.check_box1.setChecked(false);
			}
			//不可服务的时间
			if (!listWeekDay.get(position).isInRange()) {
				holder.tv_day.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
				holder.tv_shangwu.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
				holder.tv_xiawu.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
				holder.check_box.setClickable(false);
				holder.check_box1.setClickable(false);
			} else {
				holder.tv_day.setTextColor(holder.dayColors);
				holder.tv_shangwu.setTextColor(holder.shangwuColors);
				holder.tv_xiawu.setTextColor(holder.xiawuColors);
				// Each box is clickable only while the other is unchecked, so tapping can select
				// at most one slot per date.
				holder.check_box.setClickable(!holder.check_box1.isChecked());
				holder.check_box1.setClickable(!holder.check_box.isChecked());
			}
			// getDate must return at least ten characters with the day at indexes 8 and 9, as in
			// yyyy-MM-dd; a shorter string throws. For example, "07" is shown as "7" and "15"
			// stays "15".
			String showDay = listWeekDay.get(position).getDate().substring(8,10);
			if (showDay.startsWith("0")) {
				showDay = showDay.substring(1,2);
			}
			holder.tv_day.setText(showDay);
		}
		if (canChangeServer) {
			// setChecked above runs before these listeners are set, so binding itself does not
			// fire the new listener, and a recycled view's old listener is cleared first.
			holder.check_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					LogUtils.e("ischecked>>>" + isChecked + "pos"+ listWeekDay.get(position).getDate());
					// Checking the first box marks the date with dateType 0 and locks the second
					// box. Unchecking clears the mark but leaves dateType unchanged.
					if (isChecked) {
						listWeekDay.get(position).setMark(true);
						totalSel++;
						listWeekDay.get(position).setDateType(0);
						holder.check_box1.setClickable(false);
					} else {
						listWeekDay.get(position).setMark(false);
						holder.check_box1.setClickable(true);
					}
					// The first argument is always null here; the receiver gets the whole updated
					// list.
					onBackWeekDayDataInterface.onBackWeekDayData(null,listWeekDay);
				}
			});
			holder.check_box1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					LogUtils.e("ischecked>>>" + isChecked + "pos"+ listWeekDay.get(position).getDate());
					// Mirrors the first box: checking marks the date with dateType 1 and locks the
					// first box.
					if (isChecked) {
						listWeekDay.get(position).setMark(true);
						totalSel++;
						listWeekDay.get(position).setDateType(1);
						holder.check_box.setClickable(false);
					} else {
						listWeekDay.get(position).setMark(false);
						holder.check_box.setClickable(true);
					}
					onBackWeekDayDataInterface.onBackWeekDayData(null,listWeekDay);
				}
			});
		} else {
			// Read-only mode leaves the cleared listeners unset, and disables both boxes.
			holder.check_box.setClickable(false);
			holder.check_box1.setClickable(false);
		}
	}

	public void setOnBackWeekDayDataInterface(OnBackWeekDayDataInterface onBackWeekDayDataInterface) {
		this.onBackWeekDayDataInterface = onBackWeekDayDataInterface;
	}

	/**
	 * Also holds the text colors captured at inflation, which bindData uses to undo greying.
	 */
	private class ViewHolder {
		CheckBox check_box,check_box1;
		TextView tv_day,tv_shangwu,tv_xiawu;
		ColorStateList dayColors,shangwuColors,xiawuColors;
	}

}
