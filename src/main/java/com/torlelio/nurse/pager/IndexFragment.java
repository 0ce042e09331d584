/*
 * Home tab of the nurse app: it shows the certification state and, for an approved account, a
 * banner carousel above a pull-to-refresh order list with an on/off-work toggle. onCreateView
 * binds the views and starts a single location fix. onStart sizes the banner, queues its rotation
 * and asks for the latest exam info, and onResume loads the user profile and the server
 * configuration. The profile fills code, the exam statuses and bean, and initUi then picks the
 * panel to show and, for an approved account, fetches orders and banners through postIndexData.
 * Many results are also written to shared preferences through SPutils and read back here later,
 * such as is_work in the work toggle and hotline in the call dialog. onStop removes queued
 * rotation messages and onDestroyView stops the location client.
 */
package com.torlelio.nurse.pager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.torlelio.nurse.AuthBasicActivity;
import com.torlelio.nurse.ExamDescriptionActivity;
import com.torlelio.nurse.ExaminationManagementActivity;
import com.torlelio.nurse.InviteActivity;
import com.torlelio.nurse.InformationActivity;
import com.torlelio.nurse.LoginActivity;
import com.torlelio.nurse.MessageActivity;
import com.torlelio.nurse.OrderNonStartActivity;
import com.torlelio.nurse.OrderNonStartDoorActivity;
import com.torlelio.nurse.OrderNonStartEscortActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.Setting_AutoGrabActivity;
import com.torlelio.nurse.adapter.IndexAdapter;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.LifeServerBean;
import com.torlelio.nurse.bean.OrderMessageBean;
import com.torlelio.nurse.bean.UpdateBean;
import com.torlelio.nurse.bean.UserBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.NewsInfoBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.survey.SurveyActivity;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so one onClick switch serves every view registered with
 * this fragment.
 */
public class IndexFragment extends Fragment implements OnClickListener, OnItemClickListener{
	private View mView;
	public PullToRefreshListView mListview ;
	public RelativeLayout rl_title_index;
	public LinearLayout check_status;
	public LinearLayout ll_content_index;
	private ImageView iv_authpro;
	public TextView iv_work;
	public ImageView tv_message;
	public TextView tv_work;
	public LinearLayout ll_work;
	private TextView tv_title;
	private TextView tv_description_exam;
	private TextView tv_description;
	private TextView tv_study;
	private ImageView iv_pic;
	private ImageView iv_pass;
	private LinearLayout flag;
	private TextView tv_return;
	/**
	 * Request bodies built just before a call, entity by checkUpdata and entity2 by postIswork;
	 * each call overwrites the previous body.
	 */
	StringEntity entity;
	StringEntity entity2;
	private TextView tv_login;
	/**
	 * Profile parsed by getInformation; initUi reads failReason from it, and a bean from an
	 * earlier successful load stays in place if a later parse fails.
	 */
	public UserBean bean;
	public Button bt_jiazai;
	private LinearLayout ll_empty;
	private LinearLayout ll_cc;
	private LinearLayout lin_pro;
	/**
	 * The progress dialog most recently built by postIndexData or synchronousDataForSurvey; the
	 * response handlers dismiss it through this field.
	 */
	private ACProgressFlower dialog;
	/**
	 * 审核的状态码
	 */
	int code;
	/**
	 * 入职考试的状态，需要进行为空的判断
	 */
	public int entryExamStatus;
	/**
	 * 0未完成 1已完成
	 */
	public int proExamStatus;
	/**
	 * 判断他是什么护士
	 */
	public int nurseCategory;
	private ApiHttpClient mclient;
	/**
	 * 时间的判断
	 */
	private Long lastTimeMillis;

	/**
	 * Closes the pull-to-refresh gesture: the background step only sleeps for zero milliseconds,
	 * and onPostExecute, which AsyncTask runs on the UI thread, calls onRefreshComplete. It is
	 * started next to postIndexData, so the header closes without waiting for that request.
	 */
	public static class GetDataTask extends AsyncTask<Void, Void, Void> {
		PullToRefreshBase<?> mRefreshedView;
		
		public GetDataTask(PullToRefreshBase<?> ptr) {
			mRefreshedView = ptr;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 刷新完成的回调
			mRefreshedView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
	private ListView listView;
	private View headview;
	private ViewPager vp_community_banner;
	private LinearLayout ll_point;
	private ImageView point;
	public RelativeLayout rl_setting;
	/**
	 * Set by initDielog to the time of each check and compared against lastTimeMillis.
	 */
	private Long currentTimeMillis;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The layout comes from UIUtils.inflate, not from the given inflater and container;
		// initView must run before anything else reads the view fields, since all of them are
		// looked up there.
		mView = UIUtils.inflate(R.layout.pager_index);
		initView();
		// Starts a single location fix; the client is stopped in onDestroyView and created again
		// on the next onCreateView.
		startGps();
		return mView;
		
	}

	/**
	 * Switches the screen on code, the certification status set by getInformation. The three
	 * unapproved states show the check_status panel and hide the title bar and order content;
	 * approval does the reverse; any other value shows the main content without fetching orders.
	 */
	private void initUi() {
		if (code == HttpConstants.IS_IDENTIFICTING) {
			check_status.setVisibility(View.VISIBLE);
			rl_title_index.setVisibility(View.GONE);
			ll_content_index.setVisibility(View.GONE);
			String str="您提交的资料正在审核，需要等待1-2个工作日，请耐心等待！如有问题请联系客服010-12345678";
			SpannableStringBuilder spannableString = new SpannableStringBuilder(
					str);
			ForegroundColorSpan span = new ForegroundColorSpan(Color
					.parseColor("#e45050"));
			// The same character range of str gets a red color, a click handler that opens
			// showCallDialog, and a restyled URLSpan; the indices must stay within the length of
			// str or setSpan throws.
			spannableString.setSpan(span, 38, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			 ClickableSpan clickableSpan = new ClickableSpan() {
		            @Override
		            public void onClick(View widget) {
		                showCallDialog();
		            }
		            
		            
		        };
		       
		       spannableString.setSpan(clickableSpan, 38, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		       
		        // Overriding updateDrawState makes the link text red and removes the underline
		        // that URLSpan would otherwise draw.
		        URLSpan urlSpan = new URLSpan(str){
		            @Override
		            public void updateDrawState(TextPaint ds) {
		                super.updateDrawState(ds);
		                ds.setColor(Color.RED);//设置超链接颜色
		                ds.setUnderlineText(false);//去除超链接的下划线
		            }
		        };
		        
		        spannableString.setSpan(urlSpan, 38, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		        
			tv_description.setText(spannableString);
			
			// LinkMovementMethod is what delivers taps to the ClickableSpan, and the transparent
			// highlight hides the pressed-state background.
			tv_description.setMovementMethod(LinkMovementMethod.getInstance());
			tv_description.setHighlightColor(Color.TRANSPARENT);
			iv_authpro.setBackgroundResource(R.drawable.audit_process_3);
			tv_return.setVisibility(View.GONE);
			flag.setVisibility(View.GONE);
			tv_title.setText("审核中");
			tv_study.setVisibility(View.GONE);
			tv_description_exam.setVisibility(View.GONE);
		} else if (code == HttpConstants.NOT_IDENTIFICATION) {
			check_status.setVisibility(View.VISIBLE);
			rl_title_index.setVisibility(View.GONE);
			ll_content_index.setVisibility(View.GONE);
			tv_description.setText("您还未上传个人资料");
			tv_return.setVisibility(View.VISIBLE);
			tv_return.setText("马上去认证!");
			flag.setVisibility(View.GONE);
			tv_title.setText("未认证");
			iv_pic.setBackgroundResource(R.drawable.check_pencl);
			tv_study.setVisibility(View.GONE);
			tv_description_exam.setVisibility(View.GONE);
		} else if (code == HttpConstants.FAIL_IDENTIFICATION) {
			check_status.setVisibility(View.VISIBLE);
			rl_title_index.setVisibility(View.GONE);
			ll_content_index.setVisibility(View.GONE);
			// failReason is shown only when non-empty; otherwise tv_description keeps whatever
			// text it already had.
			if (!TextUtils.isEmpty(bean.failReason)) {
				tv_description.setText(bean.failReason);
			}
			tv_return.setVisibility(View.VISIBLE);
			iv_authpro.setBackgroundResource(R.drawable.audit_process_3);
			flag.setVisibility(View.VISIBLE);
			tv_title.setText("审核失败");
			iv_pic.setBackgroundResource(R.drawable.check_not_success);
			tv_study.setVisibility(View.GONE);
			tv_description_exam.setVisibility(View.GONE);
		} else if (code == HttpConstants.SUCCESS_IDENTIFICATION) {
			tv_description.setVisibility(View.GONE);
			tv_return.setVisibility(View.GONE);
            iv_authpro.setBackgroundResource(R.drawable.audit_process_3);
			flag.setVisibility(View.GONE);
			tv_title.setText("审核通过");
			tv_study.setVisibility(View.GONE);
			tv_description_exam.setVisibility(View.GONE);
			check_status.setVisibility(View.GONE);
			rl_title_index.setVisibility(View.VISIBLE);
			ll_content_index.setVisibility(View.VISIBLE);
			postIndexData();
			
		} else {
			
			// 显示主界面
			rl_title_index.setVisibility(View.VISIBLE);
			ll_content_index.setVisibility(View.VISIBLE);
			check_status.setVisibility(View.GONE);
		}

	}
	/**
	 * Gives the banner a width-to-height ratio of 2.5 from the display width, e.g. a
	 * 1080-pixel-wide display gets a 432-pixel-tall banner. The cast requires the pager's parent
	 * to be a RelativeLayout.
	 */
	private void setdefault() {
		int width=getActivity().getWindowManager().getDefaultDisplay().getWidth();
		float height=width/2.5f;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)vp_community_banner.getLayoutParams();                           
		params.height=(int) height;                                                    
		vp_community_banner.setLayoutParams(params);
	}

	/**
	 * Rebuilds the carousel after new banners arrive: one indicator dot per banner, the first
	 * enabled and the rest disabled with a 20-pixel left margin. The pager starts at
	 * bannerList.size()*100000, a multiple of the size, so the first page maps to banner 0 and the
	 * user can swipe both ways; with 3 banners it starts at 300000. With an empty list the adapter
	 * and old dots are left as they were.
	 */
	private void setHot() {
		if (bannerList.size()>0) {
		ll_point.removeAllViews();
		vp_community_banner.setAdapter(new IomeHeaderAdapter());
		vp_community_banner.setCurrentItem(bannerList.size()*100000);
		}
		for (int i = 0; i < bannerList.size(); i++) {
			point = new ImageView(UIUtils.getContext());
			point.setImageResource(R.drawable.shape_point_selector);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i>0) {		
				params.leftMargin = 20;
				point.setEnabled(false);
			}
			point.setLayoutParams(params);
			ll_point.addView(point);
		}
		// On every selection all dots are disabled and the one at position % size enabled, e.g.
		// page 300004 with 3 banners lights dot 1. The child-count check keeps getChildAt from
		// running on an empty row.
		vp_community_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {				
			}
			@Override
			public void onPageSelected(int position) {
				int myData = 0;
				if (bannerList.size()>0) {
					myData =position%bannerList.size();
		        }	            
	            for (int i = 0; i < ll_point.getChildCount(); i++) {
	                ll_point.getChildAt(i).setEnabled(false);
	            }
	            if (ll_point.getChildCount()>0) {
	            	 ll_point.getChildAt(myData).setEnabled(true);
				}
	           
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Moves the carousel one page forward and queues itself again every 4000 ms, but only while
	 * more than one banner exists; once a tick finds one or none the chain stops until the next
	 * onStart queues a new message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (bannerList.size()>1) {
			vp_community_banner.setCurrentItem(vp_community_banner
					.getCurrentItem() + 1);
			handler.sendEmptyMessageDelayed(0, 4000);
			}
		};
	};

	@Override
	public void onStart() {
		super.onStart();
		// initData runs on every start, so returning to the tab checks the exam info again and may
		// show the daily reminder.
		initData();
		// Queues the first rotation tick; handleMessage schedules the following ones.
		handler.sendEmptyMessageDelayed(0, 4000);
	}

	/**
	 * Looks up every view field. ll_work and tv_message get their listeners later in setAdapter,
	 * so the work toggle and message icon respond only after the first order load.
	 */
	private void initView() {
		mListview =(PullToRefreshListView) mView.findViewById(R.id.lv_index);
		rl_title_index = (RelativeLayout) mView.findViewById(R.id.rl_title_index);
		check_status = (LinearLayout) mView.findViewById(R.id.check_status);
		ll_content_index = (LinearLayout) mView.findViewById(R.id.ll_content_index);
		tv_message = (ImageView) mView.findViewById(R.id.iv_message);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		tv_work = (TextView) mView.findViewById(R.id.tv_work);
		iv_work = (TextView) mView.findViewById(R.id.iv_work);
		ll_work = (LinearLayout) mView.findViewById(R.id.ll_work);
		//轮播条
		listView = mListview.getRefreshableView();
		headview = LayoutInflater.from(getActivity()).inflate(R.layout.item_life_service_head, listView,false);
		vp_community_banner = (ViewPager) headview.findViewById(R.id.my_life_vp);
		ll_point = (LinearLayout) headview.findViewById(R.id.ll_point);
		rl_setting = (RelativeLayout) headview.findViewById(R.id.rl_setting);
		rl_setting.setOnClickListener(this);
		headview.findViewById(R.id.rl_survey).setOnClickListener(this);
		listView.addHeaderView(headview);
		initMessage();
		lin_pro = (LinearLayout) mView.findViewById(R.id.lin_pro);
		ll_empty = (LinearLayout) mView.findViewById(R.id.ll_empty);
		ll_cc = (LinearLayout) mView.findViewById(R.id.ll_cc);
		tv_title = (TextView) mView.findViewById(R.id.tv_title);
		iv_authpro = (ImageView) mView.findViewById(R.id.iv_authpro);
		tv_description = (TextView) mView.findViewById(R.id.tv_description);
		tv_return = (TextView) mView.findViewById(R.id.tv_return);
		tv_description_exam = (TextView) mView
				.findViewById(R.id.tv_description_exam);
		tv_study = (TextView) mView.findViewById(R.id.tv_study);
		iv_pic = (ImageView) mView.findViewById(R.id.iv_pic);
		iv_pass = (ImageView) mView.findViewById(R.id.iv_pass);
		flag = (LinearLayout) mView.findViewById(R.id.flag);

		tv_login = (TextView) mView.findViewById(R.id.tv_login);
		bt_jiazai = (Button) mView.findViewById(R.id.bt_jiazai);
		tv_return.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		bt_jiazai.setOnClickListener(this);
	}
	/**
	 * Shows the study-and-exam reminder at most once per 24 hours (24*3600*1000 = 86,400,000 ms),
	 * and only when proExamStatus is 0, the account is approved and newsInfoBean is loaded. Either
	 * response may arrive first, so both getInformation and queryLattestNurseExamInfo call it;
	 * storing the timestamp before the dialog opens stops the other call from opening a second one
	 * within the day.
	 */
	private void initDielog() {
		currentTimeMillis = System.currentTimeMillis();
		// The default of 0L makes the first check ever pass the 24-hour test.
		lastTimeMillis = (Long) SPutils.get(UIUtils.getContext(), "lastTimeMillis", 0L);
		if (proExamStatus ==0&&code==HttpConstants.SUCCESS_IDENTIFICATION&&(currentTimeMillis-lastTimeMillis)>24*3600*1000&&newsInfoBean!=null) {
			SPutils.put(UIUtils.getContext(), "lastTimeMillis", currentTimeMillis);
			new MyAlertDialog(UIUtils.getActivity()).builder().setMsg("请尽快完成学习考试，否则无法正常接单").setCancelable(false).setNegativeButton("稍后再去", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("去学习考试", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The positive button hands the loaded NewsInfoBean to ExamDescriptionActivity
					// as a Serializable extra.
					Intent intent = new Intent(UIUtils.getActivity(), ExamDescriptionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("NewsInfoBean",newsInfoBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}).show();
		}
	}
	/**
	 * Null until queryLattestNurseExamInfo succeeds; initDielog requires it.
	 */
	public NewsInfoBean newsInfoBean;

	/**
	 * Starts empty so setHot, the handler and the pager can call size() before the first load;
	 * postIndexData replaces it.
	 */
	public List<LifeServerBean.BannerList> bannerList  =  new ArrayList<>();
	/**
	 * Loads the latest exam info into newsInfoBean, parsing data as a single object; only a status
	 * of SUCCESS leads to the reminder check.
	 */
	private void queryLattestNurseExamInfo() {
		mclient.postJson(HttpConstants.queryLattestNurseExamInfo, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.get("status").equals("SUCCESS")) {
						Gson gson = new Gson();
						Type itemBeanType = new TypeToken<List<NewsInfoBean>>() {}.getType();
						try {
							Log.e(">>>>>>>>content>>>>>", response.getJSONObject("data").toString());
							newsInfoBean = gson.fromJson(response.getJSONObject("data").toString(), NewsInfoBean.class);
							initDielog();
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
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				ToastUtil.showMessage("网络连接失败～");
			}
			
		});
	
	}

	/**
	 * Banner sizing needs getActivity(), so this runs from onStart, while the fragment is
	 * attached.
	 */
	private void initData() {	
		setdefault();
		queryLattestNurseExamInfo();
	}
	
	/**
	 * Replaced wholesale by postIndexData and cleared by postIswork when going off work;
	 * setAdapter hands the current list to a new adapter each time.
	 */
	public ArrayList<OrderMessageBean> mIndexListBean = new ArrayList<OrderMessageBean>();
	
	private IndexAdapter<OrderMessageBean> mIndexAdapter;
	/**
	 * Work state as last reported by the server or toggled here; refreshAdapter mirrors it into
	 * the is_work preference that the ll_work click reads.
	 */
	private boolean is_work = true;
	private boolean first_in = false;
	int page=1;
	
	/**
	 * 设置适配器
	 */
	private void setAdapter() {
		// Builds a fresh IndexAdapter on every call and registers the refresh, click and scroll
		// listeners again. The adapter's grab-success, grab-failure and finish-order callbacks
		// lead back to this fragment's dialogs, and finishing an order also reloads the list.
		mListview.removeEmptyView();
		mIndexAdapter = new IndexAdapter<OrderMessageBean>(mListview,mIndexListBean,UIUtils.getActivity()) {

			@Override
			public void showGetOrderCallback(final OrderMessageBean bean) {
				showGetOrder(bean);
				
			}

			@Override
			public void showGetOrderCallback_fail(String failmessage) {
				showGetOrderFail(failmessage);
				
			}

			@Override
			public void endOderCallback(OrderMessageBean bean) {
				endOder(bean);
				postIndexData();
			}
		};
		// A pull reloads the data and starts GetDataTask, which closes the refresh header whatever
		// the network result.
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				postIndexData();
				new GetDataTask(refreshView).execute();
			}
		});
		mListview.setOnItemClickListener(this);
		tv_message.setOnClickListener(this);
		ll_work.setOnClickListener(this);
		mListview.setAdapter(mIndexAdapter);
		// Records scroll position in static BaseApplication fields: the first visible position
		// only when scrolling goes idle, and the pixel top of the first child, or 0 when there is
		// none, on every state change.
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
					BaseApplication.position = view.getFirstVisiblePosition();
				}
				if (mListview != null) {
					View v = mListview.getChildAt(0);
					BaseApplication.offset = (v == null) ? 0 : v.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
			}
		});
	}

	/**
	 * 获取主界面的数据
	 */
	public void postIndexData() {
		// A new progress dialog is built on each call and stored in the dialog field, which both
		// response paths dismiss.
		dialog=new ACProgressFlower.Builder(getActivity()).text("加载中").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mclient.postJson(HttpConstants.GETINDEXORDER, null, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				try {
					if (response.get("status").equals("SUCCESS")) {
						Gson gson = new Gson();
						Type OrderBeanType = new TypeToken<List<OrderMessageBean>>() {}.getType();
						Type bannerType = new TypeToken<List<LifeServerBean.BannerList>>() {}.getType();
						LogUtils.e("IndexFragment order---------"+response.toString());
						try {
							// Orders and banners both come from data; the banner list is replaced
							// before setHot so the carousel and dots match it. A JSONException,
							// such as a missing homeBanner, stops the update after any earlier
							// assignment has taken effect, and refreshAdapter is skipped.
							mIndexListBean =  gson.fromJson(response.getJSONObject("data").getJSONArray("orderShowList").toString(), OrderBeanType);
							bannerList = gson.fromJson(response.getJSONObject("data").getJSONArray("homeBanner").toString(), bannerType);
							setHot();
							// Only an isInWork value equal to the string "1" means at work;
							// anything else sets is_work to false.
							if (response.getJSONObject("data").get("isInWork").equals("1")) {
								is_work = true;
							}else {
								is_work = false;
							}
							refreshAdapter();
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
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				dialog.dismiss();
				ToastUtil.showMessage("网络连接失败～");
			}	
			
		});	
	}
	/**
	 * 更新Adapter
	 */
	public void refreshAdapter() {
		// Brings the work icon, its label and the stored is_work flag in line with the field
		// before rebuilding the adapter; an enabled icon means at work.
		iv_work.setEnabled(is_work);
		if (is_work) {
			tv_work.setText("上班");
			SPutils.put(UIUtils.getContext(), "is_work", true);
		}else {
			tv_work.setText("下班");
			SPutils.put(UIUtils.getContext(), "is_work", false);
		}
		setAdapter();
	}
	
	/**
	 * 弹出消息中心提示
	 */
	public void showDialog() {
		// Prompt pointing to the message center, opened by checkUpdata when the bulletin id
		// changes; its button opens MessageActivity and closes the prompt, and a tap outside also
		// closes it.
		View view = View.inflate(UIUtils.getActivity(),R.layout.dialog_meassage,null);
		final Dialog dialog = new Dialog(UIUtils.getActivity(),
				R.style.AlertDialogStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Button tv_queding = (Button) view.findViewById(R.id.tv_queding);
		tv_queding.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIUtils.startActivity(new Intent(UIUtils.getContext(),MessageActivity.class));
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	
	/**
	 * 完结订单
	 * 
	 * @param bean
	 */
	private void endOder(OrderMessageBean bean) {
		
		UIUtils.showToastSafe("已成功添加订单");
	}
	/**
	 * 开始抢单Dialog
	 * 
	 * @param bean
	 */
	private void showGetOrder(final OrderMessageBean bean) {
		// Shown after a successful grab: continuing reloads the list, and viewing opens the detail
		// screen that matches the order type.
		new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("恭喜您抢单成功").setMsg("")
				.setCancelable(false).setPositiveButton("继续抢", new OnClickListener() {
				

					@Override
					public void onClick(View v) {
						//刷新数据
						postIndexData();
					}
				}).setNegativeButton("查看订单", new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Order type "6" opens OrderNonStartDoorActivity, "7" opens
						// OrderNonStartEscortActivity, and any other value, null included, opens
						// OrderNonStartActivity; calling equals on the literal avoids a null
						// check.
						Intent intent = new Intent(UIUtils.getContext(),"6".equals(bean.getOrderType()) ? OrderNonStartDoorActivity.class : "7".equals(bean.getOrderType()) ? OrderNonStartEscortActivity.class : OrderNonStartActivity.class);
						intent.putExtra("content", bean);
						UIUtils.startActivity(intent);
					}
				}).show();
	}
	/**
	 * 抢单失败
	 * 
	 * @param failmessage
	 */
	
	private void showGetOrderFail(String failmessage) {
		// Both buttons of the failure dialog reload the list, so after a failed grab the shown
		// orders match the server.
		new MyAlertDialog(UIUtils.getActivity()).builder().setTitle("抢单失败").setMsg(failmessage)
				.setCancelable(false).setPositiveButton("继续抢", new OnClickListener() {
				

					@Override
					public void onClick(View v) {
						//刷新数据
						postIndexData();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						//刷新数据
						postIndexData();
					}
				}).show();
	}
	@Override
	public void onClick(View v) {
		// Single dispatcher for every view that registered this fragment as its listener; the
		// TCAgent calls record an analytics event before the action.
		switch (v.getId()) {
		case R.id.tv_return:
			// 跳转页面
			Intent intent = new Intent(UIUtils.getContext(),
					AuthBasicActivity.class);
			intent.putExtra("fromwhere", "fromcheckstatus");
			startActivity(intent);
			break;
		case R.id.tv_login:
			// 重新登录
			SPutils.remove(UIUtils.getContext(), "token");
			SPutils.remove(UIUtils.getContext(), "username");
			SPutils.remove(UIUtils.getContext(), "firstentry");
			// 这是启动状态的设置
			BaseApplication.isdeadline = false;
			Intent intent_login = new Intent(UIUtils.getContext(),
					LoginActivity.class);
			intent_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_login);
			BaseApplication.activity.finish();
			getActivity().finish();
			break;
		case R.id.ll_work:
			TCAgent.onEvent(UIUtils.getContext(), "N_on_offwork");
			// The stored flag, not the field, decides the request: at work sends off-work and the
			// reverse. postIswork reads the same flag again to decide how to update the screen.
			boolean  is_work = (Boolean) SPutils.get(UIUtils.getContext(), "is_work", false);
			if (is_work) {
				postIswork(false);
			}else {
				postIswork(true);
			}
			break;
		case R.id.iv_message:
			TCAgent.onEvent(UIUtils.getContext(), "N_inform");
			UIUtils.startActivity(new Intent(UIUtils.getContext(), MessageActivity.class));
			break;
		case R.id.rl_setting:
			TCAgent.onEvent(UIUtils.getContext(), "N_zidongjiedan");
			// Auto-grab settings open only when entryExamStatus is 1; getInformation maps a null
			// status to 0, so an unknown status shows the exam prompt.
			if (entryExamStatus ==1) {
				UIUtils.startActivity(new Intent(UIUtils.getContext(), Setting_AutoGrabActivity.class));
			}else {
				new MyAlertDialog(UIUtils.getActivity()).builder()
				.setMsg("您还没有通过入职学习考试，暂时不能接单，请先参加入职学习考试。")
				.setCancelable(false)
				.setNegativeButton("我再等等", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				})
				.setPositiveButton("参加考试", new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UIUtils.getActivity(),ExaminationManagementActivity.class);
						UIUtils.startActivity(intent);
					}
				}).show();
			}
			break;
		case R.id.bt_jiazai:
			// Repeats the two requests that onResume makes.
			getInformation();
			checkUpdata();
			break;
		case R.id.rl_survey:
			synchronousDataForSurvey();
			break;
		default:
			break;
		}
	}

	/**
	 * 同步问卷账号
	 */
	private void synchronousDataForSurvey() {
		dialog=new ACProgressFlower.Builder(getActivity()).text("加载中").build();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The sync URL gets the stored username prefixed with N_ and the stored password in place
		// of its {username} and {password} placeholders, e.g. user abc becomes N_abc.
		url = HttpConstants.SyncAppNurseAccount.replace("{username}", "N_"+(String) SPutils.get(UIUtils.getContext(), "username", ""))
				.replace("{password}", (String) SPutils.get(UIUtils.getContext(), "password", ""));
		Log.e("SURVEY", "Sync Start >>>>  ");
		// On SUCCESS the progress dialog stays up and getToken takes over dismissing it; any other
		// status or a parse error dismisses it here. A 401 failure opens LoginActivity and closes
		// the host activity.
		ApiHttpClient.post(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.e("SURVEY", "Sync Success >>>>  "+response.toString());
				try {
					if (response.getString("status").equals("SUCCESS")) {
						getToken();
					} else {
						dialog.dismiss();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e("SURVEY", "Sync Fail >>>>  "+e1.getMessage());
					dialog.dismiss();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dialog.dismiss();
				try {
					ToastUtil.showMessage(errorResponse.getString("message"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (statusCode == 401) {
					startActivity(new Intent(UIUtils.getActivity(), LoginActivity.class));
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * 获取问卷的token
	 */
	private void getToken() {
		// Password-grant token request to the survey service with the same N_ username and
		// password. JsonHttpResponseHandler calls a different onSuccess or onFailure form
		// depending on the response shape; every form dismisses the progress dialog, but only a
		// JSONObject success opens SurveyActivity and stores access_token, refresh_token and
		// token_type.
		RequestParams parms = new RequestParams();
		parms.put("username", "N_"+(String) SPutils.get(UIUtils.getContext(), "username", ""));
		parms.put("grant_type", "password");
		parms.put("password", (String) SPutils.get(UIUtils.getContext(), "password", ""));
		Log.e("SURVEY", "Token Start >>>>  ");
		SurveyHttpClient.postParams(HttpConstants.token, parms, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				Log.e("SURVEY", "Token Success 1 >>>>  ");
				dialog.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				Log.e("SURVEY", "Token Fail 1 >>>>  "+errorResponse);
				dialog.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONArray errorResponse) {
				Log.e("SURVEY", "Token Fail 2 >>>>  "+throwable.getMessage());
				dialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				Log.e("SURVEY", "Token Success 2 >>>>  ");
				dialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				dialog.dismiss();
				Log.e("SURVEY", "Token Success 3 >>>>  ");
				// A null body with a success status shows a transfer error instead of opening the
				// survey.
				if (response != null) {
					Intent intent = new Intent(getActivity(), SurveyActivity.class);
					startActivity(intent);
					try {
						SPutils.put(UIUtils.getContext(), "surveytoken", response.get("access_token"));
						SPutils.put(UIUtils.getContext(), "surveyrefreshtoken", response.get("refresh_token"));
						SPutils.put(UIUtils.getContext(), "surveytokentype", response.get("token_type"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}else {
					UIUtils.showToastSafe("网络传输错误");
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dialog.dismiss();
				UIUtils.showToastSafe("网络传输错误");
				Log.e("SURVEY", "Token Fail 3 >>>>  "+throwable.getMessage());
			}
		});
	}

	public void initMessage() {
		
	}

	/**
	 * Sends FLAG "1" to start work or "0" to stop. On SUCCESS it flips the state held in the
	 * is_work preference; from the ll_work click that matches iswork, since the request was
	 * derived from the same flag. Stopping clears the order list and rebuilds the adapter, and
	 * starting reloads orders through postIndexData. Any other status leaves the screen and the
	 * stored flag unchanged.
	 */
	public void postIswork(boolean iswork) {
		String flag;
		if (iswork) {
			flag = "1";
		}else {
			flag = "0";
		}
		JSONObject json = new JSONObject();
			try {
				json.put("FLAG", flag);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				entity2 = new StringEntity(json.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			mclient.postJson(HttpConstants.ISWORK, entity2, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) 
				{
					super.onSuccess(statusCode, headers, response);
					try {
						if (response.get("status").toString().equals("SUCCESS")) {
							boolean  is_work = (Boolean) SPutils.get(UIUtils.getContext(), "is_work", false);
							if (is_work) {
								iv_work.setEnabled(false);
								IndexFragment.this.is_work = false;
								tv_work.setText("下班");
								SPutils.put(UIUtils.getContext(), "is_work", false);
								mIndexListBean.clear();
								refreshAdapter();
							}else {
								iv_work.setEnabled(true);
								tv_work.setText("上班");
								SPutils.put(UIUtils.getContext(), "is_work", true);
								IndexFragment.this.is_work = true;
								postIndexData();
							}
						}
					} catch (JSONException e) {		
						e.printStackTrace();
					}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				ToastUtil.showMessage("网络连接失败～");
			}
		});
	}
	



	
	private void dealTokenUnused(JSONObject response) {
		ApiClientHelper.jumpLogin(response);
		
	}
	private void dealNetUnused(JSONObject response) {
		ApiClientHelper.ShowNetUnused(response);
	}
	UpdateBean updateBean;

	private String url;
	/**
	 * Runs on every return to the tab, so the profile, the certification panel and the server
	 * settings are reloaded each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getInformation();
		checkUpdata();
	}
	

	@Override
	public void onStop() {
		super.onStop();
		// Removing all messages stops the rotation chain while the fragment is not visible;
		// onStart starts it again.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Loads the profile into bean and the status fields and copies several of them into
	 * preferences. certificationStatus must be numeric: Integer.valueOf throws on null or other
	 * text, the inner catch swallows it, and the fields after it keep their old values. Null exam
	 * statuses become 0. The UI update runs after both try blocks whenever any bean exists,
	 * including one from an earlier call.
	 */
	private void getInformation() {
		mclient.postJson(HttpConstants.GETINFORMATION, null, new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.getString("status").equals(
									"SUCCESS")) {
								// A SUCCESS response swaps the empty view for the content;
								// onFailure does the opposite.
								ll_cc.setVisibility(View.VISIBLE);
								ll_empty.setVisibility(View.GONE);
								try {
									Gson gson = new Gson();
									bean = gson.fromJson(response.getJSONObject(
											"data").toString(),UserBean.class);
									code =Integer.valueOf(bean.certificationStatus);
									entryExamStatus =bean.entryExamStatus==null ? 0 : Integer.valueOf(bean.entryExamStatus);
									proExamStatus =bean.proExamStatus==null ? 0 : Integer.valueOf(bean.proExamStatus);
									nurseCategory =bean.nurseCategory;
									itemInfoList = bean.itemInfoList;
									SPutils.put(UIUtils.getActivity(), "status_proExamStatus", proExamStatus);
									SPutils.put(getActivity(), "nurseCategory", bean.nurseCategory);
									SPutils.put(getActivity(), "status_entryExamStatus", bean.entryExamStatus);
									SPutils.put(getActivity(), "cityId_hospital", bean.cityId);
									SPutils.put(getActivity(), "cityName_hospital", bean.cityName);
									SPutils.put(getActivity(), "certificationStatus", bean.certificationStatus);
									SPutils.put(getActivity(), "allExamStatus", bean.allExamStatus);
									
								} catch (Exception e) {
									e.printStackTrace();
								}	
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bean != null) {
							initUi();
							initDielog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable e, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, e, errorResponse);
						ToastUtil.showMessage("网络连接失败～");
						ApiClientHelper.ShowNetUnused(statusCode);
						ll_cc.setVisibility(View.GONE);
						ll_empty.setVisibility(View.VISIBLE);
					}
				});
	}


	/**
	 * Copied from the profile by getInformation.
	 */
	public List<UserBean.ItemInfoList> itemInfoList = new ArrayList<>();
	/**
	 * Sent as roleversion by checkUpdata; when null, org.json's put drops that key from the
	 * request.
	 */
	public Integer mVersionCode;

	/**
	 * 拨号弹出框
	 */
	private void showCallDialog() {
		// Reuses a three-button bottom-sheet layout: bt_camera only shows the hotline saved by
		// checkUpdata, or the text null when none is stored, bt_local dials it and bt_cancel
		// closes the sheet.
		View view = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
		Button bt_local=(Button)view.findViewById(R.id.bt_local);
		Button bt_camera=(Button)view.findViewById(R.id.bt_camera);
		Button bt_cancel=(Button)view.findViewById(R.id.bt_cancel);
		bt_camera.setText((String) SPutils.get(UIUtils.getContext(), "hotline", "null"));
		bt_local.setText("拨打");
		final Dialog calldialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
		// 拨打按钮
		bt_local.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The CALL_PHONE request runs asynchronously through Acp, and the sheet is
				// dismissed at once without waiting for the answer; once granted, ACTION_DIAL
				// opens the dialer with the number filled in rather than placing the call.
				Acp.getInstance(UIUtils.getContext()).request(new AcpOptions.Builder()
						.setPermissions(android.Manifest.permission.CALL_PHONE)
						.build(),
						new AcpListener() {
							@Override
							public void onGranted() {
								Intent in = new Intent().setAction(Intent.ACTION_DIAL);
								in.setData(Uri.parse("tel:"+(String) SPutils.get(UIUtils.getContext(), "hotline", "null")));
								startActivity(in);	
							}
							@Override
							public void onDenied(List<String> permissions) {
								ToastUtil.showMessage("权限被拒绝~");
							}
						});
				calldialog.dismiss();			
			}
		});
		calldialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams. MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = calldialog.getWindow();
			// 设置窗口弹出动画
	    window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		    // 设置窗口的位置
		    wl.x =0;
		    wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		    // 以下这两句是为了保证按钮可以水平满屏
		    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		    // 取消按钮
		bt_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					calldialog.dismiss();
				}
			});
		// The edited window attributes, a vertical offset of the display height and a full-width
		// window, are applied here before the dialog is shown.
		calldialog.onWindowAttributesChanged(wl);
		calldialog.setCanceledOnTouchOutside(true);
		calldialog.show();
	}	
	/**
	 * Posts the platform, SDK level, role and app version without a token, then stores the
	 * returned configuration in preferences: base URL, hotline, share text and link, online flag,
	 * bulletin id, service spec URL and exam base URL. All parsing happens before the first store,
	 * so a missing service, share or sysBulletin object throws JSONException and none of the
	 * values are stored.
	 */
	private void checkUpdata() {
		JSONObject json = new JSONObject();
		try {
			json.put("os", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("osversion", Build.VERSION.SDK_INT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("role", "nurse");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("roleversion", mVersionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		mclient.postJsonWithoutToken(HttpConstants.UPDATE, entity, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) 
			{
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.get("status").equals("SUCCESS")) {
						Gson gson = new Gson();
						updateBean =gson.fromJson(response.getJSONObject("data").toString(), UpdateBean.class);
						UpdateBean.service service = gson.fromJson(response.getJSONObject("data").getJSONObject("service").toString(), UpdateBean.service.class);
						// 分享框
						UpdateBean.share share = gson.fromJson(response.getJSONObject("data").getJSONObject("share").toString(), UpdateBean.share.class);
						// 新闻资讯
						UpdateBean.SysBulletin sysBulletin = gson.fromJson(response.getJSONObject("data").getJSONObject("sysBulletin").toString(), UpdateBean.SysBulletin.class);
						SPutils.put(UIUtils.getContext(), "qh_ip", StringUtils.subStrNull(updateBean.baseUrl));
						  // 热线
						SPutils.put(UIUtils.getContext(), "hotline", service.telnum);
						SPutils.put(UIUtils.getContext(), "desc", share.desc);
						SPutils.put(UIUtils.getContext(), "urlshare", share.url);
						// A missing isOnline is stored as "0".
						if (share.isOnline==null) {
						share.isOnline = "0";
						}
						SPutils.put(UIUtils.getContext(), "online", share.isOnline);
						SPutils.put(UIUtils.getContext(), "newsid", StringUtils.subStrNull(sysBulletin.id));
						// The message-center prompt opens whenever this bulletin id differs from
						// the one saved under lastnewsid.
						if (!StringUtils.subStrNull(sysBulletin.id).equals(SPutils.get(UIUtils.getContext(), "lastnewsid", ""))) {
							showDialog();
						}
						if (updateBean.serviceSpecUrl != null) {
							// Fills the {pt} and {ver} placeholders, e.g. a version name of 2.0
							// turns {ver} into v2.0; a null serviceSpecUrl leaves the stored value
							// untouched.
							SPutils.put(UIUtils.getContext(), "serviceSpecUrl", updateBean.serviceSpecUrl.replace("{pt}", "android").replace("{ver}", "v" + UIUtils.extractPltpVersionName()));
						}
						SPutils.put(UIUtils.getContext(), "examBaseUrl", updateBean.examBaseUrl);
					}	
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, e, errorResponse);
				ToastUtil.showMessage("网络连接失败～");
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});	
	
	}

	/**
	 * 蒙层显示
	 */
	public void mengcengDialog() {
		// Two-step full-screen tip overlay: tapping next swaps the first tip for the second and
		// third and replaces next with confirm, which closes the dialog. Width and height are set
		// to the display size after show so the window covers the screen.
		final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
		View view = View.inflate(UIUtils.getContext(),R.layout.item_null_order_index_tips,null);
		final ImageView iv_first_tip = (ImageView) view.findViewById(R.id.iv_first_tip);
		final ImageView iv_second_tip = (ImageView) view.findViewById(R.id.iv_second_tip);
		final ImageView iv_third_tip = (ImageView) view.findViewById(R.id.iv_third_tip);
		final ImageView iv_next = (ImageView) view.findViewById(R.id.iv_next);
		final ImageView iv_confirm = (ImageView) view.findViewById(R.id.iv_confirm);
		iv_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_first_tip.setVisibility(View.GONE);
				iv_second_tip.setVisibility(View.VISIBLE);
				iv_third_tip.setVisibility(View.VISIBLE);
				iv_next.setVisibility(View.GONE);
				iv_confirm.setVisibility(View.VISIBLE);
			}
		});
		iv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams layoutParams =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		dialog.addContentView(view,layoutParams);
		dialog.show();
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Endless banner pager: getCount reports Integer.MAX_VALUE pages and each position maps to
	 * banner position % size, e.g. with 3 banners pages 300000, 300001 and 300005 show banners 0,
	 * 1 and 2. Each page is a new ImageView added on instantiate and removed on destroy, and
	 * isViewFromObject matches them by identity.
	 */
	public class IomeHeaderAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(UIUtils.getActivity());
			// The click reads bannerList at tap time, so a list replaced since the page was built
			// decides the target. The analytics event is N_banner plus the 1-based index, e.g.
			// N_banner3 for index 2. skipWay "2" opens InviteActivity; otherwise a non-empty
			// linkPath opens InformationActivity with url and title, and an empty one does
			// nothing.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bannerList.size()>0) {
						TCAgent.onEvent(UIUtils.getContext(), "N_banner"+(position%bannerList.size()+1));
						if ("2".equals(bannerList.get(position%bannerList.size()).skipWay)) {
							Intent intent = new Intent(UIUtils.getContext(), InviteActivity.class);
							startActivity(intent);
						}else {
							if (!TextUtils.isEmpty(bannerList.get(position%bannerList.size()).linkPath)) {
								Intent intent = new Intent(UIUtils.getContext(), InformationActivity.class);
								intent.putExtra("url",bannerList.get(position%bannerList.size()).linkPath);
								intent.putExtra("title",bannerList.get(position%bannerList.size()).title);
								startActivity(intent);
							}	
						}
					}
				}
			});
			// With no banners loaded, a fixed placeholder image is shown instead.
			if (bannerList.size()>0) {
				ImageLoader.getInstance().displayImage(bannerList.get(position%bannerList.size()).imgUrl,imageView,ImageloaderOptions.fadein_options);
			}else {
				ImageLoader.getInstance().displayImage("http://images.example/picBanner20160908152508546.png", imageView,
						ImageloaderOptions.fadein_options);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};
	/**
	 * Handles the location fix: it stores latitude and longitude in static BaseApplication fields,
	 * offers the location settings when neither GPS nor network location is enabled, then stops
	 * the client. The indexmyAlertDialog preference, set to "1" after the first prompt, keeps that
	 * prompt from showing again.
	 */
	public class MyLocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				myposition_lat = location.getLatitude();
				myposition_lon = location.getLongitude();
				BaseApplication.lon = myposition_lon;
				BaseApplication.lat = myposition_lat;
				boolean gPSIsOPen = gPSIsOPen(getActivity());
				if (!gPSIsOPen&&"0".equals(SPutils.get(UIUtils.getActivity(), "indexmyAlertDialog", "0"))) {
					 MyAlertDialog myAlertDialog = new MyAlertDialog(getActivity());
					myAlertDialog.builder().setMsg("请设置定位服务,以便为您提供更准确的服务信息").setCancelable(false)
							.setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(View v) {
									
								}
							}).setPositiveButton("设置", new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    	getActivity().startActivity(intent);
								}
							}).show();
					SPutils.put(UIUtils.getActivity(), "indexmyAlertDialog", "1");					
				}
				// stopGps is reached only for a non-null location, so a null callback leaves the
				// client running.
				stopGps();			
			}
		
		}
		
	}
	
	/**
	 * True when either the GPS or the network provider is enabled; false only when both are off.
	 */
	public static final boolean gPSIsOPen( Context context ) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	private LocationClient mLocClient;
	private double myposition_lon;
	private double myposition_lat;
	private LocationClientOption option;
	
	/**
	 * 在onDestroyView中释放无效引用
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The client is stopped and dropped together with the view; stopGps checks for null, so a
		// fix that arrives afterwards returns early there.
		mLocClient.stop();
        mLocClient = null;
        option = null;
	}
	/**
	 * Requests bd09ll coordinates with GPS allowed and a scan span of Integer.MAX_VALUE ms, about
	 * 24.8 days, so in practice one fix arrives and the listener then stops the client.
	 */
	private void startGps() {
		mLocClient = new LocationClient(getContext());
		mLocClient.registerLocationListener(new MyLocationListenner());
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps  
        option.setCoorType("bd09ll"); // 设置坐标类型  
        //设置只定位一次
        option.setScanSpan(Integer.MAX_VALUE);
        mLocClient.setLocOption(option);
        mLocClient.start();
	}
	/**
	 * Does nothing when the client was never created, was released in onDestroyView, or is already
	 * stopped.
	 */
	private void stopGps() {
		if (mLocClient == null || !mLocClient.isStarted()) {
			return ;
		}
		mLocClient.stop();
	}
}
