// Stand-in for Baidu Map SDK's RouteLine: one route's length (m) and travel time (s).
package com.baidu.mapapi.search.core;

public class RouteLine {
    private final int distance, duration;

    protected RouteLine(int distance, int duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
