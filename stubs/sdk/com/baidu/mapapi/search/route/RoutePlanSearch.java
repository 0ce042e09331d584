// Stand-in for Baidu Map SDK's RoutePlanSearch: answers (later, on the main thread) with one
// straight-line route whose time is its length at a typical speed for the way of travel.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

/**
 * Unlike the SDK, which fetches real routes from Baidu's route service, this stub answers each
 * search with one great-circle route whose duration is its length divided by a fixed speed, and
 * the city set for transit is ignored.
 */
public class RoutePlanSearch {
    private static final double WALK_SPEED = 1.2, TRANSIT_SPEED = 5.5, DRIVE_SPEED = 8.3; // m/s
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    private static int distance(PlanNode from, PlanNode to) {
        return (int) Math.round(DistanceUtil.getDistance(from.location, to.location));
    }

    private void post(final int kind, final Object result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (kind == 0) mListener.onGetDrivingRouteResult((DrivingRouteResult) result);
                else if (kind == 1) mListener.onGetTransitRouteResult((TransitRouteResult) result);
                else mListener.onGetWalkingRouteResult((WalkingRouteResult) result);
            }
        });
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        int d = distance(option.from, option.to);
        post(0, new DrivingRouteResult(Collections.singletonList(new DrivingRouteLine(d, (int) (d / DRIVE_SPEED)))));
        return true;
    }

    public boolean transitSearch(TransitRoutePlanOption option) {
        int d = distance(option.from, option.to);
        post(1, new TransitRouteResult(Collections.singletonList(new TransitRouteLine(d, (int) (d / TRANSIT_SPEED)))));
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        int d = distance(option.from, option.to);
        post(2, new WalkingRouteResult(Collections.singletonList(new WalkingRouteLine(d, (int) (d / WALK_SPEED)))));
        return true;
    }

    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
