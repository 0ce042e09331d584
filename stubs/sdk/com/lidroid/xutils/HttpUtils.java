// Stand-in for xUtils 2's HttpUtils: sends the request through loopj's AsyncHttpClient and hands
// the body text (or the failure) to the RequestCallBack on the main thread, as xUtils does.
package com.lidroid.xutils;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Returns nothing here; xUtils' send returns an HttpHandler.
     */
    @SuppressWarnings("unchecked")
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                callBack.onSuccess(new ResponseInfo<T>((T) text(body)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                callBack.onFailure(new HttpException(error), body != null ? text(body) : String.valueOf(error));
            }
        };
        Header[] headers = params.getHeaders();
        if (method == HttpRequest.HttpMethod.POST) client.post(null, url, headers, params.getBodyEntity(), null, handler);
        else client.get(null, url, headers, null, handler);
    }

    private static String text(byte[] body) {
        return body == null ? null : new String(body, StandardCharsets.UTF_8);
    }
}
