/*
 * Lets the user type why the service could not proceed and posts it, with the orderNo extra and a
 * serviceException flag, to the first-review endpoint on the survey server. An empty or
 * whitespace-only reason is refused before any request goes out. On a SUCCESS status the activity
 * returns result code 118 to its caller and closes. Otherwise it stays open showing the server
 * message, so the user can edit and retry.
 */
package com.torlelio.nurse.survey;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.http.SurveyHttpClient;
import com.torlelio.nurse.im.common.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务异常：说明无法正常查勘的原因，随订单提交初审(submitToFirstReview 的 memo)，成功后 setResult(118)
 */
public class ServiceExceptionActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_exception;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_exception);
        ((TextView) findViewById(R.id.tv_title)).setText("服务异常");
        et_exception = (EditText) findViewById(R.id.et_exception);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_exception_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
            return;
        }
        String memo = et_exception.getText().toString().trim();
        if (TextUtils.isEmpty(memo)) {
            ToastUtil.showMessage("请填写异常原因");
            return;
        }
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            // With no orderNo extra, put with a null value stores nothing, so the key is absent
            // from the body.
            json.put("orderNo", getIntent().getStringExtra("orderNo"));
            json.put("memo", memo);
            // 异常说明：未签到、未填查勘表也可提交初审
            json.put("serviceException", true);
            // If building the body throws, the exception is only logged and entity stays null.
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SurveyHttpClient.postJson(HttpConstants.submitToFirstReview, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The server message is shown for every reply, whether it succeeded or not.
                ToastUtil.showMessage(response.optString("message"));
                if ("SUCCESS".equals(response.optString("status"))) {
                    setResult(118);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network and HTTP errors are reported by status code and the screen stays open
                // with its text.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }
}
