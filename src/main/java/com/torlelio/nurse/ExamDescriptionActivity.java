/*
 * Shows a message's HTML description in a web view, with action buttons built from the
 * NewsInfoBean passed in the launching intent. Each entry of examButtonList becomes a button;
 * entry 0 opens InformationActivity with its link as N_studyUrl, entry 1 opens
 * ExamVocationalActivity with it as linkexam, and entries with status "0" are hidden. Once the
 * first layout pass has measured the button bar and rl_exam_dec, the web view is sized to the
 * remaining screen height and the description is loaded. getExam posts stored credentials, fills a
 * URL template kept in preferences and loads the result into the same web view.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.TestBean;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.NewsInfoBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyWebView;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamDescriptionActivity extends Activity {

	public MyWebView webview;
	private ImageView iv_back;
	/**
	 * URL holds the template read from preferences and EAXMURL the filled-in address; both are set
	 * only inside getExam's success handler.
	 */
	String URL;
	String EAXMURL;
	private StringEntity entity;
	private ApiHttpClient mclient;
	private TestBean.date bean;
	public NewsInfoBean newsInfoBean;
	public boolean pass;
	public LinearLayout ll_button_sle;
	public TextView tv_title;
	RelativeLayout rl_exam_dec;
	/**
	 * Height of the button bar, read inside the global layout listener because it is 0 before
	 * layout.
	 */
	int ll_height;
	// 屏幕的宽度
	int screenWidth;
	// 屏幕的高度
	int screenHeigh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nurse_exam_dec);
		initView();
		initData();

	}




	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();

		// Screen size in pixels; every button margin and the web view size below are derived from
		// these two values.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ExamDescriptionActivity.this.finish();
			}
			
		});

		// The intent must carry extras with a serializable NewsInfoBean under this key, because
		// the fields read below are dereferenced without a null check.
		newsInfoBean = (NewsInfoBean) getIntent().getExtras().getSerializable(
				"NewsInfoBean");

		tv_title.setText("消息详情");
		if (newsInfoBean.examButtonList != null
				&& newsInfoBean.examButtonList.size() != 0) {

			ll_button_sle.setVisibility(View.VISIBLE);
			for (int i = 0; i < newsInfoBean.examButtonList.size(); i++) {
				final Button button = new Button(UIUtils.getContext());
				button.setBackgroundResource(R.drawable.shape_bt_getorder);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Sizes scale with screen height using integer division, e.g. for 1920 px: side
				// margins 192, top 9, bottom 38, button height 120.
				params.leftMargin = screenHeigh / 10;
				params.rightMargin = screenHeigh / 10;
				params.topMargin = screenHeigh / 200;
				params.bottomMargin = screenHeigh / 50;
				params.gravity = Gravity.CENTER;
				params.height = screenHeigh / 16;

				button.setLayoutParams(params);
				button.setText(newsInfoBean.examButtonList.get(i).name);

				// A hidden button keeps its position in the list, so index still matches the entry
				// whose link is used.
				if (newsInfoBean.examButtonList.get(i).status.equals("0")) {
					button.setVisibility(View.GONE);
				} else {
					button.setVisibility(View.VISIBLE);
				}

				// Captured as a final copy for the listener; only indexes 0 and 1 start an
				// activity, so a third button does nothing when clicked.
				final int index = i;

				button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 第一个按钮进入学习，第二个按钮进入考试
						if (index == 0) {

							Intent newsInfoIntent = new Intent(
									ExamDescriptionActivity.this,
									InformationActivity.class);

							newsInfoIntent
									.putExtra(
											"N_studyUrl",
											newsInfoBean.examButtonList.get(index).link);

							startActivity(newsInfoIntent);

						} else if (index == 1) {
							Intent newsInfoIntent = new Intent(
									ExamDescriptionActivity.this,
									ExamVocationalActivity.class);

							newsInfoIntent
									.putExtra(
											"linkexam",
											newsInfoBean.examButtonList.get(index).link);

							startActivity(newsInfoIntent);

						}

					}
				});

				ll_button_sle.addView(button);
			}

		} else {
			ll_button_sle.setVisibility(View.GONE);
		}

		// Heights of the bar and rl_exam_dec are known only after layout, so sizing and loading
		// wait for the global layout callback.
		ViewTreeObserver vto = ll_button_sle.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Removed first so the body runs once; otherwise every later layout pass would
				// resize the web view and reload the HTML.
				ll_button_sle.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				ll_height = ll_button_sle.getHeight();
				int height = rl_exam_dec.getHeight();

				// 获取状态栏高度
				int result2 = 0;
				// Looks up the platform's status bar height dimension; result2 stays 0 when the
				// resource is not found.
				int resourceId = getResources().getIdentifier(
						"status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					result2 = getResources().getDimensionPixelSize(resourceId);
				}

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview
						.getLayoutParams();

				params.width = screenWidth;
				// For example, a 1920 px screen with a 300 px bar, a 150 px rl_exam_dec and a 72
				// px status bar gives 1398 px. The cast requires the web view's parent to be a
				// RelativeLayout.
				params.height = screenHeigh - ll_height - height - result2;
				webview.setLayoutParams(params);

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

				webview.getSettings().setDefaultTextEncodingName("UTF-8");
				// examDesc is loaded as an HTML string with a null base URL, so it is not tied to
				// any page address.
				webview.loadDataWithBaseURL(null, newsInfoBean.examDesc,
						"text/html", "UTF-8", null);

			}
		});

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		webview = (MyWebView) findViewById(R.id.nurse_webview);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_button_sle = (LinearLayout) findViewById(R.id.ll_button_sle);
		rl_exam_dec = (RelativeLayout) findViewById(R.id.rl_exam_dec);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the web view's history and only falls through to the default behavior
		// when there is no page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		final float scale = UIUtils.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest dp, e.g. 301 px at density 2.0 gives
		// 150.5 + 0.5 = 151.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 根据Device的分辨率从px(像素)的单位转为dp
	 * 
	 * @param context
	 * @param pxVal
	 * @return
	 */
	public static float px2dp(Context context, float pxVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Unlike px2dip this keeps the fraction, e.g. 100 px at density 3.0 gives about 33.33.
		return (pxVal / scale);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (webview != null) {
			try {
				// Any exception from destroy is caught and only printed, so onDestroy always
				// completes.
				webview.destroy();
			} catch (Exception e) {
				System.out.println("后台no kills");
			}
		}
	}

	public void getExam() {
		// Request body: examType "1" plus username and password read from preferences, each
		// defaulting to an empty string.
		JSONObject json = new JSONObject();
		try {
			json.put("examType", "1");
			json.put("username",
					SPutils.get(UIUtils.getActivity(), "username", ""));
			json.put("password",
					SPutils.get(UIUtils.getActivity(), "password", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ApiHttpClient.postJson(HttpConstants.startExam, entity,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Only a status of "SUCCESS" goes on; any other status ends silently
							// without feedback.
							if (response.get("status").equals("SUCCESS")) {
								Gson gson = new Gson();
								bean = gson.fromJson(response.getJSONObject(
										"data").toString(), TestBean.date.class);

								URL = (String) SPutils.get(
										UIUtils.getContext(), "examBaseUrl",
										"www.baidu.com");
								// Each placeholder in the template is replaced by the matching
								// field of the parsed bean, e.g. "{testId}" becomes
								// bean.getTestId().
								EAXMURL = URL
										.replace("{testId}", bean.getTestId())
										.replace("{sign}", bean.getSign())
										.replace("{timestamp}",
												bean.getTimestamp());
								webview.loadUrl(EAXMURL);
								// Returning false makes the web view load clicked links itself
								// instead of handing them to another app.
								webview.setWebViewClient(new WebViewClient() {
									@Override
									public boolean shouldOverrideUrlLoading(
											WebView view, String url) {

										return false;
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
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						// Any HTTP or network failure only shows this toast; the web view keeps
						// its current content.
						UIUtils.showToastSafe("网络连接失败");

					}
				});
	}
	
	@Override
    public void finish() {
        // Removes every child of the window's decor view before finishing, so the content,
        // including the web view, is detached while the activity closes.
        ViewGroup view = (ViewGroup) this.getWindow().getDecorView();
        view.removeAllViews();
        super.finish();
    }

}
