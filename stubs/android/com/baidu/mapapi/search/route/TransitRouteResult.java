// Stand-in for the Baidu route-search SDK's transit result.
package com.baidu.mapapi.search.route;

public class TransitRouteResult extends RouteResult {
}
