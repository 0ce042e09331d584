/*
 * Withdraws money from the survey wallet. On create it fetches the bank list from the survey
 * server; the bank field opens a chooser built from that list, and the submit button posts amount,
 * bank, card number and holder name to the withdraw endpoint. The banks array is the state shared
 * between the load callback and the click handler: it stays null until a successful reply arrives,
 * and the chooser will not open until then. A SUCCESS reply to the withdrawal returns result code
 * 100 and closes the screen; any other reply leaves the form for correction.
 */
package com.torlelio.nurse.survey;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查勘钱包提现：金额、银行(queryBankList)、卡号、持卡人，提交 withdraw，成功后 setResult(100)
 */
public class SurveyGetMoneyActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_survey_amount, et_survey_card, et_survey_owner;
    private TextView tv_survey_bank;
    /**
     * Bank names in server order; null until queryBankList succeeds, and not reset afterwards.
     */
    private String[] banks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_getmoney);
        ((TextView) findViewById(R.id.tv_title)).setText("提现");
        et_survey_amount = (EditText) findViewById(R.id.et_survey_amount);
        et_survey_card = (EditText) findViewById(R.id.et_survey_card);
        et_survey_owner = (EditText) findViewById(R.id.et_survey_owner);
        tv_survey_bank = (TextView) findViewById(R.id.tv_survey_bank);
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_survey_bank.setOnClickListener(this);
        findViewById(R.id.bt_survey_withdraw).setOnClickListener(this);
        // Requested once per creation with no body; if it fails the list stays null and tapping
        // the bank field keeps showing the loading message.
        SurveyHttpClient.postJson(HttpConstants.queryBankList, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // A failure status or a missing data array shows the server message and leaves
                // banks null.
                if (!"SUCCESS".equals(response.optString("status")) || data == null) {
                    ToastUtil.showMessage(response.optString("message"));
                    return;
                }
                banks = new String[data.length()];
                for (int i = 0; i < banks.length; i++) {
                    // Example: a data array of three bank objects gives a three-element banks
                    // array in the same order.
                    banks[i] = data.optJSONObject(i).optString("bankName");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_survey_bank:
                // Guards the gap between opening the screen and the bank list reply.
                if (banks == null) {
                    ToastUtil.showMessage("银行列表加载中");
                    break;
                }
                new AlertDialog.Builder(this).setTitle("选择银行").setItems(banks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row index, and it matches banks because the dialog
                        // was built from that same array.
                        tv_survey_bank.setText(banks[which]);
                    }
                }).show();
                break;
            case R.id.bt_survey_withdraw:
                withdraw();
                break;
        }
    }

    private void withdraw() {
        String amount = et_survey_amount.getText().toString().trim();
        // bank comes from the chooser's text rather than from an input box, so it fills in only
        // when a bank is picked.
        String bank = tv_survey_bank.getText().toString();
        String card = et_survey_card.getText().toString().trim();
        String owner = et_survey_owner.getText().toString().trim();
        // All four values must be non-empty, after trimming, before anything is sent.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(card) || TextUtils.isEmpty(owner)) {
            ToastUtil.showMessage("信息填写不完整");
            return;
        }
        StringEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            // amount goes into the body as the typed string, not as a number.
            json.put("amount", amount);
            json.put("bankName", bank);
            json.put("cardNo", card);
            json.put("ownerName", owner);
            entity = new StringEntity(json.toString(), "utf-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SurveyHttpClient.postJson(HttpConstants.withdraw, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                ToastUtil.showMessage(response.optString("message"));
                if ("SUCCESS".equals(response.optString("status"))) {
                    // Result code 100 lets the caller tell a finished withdrawal from a plain back
                    // press.
                    setResult(100);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Network and HTTP errors are reported by status code; the form keeps its input.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }
}
