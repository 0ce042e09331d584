/*
 * Shows a destination on a Baidu map and reports how far away it is and how long it takes to get
 * there from the user's position. onCreate binds the views and creates the three route searchers
 * in initView. initData then reads the destination from the Intent, or falls back to a fixed
 * default, and starts a reverse geocode plus driving, transit and walking route searches, and it
 * shows the straight-line distance. The SDK answers asynchronously through this activity's
 * listener methods. The geocode callback places markers and centers the map, and each route
 * callback writes the first route's duration into its own label.
 */
package com.torlelio.nurse.survey;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.torlelio.nurse.BaseActivity;
import com.torlelio.nurse.R;
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.UIUtils;

/**
 * Implements both listener interfaces so a single instance receives geocode and route results;
 * every searcher registers this activity as its listener.
 */
public class PositionSurveyActivity extends BaseActivity implements OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {

    private MapView bmapView;
    private TextView tv_bus;
    private TextView tv_taxi;
    private TextView tv_walk;
    private TextView tv_distance;
    private TextView tv_title;
    private ImageView iv_back;
    /**
     * Created in initData just before searchPosition uses it, and destroyed in onDestroy.
     */
    GeoCoder mSearch;
    /**
     * One searcher per travel mode, each created in initView; initView runs before initData, so
     * these are non-null when the searches are issued.
     */
    RoutePlanSearch mDrivingSearch = null;
    RoutePlanSearch mTransitSearch = null;
    RoutePlanSearch mWalkingSearch = null;
    BaiduMap mBaiduMap;
    private String name;
    /**
     * Destination coordinates kept as decimal strings from the Intent; they are parsed to double
     * for routing and distance, and to float for the geocode.
     */
    private String latitude;
    private String longitude;
    private TextView tv_guide;
    private TextView tv_destination;// 目的地地址

    // 时间常量（秒）
    private static final long ONE_MINUTE = 60;
    private static final long ONE_HOUR = 3600;
    private static final long ONE_DAY = 86400;
    /**
     * A month is taken as 30 days (30 × 86400 = 2592000) and a year as 12 such months (12 ×
     * 2592000 = 31104000), so getTime's month and year units follow this fixed arithmetic rather
     * than a calendar.
     */
    private static final long ONE_MONTH = 2592000;
    private static final long ONE_YEAR = 31104000;

    /**
     * mLat1/mLon1 hold the user's position and mLat2/mLon2 the destination; all four are set once
     * in initData and read later by the geocode callback.
     */
    private double mLat1;
    private double mLon1;
    private double mLat2;
    private double mLon2;

    DrivingRouteResult nowResultd = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_position_survey);

        initView();

        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        Intent intent = getIntent();


        // Only the latitude extra decides the branch; when it is present, longitude and title are
        // read without their own check.
        if(!TextUtils.isEmpty(intent.getStringExtra("latitude"))) {
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");
            name = intent.getStringExtra("title");
        }else{//默认定位地址
            latitude = "39.91516";
            longitude = "116.403875";
            name =  "北京天安门广场";
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(name);

        // mBaiduMap is assigned here, before searchPosition runs, because the geocode callback
        // draws on it.
        mBaiduMap = bmapView.getMap();
        // 定义地图状态
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);

        // The listener is registered before searchPosition issues the request that it answers.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // 搜索
        searchPosition();

        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 定位路线指引
                StartGuide();

            }
        });

        // The current position is read from static fields on the application object; whatever they
        // hold at this moment is used for the routes and the distance, and it is not refreshed
        // afterwards.
        mLat1  = BaseApplication.lat;
        mLon1  = BaseApplication.lon;
        // A non-numeric latitude or longitude extra makes Double.parseDouble throw
        // NumberFormatException here.
        mLat2  = Double.parseDouble(latitude);
        mLon2  = Double.parseDouble(longitude);


        LatLng start = new LatLng(mLat1, mLon1);

        LatLng end = new LatLng( mLat2, mLon2);
        // 搜索

        PlanNode stNode = PlanNode.withLocation(start);
        // The same start and end nodes are shared by all three searches below.
        PlanNode enNode = PlanNode.withLocation(end);
        // The three searches run independently and their callbacks may arrive in any order; each
        // callback fills only its own label.
        mDrivingSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode)
                .to(enNode));

        // The transit search is always scoped to this fixed city name, whatever the coordinates
        // are.
        mTransitSearch.transitSearch((new TransitRoutePlanOption())
                .from(stNode)
                .city("北京")
                .to(enNode));
        mWalkingSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            private RotateAnimation animation;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                showHos();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                showHos();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                showHos();
            }
        });
        // This is the straight-line distance, not the route length; for example, 1234 m is shown
        // as "1.2km".
        tv_distance.setText("距离"+getDistance(mLat1,mLon1,mLat2,mLon2));
        tv_destination.setText(name);//目的地地址
    }

    private void showHos() {

    }

    /**
     * 搜索位置
     */
    private void searchPosition() {
        // The coordinates are parsed as float here, not double as in initData.
        LatLng ptCenter = new LatLng(Float.parseFloat(latitude),Float.parseFloat(longitude));
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    /**
     * 开始导航
     *
     */
    private void StartGuide() {
        Intent i1 = new Intent();
        try {
            // Opens the Baidu Maps app at a marker on the destination; the name is placed into the
            // URI as both title and content, exactly as received.
            i1.setData(Uri.parse("baidumap://map/marker?location="+latitude+","+longitude+"&title="+name+"&content="+name+"&src=thirdapp.navi.hndist.sydt#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            // The install check comes first so that a missing app shows a toast instead of an
            // Intent being started; any exception while parsing or starting also ends in the same
            // toast.
            boolean isInstall = isInstallByRead("com.baidu.BaiduMap");
            if(isInstall){
                startActivity(i1);// 打开百度地图
            }else{
                ToastUtil.showMessage("没有安装百度地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage("没有安装百度地图客户端");
        }
    }

    /**
     * 判断应用是否存在
     */
    public static boolean isInstallByRead(String packageName) {
        // Asks the package manager: other apps' data directories can't be seen on recent Android.
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that is the only path that returns false; the check uses the application-wide
            // context from UIUtils.
            UIUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_taxi = (TextView) findViewById(R.id.tv_taxi);
        tv_bus = (TextView) findViewById(R.id.tv_bus);
        tv_walk = (TextView) findViewById(R.id.tv_walk);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_destination = (TextView) findViewById(R.id.tv_destination);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bmapView = (MapView) findViewById(R.id.bmapView);
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        // The searchers are created here because initData issues searches right away; all three
        // share this activity as their result listener.
        mDrivingSearch = RoutePlanSearch.newInstance();
        mTransitSearch = RoutePlanSearch.newInstance();
        mWalkingSearch = RoutePlanSearch.newInstance();
        mDrivingSearch.setOnGetRoutePlanResultListener(this);
        mTransitSearch.setOnGetRoutePlanResultListener(this);
        mWalkingSearch.setOnGetRoutePlanResultListener(this);
    }

    /**
     * 添加地图"当前位置的覆盖物"
     *
     * @param latitude
     * @param longitude
     */
    private void addCentreMarker(double latitude, double longitude) {
        // Adds a dropping marker at the given point without clearing the map; the geocode callback
        // calls this after its clear, so the marker survives.
        LatLng point = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.centrypos);

        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).animateType(MarkerOptions.MarkerAnimateType.drop);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result or any SDK error shows a toast and leaves the map untouched.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(PositionSurveyActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
                    .show();
        } else {
            // clear removes every overlay first, so the destination marker and the centre marker
            // added below are the only ones left. The destination marker uses the geocoded
            // location rather than the raw coordinates.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions()
                    .position(result.getLocation())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_marka)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                    .getLocation()));

            // Marks the user's own position, taken from initData.
            addCentreMarker(mLat1,mLon1);

            showHos();

        }
    }

    @Override
    protected void onPause() {
        // The MapView is told of each lifecycle change before the activity's own handling.
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        bmapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        bmapView.onDestroy();
        // Every searcher this activity created is destroyed here along with the map view.
        mSearch.destroy();
        mDrivingSearch.destroy();
        mTransitSearch.destroy();
        mWalkingSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        // A missing result or an empty route list shows "无"; otherwise the first line's duration,
        // in seconds, is formatted by getTime.
        if(walkingRouteResult==null || walkingRouteResult.getRouteLines()==null || walkingRouteResult.getRouteLines().isEmpty()){
            tv_walk.setText("无");
        }else {
            tv_walk.setText(getTime(walkingRouteResult.getRouteLines().get(0).getDuration()));//获取用时
        }
    }


    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        if(transitRouteResult==null || transitRouteResult.getRouteLines()==null || transitRouteResult.getRouteLines().isEmpty()){
            tv_bus.setText("无");
        }else {
            tv_bus.setText(getTime(transitRouteResult.getRouteLines().get(0).getDuration()));//获取用时
        }
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        if(drivingRouteResult==null || drivingRouteResult.getRouteLines()==null || drivingRouteResult.getRouteLines().isEmpty()){
            tv_taxi.setText("无");
        }else {
            tv_taxi.setText(getTime(drivingRouteResult.getRouteLines().get(0).getDuration()));//获取用时
        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    /**
     * 根据经纬度计算两点距离
     */
    public String getDistance(Double mLat1, Double mLon1,Double mLat2, Double mLon2) {
        // DistanceUtil returns the distance in metres.
        LatLng p1LL = new LatLng(mLat1, mLon1);
        LatLng p2LL = new LatLng(mLat2, mLon2);

        double distanse = DistanceUtil.getDistance(p1LL, p2LL); // 计算两点距离

        String temp = "";
        // Below 1000 m the value is truncated to whole metres (850.7 → "850m"); otherwise it is
        // shown in kilometres with one decimal (1234 → "1.2km").
        if (distanse < 1000)
            temp = (int) distanse + "m";
        else
            temp = String.format("%.1f", distanse / 1000) + "km";
        return temp;
    }

    // 根据传入的秒数计算时间
    public String getTime(int s) {
        String temp = "";
        // Upper bounds are inclusive, so exactly 60 s gives "60秒" and exactly 3600 s gives "60分钟".
        // Above ONE_YEAR no branch matches and the empty string is returned.
        if (s <= ONE_MINUTE) {
            temp = s + "秒";
        } else if (s <= ONE_HOUR) {
            temp = (s / ONE_MINUTE) + "分钟";

        } else if (s <= ONE_DAY) {
            // Integer division drops remainders: 3700 s → 3700/3600 = 1 hour, and (3700 % 3600)/60
            // = 100/60 = 1 minute, giving "1小时1分钟".
            temp = (s / ONE_HOUR) + "小时" + (s % ONE_HOUR) / ONE_MINUTE + "分钟";

        } else if (s <= ONE_MONTH) {
            // For example, 90000 s → 90000/86400 = 1 day, (90000 % 86400)/3600 = 1 hour, and
            // (90000 % 3600)/60 = 0 minutes, giving "1天1小时0分钟".
            temp = (s / ONE_DAY) + "天" + (s % ONE_DAY) / ONE_HOUR + "小时"
                    + (s % ONE_HOUR) / ONE_MINUTE + "分钟";

        } else if (s <= ONE_YEAR) {
            temp = (s / ONE_MONTH) + "月" + (s % ONE_MONTH) / ONE_DAY + "天"
                    + (s % ONE_DAY) / ONE_HOUR + "小时"
                    + (s % ONE_HOUR) / ONE_MINUTE + "分钟";

        }

        return temp;
    }
}
