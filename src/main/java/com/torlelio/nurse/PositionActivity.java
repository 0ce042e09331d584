/*
 * Shows a target location on a Baidu map, labelled with a title, alongside a marker for the
 * device's own position, and can pass the target on to the Baidu Map app. onCreate binds the views
 * and then runs initData. initData reads the coordinates and title from the intent, configures the
 * map, creates the GeoCoder and issues a reverse geocode of the target. The search result arrives
 * through onGetReverseGeoCodeResult, which redraws the markers and the info window. Every map
 * movement re-shows the info window, and the lifecycle overrides forward to the MapView and
 * release the GeoCoder.
 */
package com.torlelio.nurse;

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
import com.baidu.mapapi.map.InfoWindow;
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
import com.torlelio.nurse.application.BaseApplication;
import com.torlelio.nurse.im.common.utils.ToastUtil;
import com.torlelio.nurse.utils.UIUtils;

/**
 * @Description 定位
 */
public class PositionActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private ImageView iv_back;
    private MapView bmapView;
    /**
     * Raw coordinate strings and the title from the intent; every LatLng is built by parsing these
     * strings again.
     */
    private String latitude, longitude, name;
    private TextView tv_title;
    private TextView tv_guide;
    GeoCoder mSearch;
    BaiduMap mBaiduMap;
    /**
     * mLat1/mLon1 hold the device position copied from BaseApplication, and mLat2/mLon2 hold the
     * parsed target; the geocode callback and showHos read all four.
     */
    private double mLat1;
    private double mLon1;
    private double mLat2;
    private double mLon2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Only a non-empty latitude extra selects the intent coordinates, and longitude is then
        // taken without its own check; otherwise fixed fallback strings are used. The title is
        // read from the intent in both branches.
        if (!TextUtils.isEmpty(intent.getStringExtra("latitude"))) {
            latitude = intent.getStringExtra("latitude");
            longitude = intent.getStringExtra("longitude");
            name = intent.getStringExtra("title");
        } else {
            latitude = "39.5";
            longitude = "48.5";
            name = intent.getStringExtra("title");
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText(name);
        // The BaiduMap must be fetched first, because the zoom, map type and listener calls below
        // all go through it.
        mBaiduMap = bmapView.getMap();
        //二,设置地图显示状态
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
        //三,设置普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //四，隐藏比例尺和缩放按钮
        bmapView.showScaleControl(false);
        bmapView.showZoomControls(false);
        //初始化searchmanager
        mSearch = GeoCoder.newInstance();
        //添加请求接口
        mSearch.setOnGetGeoCodeResultListener(this);

        //反向地理编码目标位置
        searchPosition();
        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartGuide();
            }
        });
        // Precondition: when latitude is non-empty, the longitude extra must also be a numeric
        // string, or parseDouble throws here.
        mLat1 = BaseApplication.lat;
        mLon1 = BaseApplication.lon;
        mLat2 = Double.parseDouble(latitude);
        mLon2 = Double.parseDouble(longitude);

        // Each stage of a pan or zoom (start, every change, finish) rebuilds the label window at
        // the target.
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
    }

    /**
     * Inflates a fresh marker layout on every call and shows it at the target point; 117 is the
     * InfoWindow's vertical pixel offset above that point.
     */
    private void showHos() {
        View info = View.inflate(this, R.layout.item_mapmarker, null);
        TextView tv_name = (TextView) info.findViewById(R.id.tv_name);
        tv_name.setText(name);
        LatLng pt = new LatLng(mLat2, mLon2);
        InfoWindow mInfoWindow = new InfoWindow(info, pt, 117);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    //搜索地址
    private void searchPosition() {
        // Parses the same strings as Float, so latitude and longitude must already be set by
        // initData.
        LatLng ptCenter = new LatLng(Float.parseFloat(latitude), Float.parseFloat(longitude));
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
    }

    /**
     * 开始导航
     */
    private void StartGuide() {
        Intent intent = new Intent();
        try {
            // The marker URI carries the target coordinates and uses the title as both the marker
            // title and its content.
            intent.setData(Uri
                    .parse("baidumap://map/marker?location="
                            + latitude + "," + longitude + "&title="
                            + name + "&content=" + name
                            + "&src=thirdapp.navi.hndist.sydt#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"));
            // 判断是否安装百度地图
            if (isInstallByRead("com.baidu.BaiduMap")) {
                // Launches only when the package lookup finds the app. Any exception, such as no
                // activity answering the URI, falls into the catch and shows the same
                // not-installed toast.
                startActivity(intent);
            } else {
                ToastUtil.showMessage("没有安装百度地图客户端");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage("没有安装百度地图客户端");
        }
    }

    /**
     * Asks PackageManager: other apps' data directories can't be seen on recent Android.
     */
    public static boolean isInstallByRead(String packageName) {
        try {
            // getPackageInfo with flags 0 throws NameNotFoundException for a package that isn't
            // installed, which maps to false.
            UIUtils.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bmapView = (MapView) findViewById(R.id.bmapView);
        tv_guide = (TextView) findViewById(R.id.tv_guide);
    }

    /**
     * 添加自己位置
     */
    private void addCentreMarker(double lat1, double lon1) {
        // Adds a drop-animated marker for the given point; it is called only after the callback's
        // clear(), so it isn't wiped.
        LatLng point = new LatLng(lat1, lon1);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.centrypos);
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap)
                .animateType(MarkerOptions.MarkerAnimateType.drop);
        mBaiduMap.addOverlay(option);
    }


    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * 反Geo搜索
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // clear() removes all overlays, so the target marker, the own-position marker and the
        // label are added again in that order after each successful search. The map centres on the
        // location the geocoder returned.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            //获取反向地理编码结果
            mBaiduMap.clear();
            mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_marka)));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                    .getLocation()));
            addCentreMarker(mLat1, mLon1);
            showHos();
        } else {
            // A null result or any error code shows this toast and leaves the map as it was.
            Toast.makeText(PositionActivity.this, "抱歉，未能找到结果",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        // MapView needs its own pause, resume and destroy calls, forwarded from each lifecycle
        // step.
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
        // Releases the GeoCoder created in initData.
        mSearch.destroy();
        super.onDestroy();
    }
}
