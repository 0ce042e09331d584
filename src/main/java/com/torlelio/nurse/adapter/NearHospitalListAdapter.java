/*
 * Binds IndexListItemBean.Content rows through HolderAdapter and creates one
 * NearHospitalListHolder per new row view. Unlike the generic adapters, it is fixed to that
 * element type.
 */
package com.torlelio.nurse.adapter;

import android.widget.ListView;

import com.torlelio.nurse.bean.IndexListItemBean;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.hoder.NearHospitalListHolder;

import java.util.List;

/**
 * 附近医院列表适配器
 */
public class NearHospitalListAdapter extends HolderAdapter<IndexListItemBean.Content> {
	public NearHospitalListAdapter(ListView mListView, List<IndexListItemBean.Content> mDatas) {
		super(mDatas);
	}

	@Override
	protected BaseHolder<IndexListItemBean.Content> newHolder() {
		return new NearHospitalListHolder<IndexListItemBean.Content>();
	}
}
