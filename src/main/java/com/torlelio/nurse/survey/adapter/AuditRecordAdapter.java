/*
 * Feeds a ListView with review log entries drawn as a vertical timeline, one row per
 * SurveyDetailGrabBean.ReviewLogList. getView inflates item_audit_record once for each new row and
 * caches its child views in a ViewHolder kept as the row's tag. On every call it rebinds the
 * timeline decoration and the four text fields from the entry at that position. The list is held
 * by reference, so a caller that changes it must notify the adapter.
 */
package com.torlelio.nurse.survey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.R;
import com.torlelio.nurse.survey.bean.SurveyDetailGrabBean;

import java.util.List;

public class AuditRecordAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be non-null, because getCount and getView read it with no check.
	 */
	public List<SurveyDetailGrabBean.ReviewLogList> list;
	private ImageLoader imageLoader;

	public AuditRecordAdapter(Context context,
			List<SurveyDetailGrabBean.ReviewLogList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the boxed position, not the log entry, so code that needs the entry reads list
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// A recycled row already carries the ViewHolder set below, so its child views are reused
		// without another findViewById pass.
		if (convertView != null) {
			convertView = convertView;
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_audit_record, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_audit_findings = (TextView) convertView
					.findViewById(R.id.tv_audit_findings);
			viewHolder.tv_audit_reasons = (TextView) convertView
					.findViewById(R.id.tv_audit_reasons);
			viewHolder.tv_audit_time = (TextView) convertView
					.findViewById(R.id.tv_audit_time);
			viewHolder.tv_audit_findings_fu = (TextView) convertView
					.findViewById(R.id.tv_audit_findings_fu);
			viewHolder.view_line_2 = convertView
					.findViewById(R.id.view_line_2);
			viewHolder.view_point = convertView
					.findViewById(R.id.view_point);
			viewHolder.view_line = convertView
					.findViewById(R.id.view_line);


			convertView.setTag(viewHolder);
		}
		// The first row hides the line above its dot and uses a distinct dot drawable, so the
		// timeline starts at this entry; a recycled row gets the plain look back.
		if (position == 0) {
			viewHolder.view_line.setVisibility(View.INVISIBLE);
			viewHolder.view_point.setBackgroundResource(R.drawable.shijianzhou);
		} else {
			viewHolder.view_line.setVisibility(View.VISIBLE);
			viewHolder.view_point.setBackgroundResource(R.drawable.s3_dot);
		}
		// The last row hides the line below its dot so the timeline ends there; with a single
		// entry both lines are hidden and the first-row dot is used.
		if (position == list.size()-1) {
			viewHolder.view_line_2.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.view_line_2.setVisibility(View.VISIBLE);
		}
		//findings 审核问题
		if (!TextUtils.isEmpty(list.get(position).title)) {
			viewHolder.tv_audit_findings.setVisibility(View.VISIBLE);
			viewHolder.tv_audit_findings.setText(list.get(position).title);
		} else {
			viewHolder.tv_audit_findings.setVisibility(View.GONE);
		}
		//reasons 审核原因
		if (!TextUtils.isEmpty(list.get(position).memo)) {
			viewHolder.tv_audit_reasons.setVisibility(View.VISIBLE);
			viewHolder.tv_audit_reasons.setText(list.get(position).memo);
		} else {
			viewHolder.tv_audit_reasons.setVisibility(View.GONE);
		}
		//审核时间
		if (!TextUtils.isEmpty(list.get(position).createTime)) {
			viewHolder.tv_audit_time.setVisibility(View.VISIBLE);
			viewHolder.tv_audit_time.setText(list.get(position).createTime);
		} else {
			viewHolder.tv_audit_time.setVisibility(View.GONE);
		}
		//审核问题具体描述
		if (!TextUtils.isEmpty(list.get(position).sub)) {
			viewHolder.tv_audit_findings_fu.setVisibility(View.VISIBLE);
			viewHolder.tv_audit_findings_fu.setText(list.get(position).sub);
		} else {
			viewHolder.tv_audit_findings_fu.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views; it is created once per inflated row and attached as that row's
	 * tag.
	 */
	public class ViewHolder {
		TextView tv_audit_findings;
		TextView tv_audit_reasons;
		TextView tv_audit_time;
		TextView tv_audit_findings_fu;
		View view_line_2;
		View view_point;
		View view_line;
	}


}
