/*
 * Base JSON response handler that reports a failed request by showing a short toast in the given
 * activity; subclasses build the toast text from the status code, headers, error and JSON body.
 */
package com.torlelio.nurse.http;

import android.app.Activity;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

public abstract class DefaultHandler extends JsonHttpResponseHandler {

	private Activity activity;

	protected DefaultHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers,
			final Throwable throwable,final JSONObject errorResponse) {
		// Toasts are shown from the UI thread, so the message is built and displayed inside a
		// runnable posted through the activity.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, getMsg(statusCode, headers, throwable, errorResponse), Toast.LENGTH_SHORT).show();

			}
		});
	}

	/**
	 * Called on the UI thread once per failure to supply the toast text.
	 */
	abstract protected String getMsg(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse);

}
