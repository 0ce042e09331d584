/*
 * First registration screen: it enables the verification-code button from the length of the
 * entered phone number and navigates back to login or on to AuthBasicActivity. onCreate binds
 * views in initView, then initDate attaches the text watcher and click listeners; of the watcher
 * callbacks, only afterTextChanged has logic.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlelio.nurse.utils.UIUtils;

public class RegistActivity extends BaseActivity implements TextWatcher,View.OnClickListener {

    private EditText et_regist_name;
    private EditText et_checkcode;
    private Button bt_checkcode;
    private Button bt_next;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
        initDate();
    }
    private void initDate() {
        et_regist_name.addTextChangedListener(this);
        iv_back.setOnClickListener(this);
        bt_next.setOnClickListener(this);
    }

    private void initView() {
        et_regist_name = (EditText) findViewById(R.id.et_regist_name);
        et_checkcode = (EditText) findViewById(R.id.et_checkcode);
        bt_checkcode = (Button) findViewById(R.id.bt_checkcode);
        bt_next = (Button) findViewById(R.id.bt_next);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field rather than s; both are the same text because the watcher is attached
        // only to et_regist_name. For example, a length of 10 disables the button, 11 enables it,
        // and 12 enables it and shows the error toast again on every further edit.
        int length = et_regist_name.getText().toString().length();
        if (length == 11) {
            bt_checkcode.setEnabled(true);
        } else if (length < 11) {
            bt_checkcode.setEnabled(false);
        } else if (length > 11) {
            bt_checkcode.setEnabled(true);
            UIUtils.showMyToast("您的手机号填写有误");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Back opens LoginActivity and finishes this screen, while next opens
                // AuthBasicActivity and keeps this one in the back stack.
                UIUtils.startActivity(new Intent(RegistActivity.this,LoginActivity.class));
                finish();
                break;
            case R.id.bt_next:
                UIUtils.startActivity(new Intent(RegistActivity.this,AuthBasicActivity.class));
                break;
        }
    }
}
