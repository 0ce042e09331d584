/*
 * Shows one server-fetched list in a plain ListView and leaves five hooks (title, url, items,
 * type, holder) for subclasses to override. onCreate sets the title, the back button and the
 * adapter. onResume posts to url() each time the screen becomes visible. On a SUCCESS status the
 * array picked by items() is parsed by Gson into a new list of type() elements, and that list
 * replaces the shared field the adapter reads. After every successful response the adapter is
 * refreshed and the empty text is shown or hidden.
 */
package com.torlelio.nurse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.bean.PointsDetailsBean;
import com.torlelio.nurse.hoder.BaseHolder;
import com.torlelio.nurse.hoder.PointsDetailsHolder;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细列表；评价明细、合同管理沿用同一列表页，只换标题、接口、数据类型和行
 */
public class PointsDetailsActivity extends BaseActivity {
    /**
     * Replaced as a whole on each successful load rather than changed in place. Subclasses read
     * items from it by position.
     */
    protected List<Object> list = new ArrayList<>();
    protected ListView lv_list;
    private TextView tv_empty;
    private BaseAdapter adapter = new BaseAdapter() {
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
            // A null convertView gets a new holder from holder(). A recycled view must carry its
            // holder as its tag, because the cast reads it back before the holder is rebound to
            // the current item.
            BaseHolder<Object> holder = convertView == null ? holder() : (BaseHolder<Object>) convertView.getTag();
            holder.setData(list.get(position));
            return holder.getRootView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_list);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once in onCreate, so changes made on screens opened from this
        // list show up when the user comes back.
        ApiHttpClient.postJson(url(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if ("SUCCESS".equals(response.optString("status"))) {
                        // Gson parses the array's JSON text into a fresh list of type() elements.
                        // An empty array gives an empty list, which makes tv_empty visible below.
                        list = new Gson().fromJson(items(response).toString(), type());
                    } else {
                        ApiClientHelper.jumpLogin(response);
                    }
                } catch (Exception e) {
                    // A missing data or content key throws JSONException inside items(). The old
                    // list is then kept, and the adapter is still refreshed below.
                    e.printStackTrace();
                }
                // Runs even after a non-SUCCESS status or a parse error, so the view always
                // matches whatever list currently holds.
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On a failed request the list and the empty text are left as they were.
                ApiClientHelper.ShowNetUnused(statusCode);
            }
        });
    }

    protected String title() {
        return "积分明细";
    }

    protected String url() {
        return HttpConstants.POST_POINTS_LIST;
    }

    protected JSONArray items(JSONObject response) throws JSONException {
        // getJSONObject and getJSONArray throw when the key is absent, and onSuccess catches that.
        return response.getJSONObject("data").getJSONArray("content");
    }

    protected Type type() {
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds PointsDetailsBean objects instead of maps.
        return new TypeToken<List<PointsDetailsBean>>() {
        }.getType();
    }

    protected BaseHolder<Object> holder() {
        // Called once per new row view, so it must return a fresh holder each time.
        return new PointsDetailsHolder<Object>();
    }
}
