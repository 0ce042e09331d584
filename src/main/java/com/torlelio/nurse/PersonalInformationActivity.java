/*
 * Shows a verified nurse's profile as a column of "label：value" lines. onCreate binds the title,
 * the photo and the ll_text container, sets the default title and then calls loadData. The base
 * loadData posts to getAuthInfo and, on a SUCCESS reply with data, loads the photo and adds six
 * lines through addLine. Subclasses override loadData to fill the same views from other sources,
 * which is why tv_title and iv_head are protected.
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.StringUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 已认证护士的个人资料（getAuthInfo）
 */
public class PersonalInformationActivity extends BaseActivity {
    protected TextView tv_title;
    protected ImageView iv_head;
    private LinearLayout ll_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        ll_text = (LinearLayout) findViewById(R.id.ll_text);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("个人资料");
        // loadData runs last, so the views it fills already exist and an override can replace the
        // default title set just above.
        loadData();
    }

    protected void loadData() {
        ApiHttpClient.postJson(HttpConstants.getAuthInfo, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // Both a non-SUCCESS status and a missing data object show the server's message
                // and add no lines.
                if (!"SUCCESS".equals(response.optString("status")) || data == null) {
                    ToastUtil.showMessage(response.optString("message"));
                    return;
                }
                ImageLoader.getInstance().displayImage(data.optString("photo"), iv_head);
                addLine("姓名", data.optString("name"));
                // sex "1" shows 女; any other value, including a missing one, shows 男.
                addLine("性别", "1".equals(data.optString("sex")) ? "女" : "男");
                addLine("身份证号", data.optString("identityNumber"));
                addLine("服务城市", data.optString("cityName"));
                addLine("证件类型", data.optString("certificationName"));
                addLine("自我介绍", data.optString("selfDescription"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    /**
     * Each call appends one more line to ll_text and never replaces earlier ones; addLine("姓名",
     * "x") adds "姓名：x" with 12px of padding above and below.
     */
    protected void addLine(String label, String value) {
        TextView text = new TextView(this);
        text.setText(label + "：" + StringUtils.subStrNull(value));
        text.setTextSize(15);
        text.setPadding(0, 12, 0, 12);
        ll_text.addView(text);
    }
}
