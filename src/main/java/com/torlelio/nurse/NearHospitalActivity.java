/*
 * Shows a paged list of hospitals for one city, narrowed by two option lists and by a city chosen
 * in a province/city picker. Each filter, city or page change calls gethospital, which posts
 * cityId, kId, level and pageNo and appends the returned page to totalList, the list the hospital
 * adapter holds. The same reply also replaces KeshiList and LeavelList, the option lists behind
 * the left and right headers. Choices are kept both as positions (click_left, click_right) and as
 * values (kid, level), and picking a city sets both values back to -1 with the label 全部. The
 * picker is filled by getCityList, and onDestroy nulls totalList so late replies stop early.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.adapter.NearHospitalListAdapter;
import com.torlelio.nurse.bean.AllLeavelBean;
import com.torlelio.nurse.bean.CityListBean;
import com.torlelio.nurse.bean.CityListBean.CityList;
import com.torlelio.nurse.bean.HosAllKeshiBean;
import com.torlelio.nurse.bean.IndexListItemBean;
import com.torlelio.nurse.bean.IndexListItemBean.Content;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.LogUtil;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.pager.OrderStatesFragment;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so the pull-to-refresh list calls onPullDownToRefresh and
 * onPullUpToRefresh on this activity.
 */
public class NearHospitalActivity extends BaseActivity implements OnRefreshListener2<ListView>{
	public ImageView iv_back,iv_search;
	public LinearLayout left,first,right;
	public TextView tv_city,tv_area,tv_first,tv_title;
	public PullToRefreshListView lv_hos_item;
	public ListView lv_select,lv_hos;
	private ImageView iv_left,iv_right,iv_first;
	private NearHospitalListAdapter adapter;
	private StringEntity entity;
	private JSONObject json;
	private ACProgressFlower dialog;
	private Context context;
	public LinearLayout ll_select,ll_select_city;
	private LinearLayout ll_empty;
	public  double lat,lon;
	public String setid="",citycode,cityname;
	private ImageView iv_near;
	/**
	 * open is true while the lv_select panel is hidden. Both the left and right headers toggle it,
	 * so a second tap on either header closes the panel, whichever list it shows.
	 */
	public boolean open=true;
	/**
	 * lock records which list lv_select last showed (1 for KeshiList on the left, 2 for LeavelList
	 * on the right) and decides how an item tap is read. kid and level are -1 before any choice,
	 * and page counts from 1.
	 */
	public int lock=0,kid=-1,level=-1,page=1;
	/**
	 * click_left and click_right are positions in KeshiList and LeavelList, not ids. The ids are
	 * read back from the lists when a request is built, and the two panel adapters paint these
	 * positions red.
	 */
	int click_left=0,click_right=0,type=1;
	/**
	 * Both option lists are replaced wholesale by every successful hospital reply, so the adapters
	 * read them through these fields rather than keeping their own copy.
	 */
	public  ArrayList<AllLeavelBean> LeavelList=new ArrayList<>();
	public  ArrayList<HosAllKeshiBean> KeshiList=new ArrayList<>();
	/**
	 * totalList collects all loaded pages and is the list the hospital adapter shows, so it is
	 * cleared in place, not reassigned. hoslist holds only the page from the latest reply.
	 */
	public  ArrayList<Content> hoslist=new ArrayList<>(),totalList=new ArrayList<>();
	/**
	 * Holds the latest page wrapper; its lastPage flag stops onPullUpToRefresh from asking for
	 * more pages.
	 */
	public  IndexListItemBean indexListItemBean;
	private ListView list_item_1,list_item_2;
	private LProvinceListsViewAdapter adapter1;
	private CityListhosViewAdapter adapter2;
	/**
	 * Province list from getCityList and the cities of the highlighted province; selectIndex is
	 * that province's position.
	 */
	private List<CityListBean> mCityinfoArralist = new ArrayList<CityListBean>();
	private List<CityList> citylist = new ArrayList<CityList>();
	private int selectIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_hospital);
	
		// initView must run first: initData puts the adapter on lv_hos, which initView takes from
		// the pull-to-refresh wrapper.
		initView();		
		initData();
	}


	/**
	 * Wires the hospital list, the search and back buttons and the filter panel, then starts the
	 * first hospital request and the city list request. The filter headers get their listeners
	 * later, in setdata, once a hospital reply arrives.
	 */
	private void initData() {
		adapter = new NearHospitalListAdapter(lv_hos, totalList);	
		lv_hos.setAdapter(adapter);
		// Both pickers start hidden; the header taps set in setdata reveal them.
		ll_select_city.setVisibility(View.GONE);
		ll_select.setVisibility(View.GONE);
		// City code and name come from shared preferences with fixed defaults. The code is sent as
		// cityId and the name is shown in the first header.
		citycode=(String) SPutils.get(UIUtils.getContext(), "cityId_hospital", "110100");
		cityname=(String) SPutils.get(UIUtils.getContext(), "cityName_hospital", "北京市");
		iv_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(UIUtils.getContext(), SearchHospitalActivity.class);
				// The search screen gets the current city code, so it follows any city picked
				// later in the picker.
				intent.putExtra("cityId", citycode);
				startActivity(intent);
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
		tv_area.setText("全部");
		tv_first.setText(cityname);
		
		
		
		// The two requests run side by side; the hospital list does not wait for the city list.
		gethospital();
		getCityList();
		lv_select.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// Any filter change starts again from page 1 with an empty list, because pages
				// already loaded used the old filter.
				totalList.clear();
				adapter.notifyDataSetChanged();
				page=1;
				// lock==1 means the panel shows KeshiList. For example, with click_right at 2,
				// tapping position 3 sets kid from KeshiList[3] and rereads level from
				// LeavelList[2], so the right-hand choice is kept.
				if(lock==1){
				if(click_right<LeavelList.size()){
					level=LeavelList.get(click_right).level;
				}
				click_left=position;
				tv_city.setText(KeshiList.get(position).kname);
				kid=KeshiList.get(position).kid;
				gethospital();
				}else{
			
					// The first time this runs, click_left is 0. When KeshiList has no entry at
					// that position, kid keeps its current value.
					if(click_left<KeshiList.size()){
						kid=KeshiList.get(click_left).kid;
					}
					click_right=position;
					tv_area.setText(LeavelList.get(position).desc);
					level=LeavelList.get(position).level;
					gethospital();
				}
				// Closing the panel resets both arrows and sets open back to true, so the next
				// header tap opens it again.
				ll_select.setVisibility(View.GONE);
				iv_left.setImageResource(R.drawable.up_near);
				iv_right.setImageResource(R.drawable.up_near);
				open=true;
				
				
			}
		});
		lv_hos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(UIUtils.getContext(), HospitalDescriptionActivity.class);
				// position runs one ahead of the index in totalList, because the refreshable list
				// carries a header row added by the pull-to-refresh wrapper.
				intent.putExtra("id", totalList.get(position-1).id+"");
				
				startActivity(intent);
				
			}
		});
		
	}
	/**
	 * Posts the current city, filters and page and shows a progress dialog until the reply. On
	 * success the page is appended to totalList, so callers that want a fresh list clear it and
	 * set page to 1 first.
	 */
	private void gethospital() {
		 json=new JSONObject();
		 try {
			 json.put("cityId", citycode);
			 // kId and level are sent as -1 when no choice is active.
			 json.put("kId", kid);
			 json.put("level", level);
			 json.put("pageNo", page);
			
			 entity=new StringEntity(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		 
		 // Each request builds a new dialog and stores it in the field; the callbacks and
		 // onDestroy dismiss it from there.
		 dialog = new ACProgressFlower.Builder(NearHospitalActivity.this).text("加载中").build();
	     dialog.setCanceledOnTouchOutside(true);
	     dialog.show();
		 ApiHttpClient.postJson(HttpConstants.filterHospitalListForNurse, entity, new JsonHttpResponseHandler() {
		
			 @Override
			 public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				 super.onSuccess(statusCode, headers, response);
				 dialog.dismiss();
				 if(totalList==null){
					 return;
				 }
				
				 try {
					 String status = response.getString("status");
					 if (status.equals("SUCCESS")) {
						Gson gson=new Gson();
						Type type=new TypeToken<List<HosAllKeshiBean>>(){}.getType();
						Type type2=new TypeToken<List<AllLeavelBean>>(){}.getType();
						try {
							// Both option lists come from every page's data, so the panel adapters
							// show the new entries the next time they draw.
							KeshiList=gson.fromJson(response.getJSONObject("data").getJSONArray("districtList").toString(), type);
						    LeavelList=gson.fromJson(response.getJSONObject("data").getJSONArray("levelList").toString(), type2);
						    indexListItemBean=gson.fromJson(response.getJSONObject("data").getJSONObject("filterHospitalList").toString(),IndexListItemBean.class);
					       
						    hoslist=indexListItemBean.content;
						    // An empty page adds nothing, and totalList keeps the pages already
						    // loaded.
						    if(hoslist.size()!=0){
							    totalList.addAll(hoslist);
						    }
						
						} catch (JsonSyntaxException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						} catch (JSONException e) {
							Log.i("hotkeshi", "json解析错误");
							e.printStackTrace();
						}
						   // The empty view depends on hoslist, the page just received, not on
						   // totalList.
						   if(hoslist.size()==0){
							   ll_empty.setVisibility(View.VISIBLE);
							}else{
								ll_empty.setVisibility(View.GONE);
							}
					
						// setdata rebinds the header listeners and redraws the hospital list after
						// every successful reply.
						setdata();
					 } else {
						 dealUnusedToken(response);
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
			 }
		
			 @Override
			 public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				 super.onFailure(statusCode, headers, throwable, errorResponse);
				 dialog.dismiss();
				 // On failure the dialog closes, totalList keeps what it had, and the error body
				 // goes to ApiClientHelper.
				 dealFailure(errorResponse);
					
			}
		
		 });		
	}
	private void setdata() {
		// These listeners are set here rather than in initData, so the headers do nothing until
		// the first reply has filled KeshiList and LeavelList.
		first.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ll_select.setVisibility(View.GONE);
				// The city picker and the filter panel are never shown together; each header hides
				// the other one.
				ll_select_city.setVisibility(View.VISIBLE);
				
				
			}
		});
		left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ll_select_city.setVisibility(View.GONE);
				// When the panel is closed, the left list is shown through a new MyupAdapter and
				// lock becomes 1, so item taps count as left choices. When it is open, the panel
				// closes and both arrows reset.
				if(open){
					ll_select.setVisibility(View.VISIBLE);
					 lv_select.setAdapter(new MyupAdapter(UIUtils.getContext()));
					 open=false;
					 lock=1;
					 iv_left.setImageResource(R.drawable.down);
					
				}else{
					ll_select.setVisibility(View.GONE);
					 open=true;
					 iv_left.setImageResource(R.drawable.up_near);
					 iv_right.setImageResource(R.drawable.up_near);
				}
				
				
			}
		});
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ll_select_city.setVisibility(View.GONE);
				
				// Same toggle for the right list, with lock 2 and a MyrightAdapter over
				// LeavelList.
				if(open){
					ll_select.setVisibility(View.VISIBLE);
					 lv_select.setAdapter(new MyrightAdapter(UIUtils.getContext()));
					 open=false;
					 lock=2;
					 iv_right.setImageResource(R.drawable.down);
				}else{
					ll_select.setVisibility(View.GONE);
					 open=true;
					 iv_right.setImageResource(R.drawable.up_near);
					 iv_left.setImageResource(R.drawable.up_near);
				}
				
			}
		});
		refreshAdapter();				
	}
	private void refreshAdapter() {
		// Points the adapter at totalList, then redraws it.
		adapter.mDatas =totalList;
		adapter.notifyDataSetChanged();		
	}
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		left = (LinearLayout)findViewById(R.id.left);
		first = (LinearLayout)findViewById(R.id.first);
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_first = (TextView)findViewById(R.id.tv_first);
		right = (LinearLayout)findViewById(R.id.right);
		tv_area = (TextView)findViewById(R.id.tv_area);
		lv_hos_item = (PullToRefreshListView)findViewById(R.id.lv_hos);
		ll_select = (LinearLayout)findViewById(R.id.ll_select);
		ll_select_city=(LinearLayout)findViewById(R.id.ll_select_city);
		lv_select = (ListView)findViewById(R.id.lv_select);
		iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_right = (ImageView)findViewById(R.id.iv_right);
		iv_first = (ImageView)findViewById(R.id.iv_first);
		ll_empty = (LinearLayout)findViewById(R.id.ll_empty);
		list_item_1=(ListView)findViewById(R.id.list_item_1);
		list_item_2=(ListView)findViewById(R.id.list_item_2);
		// Mode.BOTH turns on both pull directions: down reloads page 1, and up loads the next
		// page.
		lv_hos_item.setOnRefreshListener(this);
		lv_hos_item.setMode(Mode.BOTH);
		// lv_hos is the inner ListView. The adapter and the item listener go on it, not on the
		// wrapper.
		lv_hos = lv_hos_item.getRefreshableView();
		
	}
	/**
	 * Has no body: a reply whose status is not SUCCESS leaves the list and the empty view as they
	 * were.
	 */
	private void dealUnusedToken(JSONObject response) {
	
		
	}
	private void dealFailure(JSONObject errorResponse) {
		ApiClientHelper.ShowNetUnused(errorResponse);
		
	}
	/**
	 * Rows for the left panel, read from the KeshiList field on each call, so they show the list
	 * from the latest reply; the row at click_left is red.
	 */
	class MyupAdapter extends BaseAdapter{
		private ArrayList list;
		 private TextView tv_setname;
		 private String name;
		 private Context context;
		
		MyupAdapter(Context context) {
			this.context=context;
		
		}
		@Override
		public int getCount() {
			return KeshiList.size();
		}
	
		@Override
		public Object getItem(int position) {
			return KeshiList.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew; convertView is not reused.
			View view=View.inflate(context, R.layout.item_near_up, null);
			tv_setname=(TextView)view.findViewById(R.id.tv_name);
			tv_setname.setText(KeshiList.get(position).kname);
			if(position==click_left){
				tv_setname.setTextColor(Color.RED);
			}else{
				tv_setname.setTextColor(getResources().getColor(R.color.text_4a4a4a));
			}
		return view;
		}
		
	}
	/**
	 * Works like MyupAdapter but over LeavelList, showing desc and marking click_right in red.
	 */
	class MyrightAdapter extends BaseAdapter{
		private ArrayList list;
		 private TextView tv_setname;
		 private String name;
		 private Context context;
		MyrightAdapter(Context context ) {
			this.context=context;
			this.list=list;
		}
		@Override
		public int getCount() {
			return LeavelList.size();
		}
	
		@Override
		public Object getItem(int position) {
			return LeavelList.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=View.inflate(context, R.layout.item_near_up, null);
			tv_setname=(TextView)view.findViewById(R.id.tv_name);
			tv_setname.setText(LeavelList.get(position).desc);
			if(position==click_right){
				tv_setname.setTextColor(Color.RED);
			}else{
				tv_setname.setTextColor(getResources().getColor(R.color.text_4a4a4a));
			}
		return view;
		}
		
	}
	/**
	 * Ends a pull gesture after a fixed wait: it sleeps 500 ms off the UI thread, then calls
	 * onRefreshComplete back on it, whether or not any request has finished.
	 */
	public static class GetDataTask extends AsyncTask<Void, Void, Void> {
		PullToRefreshBase<?> mRefreshedView;

		public GetDataTask(PullToRefreshBase<?> refreshedView) {
			this.mRefreshedView = refreshedView;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(500);

			} catch (InterruptedException e) {
			}
			// An interrupt only cuts the wait short; onPostExecute still ends the gesture.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mRefreshedView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down drops all pages and reloads page 1 with the current filters and city.
		totalList.clear();
		adapter.notifyDataSetChanged();
		page=1;
		gethospital();

		// The spinner is stopped by the fixed-delay task from OrderStatesFragment, not by the
		// reply.
		new OrderStatesFragment.GetDataTask(refreshView).execute();
		
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		//加载更多
		// indexListItemBean is only set after the first successful response; until then there is
		// no page to follow. page advances only when the next page is requested.
		if(indexListItemBean==null){
		}else if(indexListItemBean.lastPage){
			ToastUtil.showMessage("这是最后一页了，没有更多数据了。。");
			
		}else{
			page++;
			gethospital();
		}
		
		// The gesture ends in every branch, including the null and last-page cases.
		new OrderStatesFragment.GetDataTask(refreshView).execute();
	}

	//获取开通服务的城市列表
	public void getCityList() {
		// Fetches the served provinces and their cities, fills both picker columns and wires their
		// taps; initData calls it once.
		JSONObject json = new JSONObject();
		try {
			// The request body carries only a version field.
			json.put("version", "new");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	
		ApiHttpClient.postJson(HttpConstants.GETSERVECITIES, entity, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				LogUtil.d(response.toString());
				Type type = new TypeToken<List<CityListBean>>() {}.getType();
				Gson gson = new Gson();
				try {
					// If parsing fails, mCityinfoArralist keeps its previous value, empty on the
					// first call, and both columns show nothing.
					mCityinfoArralist = gson.fromJson(response.getJSONArray("data").toString(), type);
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				adapter1=new LProvinceListsViewAdapter(mCityinfoArralist, NearHospitalActivity.this, selectIndex);
				list_item_1.setAdapter(adapter1);
			
				// The city column starts on the first province, or stays empty when there is
				// none.
				citylist=mCityinfoArralist.isEmpty()?new ArrayList<CityList>():mCityinfoArralist.get(0).getCities();
				list_item_2.setAdapter(new CityListhosViewAdapter(citylist, NearHospitalActivity.this, selectIndex));
				list_item_1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					
						// Tapping a province swaps the city column to that province's cities and
						// moves the highlight. No hospital request is made until a city is tapped.
						citylist = mCityinfoArralist.get(position).getCities();
						selectIndex = position;
						adapter1.setIndex(position);
						adapter1.notifyDataSetChanged();
						list_item_1.smoothScrollToPositionFromTop(position, 0);
						adapter2 =new CityListhosViewAdapter(citylist, NearHospitalActivity.this, selectIndex);
						adapter2.setIndex(position);
						list_item_2.setAdapter(adapter2);
						
					}
				});
				list_item_2.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						
						// A city change clears all pages and starts from page 1, like a filter
						// change.
						totalList.clear();
						adapter.notifyDataSetChanged();
						  page=1;
						CityList bean=citylist.get(position);
						citycode=bean.getCid();
						cityname=bean.getCnm();
						// 换城市后区域和等级回到"全部"：旧城市的区域不属于新城市
						kid=-1;
						level=-1;
						click_left=0;
						click_right=0;
						tv_city.setText("全部");
						tv_area.setText("全部");
						
						ll_select_city.setVisibility(View.GONE);
						tv_first.setText(cityname);
					gethospital();
					
					}
				});
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				// On failure the picker stays empty and only a toast is shown.
				UIUtils.showToastSafe("网络不给力，请稍后再试");
			}
		});
	}
	/**
	 * Left column of the city picker. The row at selectIndex gets a white background, red text and
	 * a visible marker image; the other rows get a tinted background and black text.
	 */
	public class LProvinceListsViewAdapter extends BaseAdapter{

		private List<CityListBean> list = new ArrayList<CityListBean>();
		private final Context  context;
		private int selectIndex;

		public LProvinceListsViewAdapter(List<CityListBean> list, Context context, int selectIndex) {
			this.list=list;
			this.context = context;
			this.selectIndex = selectIndex;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data; the click handlers index mCityinfoArralist and
			// citylist directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled through a ViewHolder tag, so both branches below must set every
			// attribute they change.
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_listview_1, null);

				vh = new ViewHolder();
				vh.tv = (TextView)convertView.findViewById(R.id.textview);
				vh.iv = (ImageView)convertView.findViewById(R.id.imageview);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(1,1, 0, 0);

			LinearLayout.LayoutParams lp_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			lp_1.setMargins(1,1, 1, 0);

			if(position == selectIndex){
				vh.tv.setBackgroundColor(Color.parseColor("#ffffff"));
				vh.tv.setTextColor(Color.RED);
				vh.iv.setVisibility(View.VISIBLE);

			}else{
				vh.tv.setBackgroundColor(Color.parseColor("#fff9f9"));
				vh.tv.setTextColor(Color.BLACK);
				vh.iv.setVisibility(View.GONE);
			}

			vh.tv.setText(list.get(position).getCityName());
			return convertView;
		}

		/**
		 * After setIndex, notifyDataSetChanged is needed to repaint the highlight, as the province
		 * click handler does.
		 */
		public void setIndex(int index) {
			selectIndex = index;
		}

		class ViewHolder{
			TextView tv;
			ImageView iv;
		}
	}


	/**
	 * Right column of the city picker, showing each city's getCnm text in rows recycled through a
	 * ViewHolder.
	 */
	public class CityListhosViewAdapter extends BaseAdapter{

		private List<CityList> list = new ArrayList<CityList>();
		private Context context;
		private int selectIndex = 0;

		public CityListhosViewAdapter(List<CityList> citylist, Context cityinfo, int selectIndex) {
			this.list=citylist;
			this.context = cityinfo;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_listview_2, null);

				vh = new ViewHolder();
				vh.tv = (TextView)convertView.findViewById(R.id.textview);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder)convertView.getTag();
			}
			vh.tv.setText(list.get(position).getCnm());
			return convertView;
		}

		public void setIndex(int index) {
			selectIndex = index;
		}

		class ViewHolder{
			TextView tv;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		// Each request replaced the dialog field, so this dismisses the latest one if it is still
		// showing.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
		// The lists are set to null here, so a response arriving after destroy stops in its
		// callback.
		totalList=null;
		hoslist=null;
		indexListItemBean=null;
	}
	
}
