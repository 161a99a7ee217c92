// Stand-in for the Baidu route-search service: it answers each search with the straight line between its two nodes.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Arrays;

/**
 * Answers come later on the main thread, as the service's do. There is no route when a node has
 * no place or both nodes are the same place.
 */
public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = plan(new DrivingRouteResult(), option.from, option.to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDrivingRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = plan(new TransitRouteResult(), option.from, option.to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(result);
				}
			}
		});
		return true;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = plan(new WalkingRouteResult(), option.from, option.to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetWalkingRouteResult(result);
				}
			}
		});
		return true;
	}

	/** After this no answer is told. */
	public void destroy() {
		listener = null;
	}

	private static <T extends RouteResult> T plan(T result, PlanNode from, PlanNode to) {
		LatLng a = from == null ? null : from.location;
		LatLng b = to == null ? null : to.location;
		if (a == null || b == null || (a.latitude == b.latitude && a.longitude == b.longitude)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.routeLines.add(new RouteLine(Arrays.asList(a, b)));
		}
		return result;
	}
}
