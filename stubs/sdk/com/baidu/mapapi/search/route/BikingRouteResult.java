// Stand-in for Baidu Map SDK's BikingRouteResult (bike routes are never requested by the app).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
