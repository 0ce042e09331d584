/*
 * Shows one hospital's details fetched from the server by the id passed in the launching intent.
 * onCreate binds the views, then initData wires the clicks and calls getDetails, which posts the
 * id, shows a progress dialog and, on a SUCCESS status, parses the data object into bean and the
 * department list before setdata fills the header, the department tags and the phone row. The list
 * adapter, the row clicks, the layout link and the position button all read the shared bean and
 * extInfoList fields, so they only act after a successful response. Before that, a position tap is
 * ignored and the list has no adapter.
 */
package com.torlelio.nurse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.bean.DeptBean;
import com.torlelio.nurse.bean.HospitalDetailBean;
import com.torlelio.nurse.bean.IndexListItemBean;
import com.torlelio.nurse.http.ApiClientHelper;
import com.torlelio.nurse.http.ApiHttpClient;
import com.torlelio.nurse.http.HttpConstants;
import com.torlelio.nurse.utils.ImageloaderOptions;
import com.torlelio.nurse.utils.UIUtils;
import com.torlelio.nurse.view.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import me.next.tagview.TagCloudView;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院详情
 */
public class HospitalDescriptionActivity extends BaseActivity implements View.OnClickListener{

    private IndexListItemBean bean_id;
    private TextView tv_title, tv_title2, tv_hostitle, tv_hostime, tv_buju, tv_hosaddress, tv_tel, tv_description;
    private ImageView iv_back, iv_pic, iv_pos, iv_tel, iv_zixun, iv_down, iv_flag_right, flag;
    private RelativeLayout rl_address, rl_tel, rl_guahao, rl_special, rl_common, rl_hospital, rl_position;
    private TagCloudView tc_keshi;
    private LinearLayout ll_keshi, ll_yuyue;
    private JSONObject json;
    /**
     * Department titles shown as tags, rebuilt from dept_list on each setdata call; a tag's
     * position indexes straight back into dept_list.
     */
    public ArrayList<String> list_keshi;
    /**
     * Starts empty so setdata can read its size even when the response has no dept field.
     */
    private ArrayList<DeptBean> dept_list = new ArrayList<DeptBean>();
    private StringEntity entity;
    /**
     * Parsed response data; it stays null until a successful parse, and onClick and the success
     * handler check for that before using it.
     */
    private HospitalDetailBean bean;
    private ACProgressFlower dialog;
    private ListView mylistview;

    /**
     * Entries behind the list rows: row i opens entry i, and the adapter sizes itself from this
     * list.
     */
    private ArrayList<HospitalDetailBean.ExtInfo> extInfoList;
    private TextView tv_yuyue, tv_guahao_know,tv_flag_right;
    private ArrayList<Integer> idlist;
    //详情列表
    private ArrayList<HospitalDetailBean.SetBean> setBeen_list;

    /**
     * initView must run before initData, because initData registers listeners on the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_description);

        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_hostitle = (TextView) findViewById(R.id.tv_hostitle);
        tv_hostime = (TextView) findViewById(R.id.tv_hostime);
        flag = (ImageView) findViewById(R.id.flag);
        tv_buju = (TextView) findViewById(R.id.tv_buju);
        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        iv_pos = (ImageView) findViewById(R.id.iv_pos);
        tv_hosaddress = (TextView) findViewById(R.id.tv_hosaddress);
        rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
        iv_tel = (ImageView) findViewById(R.id.iv_tel);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        rl_hospital = (RelativeLayout) findViewById(R.id.rl_hospital);
        tv_description = (TextView) findViewById(R.id.tv_description);
        rl_guahao = (RelativeLayout) findViewById(R.id.rl_guahao);
        tv_yuyue = (TextView) findViewById(R.id.tv_yuyue);
        ll_keshi = (LinearLayout) findViewById(R.id.ll_keshi);
        tc_keshi = (TagCloudView) findViewById(R.id.tc_keshi);
        rl_position = (RelativeLayout) findViewById(R.id.rl_position);
        // Looks up the same R.id.tv_title as tv_title, so the hospital name that setdata writes
        // through this field lands in that same view.
        tv_title2 = (TextView) findViewById(R.id.tv_title);
        mylistview = (ListView) findViewById(R.id.mylistview);
    }

    /**
     * getDetails is asynchronous, so the row listener registered after it reads extInfoList only
     * when a row is tapped, and rows exist only once the adapter has been set from a response.
     */
    private void initData() {
        rl_position.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        getDetails();

        mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_common = new Intent(UIUtils.getActivity(), InformationActivity.class);
                // Rows map one to one onto extInfoList because the adapter's getCount uses its
                // size, so position is a valid index here.
                intent_common.putExtra("url",extInfoList.get(position).url);
                intent_common.putExtra("title", extInfoList.get(position).title);
                UIUtils.startActivity(intent_common);
            }
        });
    }

    /**
     * Posts {"id": <intent id>} as the body. If building the entity throws, the exception is only
     * printed and the entity keeps its previous value (null on a first call) when it is passed to
     * postJson.
     */
    private void getDetails() {
        try {
            json = new JSONObject();
            json.put("id", getIntent().getStringExtra("id"));
            entity = new StringEntity(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        dialog = new ACProgressFlower.Builder(this)
                .text("加载中")
                .build();
        // The dialog can be dismissed by tapping outside it, and both response handlers also
        // dismiss it when the request ends.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        ApiHttpClient.postJson(HttpConstants.HOSDETA, entity, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                dialog.dismiss();
                try {
                    // Only the literal status SUCCESS is parsed; any other status is passed to
                    // dealUnusedToken.
                    if (response.getString("status").equals("SUCCESS")) {
                        Gson gson = new Gson();
                        Type hosType = new TypeToken<HospitalDetailBean>() {
                        }.getType();
                        Type deptType = new TypeToken<ArrayList<DeptBean>>() {
                        }.getType();
                        try {
                            bean = gson.fromJson(response.getJSONObject("data").toString(), hosType);
                                // The adapter is attached only when setList is non-empty, yet it
                                // counts and labels its rows from extInfoList, so both lists are
                                // taken from the same response.
                                if (bean.setList.size()!=0)
                                {
                                setBeen_list = bean.setList;
                                extInfoList = bean.extInfoList;
                                mylistview.setAdapter(new HospitalDesAdapter(HospitalDescriptionActivity.this));
                                }
                            // A null dept hides the department section and leaves dept_list as it
                            // was, so on a first load setdata adds no tags.
                            if (bean.dept != null) {
                                ll_keshi.setVisibility(View.VISIBLE);
                                dept_list = gson.fromJson(bean.dept, deptType);
                            } else {
                                ll_keshi.setVisibility(View.GONE);
                            }
                            // The layout link is shown only when hosUrl is non-empty; a tap passes
                            // the URL and the hospital name to InformationActivity as the buju and
                            // hosname extras.
                            if (TextUtils.isEmpty(bean.hosUrl)) {
                                tv_buju.setVisibility(View.GONE);
                                flag.setVisibility(View.GONE);
                            } else {
                                tv_buju.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(UIUtils.getContext(), InformationActivity.class);
                                        intent.putExtra("buju", bean.hosUrl);
                                        intent.putExtra("hosname", bean.hospitalName);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (JsonSyntaxException e) {
                            Log.i("hotkeshi", "json解析错误");
                            e.printStackTrace();
                        } catch (JSONException e) {
                            Log.i("hotkeshi", "json解析错误");
                            e.printStackTrace();
                        }
                        // If Gson throws, bean keeps its earlier value, so on a first load setdata
                        // is skipped and the views keep their layout defaults.
                        if (bean != null) {
                            setdata();
                        }
                    } else {
                        dealUnusedToken(response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, headers, throwable, response);
                dialog.dismiss();
                dealFailure(response);
            }
        });
    }

    /**
     * Requires bean to be non-null and dept_list to be already parsed. It fills the text fields,
     * loads bigImgPath with the fade-in options and builds the tags. For example, a dept_list of
     * three entries yields three tags, and tapping tag 1 sends dept_list.get(1) to
     * DeptContentActivity.
     */
    private void setdata() {
        tv_title2.setText(bean.hospitalName);
        tv_hosaddress.setText(bean.address);
        tv_hostitle.setText(bean.level);
        tv_hostime.setText("门诊时间: " + bean.workTime);
        tv_tel.setText(bean.tel);
        ImageLoader.getInstance().displayImage(bean.bigImgPath, iv_pic, ImageloaderOptions.fadein_options);

        list_keshi = new ArrayList<String>();
        if (dept_list.size() != 0) {
            for (int i = 0; i < dept_list.size(); i++) {
                list_keshi.add(dept_list.get(i).pTitle);
            }
            tc_keshi.setTags(list_keshi);
            tc_keshi.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    Intent intent_content = new Intent(UIUtils.getActivity(), DeptContentActivity.class);
                    intent_content.putExtra("content", dept_list.get(position));
                    UIUtils.startActivity(intent_content);
                }
            });
        }
        // The placeholder text 暂无号码 marks a missing number; in that case the phone row gets no
        // click listener.
        if (!bean.tel.equals("暂无号码")) {
            rl_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new MyAlertDialog(UIUtils.getActivity()).builder().setMsg("是否拨打电话")
                            .setCancelable(false)
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent().setAction(Intent.ACTION_DIAL); // 直接拨打电话界面
                                    in.setData(Uri.parse("tel:" + bean.tel));
                                    startActivity(in);
                                }
                            }).setPositiveButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_position:
                // Before the details arrive bean is null, so the tap is ignored rather than
                // sending empty coordinates.
                if (bean == null) {
                    break;
                }
                Intent intent_pos = new Intent(UIUtils.getActivity(), PositionActivity.class);
                // Coordinates are passed on as the string fields taken from the response.
                intent_pos.putExtra("longitude", bean.longitude);
                intent_pos.putExtra("latitude", bean.latitude);
                intent_pos.putExtra("title", bean.hospitalName);

                UIUtils.startActivity(intent_pos);
                break;
        }
    }

    /**
     * Starts Baidu Maps navigation from the location held in BaseApplication.lat/lon to the
     * hospital's coordinates, which Double.parseDouble reads from strings, so a malformed value
     * throws NumberFormatException. If the installed Baidu Maps app cannot navigate, a dialog
     * offers to fetch the latest version through OpenClientUtil.
     */
    private void StartGuide() {

        double mLat1 = BaseApplication.lat;
        double mLon1 = BaseApplication.lon;

        double mLat2 = Double.parseDouble(bean.latitude);
        double mLon2 = Double.parseDouble(bean.longitude);
        // 构建 导航参数
        LatLng start = new LatLng(mLat1, mLon1);
        LatLng end = new LatLng(mLat2, mLon2);
        NaviParaOption para = new NaviParaOption().startPoint(start).endPoint(end)
                .startName("天安门").endName("百度大厦");
        try {
            // 调起百度地图客户端
            BaiduMapNavigation.openBaiduMapNavi(para, UIUtils.getActivity());
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            new MyAlertDialog(UIUtils.getActivity()).builder().setMsg("您尚未安装百度地图app或app版本过低，点击确认安装？")
                    .setCancelable(false)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenClientUtil.getLatestBaiduMapApp(UIUtils.getActivity());
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * Called for any status other than SUCCESS; the whole response is handed to
     * ApiClientHelper.jumpLogin.
     */
    private void dealUnusedToken(JSONObject response) {

        ApiClientHelper.jumpLogin(response);
    }

    //处理网络请求失败信息
    private void dealFailure(JSONObject errorResponse) {
        ApiClientHelper.ShowNetUnused(errorResponse);
    }


    /**
     * Rows show only the extInfoList titles. getItem and getItemId return the position itself, and
     * getView inflates a new row on every call without reusing convertView. getCount reads
     * extInfoList directly, so that list must be non-null whenever the adapter is attached.
     */
    class HospitalDesAdapter extends BaseAdapter {

        private Context context;
        private TextView tv_name;

        HospitalDesAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return extInfoList.size();
        }

        @Override
        public Object getItem(int item) {
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(this.context, R.layout.item_hospital_des, null);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(extInfoList.get(position).title);

            return view;
        }
    }

}
