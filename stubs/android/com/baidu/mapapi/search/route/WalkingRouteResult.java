// Stand-in for the Baidu route-search SDK's walking result.
package com.baidu.mapapi.search.route;

public class WalkingRouteResult extends RouteResult {
}
