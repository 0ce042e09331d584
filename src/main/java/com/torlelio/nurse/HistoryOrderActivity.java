/*
 * Paged list of past orders in a PullToRefreshListView that can be pulled both ways. Every fetch
 * goes through getHistory(page). Pulling down asks for page 1 and pulling up asks for currentPage
 * + 1. A successful reply either replaces totalList (page 1) or appends to it, then records that
 * page as currentPage. The BaseAdapter from init reads totalList directly, so notifyDataSetChanged
 * after each change keeps the list and the data in step. Both the success and the failure handlers
 * end the pull animation.
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.HistoryOrderBean;
import com.torlelio.nurse.hoder.HistoryHolder;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史订单列表(分页, 下拉刷新第一页, 上拉加载下一页)
 */
public class HistoryOrderActivity extends CustomBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    private PullToRefreshListView mListview;
    /**
     * Holds every page loaded so far, in page order; the adapter reads it directly, and it is
     * emptied when page 1 arrives.
     */
    private List<HistoryOrderBean> totalList = new ArrayList<>();
    private BaseAdapter mAdapter;
    /**
     * The last page that loaded successfully. A failed request leaves it unchanged, so the next
     * pull up asks for the same page again.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order, true, true, R.string.string_title_history, R.string.string_title_help_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int resID, boolean isShowHead, boolean showBack, int titleString, int righString) {
        view = setBaseContentView(resID, isShowHead, showBack, titleString, righString);
        setContentView(view);
    }

    @Override
    protected void init() {
        // init must run before loadData, because loadData attaches this adapter to the list.
        mAdapter = new BaseAdapter() {
            public int getCount() {
                return totalList.size();
            }

            public Object getItem(int position) {
                return totalList.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A new HistoryHolder is made when there is no recycled row; otherwise the holder
                // is read back from the recycled row's tag.
                HistoryHolder<HistoryOrderBean> holder = convertView == null ? new HistoryHolder<HistoryOrderBean>()
                        : (HistoryHolder<HistoryOrderBean>) convertView.getTag();
                holder.setData(totalList.get(position));
                return holder.getRootView();
            }
        };
    }

    @Override
    protected void findViews() {
        mListview = (PullToRefreshListView) view.findViewById(R.id.lv_history);
    }

    @Override
    protected void setListeners() {
        mListview.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void loadData() {
        // BOTH turns on pull-down refresh and pull-up load-more, which arrive as
        // onPullDownToRefresh and onPullUpToRefresh.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        mListview.setAdapter(mAdapter);
        // The empty view is shown while totalList is empty, including before the first reply.
        mListview.setEmptyView(View.inflate(UIUtils.getContext(), R.layout.item_null_order, null));
        getHistory(1);
    }

    @Override
    protected void release() {
    }

    private void getHistory(final int page) {
        // The page number goes in the query string, so page 3 posts to HISTORY + "?page=3", with
        // no body.
        ApiHttpClient.postJson(HttpConstants.HISTORY + "?page=" + page, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if ("SUCCESS".equals(response.getString("status"))) {
                        List<HistoryOrderBean> list = new Gson().fromJson(response.getJSONArray("data").toString(),
                                new TypeToken<List<HistoryOrderBean>>() {
                                }.getType());
                        // Page 1 replaces the list so a refresh does not duplicate rows. With
                        // pages 1 and 2 loaded (currentPage 2), pulling up requests page 3 and
                        // appends it, while pulling down requests page 1, clears the list and sets
                        // currentPage back to 1.
                        if (page == 1) {
                            totalList.clear();
                        }
                        totalList.addAll(list);
                        currentPage = page;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-SUCCESS status is passed to ApiClientHelper.jumpLogin, and the
                        // list keeps its current rows.
                        ApiClientHelper.jumpLogin(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // This runs after a normal parse and after either of the two caught parse errors,
                // so the pull spinner stops in those cases.
                mListview.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // On a network failure the spinner stops and currentPage is not advanced.
                mListview.onRefreshComplete();
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getHistory(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        getHistory(currentPage + 1);
    }
}
