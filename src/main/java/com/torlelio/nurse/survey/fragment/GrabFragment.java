/*
 * Lists survey orders from the survey server in pages of ten, with pull-down to reload page one
 * and pull-up for the next page. status filters by order status and is empty for the grabbable
 * list; subclasses can set it, and each request remembers the value it was sent with, so a late
 * reply for another status is dropped. list holds parsed rows for the adapter, and items holds the
 * raw JSON of the same rows at the same indexes. The page number and next-page flag change only
 * after a successful reply, and every resume reloads page one.
 */
package com.torlelio.nurse.survey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.R;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.survey.OrderGrabSurveyActivity;
import com.torlelio.nurse.survey.adapter.GrabAdapter;
import com.torlelio.nurse.survey.bean.SurveyGrabBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查勘抢单：可抢的查勘订单，分页；点一行进订单详情抢单
 */
public class GrabFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    protected View view;
    protected PullToRefreshListView mListview;
    protected BaseAdapter mAdapter;
    /**
     * Shared with GrabAdapter by reference, so this class clears and refills it in place and never
     * replaces it.
     */
    protected List<SurveyGrabBean.List> list = new ArrayList<>();
    /** 与 list 对应的原始数据 */
    protected List<JSONObject> items = new ArrayList<>();
    /** 订单状态，逗号分隔；空 = 可抢的订单 */
    protected String status = "";
    /**
     * Last page loaded successfully; a pull-up asks for pageNum + 1.
     */
    private int pageNum = 1;
    private boolean hasNextPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_grab, container, false);
        mListview = (PullToRefreshListView) view.findViewById(R.id.lv_grab);
        mAdapter = new GrabAdapter(getActivity(), list);
        initList();
        return view;
    }

    protected void initList() {
        // BOTH enables pull-down and pull-up, each routed to the OnRefreshListener2 callbacks
        // below.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setOnRefreshListener(this);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(this);
        // The list shows this view whenever the adapter has no rows.
        mListview.setEmptyView(View.inflate(getActivity(), R.layout.item_null_nodata, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 抢单或处理订单回来后刷新
        loadPage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasNextPage) {
            loadPage(pageNum + 1);
        } else {
            ToastUtil.showMessage("没有更多数据了");
            // The refresh indicator has to be closed here by hand, since no request will finish
            // it.
            mListview.onRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // position counts the list's header views, so they are subtracted; with one header, the
        // first order sits at position 1 and maps to index 0. Taps outside the rows are ignored.
        int i = position - ((ListView) parent).getHeaderViewsCount();
        if (i >= 0 && i < list.size()) {
            openOrder(i);
        }
    }

    protected void openOrder(int i) {
        Intent intent = new Intent(getActivity(), OrderGrabSurveyActivity.class);
        // Only the order number is passed to OrderGrabSurveyActivity.
        intent.putExtra("orderNo", list.get(i).orderNo);
        startActivity(intent);
    }

    protected void loadPage(final int page) {
        JSONObject json = new JSONObject();
        StringEntity entity = null;
        try {
            // orderCategory 1 and serviceCategory 3 are fixed filters sent with every page
            // request.
            json.put("orderCategory", 1);
            json.put("serviceCategory", 3);
            json.put("pageNum", page);
            json.put("pageSize", 10);
            // An empty status leaves serviceOrderStatus out of the body entirely rather than
            // sending an empty filter.
            if (status.length() > 0) {
                json.put("serviceOrderStatus", status);
            }
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Captured before sending so the reply can detect a status switch in between. Example: a
        // request sent with status "" that returns after status became "20,30" is discarded.
        final String wanted = status;
        SurveyHttpClient.postJson(HttpConstants.ServiceOrderList, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Runs before the staleness check, so the indicator stops even for discarded
                // replies; isAdded also drops replies that arrive after the fragment was detached.
                mListview.onRefreshComplete();
                // 已切换到别的状态时丢弃旧的结果
                if (!wanted.equals(status) || !isAdded()) {
                    return;
                }
                // A failure status shows the server message and keeps the current rows and page
                // state.
                if (!"SUCCESS".equals(response.optString("status"))) {
                    ToastUtil.showMessage(response.optString("message"));
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                // String.valueOf turns the data object back into JSON text for Gson; the same
                // object also supplies the raw list array.
                SurveyGrabBean bean = new Gson().fromJson(String.valueOf(data), SurveyGrabBean.class);
                JSONArray arr = data.optJSONArray("list");
                // Page one replaces both lists; later pages append, so page 2 rows follow page 1
                // rows.
                if (page == 1) {
                    list.clear();
                    items.clear();
                }
                if (bean.list != null) {
                    list.addAll(bean.list);
                    // items is filled from the raw array under the same condition as list, keeping
                    // the two aligned index by index.
                    for (int i = 0; i < arr.length(); i++) {
                        items.add(arr.optJSONObject(i));
                    }
                }
                // Recorded only after success: if a request for page 3 fails after page 2 loaded,
                // pageNum stays 2 and the next pull-up asks for page 3 again.
                pageNum = page;
                hasNextPage = bean.hasNextPage;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                mListview.onRefreshComplete();
                // Failures keep the rows already shown and leave the page state unchanged.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }
}
