/*
 * Adds nothing to FindStudyAdapter: the same tiles, with each FindHospitalBean shown by name in
 * item_find_study.
 */
package com.torlelio.nurse.adapter;

import android.content.Context;

import com.torlelio.nurse.bean.FindHospitalBean;

import java.util.List;

/**
 * 发现页医院信息入口，行与 FindStudyAdapter 相同
 */
public class FindHospitalAdapter extends FindStudyAdapter {

	public FindHospitalAdapter(Context context, List<FindHospitalBean> list) {
		super(context, list);
	}
}
