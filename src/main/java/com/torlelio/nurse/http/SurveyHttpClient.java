/*
 * Posts to the survey server with full URLs through one shared client. postJson sets the
 * Authorization header from the stored survey token type and token before each send. postParams
 * strips that header first, so a token request goes out without it, and the next postJson puts it
 * back.
 */
package com.torlelio.nurse.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.apache.http.entity.StringEntity;

/**
 * 调查服务器的请求: 地址已是完整的 SIP 地址, 带上调查令牌
 */
public class SurveyHttpClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public static void postJson(String url, StringEntity entity, JsonHttpResponseHandler handler) {
		client.addHeader("Authorization", SPutils.get(UIUtils.getContext(), "surveytokentype", "") + " "
				+ SPutils.get(UIUtils.getContext(), "surveytoken", ""));
		client.post(UIUtils.getContext(), url, entity, ApiHttpClient.JSON, handler);
	}

	/** 表单提交, 用于取调查令牌 */
	public static void postParams(String url, RequestParams params, JsonHttpResponseHandler handler) {
		client.removeHeader("Authorization");
		client.post(url, params, handler);
	}
}
