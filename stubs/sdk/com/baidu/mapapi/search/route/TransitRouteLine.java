// Stand-in for Baidu Map SDK's TransitRouteLine.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class TransitRouteLine extends RouteLine {
    TransitRouteLine(int distance, int duration) {
        super(distance, duration);
    }
}
