/*
 * Shows an electronic contract for one order and lets the user sign it. onCreate fixes the
 * per-order signature file path; getExam then posts contractId and orderNo, parses the reply into
 * bean, and setdata fills ll_text with the contract's sections. The returned status picks the
 * mode: status 3 loads the stored signature from bean.eSign, hides the buttons and sets isShow, so
 * back just closes; any other status previews the local file and keeps the buttons. bt_sign1 hands
 * off to HandWriteActivity, while bt_sign or the back confirmation runs saveData, which posts the
 * image and returns to OrderNonStartDoorActivity on success.
 */
package com.torlelio.nurse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.bean.ProtocolBean;
import com.torlelio.nurse.bean.SignatureBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.systemfunction.PicFromPhone;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;
import com.torlelio.nurse.view.MyWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolShowActivity extends Activity implements
		OnClickListener {
	private ImageView iv_back;
	Button bt_sign;
	Button bt_sign1;
	private StringEntity entity;
	private StringEntity stringEntity;
	/**
	 * Null until the first successful reply is parsed in getExam; setdata only runs once it is
	 * set.
	 */
	ProtocolBean bean;
	private ImageView iv_sign;
	public TextView tv_title;
	public LinearLayout ll_text,ll_button;
	public TextView tv_sign_time;
	public String url;
	public SignatureBean signatureBean = new SignatureBean();
	/**
	 * One file per order (set in onCreate from orderNo), written by HandWriteActivity and read both
	 * for the preview in showIma and for the upload in saveData.
	 */
	public static String path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"qm.png";
	public MyWebView webview;
	/**
	 * True only after the server reports status 3, meaning the contract is already signed; it
	 * decides whether back closes at once or asks for confirmation.
	 */
	public boolean isShow=false;
	Button bt_logout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol_show);
		// Builds the path from "qm" plus the orderNo extra plus ".png". For orderNo "A1" that
		// gives qmA1.png in the external storage root; a missing extra concatenates as
		// "qmnull.png".
		path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"qm"+getIntent().getStringExtra("orderNo")+".png";
		// initView must run first because initData attaches listeners to the views it finds and
		// getExam's callback writes into them.
		initView();
		initData();
	}

	private void initData() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShow){
					finish();
				}else{
					// Confirmation dialog: the positive button uploads the signature, the negative
					// one leaves for the order screen without uploading.
					new MyAlertDialog(ProtocolShowActivity.this).builder()
					.setTitle("是否确认签字？").setMsg("")
					.setPositiveButton("确定", new OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							saveData();
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ProtocolShowActivity.this,
									OrderNonStartDoorActivity.class);
							intent.putExtra("id", getIntent().getIntExtra("id", 0));
							// CLEAR_TOP closes any activities stacked above an existing
							// OrderNonStartDoorActivity instead of adding a second copy.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}
					}).show();
				}
			}
		});
		getExam();

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_time);
		ll_text = (LinearLayout) findViewById(R.id.ll_text);
		ll_button = (LinearLayout) findViewById(R.id.ll_button);
		bt_sign1 = (Button) findViewById(R.id.bt_sign1);
		bt_sign = (Button) findViewById(R.id.bt_sign);
		bt_sign.setOnClickListener(this);
		bt_sign1.setOnClickListener(this);
	}
	
	
	
	/**
	 * The back key gets the same confirm-or-leave handling as iv_back and is consumed;
	 * super.onKeyDown is called for every other key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isShow){
				finish();
			}else{
				new MyAlertDialog(this)
				.builder().setTitle("是否确认签字？").setMsg("")
				.setPositiveButton("确定", new OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						saveData();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ProtocolShowActivity.this,
								OrderNonStartDoorActivity.class);
						intent.putExtra("id", getIntent().getIntExtra("id", 0));
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}).show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	
	
	
	/**
	 * 获取协议详情
	 */
	public void getExam() {
		JSONObject json = new JSONObject();
		try {
			// getIntExtra falls back to 0 when the caller sent no contractId.
			json.put("contractId", getIntent().getIntExtra("contractId",0));
			json.put("orderNo",getIntent().getStringExtra("orderNo"));
			url = HttpConstants.getUserEContractInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			entity = new StringEntity(json.toString());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The request is asynchronous, so the views are only filled later, inside onSuccess.
		ApiHttpClient.postJson(HttpConstants.getUserEContractInfo, entity,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// Any status other than SUCCESS leaves bean and the views unchanged.
							if (response.get("status").equals("SUCCESS")) {
								Gson gson = new Gson();
								bean = gson.fromJson(
										response.getJSONObject("data")
												.toString(),
										ProtocolBean.class);
								
								// Status 0 and every status other than 3 take the same path:
								// preview the locally saved signature and offer the sign buttons.
								if(bean.status==0){//未签
									showIma();
									ll_button.setVisibility(View.VISIBLE);
									isShow = false;
								}else if(bean.status==3){
									// eSign is passed to ImageLoader as an image URI, so the
									// signature is loaded from the server rather than from path.
									ImageLoader.getInstance().displayImage(bean.eSign,iv_sign);
									ll_button.setVisibility(View.GONE);
									isShow = true;
								}else{
									showIma();
									ll_button.setVisibility(View.VISIBLE);
									isShow = false;
								}
								// An empty or null signTime shows today's date instead.
								if (TextUtils.isEmpty(bean.signTime)) {
									tv_sign_time.setText(showTime());
								}else{
									tv_sign_time.setText(bean.signTime);
								}

							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached even when parsing failed; the null check keeps setdata from
						// dereferencing a missing bean.
						if (bean != null) {
							setdata();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						ApiClientHelper.ShowNetUnused(statusCode);
					}

				});

	}
	
	private String showTime() {
		// Formats as year, month and day, each followed by its Chinese unit character, with
		// two-digit month and day.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	private void showIma() {
		Options o = new BitmapFactory.Options();
		// Decodes at half width and half height, so a 1000x600 image loads as 500x300, a quarter
		// of the pixels.
		o.inSampleSize = 2;
		// decodeFile returns null when the file is missing or unreadable, and setImageBitmap(null)
		// then leaves the view empty.
		Bitmap bm = BitmapFactory.decodeFile(path,o);
		iv_sign.setImageBitmap(bm);
	}

	private void setdata(){
		StringBuilder sb = new StringBuilder();
		tv_title.setText(bean.name);
		// Each section adds two views: its pTitle, then all its pUl lines joined. For pUl
		// ["a","b"] the second view reads "a\n\nb\n\n", so every line is followed by a blank line.
		for (int i = 0; i < bean.content.size(); i++) {
			ll_text.addView(getTitleText(bean.content.get(i).pTitle));
			StringBuilder sb1 = new StringBuilder();
			for (int j = 0; j < bean.content.get(i).pUl.size(); j++) {
				sb1.append(bean.content.get(i).pUl.get(j));
				sb1.append('\n').append('\n');
			}
			ll_text.addView(getTitleText(sb1.toString()));
		}
	}

	private TextView getTitleText(String content) {
		TextView text = new TextView(UIUtils.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		text.setText(content);
		text.setTextSize(14);
		text.setTextColor(Color.BLACK);
		// The top margin is UIUtils.px2dip(16), spacing consecutive blocks vertically.
		params.setMargins(0, UIUtils.px2dip(16), 0, 0);
		text.setLayoutParams(params);
		text.setGravity(Gravity.LEFT);
		return text;
	}

	private TextView getContentText(String content) {
		TextView text = new TextView(UIUtils.getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		text.setText(content);
		text.setTextSize(14);
		text.setTextColor(Color.GRAY);
		params.setMargins(0, UIUtils.px2dip(16), 0, 0);
		text.setLayoutParams(params);
		text.setGravity(Gravity.LEFT);
		return text;
	}

	@Override
	public void finish() {
		// Clears the window's views before finishing; every exit path in this class goes through
		// this override.
		ViewGroup view = (ViewGroup)getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sign1:
			// Passes contractId, orderNo and id on to HandWriteActivity and finishes this screen,
			// so the contract is shown again only after a fresh start.
			Intent intent = new Intent(this,HandWriteActivity.class);
			intent.putExtra("contractId", getIntent().getIntExtra("contractId",0));
			intent.putExtra("orderNo", getIntent().getStringExtra("orderNo"));
			intent.putExtra("id", getIntent().getIntExtra("id", 0));
			startActivity(intent);
			finish();
			break;
		case R.id.bt_sign://相片签字
			saveData();
			break;
		}
	}
	
	/**
	 * 提交签名
	 *  contractId  合同ID
	 *  orderNo     订单编号
	 *  eSign       电子签名字符串
	 *  eSignExt    签名图片格式
	 */
	private void saveData() {
		try{
			signatureBean.setContractId(getIntent().getIntExtra("contractId", 0));
			// Reads the signature from the same per-order path that showIma previews, converts it
			// with PicFromPhone.updateBitmap1 and passes the result through
			// StringUtils.subStrNull.
			signatureBean.seteSign(StringUtils.subStrNull(PicFromPhone.updateBitmap1(path)));
			signatureBean.seteSignExt("png");
			signatureBean.setOrderNo(getIntent().getStringExtra("orderNo"));
			Gson gson = new Gson();
			String obj = gson.toJson(signatureBean);
		    // Explicit UTF-8 encoding of the Gson JSON, unlike the request body in getExam, which
		    // uses StringEntity's default charset.
		    stringEntity = new StringEntity(obj.toString(), "UTF-8");
		    } catch (Exception e) {
		    e.printStackTrace();
		}
		// Posted whether or not the entity was built in the try block above.
		ApiHttpClient.postJson(HttpConstants.userSign,
				stringEntity, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							// On success the server's message is shown, and the user returns to
							// the order screen with the same id and CLEAR_TOP handling as the
							// cancel path.
							if (response.get("status").equals("SUCCESS")) {
								ToastUtil.showMessage(response.get("message")
										.toString());
								Intent intent = new Intent(ProtocolShowActivity.this,OrderNonStartDoorActivity.class);
								intent.putExtra("id", getIntent().getIntExtra("id", 0));
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();	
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
						// Network or server failures are reported through
						// ApiClientHelper.ShowNetUnused by status code; the user stays here and
						// can try again.
						ApiClientHelper.ShowNetUnused(statusCode);
					}

				});
	}
}
