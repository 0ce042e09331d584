/*
 * Sends requests to the main server through two shared async clients. Relative paths get
 * HttpConstants.IP in front, and paths starting with http go out unchanged. Methods that need
 * login go through withToken, which rewrites the Authorization header from the stored token type
 * and token just before each request, so a newly saved token is used on the very next call.
 * Token-free methods use the plain client, whose headers this class never touches.
 */
package com.torlelio.nurse.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.apache.http.entity.StringEntity;

/**
 * 主服务器的请求: 相对路径前加 HttpConstants.IP, 除 WithoutToken 外都带上存下的令牌
 */
public class ApiHttpClient {
	public static final String JSON = "application/json";
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/** 不带令牌的请求用另一个客户端: 头在发送时才加上, 共用一个会让紧接着的带令牌请求丢掉令牌 */
	private static final AsyncHttpClient plain = new AsyncHttpClient();

	public ApiHttpClient() {
	}

	public static String getAbsoluteUrl(String url) {
		return url.startsWith("http") ? url : HttpConstants.IP + url;
	}

	/** 带令牌的客户端 */
	private static AsyncHttpClient withToken() {
		// The header is rebuilt from stored preferences on every call, joining type and token with
		// a single space.
		client.addHeader("Authorization", SPutils.get(UIUtils.getContext(), "tokentype", "") + " "
				+ SPutils.get(UIUtils.getContext(), "token", ""));
		return client;
	}

	private static AsyncHttpClient withoutToken() {
		return plain;
	}

	public static void postJson(String url, StringEntity entity, JsonHttpResponseHandler handler) {
		// The entity goes out with the application/json content type; a null entity sends the POST
		// without a body.
		withToken().post(UIUtils.getContext(), getAbsoluteUrl(url), entity, JSON, handler);
	}

	public static void postJsonWithoutToken(String url, StringEntity entity, JsonHttpResponseHandler handler) {
		withoutToken().post(UIUtils.getContext(), getAbsoluteUrl(url), entity, JSON, handler);
	}

	/** 表单提交, 用于取令牌 */
	public static void postParams(String url, RequestParams params, JsonHttpResponseHandler handler) {
		// Form posts here carry no Authorization header at all.
		withoutToken().post(getAbsoluteUrl(url), params, handler);
	}

	public static void postParams2(String url, RequestParams params, JsonHttpResponseHandler handler) {
		withToken().post(getAbsoluteUrl(url), params, handler);
	}

	public static void post(String url, JsonHttpResponseHandler handler) {
		withToken().post(getAbsoluteUrl(url), handler);
	}

	public static void getWithToken(String url, RequestParams params, JsonHttpResponseHandler handler) {
		withToken().get(getAbsoluteUrl(url), params, handler);
	}
}
