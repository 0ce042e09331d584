/*
 * Shows a paged list of wallet transactions for one of two tabs, fetched as JSON and rendered by
 * an IncomingSurveyAdapter backed by totalList. onCreate builds the layout, finds the views, wires
 * the tab and back clicks, then loadData attaches the pull-to-refresh listener and adapter and
 * requests the first page. Each request sends the page number, a page size of 10 and the selected
 * tab type. Its callback parses the data object into bean and hands the page to refreshUI, which
 * either replaces or extends totalList depending on currentLoadType. Pull gestures and tab clicks
 * rewrite currentPage, currentLoadType and currentMoneyType before each request, and a short
 * background task closes the refresh spinner.
 */
package com.torlelio.nurse.survey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.CustomBaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.adapter.IncomingSurveyAdapter;
import com.torlelio.nurse.bean.IncomingDetailsBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.survey.bean.SurveyIncommingBean;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyIncomingDetailsActivity extends CustomBaseActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public PullToRefreshListView mListview;
	public TextView tv_title, tv_right, tv_incoming, tv_patchcash;
	public ImageView iv_back;
	private View view;

	/**
	 * Sent as pageNum; pull-down and a tab switch reset it to 1, and pull-up increments it.
	 */
	private int currentPage = 1;
	// 1.下拉 2.上拉加载更多
	private int currentLoadType = 1;
	// 当前选中的标签：1.tv_incoming 2.tv_patchcash
	private int currentMoneyType = 1;

	/**
	 * Copied from the response's hasNextPage; while it is true, pull-up shows a toast instead of
	 * sending a request.
	 */
	private boolean noMoreData = false;

	/**
	 * Holds only the page most recently returned by the server; each successful response replaces
	 * it rather than adding to it.
	 */
	public List<SurveyIncommingBean.List> newsInfoBeanList;
	/**
	 * The rows the adapter shows; refreshUI may swap this reference for the page list, which is
	 * why the adapter's mDatas is reassigned after each update.
	 */
	List<SurveyIncommingBean.List> totalList = new ArrayList<SurveyIncommingBean.List>();

	public IncomingSurveyAdapter<SurveyIncommingBean.List> mAdapter;

	public IncomingDetailsBean newsCenterBean;
	private SurveyIncommingBean bean;

	private StringEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViews, because findViews searches the view field that this override
		// assigns.
		setContentView(R.layout.activity_incoming, false,
				true, R.string.string_title_incomingdetails,
				R.string.string_title_newslist_right);
		init();
		findViews();
		setListeners();
		loadData();

	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow,
			boolean ifshowBack, int title, int rightStr) {
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title,
				rightStr);
		setContentView(view);
	}

	@Override
	protected void init() {
		if (null != newsInfoBeanList) {
			this.newsInfoBeanList.clear();
		} else {
			this.newsInfoBeanList = new ArrayList<SurveyIncommingBean.List>();
		}

	}

	@Override
	protected void findViews() {
		mListview = (PullToRefreshListView) view
				.findViewById(R.id.lv_detailslist);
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
		int id = v.getId();
		if (R.id.iv_back == id) {
			finish();
		} else if (R.id.tv_incoming == id) {
			refreshTabData(1);
		} else if (R.id.tv_patchcash == id) {
			refreshTabData(2);
		}
	}

	/**
	 * i selects the tab, 1 for tv_incoming and 2 for tv_patchcash; both labels are greyed first so
	 * only the chosen one ends up highlighted.
	 */
	private void refreshTabData(int i) {
		tv_incoming.setTextColor(getResources().getColor(R.color.color_a4a4a4));
		tv_patchcash.setTextColor(getResources()
				.getColor(R.color.color_a4a4a4));
		if (1 == i) {
			tv_incoming.setTextColor(getResources().getColor(
					R.color.color_fa6262));
		} else if (2 == i) {
			tv_patchcash.setTextColor(getResources().getColor(
					R.color.color_fa6262));
		}
		// Paging restarts at page 1 as a replace-type load, so the new tab's first page cannot be
		// appended to the old tab's rows.
		currentPage = 1;
		currentMoneyType = i;
		currentLoadType = 1;
		this.totalList.clear();
		this.newsInfoBeanList.clear();
		// Notifying on the emptied list clears the old tab's rows from the screen before the new
		// page arrives.
		mAdapter.notifyDataSetChanged();
		getNewsFromHttp(currentPage, currentLoadType, currentMoneyType);
	}

	@Override
	protected void release() {
		// After release both lists are null, so no refresh or tab method may run afterwards.
		totalList = null;
		newsInfoBeanList = null;
	}

	@Override
	protected void loadData() {
		mListview.setOnRefreshListener(this);
		// 设置刷新模式（PullFromStart--只能从头部下拉刷新;PullFromEnd--只能从尾部上拉加载更多;Both--头部下拉刷新+尾部上拉加载更多）
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is built over totalList before the first request, and refreshTabData later
		// notifies it, so it must exist before any tab click.
		mAdapter = new IncomingSurveyAdapter<SurveyIncommingBean.List>(
				mListview, totalList);
		mListview.setAdapter(mAdapter);
		mListview.setEmptyView(View.inflate(UIUtils.getContext(),
				R.layout.item_null_nodata, null));
		getNewsFromHttp(this.currentPage, this.currentLoadType,
				this.currentMoneyType);
	}

	private void getNewsFromHttp(int currentPage, final int currentLoadType,
			final int currentMoneyType) {
		// Example: the second page of the patch-cash tab sends pageNum 2, pageSize 10, type 2.
		JSONObject json = new JSONObject();
		try {
			json.put("pageNum", currentPage);
			json.put("pageSize", 10);
			json.put("type", currentMoneyType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SurveyHttpClient.postJson(HttpConstants.queryWalletTransactionDetailList,
				entity, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// The parameters capture the load and tab type at request time; if a
						// gesture or tab click has changed either since, the response is dropped
						// so it cannot overwrite the newer list. The page number is not compared.
						if (currentLoadType != SurveyIncomingDetailsActivity.this.currentLoadType
								|| currentMoneyType != SurveyIncomingDetailsActivity.this.currentMoneyType) {
							return;
						}
						try {
							// Only a status of "SUCCESS" is processed; any other status leaves the
							// list unchanged with no message.
							if ((response.get("status")).equals("SUCCESS")) {
								Gson gson = new Gson();
								try {

									Log.e(">>>>>>>>content>>>>>", response
											.getJSONObject("data").toString());
									// The data object is parsed into bean; its list becomes the
									// page and its hasNextPage flag drives noMoreData in
									// refreshUI.
									bean = gson.fromJson(
											response.getJSONObject("data")
													.toString(),
											SurveyIncommingBean.class);
									newsInfoBeanList = bean.list;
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
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject response) {
						super.onFailure(statusCode, headers, throwable,
								response);
						// On failure only a status-based message is shown; the list and paging
						// state stay as they were.
						ApiClientHelper.ShowNetUnused(statusCode);

					}

				});
	}

	/**
	 * 根据新的数据刷新UI
	 * 本方法调用要求：newsInfoBeanList必须有值；currentLoadType：1.下拉刷新（默认值）2.上拉加载更多
	 */

	private void refreshUI() {

		if (bean.hasNextPage) {
			noMoreData = false;
		} else {
			// 没有更多数据了
			noMoreData = true;
		}

		// Type 1 replaces the whole list with the new page; type 2 appends, so 10 rows shown plus
		// a second page of 10 gives 20.
		if (currentLoadType == 1) {
			currentPage = 1;
			totalList.clear();
			totalList = newsInfoBeanList;
		} else if (currentLoadType == 2) {
			totalList.addAll(newsInfoBeanList);
		}

		// totalList may now be a different object than the adapter holds, so its data reference is
		// reset before notifying.
		mAdapter.mDatas = totalList;
		if (mAdapter != null) {
			// 说明已经刷新;
			mAdapter.notifyDataSetChanged();
			if (newsInfoBeanList != null && newsInfoBeanList.size() != 0) {
				mAdapter.notifyDataSetChanged();
			} else {
				if (1 == currentLoadType) {
				}
			}
		} else {
			// 第一次加载的时候
			mAdapter = new IncomingSurveyAdapter<SurveyIncommingBean.List>(
					mListview, totalList);
			// 2:设置Adapter
			mListview.setAdapter(mAdapter);

		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts from page 1 of the current tab.
		this.currentPage = 1;
		this.currentLoadType = 1;
		getNewsFromHttp(this.currentPage, this.currentLoadType,
				this.currentMoneyType);
		// The spinner closes about 500 ms later whether or not the request has answered.
		new GetDataTask(refreshView).execute();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances even when noMoreData blocks the request, so the count drifts past the last
		// page until a pull-down or tab switch resets it.
		this.currentPage++;
		this.currentLoadType = 2;
		if (noMoreData) {
			ToastUtil.showMessage("没有更多数据了。。。。");
		} else {
			getNewsFromHttp(this.currentPage, this.currentLoadType,
					this.currentMoneyType);
		}
		// Runs even when no request was sent, so the spinner still closes after a no-more-data
		// toast.
		new GetDataTask(refreshView).execute();

	}

	/**
	 * Static, so it keeps a reference only to the refresh view and not to the activity.
	 */
	public static class GetDataTask extends
			AsyncTask<Void, Void, Void> {

		// Simulates a short load time before completing the refresh

		PullToRefreshBase<?> mRefreshedView;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			this.mRefreshedView = refreshedView;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// 休眠500毫秒
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Call onRefreshComplete when the list has been refreshed.
			mRefreshedView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
