/*
 * Reuses the parent's load-and-list flow for contracts. The hooks parse the top-level data array
 * into Contract objects, and each row shows the contract name followed by a status label. A tap
 * routes by status: 1 only shows a toast, 3 opens ProtocolShowNurseActivity, and any other value
 * opens ProtocolNurseActivity with the contract id.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torlelio.nurse.bean.v1_0_1_orderinfo.ExaminationManagementNewBean.DataBean.ListBean.Contract;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.UIUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 合同管理：列出护士电子合同（getEContractManageHomePage），未签或被驳回的去签署，已签的查看
 */
public class ProtocolManagementActivity extends PointsDetailsActivity {
    /**
     * Indexed directly by contract.status, so codes 0 to 3 have labels.
     */
    private static final String[] STATUS = {"未签署", "审核中", "审核失败", "已签署"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate because lv_list is only looked up there.
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because type() makes Gson fill the list with Contract objects.
                Contract contract = (Contract) list.get(position);
                if (contract.status == 1) {
                    ToastUtil.showMessage("合同正在审核中，请耐心等待");
                    return;
                }
                // Example: status 0 or 2 goes to ProtocolNurseActivity, 3 goes to
                // ProtocolShowNurseActivity, and 1 has already returned above.
                Intent intent = new Intent(ProtocolManagementActivity.this, contract.status == 3 ? ProtocolShowNurseActivity.class : ProtocolNurseActivity.class);
                intent.putExtra("contractId", contract.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected String title() {
        return "合同管理";
    }

    @Override
    protected String url() {
        return HttpConstants.getEContractManageHomePage;
    }

    @Override
    protected JSONArray items(JSONObject response) throws JSONException {
        // Contracts arrive as data itself, not as data.content like in the parent.
        return response.getJSONArray("data");
    }

    @Override
    protected Type type() {
        return new TypeToken<List<Contract>>() {
        }.getType();
    }

    @Override
    protected BaseHolder<Object> holder() {
        return new BaseHolder<Object>() {
            private TextView text;

            @Override
            public View initView() {
                // The root of simple_list_item_1 is a single TextView, so the inflated view is the
                // whole row.
                text = (TextView) UIUtils.inflate(android.R.layout.simple_list_item_1);
                return text;
            }

            @Override
            public void refreshView() {
                Contract contract = (Contract) getData();
                // A code outside the array, such as -1 or 4, gets an empty label instead of an
                // ArrayIndexOutOfBoundsException.
                String status = contract.status >= 0 && contract.status < STATUS.length ? STATUS[contract.status] : "";
                text.setText(contract.getName() + "    " + status);
            }
        };
    }
}
