/*
 * Shows an exam page in a web view. On creation it binds the views, sets up the back image and the
 * web view, then posts stored credentials to the start-exam endpoint. A SUCCESS response's data is
 * parsed into TestBean.date, whose testId, sign and timestamp fill placeholders in a stored URL
 * template that the web view loads. The shared is_Popup flag decides whether leaving asks for
 * confirmation. It is cleared once the page loads a resource whose URL contains "testResult".
 * getInformation sends the user to IndexActivity or LoginActivity based on a user-information
 * response.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.TestBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.MyWebView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamActivity extends Activity {
	
	public MyWebView webview;
	private ImageView iv_back;
	String URL;
	String EAXMURL;
	private StringEntity entity;
	private ApiHttpClient mclient;
	private TestBean.date bean;
	
	/**
	 * True while the exam is in progress. The back image listener and onKeyDown read it, and
	 * onLoadResource sets it to false. Nothing sets it back to true.
	 */
	public Boolean is_Popup=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nurse__exam);
		initView();
		// initData must run after initView because it dereferences iv_back and webview, which
		// initView assigns. getExam runs last, so the settings are in place before its
		// asynchronous callback loads a page.
		initData();
		
		getExam();

	}

	private void initData() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the "是" button finishes the activity. The empty "否" handler leaves the exam
				// open.
				if(is_Popup){
				new MyAlertDialog(ExamActivity.this).builder().setMsg("是否放弃考试").setCancelable(false)
				.setNegativeButton("否", new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setPositiveButton("是", new OnClickListener() {
					@Override
					public void onClick(View v) {
						ExamActivity.this.finish();
					}
				}).show();
				}else{
					ExamActivity.this.finish();
				}
				
			}
		});

		// 得到webview的设置对象
		WebSettings webSettings = webview.getSettings();
		// 让webview适应父容器
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 让webview支持js交互
		webSettings.setJavaScriptEnabled(true);
		// 让网页支持缩放按钮
		webSettings.setBuiltInZoomControls(true);
		// 让网页支持缩放
		webSettings.setSupportZoom(true);
		// 让webview支持存储
		webSettings.setDomStorageEnabled(true);

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		webview = (MyWebView) findViewById(R.id.nurse_webview);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// 只处理返回键；考试中先确认是否放弃，确认前不关闭
	if(keyCode != KeyEvent.KEYCODE_BACK){
		return super.onKeyDown(keyCode, event);
	}
	// Once the result page has been seen, back closes the screen without asking. The event is
	// still consumed by the true returns below.
	if(!is_Popup){
		finish();
	}else{
			new MyAlertDialog(this).builder().setMsg("是否放弃考试").setCancelable(false)
			.setNegativeButton("否", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).setPositiveButton("是", new OnClickListener() {
				@Override
				public void onClick(View v) {
					ExamActivity.this.finish();
				}
			}).show();
			// Consuming the key here stops the default back handling from closing the activity
			// before the user confirms.
			return true;
			}

		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.webview.setVisibility(View.GONE);
		if (webview != null) {
			// Any exception from destroy is caught and only printed, so onDestroy does not throw.
			try {
				webview.destroy();
			} catch (Exception e) {
				System.out.println("后台no kills");
			}
		}
	}

	public void getExam(){
		// Builds the body {examType:"0", username:"N_"+stored username, password:stored password}.
		// For example, a stored username "1001" is sent as "N_1001". Missing values fall back to
		// "", which sends "N_" and an empty password.
		JSONObject json = new JSONObject();
		try {
			json.put("examType", "0");
			json.put("username","N_"+ SPutils.get(UIUtils.getActivity(), "username", ""));
			json.put("password",SPutils.get(UIUtils.getActivity(), "password", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// If encoding fails, entity keeps its previous value (null on the first call), and
			// that value is still posted.
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	        ApiHttpClient.postJson(HttpConstants.startExam, entity, new JsonHttpResponseHandler(){
	        	
	        	@Override
	        	public void onSuccess(int statusCode, Header[] headers,
	        			JSONObject response) {
	        		super.onSuccess(statusCode, headers, response);
	        		try {
	        			// Any other status leaves the web view empty with no message. A missing
	        			// "status" key throws JSONException, which is caught and printed.
	        			if(response.get("status").equals("SUCCESS")){
	        				Gson gson=new Gson();
	        			bean=gson.fromJson(response.getJSONObject("data").toString(), TestBean.date.class);
	        			// 替换考试地址模板中的 {testId} {sign} {timestamp}
	        			URL=(String) SPutils.get(UIUtils.getContext(), "examBaseUrl", "www.baidu.com");
	        			EAXMURL=URL.replace("{testId}", bean.getTestId()).replace("{sign}", bean.getSign()).replace("{timestamp}", bean.getTimestamp());
	        			webview.loadUrl(EAXMURL);  
	        			// Returning true after loadUrl keeps every link navigation inside this web
	        			// view.
	        			webview.setWebViewClient(new WebViewClient(){
	     					@Override
	     					public boolean shouldOverrideUrlLoading(WebView view, String url) {
	     						view.loadUrl(url);
	     						return true;
	     					}
	     					
	     					@Override
	     					public void onLoadResource(WebView view, String url) {
	     						super.onLoadResource(view, url);
	     						
	     						// Any resource whose URL contains "testResult" marks the exam
	     						// finished. From then on, back and the back image close the screen
	     						// without the dialog.
	     						if(url.contains("testResult")){
	     							is_Popup=false;
	     						}
	     					}
	     					
	     				});
	        			}
	        			
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
	        		
	        	}
	        	
	        	@Override
	        	public void onFailure(int statusCode, Header[] headers,
	        			Throwable throwable, JSONObject errorResponse) {
	        		super.onFailure(statusCode, headers, throwable, errorResponse);
	        		// On failure the exam page is never loaded. The user only sees the toast and
	        		// whatever ApiClientHelper shows for the status code.
	        		UIUtils.showToastSafe("网络连接失败");
	        		ApiClientHelper.ShowNetUnused(statusCode);
	        	}
	        });
	}
	
	private void getInformation() {
		mclient.postJson(HttpConstants.GETINFORMATION, null,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {

							// IndexActivity is opened only when the status is SUCCESS and the
							// stored "firstentry" flag is false. The flag defaults to true, so a
							// missing flag also goes to login.
							if (response.getString("status")
									.equals("SUCCESS")
									&& !(boolean) SPutils.get(
											UIUtils.getContext(), "firstentry",
											true)) {

								LogUtils.e("Splashactivity>>>>>>>>>>>>>info>"
										+ response.toString());
								Intent intent = new Intent(
										UIUtils.getContext(), IndexActivity.class);
								try {
									// certificationStatus arrives as a string and is parsed. A
									// non-numeric value throws NumberFormatException, which the
									// outer catch prints, and no navigation happens. The two exam
									// statuses are cast directly, so they must be JSON integers.
									int status = Integer.parseInt((String) response
											.getJSONObject("data").get(
													"certificationStatus"));
									int entryExamStatus = (int) response
											.getJSONObject("data").get(
													"entryExamStatus");

									int proExamStatus = (int) response
											.getJSONObject("data").get(
													"proExamStatus");
									intent.putExtra(HttpConstants.IDENTIFICATION,
											status);
									intent.putExtra("entryExamStatus",
											entryExamStatus);
									intent.putExtra("proExamStatus", proExamStatus);
									startActivity(intent);
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								startActivity(new Intent(UIUtils.getContext(),
										LoginActivity.class));
								finish();
							}

						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);

						// Any request failure sends the user to login and closes this screen.
						startActivity(new Intent(UIUtils.getContext(),
								LoginActivity.class));
						finish();

					}

				});

	}
	
	@Override
    public void finish() {
        // Removing the decor view's children detaches the web view from the window before the
        // activity finishes.
        ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }
}
