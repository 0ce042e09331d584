/*
 * Lists the nurse's orders in a pull-to-refresh list and opens a detail screen for each one, with
 * a header button leading to order history. onCreateView only inflates the layout and finds views.
 * onStart runs initData, which makes a new empty list, starts a fetch, builds a new adapter around
 * the list, and wires the refresh, item-click and history listeners. onResume fetches again, and
 * pulling the list sends another fetch. Every successful reply replaces mOrderListbean and points
 * the adapter at the new list through refreshAdapter.
 */
package com.torlelio.nurse.pager;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.BeginNurseActivity;
import com.torlelio.nurse.HistoryOrderActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.OrderAdapter;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment
 * 预约单
 * 预约
 */
public class OrderHomeFragment extends Fragment implements AdapterView.OnItemClickListener {

    public ArrayList<OrderMessageBean> mOrderListbean;
    private View mOrderView;
    public PullToRefreshListView mListview;
    public TextView tv_message;
    public TextView tv_title, tv_work;
    public TextView iv_work;
    public LinearLayout ll_work;
    private LinearLayout ll_orderempty;
    StringEntity entity2;
    private OrderAdapter<OrderMessageBean> mAdapter;
    /* 网络请求加载的dialog */
    private ACProgressFlower dialog_loading;

    public OrderHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up here only once. Listeners and the adapter are attached later, in
        // onStart, so the list shows nothing until then.
        mOrderView = View.inflate(UIUtils.getContext(), R.layout.fragment_order, null);
        initView();
        return mOrderView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so each return to the page rebuilds the
        // adapter and listeners and sends a request. onResume then sends another request right
        // after.
        initData();
    }

    private void initData() {
        mOrderListbean = new ArrayList<>();
        // The request is sent before mAdapter is built. Because refreshAdapter dereferences
        // mAdapter, the reply has to arrive after this method has assigned it.
        getOrderfromhttp();
        // Both detail callbacks open BeginNurseActivity with the tapped bean under "content", the
        // same extra that onItemClick uses.
        mAdapter = new OrderAdapter<OrderMessageBean>(mListview, mOrderListbean) {
            @Override
            public void showGetOrderDetail(OrderMessageBean bean) {
                Intent intent = new Intent(UIUtils.getContext(), BeginNurseActivity.class);
                intent.putExtra("content", bean);
                UIUtils.startActivity(intent);
            }

            @Override
            public void showOrderDetail(OrderMessageBean bean) {
                Intent intent = new Intent(UIUtils.getContext(), BeginNurseActivity.class);
                intent.putExtra("content", bean);
                UIUtils.startActivity(intent);
            }
        };
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull sends a new request and separately starts a 500 ms timer that ends the
                // refresh animation. The spinner stops when the timer fires, even if the reply is
                // still pending or later fails.
                getOrderfromhttp();
                new GetDataTask(refreshView).execute();
            }
        });


        mListview.setOnItemClickListener(this);
        tv_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIUtils.startActivity(new Intent(UIUtils.getContext(), HistoryOrderActivity.class));

            }
        });
        mListview.setAdapter(mAdapter);
        // The list shows this placeholder whenever the adapter reports no items, such as before
        // the first reply or after an empty data array.
        mListview.setEmptyView(View.inflate(UIUtils.getContext(), R.layout.item_null_order, null));
    }

    private void initView() {
        mListview = (PullToRefreshListView) mOrderView.findViewById(R.id.lv_index);
        tv_message = (TextView) mOrderView.findViewById(R.id.iv_message);
        tv_title = (TextView) mOrderView.findViewById(R.id.tv_title);
        tv_work = (TextView) mOrderView.findViewById(R.id.tv_work);
        iv_work = (TextView) mOrderView.findViewById(R.id.iv_work);
        ll_work = (LinearLayout) mOrderView.findViewById(R.id.ll_work);
        ll_orderempty = (LinearLayout) mOrderView.findViewById(R.id.ll_orderempty);
        tv_title.setText("订单");
        tv_work.setText("");
        tv_work.setBackgroundResource(R.drawable.ic_history);
        iv_work.setVisibility(View.GONE);
    }


    /**
     * 下拉刷新后稍作延时再结束刷新状态的AsyncTask
     */
    public static class GetDataTask extends AsyncTask<Void, Void, Void> {
        PullToRefreshBase<?> mRefreshedView;

        public GetDataTask(PullToRefreshBase<?> refreshedView) {
            mRefreshedView = refreshedView;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The sleep only delays onPostExecute. An interrupt ends it early, and the refresh
                // is still completed.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // onPostExecute runs on the main thread after the delay, which is where the refresh
            // view may be touched.
            mRefreshedView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the refreshable list's own header row at index 0, so order rows start at
        // 1 and are shifted down by one. A position past the end of the list throws.
        OrderMessageBean bean = mOrderListbean.get(position - 1);
        Intent intent = new Intent(UIUtils.getContext(), BeginNurseActivity.class);
        intent.putExtra("content", mOrderListbean.get(position - 1));
        UIUtils.startActivity(intent);
    }

    public void refreshAdapter() {
        // The adapter's mDatas is repointed because getOrderfromhttp replaces mOrderListbean with
        // a new list instead of filling the old one. Notifying alone would keep showing the
        // previous rows.
        mAdapter.mDatas = mOrderListbean;
        mAdapter.notifyDataSetChanged();
    }


    //*****************************访问网络*******************************
    public void getOrderfromhttp() {
        ApiHttpClient.postParams2(HttpConstants.ORDERLIST, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // A missing "status" throws JSONException, which is caught below. Any value
                    // other than "SUCCESS" is passed to ApiClientHelper.jumpLogin.
                    if (response.get("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass carries the generic
                        // List<OrderMessageBean> type to Gson, which a plain List.class could not
                        // express.
                        Type OrderBeanType = new TypeToken<List<OrderMessageBean>>() {
                        }.getType();
                        try {
                            // If "data" is missing or malformed, the old list stays in place. The
                            // refreshAdapter call after the inner try still runs, so the list
                            // redraws with its previous rows.
                            mOrderListbean = gson.fromJson(response.getJSONArray("data").toString(), OrderBeanType);
                            refreshAdapter();

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        refreshAdapter();
                    } else {
                        dealTokenUnused(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Failures leave mOrderListbean and the list untouched and only show the message
                // that ApiClientHelper picks for the status code.
                dealNetUnused(statusCode);
            }
        });

    }

    private void dealTokenUnused(JSONObject response) {
        ApiClientHelper.jumpLogin(response);
    }

    private void dealNetUnused(Integer statusCode) {
        ApiClientHelper.ShowNetUnused(statusCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrderfromhttp();
    }
}
