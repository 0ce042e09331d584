package com.torlelio.nurse.adapter;

import android.widget.BaseAdapter;

/**
 * 发现页活动列表（FindBean）适配器；代码中只作为字段类型出现
 */
public abstract class FindAdapter extends BaseAdapter {
}
