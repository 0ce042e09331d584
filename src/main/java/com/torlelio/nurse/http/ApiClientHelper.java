/*
 * Builds the client's User-Agent string, fetches an OAuth token with the stored username and
 * password and saves it to preferences, and turns server errors into toasts. An expired token,
 * from status 401 or an "invalid_token" error, sends the user to the login screen.
 */
package com.torlelio.nurse.http;

import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.LoginActivity;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.utils.LogUtils;
import com.torlelio.nurse.utils.PackageUtils;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api接口客户端工具类
 */
public class ApiClientHelper {
	/**
	 * 获取请求使用的User-Agent
	 * 
	 * @return
	 */
	public static String getUserAgent() {
		// Result has the form OSChina.NET/versionName_versionCode/Android/release/model, for
		// example OSChina.NET/1.2_3/Android/9/Pixel.
		StringBuilder ua = new StringBuilder("OSChina.NET");
		ua.append('/'+PackageUtils.getVersionName()+'_'+PackageUtils.getVersionCode());// app版本信息
		ua.append("/Android");// 手机系统平台
		ua.append("/" + android.os.Build.VERSION.RELEASE);// 手机系统版本
		ua.append("/" + android.os.Build.MODEL); // 手机型号
		return ua.toString();
	}

	public static void getToken(){
		com.loopj.android.http.RequestParams parms = new com.loopj.android.http.RequestParams();
		String userName =  SPutils.get(UIUtils.getContext(),"username","").toString();
		// With no saved username, no request is sent and the stored token stays as it is.
		if (!"".equals(userName)){
			// The server expects the login name prefixed with "N_", so a saved user "alice" is
			// sent as "N_alice".
			parms.put("username", "N_"+SPutils.get(UIUtils.getContext(), "username", "0")+"");
			parms.put("grant_type", "password");
			parms.put("password", SPutils.get(UIUtils.getContext(), "password", "0"));
			ApiHttpClient.postParams(HttpConstants.GETTOKEN, parms, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					LogUtils.e("/oauth/token>>>>"+response.toString());
					try {
						// A missing access_token makes org.json throw JSONException here, which is
						// only printed, so nothing is stored and isdeadline keeps its earlier
						// value.
						if (response.get("access_token")!=null){
							try {
								BaseApplication.isdeadline = true;
								// The refresh token and token type are saved with the access
								// token, so stored values all come from the same response.
								SPutils.put(UIUtils.getContext(),"token", response.get("access_token"));
								SPutils.put(UIUtils.getContext(),"refreshtoken", response.get("refresh_token"));
								SPutils.put(UIUtils.getContext(),"tokentype", response.get("token_type"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							UIUtils.showToastSafe("网络传输错误");
							BaseApplication.isdeadline = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// Any HTTP or parse failure marks the token as unavailable.
					BaseApplication.isdeadline = false;

				}
			});
		}

	}

	public static void jumpLogin(JSONObject error) {
		try {
			// When there is no "message" field, the exception is printed and no toast is shown.
			if (error.get("message")!=null){
				UIUtils.showToastSafe(error.get("message").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	public static void ShowNetUnused(Integer statusCode){
		if (statusCode == 401){
			UIUtils.showToastSafe("验证码已失效，请重新登录");
			UIUtils.startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
		}else {
			UIUtils.showToastSafe("网络连接异常");
		}
	}
	public static void ShowNetUnused(JSONObject error){
		if (error!=null){
			try {
				// A missing "error" field throws and is only printed, so neither toast appears.
				if (error.getString("error").equals("invalid_token")){
					UIUtils.showToastSafe("验证码已失效，请重新登录");
					UIUtils.startActivity(new Intent(UIUtils.getContext(),LoginActivity.class));
				}else {
					UIUtils.showToastSafe("网络连接异常");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
