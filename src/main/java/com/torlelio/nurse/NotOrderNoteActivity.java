/*
 * Lets the user edit an order note capped at MAX_COUNT length units and posts it to the server.
 * onCreate builds the layout, binds views and the text watcher, registers click listeners, then
 * fills the screen from intent extras. The watcher trims any input over the limit and refreshes
 * the remaining-count label. A tap on the title-bar right label checks for a non-blank note and
 * posts the orderId and content as JSON. A SUCCESS status closes the screen.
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
 * 订单备注
 */
public class NotOrderNoteActivity extends CustomBaseActivity {

    private View view;
    private EditText et_text;
    private EditText et_contract;
    private ImageView iv_back;
    private TextView tv_pager_myset_fontnum;
    private TextView tv_order_note;


    private TextView string_title_save_right;
    protected StringEntity entity;
    private TextView bt_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overridden setContentView below stores the built root in view, and findViews looks
        // every widget up through it, so this call must come before findViews.
        setContentView(R.layout.activity_order_note_not, true, true, R.string.string_title_note, R.string.string_title_suggest_right);
        init();
        findViews();
        setListeners();
        loadData();
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean isHaveTitle, boolean isShowBack, int titleId, int rightId) {
        view = setBaseContentView(contentLayoutId, isHaveTitle, isShowBack, titleId, rightId);
        setContentView(view);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViews() {
        et_text = (EditText) view.findViewById(R.id.et_text);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        tv_pager_myset_fontnum = (TextView) view.findViewById(R.id.tv_pager_myset_fontnum);
        tv_order_note = (TextView) view.findViewById(R.id.tv_order_note);
        string_title_save_right = (TextView) view.findViewById(R.id.tv_right);
        // The watcher is attached before loadData runs, so the setText in loadData also passes
        // through it: a prefilled note is trimmed to the limit and the counter is updated.
        et_text.addTextChangedListener(mTextWatcher);
        et_text.setSelection(et_text.length());
        setLeftCount();
    }

    /**
     * Measured in calculateLength units, where an ASCII char counts half. That allows about 600
     * ASCII chars, 300 other chars, or a mix.
     */
    private int MAX_COUNT = 300; // 最大字数

    // 变化监听
    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        public void afterTextChanged(Editable s) {
            // The cursor is captured before any deletion, so trimming removes the chars just
            // before the cursor, which are usually the ones just typed or pasted.
            editStart = et_text.getSelectionStart();
            editEnd = et_text.getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            et_text.removeTextChangedListener(mTextWatcher);

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            // 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
            while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
                // Each pass removes one char ending at the cursor. If the cursor is at 0 while the
                // text is still over the limit, chars are removed from the end instead.
                if (editStart <= 0) {
                    // With the cursor at 0 nothing lies before it, so the range moves to the end
                    // of the text and trimming continues from the tail.
                    editStart = s.length();
                    editEnd = s.length();
                }
                // Removes the range that ends at the cursor, then the indexes step back one so the
                // next pass deletes the char before it. The loop repeats until the whole text
                // fits.
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Puts the cursor where trimming stopped, which is the original spot when nothing was
            // removed.
            et_text.setSelection(editStart);
            // 恢复监听器
            et_text.addTextChangedListener(mTextWatcher);

            setLeftCount();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * 计算输入内容的长度，ASCII字符算半个
     */
    private long calculateLength(CharSequence c) {
        // Sums half units in a double and rounds half up. For example, "ab中" gives 0.5+0.5+1 = 2
        // and "a中" gives 1.5, which rounds to 2. Chars 0 and 127 and up count as 1.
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
        // Shows MAX_COUNT minus the rounded length. After "a中" it shows 298 left.
        tv_pager_myset_fontnum.setText("还可以输" + String.valueOf(MAX_COUNT - getInputCount()) + "字");
    }

    private long getInputCount() {
        return calculateLength(et_text.getText().toString());
    }

    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
        // Listens on tv_right, the title-bar label from the base class, not on
        // string_title_save_right. A tap saves the note once it is filled in.
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void release() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // checkEmpty shows its own toast and returns false for blank input, so no request
                // is sent.
                if (checkEmpty()) postData();
                break;
            default:
                break;
        }
    }

    private void postData() {
        final JSONObject json = new JSONObject();
        try {
            // Falls back to orderId 0 when the extra is missing.
            json.put("orderId", getIntent().getIntExtra("orderId", 0));
            json.put("content", et_text.getText().toString().trim());
            // UTF-8 is named explicitly so non-ASCII note text reaches the server intact.
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.updateOrderExtInfo, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Only a SUCCESS status closes the screen; any other status leaves it open
                    // with no message. A missing status key throws JSONException, which is caught
                    // here.
                    if (response.getString("status").equals("SUCCESS")) {
                        UIUtils.showToastSafe("提交成功");
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network or HTTP errors only show a toast. The text stays in place so the user
                // can tap again.
                UIUtils.showToastSafe("提交失败");
            }
        });
    }


    @Override
    protected void loadData() {
        // Only the presence of this extra is tested, not its value. When it is present the note
        // field becomes read-only.
        if (getIntent().hasExtra("bunengdian")) {
            et_text.setFocusable(false);
            et_text.setEnabled(false);
        }

        // The channel note is display-only and hidden when the extra is null or empty.
        if (TextUtils.isEmpty(getIntent().getStringExtra("channelNotes"))) {
            tv_order_note.setVisibility(View.GONE);
        } else {
            tv_order_note.setVisibility(View.VISIBLE);
            tv_order_note.setText(getIntent().getStringExtra("channelNotes"));
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("orderExtInfo"))) {
            et_text.setText(getIntent().getStringExtra("orderExtInfo"));
        }
    }

    private boolean checkEmpty() {
        // Trimming first means a note of only spaces counts as empty.
        if (TextUtils.isEmpty(et_text.getText().toString().trim())) {
            UIUtils.showToastSafe("反馈内容或联系方式不能为空");
            return false;
        }
        return true;
    }
}
