/*
 * Lists income records in a pull-to-refresh list with two tabs, income and subsidy, and fetches
 * each tab page by page from its own endpoint. Three fields drive every request: currentPage,
 * currentLoadType (1 replaces the list, 2 appends the next page) and currentMoneyType (1 income, 2
 * subsidy). Gson parses each successful response into newsInfoBeanList. refreshUI then merges that
 * page into totalList, which the adapter displays. A reply whose load or money type no longer
 * matches the current fields is dropped, so a late answer for a tab the user has left cannot
 * overwrite the new tab.
 */
package com.torlelio.nurse;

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
import com.torlelio.nurse.adapter.IncomingDetailsAdapter;
import com.torlelio.nurse.bean.IncomingDetailsBean;
import com.torlelio.nurse.bean.NewsCenterBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*********************************************
 * description:收入明细列表 <br>
 *********************************************/

public class IncomingDetailsActivity extends CustomBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Root view built by setBaseContentView. findViews looks up every widget inside it, so
     * setContentView has to run before findViews.
     */
    private View view;
    public IncomingDetailsBean newsCenterBean;
    public TextView tv_right;
    public ImageView iv_back;
    public TextView tv_title;
    /**
     * Holds only the most recently parsed page. Each successful response replaces it.
     */
    public List<IncomingDetailsBean> newsInfoBeanList;
    public PullToRefreshListView mListview;
    public TextView tv_incoming;
    public TextView tv_patchcash;
    public IncomingDetailsAdapter<IncomingDetailsBean> mAdapter;
    /**
     * Page to request next. It is reset to 1 by a tab switch or a pull down, and raised by a pull
     * up.
     */
    private int currentPage = 1;
    /**
     * 1 means the next response replaces what is shown, and 2 means it is appended.
     */
    private int currentLoadType = 1;
    /**
     * 1 selects the income endpoint. Any other value, which the tabs set to 2, selects the subsidy
     * endpoint.
     */
    private int currentMoneyType = 1;
    /**
     * Rows shown so far, handed to the adapter. refreshUI may swap in a different list object and
     * then points mAdapter.mDatas at it.
     */
    List<IncomingDetailsBean> totalList = new ArrayList<IncomingDetailsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v1_2_activity_incomingdetails, false, true, R.string.string_title_incomingdetails, R.string.string_title_newslist_right);

        // init must create newsInfoBeanList before a tab switch can clear it. loadData needs the
        // list view that findViews finds.
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
        // An existing list is emptied in place rather than replaced, so any reference to it stays
        // valid.
        if (newsInfoBeanList != null)
            newsInfoBeanList.clear();
        else
            newsInfoBeanList = new ArrayList<>();

    }

    @Override
    protected void findViews() {
        mListview = (PullToRefreshListView) view.findViewById(R.id.lv_detailslist);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_right = (TextView) view.findViewById(R.id.tv_right);
        tv_title.setText(R.string.string_title_incomingdetails);
        tv_incoming = (TextView) view.findViewById(R.id.tv_incoming);
        tv_patchcash = (TextView) view.findViewById(R.id.tv_patchcash);
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        tv_incoming.setOnClickListener(this);
        tv_patchcash.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_incoming:
                refreshTabData(1);
                break;
            case R.id.tv_patchcash:
                refreshTabData(2);
                break;
        }
    }

    /**
     * Colours the chosen tab red and the other grey; any value other than 1 or 2 leaves both grey.
     * It resets to page 1 in replace mode, empties both lists and the adapter, and then requests
     * data. Clearing first removes the old tab's rows at once, before the new reply arrives.
     * Tapping the tab that is already active reloads it the same way.
     */
    private void refreshTabData(int i) {
        tv_incoming.setTextColor(getResources().getColor(R.color.color_a4a4a4));
        tv_patchcash.setTextColor(getResources().getColor(R.color.color_a4a4a4));
        if (i == 1) {
            tv_incoming.setTextColor(getResources().getColor(R.color.color_fa6262));
        } else if (i == 2) {
            tv_patchcash.setTextColor(getResources().getColor(R.color.color_fa6262));
        }
        currentPage = 1;
        currentMoneyType = i;
        currentLoadType = 1;
        totalList.clear();
        newsInfoBeanList.clear();
        // mAdapter is created in loadData during onCreate, so it exists before any tab can be
        // tapped.
        mAdapter.notifyDataSetChanged();
        getNewsFromHttp(currentPage, currentLoadType, currentMoneyType);
    }
    @Override
    protected void release() {
        totalList = null;
        newsInfoBeanList = null;
    }

    @Override
    protected void loadData() {
        mListview.setOnRefreshListener(this);
        // BOTH enables pull down, which reloads page 1, and pull up, which fetches the next page.
        mListview.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter starts on totalList, which is still empty here. The empty view set below
        // appears until rows arrive.
        mAdapter = new IncomingDetailsAdapter<>(mListview,totalList);
        mListview.setAdapter(mAdapter);
        mListview.setEmptyView(View.inflate(UIUtils.getContext(), R.layout.item_null_nodata, null));
        getNewsFromHttp(currentPage, currentLoadType, currentMoneyType);
    }

    /***
     * desc:获取收入明细列表数据
     **/
    private void getNewsFromHttp(int currentPage, final int currentLoadType, final int currentMoneyType) {
        String requestUrl ;
        // The page number goes in the query string and no request parameters are sent. On the
        // first load the request is page 1 of the income endpoint.
        if(1==currentMoneyType){
            requestUrl = HttpConstants.POST_INCOMING_LIST;//收入
        }else{
            requestUrl = HttpConstants.POST_INCOMING_PATCHCACH_LIST;//补贴
        }
        ApiHttpClient.postJson(requestUrl+"?page=" + currentPage, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The two compared values are the ones captured when this request was sent. If the
                // tab or the load mode has changed since then, the reply is ignored. The page
                // number is not compared.
                if (currentLoadType != IncomingDetailsActivity.this.currentLoadType
                        || currentMoneyType != IncomingDetailsActivity.this.currentMoneyType) {
                    return;
                }
                try {
                    // Only the status "SUCCESS" is parsed. Any other status leaves both lists and
                    // the screen unchanged.
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        Type NewsInfoBeanType = new TypeToken<List<IncomingDetailsBean>>() {
                        }.getType();
                        Type NewsCenterBeanType = new TypeToken<NewsCenterBean>() {
                        }.getType();
                        try {
                            //获取转换后的数据

                            Log.e(">>>>>>>>content>>>>>", response.getJSONObject("data").toString());
                            // Rows are read from data.content. A missing key throws JSONException
                            // and bad row data throws JsonSyntaxException; either is only logged
                            // and refreshUI is skipped.
                            newsInfoBeanList = gson.fromJson(response.getJSONObject("data").getJSONArray("content").toString(), NewsInfoBeanType);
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
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    /****
     * desc:刷新页面
     ****/
    private void refreshUI() {
        // 为防止数据加载错乱，首先判断数据加载类型
        if (currentLoadType == 1) {
            //置零
            currentPage = 1;
            //这里的做清空和添加处理
            totalList.clear();
            // totalList becomes the same object as newsInfoBeanList. For example, page 1 with 10
            // rows followed by a pull up for page 2 with 10 rows gives 20 rows through the append
            // branch, and a later pull down swaps back to a fresh list of 10.
            totalList = newsInfoBeanList;
        } else if (currentLoadType == 2) {
            // Pull up appends the new page after the rows already shown.
            totalList.addAll(newsInfoBeanList);
        }
        //刷新界面
        mAdapter.mDatas=totalList;
        // mDatas is reassigned just above because the replace branch swaps the list object.
        // Without that, the adapter would keep showing the list that was just cleared.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            if (newsInfoBeanList == null || newsInfoBeanList.size() == 0) {
                if (1 == currentLoadType) {
                }
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            mAdapter = new IncomingDetailsAdapter(mListview,totalList);
            mListview.setAdapter(mAdapter);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down reloads page 1 of the current tab in replace mode.
        currentPage = 1;
        currentLoadType = 1;
        getNewsFromHttp(currentPage, currentLoadType, currentMoneyType);
        // The refresh indicator is hidden by GetDataTask after a fixed delay, not when the request
        // finishes.
        new GetDataTask(refreshView).execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull up from page 2 raises currentPage to 3 and requests page 3. The raised value
        // stays whether or not the request succeeds.
        currentPage++;
        currentLoadType = 2;
        getNewsFromHttp(currentPage, currentLoadType,currentMoneyType);
        new GetDataTask(refreshView).execute();
    }

    /**
     * Waits 500 ms off the UI thread, then calls onRefreshComplete on the UI thread to close the
     * pull-to-refresh indicator. It is static and keeps only the refresh view, not the activity.
     */
    public static class GetDataTask extends AsyncTask<Void, Void, Void> {
        PullToRefreshBase<?> mRefreshedView;

        public GetDataTask(PullToRefreshBase<?> refreshedView) {
            mRefreshedView = refreshedView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // An interrupt only cuts the wait short. onPostExecute still runs and closes the
            // indicator.
            try {
                // Simulates a background job.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mRefreshedView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
