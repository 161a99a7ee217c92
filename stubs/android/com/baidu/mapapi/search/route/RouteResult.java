// Stand-in for the Baidu route-search SDK's route results: the routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RouteResult extends SearchResult {
	final List<RouteLine> routeLines = new ArrayList<RouteLine>();

	public List<RouteLine> getRouteLines() {
		return routeLines;
	}
}
