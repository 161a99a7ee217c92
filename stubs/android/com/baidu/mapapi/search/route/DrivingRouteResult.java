// Stand-in for the Baidu route-search SDK's driving result.
package com.baidu.mapapi.search.route;

public class DrivingRouteResult extends RouteResult {
}
