/*
 * Shows a two-column picker of provinces and their cities fetched from the server, and returns the
 * chosen city to the caller as an activity result. onCreate looks up the views, then starts the
 * request. The reply fills the left list and shows the first province's cities on the right.
 * Tapping a province swaps the right list to that province's cities and highlights it. Tapping a
 * city returns its id and name with result code 10001 and closes the screen. The field citylist
 * holds the cities currently on the right, and the city click handler reads from it.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.torlelio.nurse.adapter.CityListViewAdapter;
import com.torlelio.nurse.adapter.LProvinceListViewAdapter;
import com.torlelio.nurse.bean.CityListBean;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.im.common.utils.LogUtil;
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
 * 城市选择
 */
public class ServiceCityActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView iv_back;
    private ListView list_item_1;
    private ListView list_item_2;
    /**
     * Filled from the reply; it stays the initial empty list if the reply cannot be parsed.
     */
    private List<CityListBean> mCityinfoArralist = new ArrayList<>();
    /**
     * The city click listener reads this field, so it must be replaced together with the
     * right-hand adapter.
     */
    private List<CityListBean.CityList> citylist = new ArrayList<>();
    private LProvinceListViewAdapter adapter1;
    private CityListViewAdapter adapter2;
    private Context context;
    /**
     * Index of the selected province, passed to the adapters to mark the highlighted row; it
     * starts at the first province.
     */
    private int selectIndex = 0;
    private TextView tv_loc;
    private ImageView iv_location;
    private StringEntity entity;
    private ACProgressFlower dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = UIUtils.getActivity();
        setContentView(R.layout.activity_service_city);
        initView();
        // Only issues the request. The list click listeners are installed later, inside the
        // success callback, once there is data to index into.
        getCityList();
        initData();
    }

    private void initData() {

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_item_1 = (ListView) findViewById(R.id.list_item_1);
        list_item_2 = (ListView) findViewById(R.id.list_item_2);
    }

    /**
     * 获取城市列表
     */
    public void getCityList() {
        dialog = new ACProgressFlower.Builder(this)
                .text("加载中")
                .build();
        // Tapping outside closes the spinner, but the request keeps going and its callbacks still
        // run.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        JSONObject json = new JSONObject();
        try {
            // The body is just {"version":"new"} and carries no user input.
            json.put("version", "new");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Uses StringEntity's default charset, which is fine here because this body is plain
            // ASCII.
            entity = new StringEntity(json.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiHttpClient.postJson(HttpConstants.GETSERVECITIES, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                LogUtil.d(response.toString());
                Type citylistType = new TypeToken<List<CityListBean>>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    // On a JsonSyntaxException or a missing "data" array, the field keeps its
                    // previous value, and the lists below are built from it.
                    mCityinfoArralist = gson.fromJson(response.getJSONArray("data").toString(), citylistType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 装载左边省的listview
                adapter1 = new LProvinceListViewAdapter(mCityinfoArralist,
                        UIUtils.getActivity(), selectIndex);
                list_item_1.setAdapter(adapter1);
                // 获取默认
                citylist = mCityinfoArralist.isEmpty() ? citylist : mCityinfoArralist.get(0).getCities();
                list_item_2.setAdapter(new CityListViewAdapter(citylist, context,
                        selectIndex));
                list_item_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Replaced before the new adapter is built, so city taps resolve against
                        // this province's cities.
                        citylist = mCityinfoArralist.get(position).getCities();
                        selectIndex = position;
                        adapter1.setIndex(position);
                        adapter1.notifyDataSetChanged();
                        // Scrolls so the tapped province sits at the top of the left list.
                        list_item_1.smoothScrollToPositionFromTop(position, 0);
                        adapter2 = new CityListViewAdapter(citylist, context,
                                selectIndex);
                        adapter2.setIndex(position);
                        // Each province tap sets a brand-new adapter rather than updating the old
                        // one.
                        list_item_2.setAdapter(adapter2);
                    }
                });

                list_item_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        final CityListBean.CityList bean = citylist.get(i);
                        //返回选择的城市信息
                        Intent intent = new Intent(UIUtils.getContext(), AuthBasicActivity.class);
                        intent.putExtra("citycode", bean.getCid());
                        intent.putExtra("cityname", bean.getCnm());
                        // The intent only carries the result; setResult does not start
                        // AuthBasicActivity. The caller receives "citycode" and "cityname" with
                        // result code 10001.
                        setResult(10001, intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Dismisses the spinner on failure as well, then shows a toast.
                dialog.dismiss();
                UIUtils.showToastSafe("网络不给力，请稍后再试");
            }
        });
    }

}
