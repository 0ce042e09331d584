/*
 * Invite-friends screen. loadData shows the saved invitation text, if there is one, and builds the
 * invite link by appending the saved userid to the saved urlshare prefix. It then posts to the
 * invitation endpoint and fills a plain ArrayAdapter with one text line per invited person. init
 * creates the adapter before findViews attaches it to lv_invite, so the call order in onCreate
 * matters.
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.SPutils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 邀请好友：邀请链接(urlshare + userid)，下面列出已邀请的人
 */
public class InviteActivity extends CustomBaseActivity {
	private View view;
	private TextView tv_invite_desc, tv_invite_link;
	private ListView lv_invite;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite, true, true, R.string.string_title_invite, R.string.string_title_help_right);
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
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	protected void init() {
		// The adapter starts with no items; only the invitation reply fills it.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
	}

	@Override
	protected void findViews() {
		tv_invite_desc = (TextView) view.findViewById(R.id.tv_invite_desc);
		tv_invite_link = (TextView) view.findViewById(R.id.tv_invite_link);
		lv_invite = (ListView) view.findViewById(R.id.lv_invite);
		lv_invite.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
	}

	@Override
	protected void release() {
	}

	@Override
	protected void loadData() {
		String desc = SPutils.get(this, "desc", "").toString();
		// Without a saved desc, the text set in the layout is left in place.
		if (!TextUtils.isEmpty(desc)) {
			tv_invite_desc.setText(desc);
		}
		// The two saved values are joined with no separator, so prefix "P" and userid 42 give
		// "P42"; a value that was never saved adds "".
		tv_invite_link.setText(SPutils.get(this, "urlshare", "").toString() + SPutils.get(this, "userid", ""));
		ApiHttpClient.postJson(HttpConstants.invitation, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// A non-SUCCESS status is passed to jumpLogin, and the existing rows stay.
				if (!"SUCCESS".equals(response.optString("status"))) {
					ApiClientHelper.jumpLogin(response);
					return;
				}
				// 每人一行：姓名  手机号  邀请时间
				JSONArray data = response.optJSONArray("data");
				// Clearing first means a repeated load replaces the rows instead of duplicating
				// them; ArrayAdapter refreshes the list on each add by default.
				adapter.clear();
				// A missing data array leaves the list empty after the clear.
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					// The fields are separated by two spaces; optString turns a missing field into
					// empty text rather than failing.
					adapter.add(o.optString("name") + "  " + o.optString("mobile") + "  " + o.optString("createTime"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// On a network failure the list is left unchanged.
				ApiClientHelper.ShowNetUnused(statusCode);
			}
		});
	}
}
