/*
 * Form for adding a bank card, or editing one passed in the "bankbean" Serializable extra.
 * loadData installs input filters, fills the form when a bean is given and then calls checkBank.
 * checkBank fetches the list of banks, which feeds the picker and supplies the bank code. The
 * list, the selected position and the request entity are shared between the picker, the network
 * callbacks and the two save methods. Saving requires all six fields through checkEmpty, then
 * posts either a create or an update body and closes the page on SUCCESS.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.BankBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.StringUtils;
import com.torlelio.nurse.utils.UIUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 添加银行卡
*/
public class CreateBankActivity extends CustomBaseActivity {
    private EditText bankcard_owner_name_input;//姓名
    private EditText bankcard_card_id_input;//银行卡卡号
    private TextView bankcard_bank_name_text;//开户行-银行
    private Button bankcard_create_button;//保存
    private View view;
    /**
     * Request body shared by all three requests. It is still null when checkBank first runs from
     * loadData, and each save replaces it with a new JSON body.
     */
    private StringEntity entity;
    private LinearLayout ll_bank;
    private EditText et_zhihang;
    private EditText et_zhihang_sheng;
    private EditText et_zhihang_shi;
    private ArrayList<String> options1Items;
    /**
     * Server bank list, in the same order as the picker entries, so a picker index is also an
     * index into this list.
     */
    private ArrayList<BankBean> list;
    /**
     * Index into list that picks the bankCode sent on save. Defaults to 0, and is set by the name
     * match in loadData, by checkBank when editing, and by the picker.
     */
    public int position;//选择的银行在列表中的位置
    private boolean flag=false;
    /**
     * Card being edited; null when adding a new card.
     */
    BankBean bean;
    /**
     * Server id of the edited card, sent only in the update body.
     */
    private String id;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_bank, true, true, R.string.string_title_addbankcard, R.string.string_title_help_right);
		// Same order as the base class expects: the root view is created first, then views are
		// found, listeners set, and data loaded.
		init();
		findViews();
		setListeners();
		loadData();
	}

    //获取银行列表
    private void checkBank() {
        // The bank list loads asynchronously; until it arrives list is null, and onClick neither
        // opens the picker nor saves.
        ApiHttpClient.postJson(HttpConstants.BANKLIST,entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.get("status").toString().equals("SUCCESS")) {
                        // The TypeToken keeps the generic List<BankBean> type, which a plain class
                        // literal would lose, so Gson can build BankBean elements.
                        Type BankType = new TypeToken<List<BankBean>>() {
                        }.getType();
                        Gson gson = new Gson();

                        list = gson.fromJson(response.getJSONArray("data").toString(), BankType);
                        // 编辑时按银行名称在取到的列表中定位
                        for (int i = 0; bean != null && i < list.size(); i++) {
                            // Compared by bank name; if several entries match, the last one wins.
                            // With no match, position keeps the value set in loadData.
                            if (list.get(i).bankName.equals(bean.bankName)) position = i;
                        }
                    } else {
                        // A non-SUCCESS status shows the server's message and leaves list null, so
                        // the picker and save stay blocked.
                        UIUtils.showToastSafe(response.get("message").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The same network failure handling is used by all three requests in this class.
                ApiClientHelper.ShowNetUnused(errorResponse);
            }
        });
    }

    //创建银行卡
    private void sendBankToHttp() {
        // Builds the create body from the trimmed form fields. The province and city fields are
        // included here.
        JSONObject json = new JSONObject();
        try {
            json.put("cardNo", bankcard_card_id_input.getText().toString().trim());//银行卡号
            json.put("ownerName", bankcard_owner_name_input.getText().toString().trim());//银行卡主姓名
            json.put("bankName", bankcard_bank_name_text.getText().toString().trim());//银行名称
            json.put("branchBankInfo", et_zhihang.getText().toString().trim());//支行名称
            // Requires list to be loaded, which the guard in onClick ensures. For example, picking
            // the third bank sets position to 2, so the id of list.get(2) is sent.
            json.put("bankCode", list.get(position).id);//银行名称code
            json.put("province",et_zhihang_sheng.getText().toString().trim());//省份
            json.put("city",et_zhihang_shi.getText().toString().trim());//市
            // UTF-8 is set explicitly so that non-ASCII names and branch text reach the server
            // intact.
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Sent after the body is built. If building fails, the entity left from the previous
        // request is posted instead.
        ApiHttpClient.postJson(HttpConstants.CREATEBANK,entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.get("status").toString().equals("SUCCESS")) {
                        UIUtils.showToastSafe("\u521b\u5efa\u6210\u529f");
                        flag=true;
                        // The page closes only on SUCCESS; otherwise the form stays filled so the
                        // user can correct it and try again.
                        finish();
                    } else {
                        UIUtils.showToastSafe(response.get("message").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ApiClientHelper.ShowNetUnused(errorResponse);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the picker and save actions need the list; the back action is not blocked by the
        // guard.
        if ((v.getId() == R.id.ll_bank || v.getId() == R.id.bankcard_create_button) && list == null) {
            return; // 银行列表还没取到
        }
        switch (v.getId()) {
            case R.id.ll_bank:
                // The keyboard is hidden first so the wheel picker is not covered by it.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                }
                //选择银行
                OptionsPickerView pvOptions = new OptionsPickerView(this);
                // Rebuilt from list on each open, so options1 indexes line up with list indexes.
                options1Items = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    options1Items.add(list.get(i).bankName);
                }
                pvOptions.setPicker(options1Items);
                // Starts the wheel at index 1 no matter what position currently holds.
                pvOptions.setSelectOptions(1);
                pvOptions.setTitle("\u9009\u62e9\u94f6\u884c");
                pvOptions.setCyclic(false);

                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        bankcard_bank_name_text.setText(options1Items.get(options1));
                        // The displayed name and position are updated together, so the name shown
                        // and the bankCode sent refer to the same bank.
                        position = options1;
                    }
                });
                pvOptions.show();
                break;
            //保存
            case R.id.bankcard_create_button:
                // Missing fields only produce a toast; no request is sent.
                if (checkEmpty()) {
                    // The launch extra decides the mode: with a bean the card is updated by id,
                    // otherwise a new card is created.
                    if(getIntent().hasExtra("bankbean")){
                        //更新银行卡
                        sendUpdate();
                    }else {
                        sendBankToHttp();
                    }

                } else {
                    UIUtils.showToastSafe("\u4fe1\u606f\u586b\u5199\u4e0d\u5b8c\u6574");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
        // Stores the root so findViews can look up the form fields through it.
        view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
        // Calls the Activity overload that takes a View, not this method again.
        setContentView(view);
    }


    @Override
   protected  void init() {
    }

    @Override
    protected void findViews() {
        // All six inputs checked by checkEmpty are found here, together with the picker row and
        // the save button.
        et_zhihang_sheng= (EditText) view.findViewById(R.id.et_zhihang_sheng);
        et_zhihang_shi= (EditText) view.findViewById(R.id.et_zhihang_shi);
        bankcard_owner_name_input = (EditText) view.findViewById(R.id.bankcard_owner_name_input);
        bankcard_card_id_input = (EditText) view.findViewById(R.id.bankcard_card_id_input);
        bankcard_bank_name_text = (TextView) view.findViewById(R.id.bankcard_bank_name_text);
        bankcard_create_button = (Button) view.findViewById(R.id.bankcard_create_button);
        ll_bank = (LinearLayout) view.findViewById(R.id.ll_bank);//选择银行
        et_zhihang= (EditText) view.findViewById(R.id.et_zhihang);
    }

    @Override
    protected void setListeners() {
        // Only save and the picker row are registered here. The iv_back case in onClick depends on
        // a listener set elsewhere.
        bankcard_create_button.setOnClickListener(this);
        ll_bank.setOnClickListener(this);//选择银行
    }

    @Override
    protected void release() {
    }

    @Override
    protected void loadData() {
        // The branch field gets the same special-character filter as the owner name, with 10 as
        // its numeric argument.
        StringUtils.specialInputFilter(et_zhihang, 10,this);
        //持卡人姓名限制30字
        StringUtils.specialInputFilter(bankcard_owner_name_input, 30,this);
        // Edit mode fills every field from the bean, including province and city, and changes the
        // page title.
        if(getIntent().hasExtra("bankbean")){
            //编辑已有银行卡时，按银行名称确定选中的位置
            bean= (BankBean) getIntent().getSerializableExtra("bankbean");
            // When editing, position is first set by matching the bank name to a fixed order of six
            // banks; checkBank then sets it from the list the server returns.
            if("\u4e2d\u56fd\u5de5\u5546\u94f6\u884c".equals(bean.bankName)){
                position=0;
            }else if("\u4e2d\u56fd\u519c\u4e1a\u94f6\u884c".equals(bean.bankName)){
                position=1;
            }else if("\u4e2d\u56fd\u94f6\u884c".equals(bean.bankName)){
                position=2;
            }else if("\u4e2d\u56fd\u5efa\u8bbe\u94f6\u884c".equals(bean.bankName)){
                position=3;
            }else if("\u4ea4\u901a\u94f6\u884c".equals(bean.bankName)){
                position=4;
            }else if("\u62db\u5546\u94f6\u884c".equals(bean.bankName)){
                position=5;
            }
            // The displayed bank name comes from the bean, and position points to the list entry
            // whose id is sent as bankCode.
            bankcard_bank_name_text.setText(bean.bankName);
            bankcard_card_id_input.setText(bean.cardNo);
            id = bean.id;
            bankcard_owner_name_input.setText(bean.ownerName);
            et_zhihang.setText(bean.branchBankInfo);
            et_zhihang_sheng.setText(bean.province);
            et_zhihang_shi.setText(bean.city);
            tv_title.setText("\u4fee\u6539\u94f6\u884c\u5361");
        }
        // Runs in both modes and after the bean is read, so the name match in checkBank can
        // correct position when editing.
        checkBank();
    }

    /**
     * 修改银行卡
     */
    private void sendUpdate() {
        // Builds the update body from the same fields as create, plus the card id.
        JSONObject json = new JSONObject();
        try {
            json.put("cardNo", bankcard_card_id_input.getText().toString().trim());//银行卡号
            json.put("ownerName", bankcard_owner_name_input.getText().toString().trim());//银行卡主姓名
            json.put("bankName", bankcard_bank_name_text.getText().toString().trim());//银行名称
            json.put("branchBankInfo", et_zhihang.getText().toString().trim());//支行名称
            // Like create, this depends on list being loaded and on position being a valid index
            // into it.
            json.put("bankCode", list.get(position).id);//银行名称code
            // Only sendUpdate uses this, and only when the extra is present, so the id set in
            // loadData is always sent.
            if(getIntent().hasExtra("bankbean")){
                json.put("id",id);
            }
            entity = new StringEntity(json.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Same response handling as create: a toast and finish on SUCCESS, or the server message
        // otherwise.
        ApiHttpClient.postJson(HttpConstants.UPDATABANK,entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.get("status").toString().equals("SUCCESS")) {
                        UIUtils.showToastSafe("\u66f4\u65b0\u6210\u529f");
                        flag=true;
                        finish();
                    } else {
                        UIUtils.showToastSafe(response.get("message").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ApiClientHelper.ShowNetUnused(errorResponse);
            }
        });
    }

    private boolean checkEmpty() {
        // Every field is trimmed before the check, so text made only of spaces counts as empty;
        // for example, an owner name of two spaces fails the check.
        return !TextUtils.isEmpty(bankcard_owner_name_input.getText().toString().trim())
                && !TextUtils.isEmpty(bankcard_card_id_input.getText().toString().trim())
                && !TextUtils.isEmpty(bankcard_bank_name_text.getText().toString().trim())
                && !TextUtils.isEmpty(et_zhihang.getText().toString().trim())
                && !TextUtils.isEmpty(et_zhihang_shi.getText().toString().trim())
                && !TextUtils.isEmpty(et_zhihang_sheng.getText().toString().trim());
    }
}
