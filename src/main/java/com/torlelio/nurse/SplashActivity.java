/*
 * Decides the first screen after launch. It asks the ad endpoint without a token. A SUCCESS answer
 * whose data has a non-empty "pic" opens AdActivity with pic, title and link. Any other answer, or
 * either kind of failure, goes through jump(), which opens the main screen when a token is stored
 * and the login screen otherwise. Each path starts at most one activity and then finishes the
 * splash.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;
import com.torlelio.nurse.utils.UIUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 启动页：取开屏广告，有广告进 AdActivity(pic/title/link)，没有或失败时同 AdActivity 的跳转（有令牌进首页，否则登录）
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiHttpClient.postJsonWithoutToken(HttpConstants.AD, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A late answer after the splash is already closing must not start a second
                // screen.
                if (isFinishing()) {
                    return;
                }
                // A missing body or missing "data" object falls to jump().
                JSONObject ad = response == null ? null : response.optJSONObject("data");
                // The isNull check is needed because org.json's optString turns a JSON null into
                // the text "null", which is not empty and would pass the TextUtils check alone.
                if (ad != null && "SUCCESS".equals(response.optString("status")) && !ad.isNull("pic") && !TextUtils.isEmpty(ad.optString("pic"))) {
                    String link = ad.optString("link");
                    Intent intent = new Intent(SplashActivity.this, AdActivity.class);
                    intent.putExtra("pic", ad.optString("pic"));
                    intent.putExtra("title", ad.optString("title"));
                    // An empty link is passed as the literal "null", the same marker the token
                    // check below uses for "no value".
                    intent.putExtra("link", TextUtils.isEmpty(link) ? "null" : link);
                    startActivity(intent);
                    finish();
                } else {
                    jump();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure with a JSON error body.
                jump();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure with a non-JSON body; it is routed the same way, so an unreachable
                // server still leaves the splash.
                jump();
            }
        });
    }

    private void jump() {
        if (isFinishing()) {
            return;
        }
        // The default "null" marks a missing token. Any other stored value, even an empty string,
        // opens IndexActivity.
        if (!SPutils.get(UIUtils.getContext(), "token", "null").equals("null")) {
            startActivity(new Intent(this, IndexActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Finishing keeps the back button from returning to the splash.
        finish();
    }
}
