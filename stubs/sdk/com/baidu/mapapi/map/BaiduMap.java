// Stand-in for Baidu Map SDK's BaiduMap: keeps the overlays, the map status (a status change is
// reported to the OnMapStatusChangeListener) and shows the InfoWindow's view in the MapView.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView mView;
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private MapStatus mStatus = new MapStatus(null, 12f);
    private int mMapType = MAP_TYPE_NORMAL;
    private OnMapStatusChangeListener mListener;
    private View mInfoWindow;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = new MapStatus(update.target != null ? update.target : mStatus.target,
                update.zoom != null ? update.zoom : mStatus.zoom);
        if (mListener != null) {
            mListener.onMapStatusChangeStart(mStatus);
            mListener.onMapStatusChange(mStatus);
            mListener.onMapStatusChangeFinish(mStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }

    /**
     * Overlays are only kept in a list and never drawn; the Baidu SDK draws them on the map and
     * returns the Overlay it created, whereas this returns nothing.
     */
    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    /** Removes all overlays and the info window. */
    public void clear() {
        mOverlays.clear();
        if (mInfoWindow != null) mView.removeView(mInfoWindow);
        mInfoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        if (mInfoWindow != null) mView.removeView(mInfoWindow);
        mInfoWindow = window.view;
        mInfoWindow.setTranslationY(-window.yOffset);
        mView.addView(mInfoWindow, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
    }
}
