/*
 * Reuses the PointsDetailsActivity list screen for user reviews by overriding four hooks: the
 * title, the request URL, the Gson list type and the row holder.
 */
package com.torlelio.nurse;

import com.google.gson.reflect.TypeToken;
import com.torlelio.nurse.bean.DiscussDetailsBean;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.hoder.DiscussDetailsHolder;
import com.torlelio.nurse.http.HttpConstants;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 用户评价明细列表
 */
public class DiscussDetailsActivity extends PointsDetailsActivity {

    @Override
    protected String title() {
        return "评价明细";
    }

    @Override
    protected String url() {
        return HttpConstants.POST_DISCUSS_LIST;
    }

    @Override
    protected Type type() {
        // The anonymous TypeToken subclass keeps the full List<DiscussDetailsBean> type at
        // runtime, so Gson builds DiscussDetailsBean elements rather than generic maps.
        return new TypeToken<List<DiscussDetailsBean>>() {
        }.getType();
    }

    @Override
    protected BaseHolder<Object> holder() {
        return new DiscussDetailsHolder<Object>();
    }
}
