/*
 * Lists the user's bank cards and serves two kinds of caller. With flag "1", tapping a card opens
 * CreateBankActivity to edit it. With any other flag, or none, the tapped BankBean is returned as
 * the activity result under "bankbean" and the screen closes. The header's right button opens
 * CreateBankActivity with no card, for adding one. loadData is called from onResume rather than
 * onCreate, so the cards are fetched on every display.
 */
package com.torlelio.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.BankBean;
import com.torlelio.nurse.hoder.BankHolder;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡：flag "1" 时点卡片修改，其他 flag 时点卡片把所选的卡(bankbean)返回给调用者
 */
public class MybankActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener {
	private View view;
	private ListView lv_mybank;
	/**
	 * The adapter reads this list object directly, so it is cleared and refilled in place rather
	 * than replaced.
	 */
	private List<BankBean> list = new ArrayList<BankBean>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybank, true, true, R.string.string_title_mybank, R.string.string_title_mybank_right);
		init();
		findViews();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 添加或修改银行卡回来后重新获取
		loadData();
	}

	@Override
	protected void setContentView(int contentLayoutId, boolean ifShow, boolean ifshowBack, int title, int rightStr) {
		view = setBaseContentView(contentLayoutId, ifShow, ifshowBack, title, rightStr);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		} else if (v.getId() == R.id.tv_right) {
			// No bankbean extra is passed here, unlike the edit path in onItemClick.
			startActivity(new Intent(this, CreateBankActivity.class));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// "1".equals handles a missing flag (null) safely and sends it down the return path.
		if ("1".equals(getIntent().getStringExtra("flag"))) {
			startActivity(new Intent(this, CreateBankActivity.class).putExtra("bankbean", list.get(position)));
		} else {
			// RESULT_OK together with the card lets a caller that used startActivityForResult read
			// it in onActivityResult.
			setResult(RESULT_OK, new Intent().putExtra("bankbean", list.get(position)));
			finish();
		}
	}

	@Override
	protected void init() {
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new BankHolder is made when there is no recycled row; otherwise the holder is
				// read back from the recycled row's tag.
				BankHolder<BankBean> holder = convertView == null ? new BankHolder<BankBean>()
						: (BankHolder<BankBean>) convertView.getTag();
				holder.setData(list.get(position));
				return holder.getRootView();
			}
		};
	}

	@Override
	protected void findViews() {
		lv_mybank = (ListView) view.findViewById(R.id.lv_mybank);
		lv_mybank.setAdapter(adapter);
		// The empty view stays visible while the list has no cards, including before the first
		// reply arrives.
		lv_mybank.setEmptyView(view.findViewById(R.id.tv_mybank_empty));
	}

	@Override
	protected void setListeners() {
		tv_right.setOnClickListener(this);
		lv_mybank.setOnItemClickListener(this);
	}

	@Override
	protected void release() {
	}

	@Override
	protected void loadData() {
		ApiHttpClient.postJson(HttpConstants.BANK, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if ("SUCCESS".equals(response.getString("status"))) {
						List<BankBean> banks = new Gson().fromJson(response.getJSONArray("data").toString(),
								new TypeToken<List<BankBean>>() {
								}.getType());
						list.clear();
						list.addAll(banks);
						adapter.notifyDataSetChanged();
					} else {
						// A non-SUCCESS reply shows the server's message, and the cards already
						// shown stay as they are.
						UIUtils.showToastSafe(response.optString("message"));
					}
				} catch (JSONException e) {
					// A reply without a status or data array is only logged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				ApiClientHelper.ShowNetUnused(statusCode);
			}
		});
	}
}
