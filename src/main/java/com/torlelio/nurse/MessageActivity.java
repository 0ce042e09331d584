/*
 * Shows a paged list of messages that can be refreshed by pulling down and extended by pulling up.
 * Each pull sets the page number and load type, then getNewsFromHttp posts for that page. A
 * successful reply is parsed into newsInfoBeanList, and refreshUI either replaces totalList with
 * it or appends it. The adapter is then pointed back at totalList, and the first item's id is
 * saved. The pull spinner is stopped by GetDataTask after a fixed delay rather than by the
 * response, and tapping a row opens one of two detail screens depending on the message type.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.adapter.NewsCenterAdapter;
import com.torlelio.nurse.bean.NewsCenterBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.NewsInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.interfac.OnNewsItemClickInterface;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心-消息列表
 */
public class MessageActivity extends CustomBaseActivity implements
        OnNewsItemClickInterface ,PullToRefreshBase.OnRefreshListener2<ListView>{
    /** 返回 */
    public ImageView iv_back;
    /** 标题 */
    public TextView tv_title;
    /** 列表头 */
    public TextView tv_right;
    /** 下拉刷新控件 */
    public PullToRefreshListView mListview;

    /** 请求返回结果 */
    public NewsCenterBean newsCenterBean;

    /** 消息体列表 */
    public List<NewsInfoBean> newsInfoBeanList;

    /** xml */
    private View view;

    /** 新闻列表的adapter */
    public NewsCenterAdapter<NewsInfoBean> mAdapter;

    /** 提醒类型  2-考试 */
    public String type;

    /** 当前页 */
    private int currentPage = 1;

    /** 当前刷新类型 1-下拉 2-上拉 */
    private int currentLoadType = 1;

    /** 信息列表  */
    List<NewsInfoBean> totalList = new ArrayList();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run first because it stores the inflated layout in view, which
        // findViews searches; loadData in turn relies on mListview found by findViews.
        setContentView(R.layout.v1_2_activity_newslist, false, true,
                R.string.string_title_newslist, R.string.string_title_newslist_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow,
                                  boolean ifshowBack, int title, int rightStr) {
        // The layout returned by the base class's setBaseContentView, with its title and back
        // options applied, is kept in view and then set as the screen.
        view = setBaseContentView(contentLayoutId, ifShow,
                ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        // The list is emptied if it already exists and created otherwise, so later code can read
        // it without a null check before the first reply.
        if (newsInfoBeanList != null) {
            newsInfoBeanList.clear();
        }else{
            newsInfoBeanList = new ArrayList<>();
        }
    }

    @Override
    protected void findViews() {
        mListview = (PullToRefreshListView) view.findViewById(R.id.lv_newslist);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_title.setText(R.string.string_title_newslist);
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            finish();
        }
    }

    @Override
    protected void release() {
    }

    @Override
    protected void loadData() {
        // 设置上下拉刷新监听事件
        mListview.setOnRefreshListener(this);
        // BOTH turns on the pull-down and the pull-up gestures, so either onPullDownToRefresh or
        // onPullUpToRefresh below can fire.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);// 上下拉的模式
        // The adapter starts on the still-empty totalList; the empty view set below stays visible
        // until refreshUI fills it.
        mAdapter = new NewsCenterAdapter<NewsInfoBean>(mListview,totalList);
        mListview.setAdapter(mAdapter);
        mAdapter.setOnNewsItemClickInterface(this);
        // 如果请求回来的数据为null或0,设置空数据,没有数据对用户友好提示
        mListview.setEmptyView(View.inflate(UIUtils.getContext(), R.layout.item_null_news, null));
        // The first load uses page 1 and load type 1, so refreshUI replaces the list rather than
        // appending to it.
        getNewsFromHttp(currentPage,currentLoadType);
    }

    /**
     * 获取消息列表
     */
    private void getNewsFromHttp(int currentPage,final int currentLoadType) {
        // The page number is sent as the pageNo query parameter, with no request body.
        ApiHttpClient.postJson(HttpConstants.POST_GETNEWSLIST+"?pageNo="+currentPage, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A reply is dropped if the load type it was requested with no longer matches the
                // field. For example, if a pull-up (type 2) starts before a pull-down reply (type
                // 1) arrives, that reply is ignored. Replies of the same type are not told apart.
                if (currentLoadType != MessageActivity.this.currentLoadType) {
                    return;
                }
                try {
                    // Only a status of SUCCESS is parsed. Any other status, or a missing key that
                    // makes get throw, leaves the list and screen unchanged.
                    if (response.get("status").equals("SUCCESS")) {

                        Gson gson = new Gson();
                        Type NewsInfoBeanType = new TypeToken<List<NewsInfoBean>>() {}.getType();
                        Type NewsCenterBeanType = new TypeToken<NewsCenterBean>() {}.getType();
                        try {
                            Log.e(">>>>>>>>content>>>>>",response.getJSONObject("data").toString());
                            // Gson turns data.content into a new list that replaces
                            // newsInfoBeanList; refreshUI reads the new page from this field, not
                            // from a parameter.
                            newsInfoBeanList = gson.fromJson(
                                    response.getJSONObject("data").getJSONArray("content").toString(),
                                    NewsInfoBeanType);

                            refreshUI();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failure handling is left to ApiClientHelper.ShowNetUnused, which is given the
                // HTTP status code.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    /**
     * 刷新列表
     */
    private void refreshUI() {
        // Load type 1 (pull-down) resets to page 1 and drops every earlier row; load type 2
        // (pull-up) keeps them.
        if (currentLoadType == 1) {
            currentPage = 1;
            totalList.clear();
            // After this line, totalList is the same object as newsInfoBeanList, not a copy of it.
            totalList = newsInfoBeanList;
        } else if (currentLoadType == 2) {
            // Example: page 1 returns 10 items and page 2 returns 10 more, so after the pull-up
            // totalList holds 20 items in page order.
            totalList.addAll(newsInfoBeanList);
        }
        // This reassignment is needed because the pull-down branch swaps in a new list object that
        // the adapter does not yet hold.
        mAdapter.mDatas = totalList;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (newsInfoBeanList != null && newsInfoBeanList.size() != 0) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mAdapter = new NewsCenterAdapter<NewsInfoBean>(mListview, totalList);
            mListview.setAdapter(mAdapter);
        }

        //保存第一条消息id
        if (totalList.size()>0){
            // The id of the top row is stored under lastnewsid in SPutils; after a pull-down this
            // is the first item of page 1.
            SPutils.put(UIUtils.getContext(), "lastnewsid",totalList.get(0).id);
        }
    }

    /** 下拉刷新 */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        currentPage = 1;
        currentLoadType = 1;
        // Each pull starts the request and also a GetDataTask, which ends the spinner after 500 ms
        // whether or not the reply has arrived.
        getNewsFromHttp(currentPage,currentLoadType);
        // 下拉刷新
        new GetDataTask(refreshView).execute();
    }

    /** 上拉加载 */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // The page is advanced before the request is sent, so the first pull-up after the initial
        // load asks for pageNo=2.
        currentPage++;
        currentLoadType = 2;
        getNewsFromHttp(currentPage,currentLoadType);
        // 上拉加载
        new GetDataTask(refreshView).execute();
    }

    /**
     * As a static nested class it holds only the refresh view, not the activity; its sole job is
     * to wait in the background and then end the pull animation.
     */
    public static class GetDataTask extends AsyncTask<Void, Void, Void> {

        PullToRefreshBase<?> mRefreshedView;

        public GetDataTask(PullToRefreshBase<?> refreshedView) {
            mRefreshedView = refreshedView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The sleep is the whole delay. An interrupt ends it early, and onPostExecute
                // still runs.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // 停止刷新
            mRefreshedView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * 消息点击
     */
    @Override
    public void onNewsItemClickInterface(View v, int pos) {
        // pos indexes totalList, the same list the adapter shows. Type 2 sends the whole bean,
        // serialized, to ExamDescriptionActivity. Every other type sends only the title and
        // content to MessageInfoActivity, under the keys its init reads back.
        if ("2".equals(totalList.get(pos).type)) {
            Intent newsInfoIntent = new Intent(MessageActivity.this,ExamDescriptionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("NewsInfoBean", totalList.get(pos));
            newsInfoIntent.putExtras(bundle);
            startActivity(newsInfoIntent);
        }else{
            Intent newsInfoIntent = new Intent(MessageActivity.this,MessageInfoActivity.class);
            newsInfoIntent.putExtra("NEWSTITLE",totalList.get(pos).title);
            newsInfoIntent.putExtra("NEWSCONTENT",totalList.get(pos).content);
            startActivity(newsInfoIntent);
        }
    }
}
