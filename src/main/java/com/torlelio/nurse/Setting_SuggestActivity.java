/*
 * Runs the feedback screen, where the user enters feedback text and a contact. A counter shows how
 * much of the 300-unit allowance is left, counting printable ASCII as half a unit and other
 * characters as one. A TextWatcher trims text that goes over the limit. The confirm button checks
 * that both fields are non-empty and posts them as JSON to HttpConstants.ADVICE, closing the
 * screen when the response status is "SUCCESS".
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class Setting_SuggestActivity extends CustomBaseActivity {

    private View view;
    private ImageView iv_back;
    private EditText et_text;
    private TextView tv_pager_myset_fontnum;
    private TextView bt_confirm;
    private EditText et_contract;
    protected StringEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting__suggest, true, true, R.string.string_title_suggest, R.string.string_title_suggest_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        setContentView(view);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
        et_text = (EditText) view.findViewById(R.id.et_text);
        et_contract = (EditText) view.findViewById(R.id.et_contract);
        iv_back= (ImageView) view.findViewById(R.id.iv_back);
        bt_confirm= (TextView) view.findViewById(R.id.bt_confirm);
        tv_pager_myset_fontnum= (TextView) view.findViewById(R.id.tv_pager_myset_fontnum);
        // tv_right comes from the base title bar and is hidden here.
        tv_right.setVisibility(View.GONE); // bt_confirm submits here

        et_text.addTextChangedListener(mTextWatcher);
        // Places the cursor at the end of any existing text.
        et_text.setSelection(et_text.length());
        setLeftCount();
    }

    /**
     * Character codes 1 to 126 count 0.5 and all others count 1, and the total is rounded half up.
     * For example, "abc" gives 1.5, which rounds to 2, and "你好a" gives 2.5, which rounds to 3.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private void setLeftCount() {
        // Shows MAX_COUNT minus the weighted length. For example, 10 Chinese characters plus 3
        // ASCII characters give 11.5, rounded to 12, so 288 is shown.
        tv_pager_myset_fontnum.setText("还可以输" + String.valueOf((MAX_COUNT - getInputCount())+"字"));
    }

    private long getInputCount() {
        return calculateLength(et_text.getText().toString());
    }

    private int MAX_COUNT = 300;
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = et_text.getSelectionStart();
            editEnd = et_text.getSelectionEnd();
            // The watcher is detached while it deletes text, so the deletions do not re-enter
            // afterTextChanged. It is reattached afterwards.
            et_text.removeTextChangedListener(mTextWatcher);
            // Removes the character before the cursor (or the selected range) repeatedly, moving
            // the cursor back each time, until the weighted length is 300 or less.
            while (calculateLength(s.toString()) > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            et_text.setSelection(editStart);
            et_text.addTextChangedListener(mTextWatcher);
            setLeftCount();
        }
    };


    @Override
    protected void setListeners() {
        bt_confirm.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void release() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_confirm:
                if (checkEmpty()){
                    postData();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void postData(){
        // The contact and feedback text are sent under the keys "contact" and "context", trimmed,
        // as a UTF-8 JSON body.
        JSONObject json = new JSONObject();
        try {
            json.put("contact",et_contract.getText().toString().trim());
            json.put("context",et_text.getText().toString().trim());
            entity=new StringEntity(json.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        ApiHttpClient.postJson(HttpConstants.ADVICE, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only a status of "SUCCESS" closes the screen. Any other status leaves it
                    // open with no toast, and a missing status key prints a JSONException.
                    if (response.getString("status").equals("SUCCESS")){
                        UIUtils.showToastSafe("提交成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                UIUtils.showToastSafe("提交失败");
            }
        });
    }

    @Override
    protected void loadData() {

    }

    // true 表示可以提交 false 表示不能提交
    private boolean checkEmpty() {

        // Both fields must be non-empty after trimming. If either is empty, a toast is shown and
        // nothing is sent.
        if (TextUtils.isEmpty(et_text.getText().toString().trim())||TextUtils.isEmpty(et_contract.getText().toString().trim())){
            UIUtils.showToastSafe("反馈内容或联系方式不能为空");
            return false;
        }
        return true;
    }
}
