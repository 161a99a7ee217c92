/*
 * Tests the map guide against the test server and the test location hooks. It covers the campus
 * marker, the user's fix on the map, and one route per travel mode. It also covers no route when
 * the fix is at the campus, the phone per campus, the campus switch and the floor tabs with their
 * lists. LocationClient.setFix and server.limitCampuses hold state beyond one test, so the @After
 * method resets both. markers and routes split the map's overlays by type. tap sleeps before each
 * click because the screen drops taps that come too close together.
 */
package com.wellebex.activity.hospitalguide;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.wellebex.ServerTestCase;
import com.wellebex.wzgryy.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HospitalGuideTest extends ServerTestCase {
	/**
	 * Title of the main campus marker, which the guide shows first and returns to after a second
	 * switch.
	 */
	private static final String MAIN = "演示市人民医院本部";

	@After
	public void noFixAndAllCampuses() {
		// Both hooks keep their values between tests, so each test starts with no fix and every
		// campus.
		LocationClient.setFix(null);
		// Integer.MAX_VALUE works as no limit on the campuses the server returns.
		server.limitCampuses(Integer.MAX_VALUE);
	}

	/** The guide opened as the home tile 医院指南 opens it, once a campus is on the map. */
	private static HospitalGuideActivity guide() throws Exception {
		final HospitalGuideActivity guide = open(HospitalGuideActivity.class, style(HospitalGuideActivity.class, 0, "医院指南", null, null));
		// A marker on the map is the sign that the campuses have loaded.
		waitFor(() -> !markers(guide).isEmpty());
		return guide;
	}

	private static BaiduMap map(Activity guide) {
		// The map view is the first child of the layout with this id, and its BaiduMap holds the
		// overlays and location data read below.
		return ((MapView) ((ViewGroup) guide.findViewById(R.id.hospital_guide_map_view)).getChildAt(0)).getMap();
	}

	private static List<String> markers(Activity guide) {
		List<String> titles = new ArrayList<String>();
		for (Overlay o : map(guide).getOverlays()) {
			if (o instanceof Marker) {
				titles.add(((Marker) o).getTitle());
			}
		}
		return titles;
	}

	private static List<Polyline> routes(Activity guide) {
		List<Polyline> lines = new ArrayList<Polyline>();
		for (Overlay o : map(guide).getOverlays()) {
			if (o instanceof Polyline) {
				lines.add((Polyline) o);
			}
		}
		return lines;
	}

	/** Taps a view; the app takes a second tap within 500 ms for a double click and drops it. */
	private static void tap(Activity guide, int id) throws Exception {
		// The sleep comes before the click, so even the first tap in a test is spaced from
		// whatever came before it.
		Thread.sleep(510);
		guide.findViewById(id).performClick();
	}

	private static int background(Activity guide, int id) {
		return shadowOf(guide.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theMainCampusIsMarkedAndEachWayRoutesFromMyFixToIt() throws Exception {
		LocationClient.setFix(new BDLocation(28.0301, 120.6502, 25f));
		final HospitalGuideActivity guide = guide();
		assertEquals(asList(MAIN), markers(guide));
		// The first overlay is the campus marker, whose exact coordinates (delta 0) come from the
		// server.
		LatLng campus = ((Marker) map(guide).getOverlays().get(0)).getPosition();
		assertEquals(27.999512, campus.latitude, 0);
		assertEquals(120.703125, campus.longitude, 0);
		// The fix set above reaches the map unchanged: latitude, longitude and 25 m accuracy.
		MyLocationData me = map(guide).getLocationData();
		assertEquals(28.0301, me.latitude, 0);
		assertEquals(120.6502, me.longitude, 0);
		assertEquals(25f, me.accuracy, 0);

		for (int way : new int[] { R.id.hospital_guide_car_button, R.id.hospital_guide_bus_button, R.id.hospital_guide_walk_button }) {
			tap(guide, way);
			// Waiting for exactly one polyline on each pass shows that each travel mode replaces
			// the previous route rather than adding to it.
			waitFor(() -> routes(guide).size() == 1);
			assertEquals(asList(MAIN), markers(guide));
			List<LatLng> line = routes(guide).get(0).getPoints();
			// Only the first point's latitude (the fix) and the second point's longitude (the
			// campus) are checked.
			assertEquals(28.0301, line.get(0).latitude, 0);
			assertEquals(120.703125, line.get(1).longitude, 0);
		}
	}

	@Test
	public void atTheCampusThereIsNoRoute() throws Exception {
		// The fix sits exactly on the campus coordinates, so every travel mode finds no route and
		// shows a toast.
		LocationClient.setFix(new BDLocation(27.999512, 120.703125, 10f));
		HospitalGuideActivity guide = guide();
		tap(guide, R.id.hospital_guide_walk_button);
		waitFor(() -> "抱歉，未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, routes(guide).size());
	}

	@Test
	public void thePhoneDialsTheCampusShownAndTheBranchHasNone() throws Exception {
		HospitalGuideActivity guide = guide();
		tap(guide, R.id.callphone);
		// No fix is set; the phone button starts ACTION_DIAL with the main campus number.
		Intent dial = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0577-88002120", dial.getData().toString());

		// MainHos switches to the branch campus: only its marker shows and the button takes the
		// select_fen drawable.
		tap(guide, R.id.MainHos);
		assertEquals(asList("演示市人民医院分部"), markers(guide));
		assertEquals(R.drawable.select_fen, background(guide, R.id.MainHos));
		tap(guide, R.id.callphone);
		// The branch has no phone number, so only a toast shows and no intent is started.
		assertEquals("暂无医院联系电话", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(guide).getNextStartedActivity());

		tap(guide, R.id.MainHos);
		assertEquals(asList(MAIN), markers(guide));
		assertEquals(R.drawable.select_ben, background(guide, R.id.MainHos));
	}

	@Test
	public void withOneCampusTheSwitchStaysOnIt() throws Exception {
		// With one campus returned, the switch still changes its drawable, but the marker and the
		// phone stay those of the main campus.
		server.limitCampuses(1);
		HospitalGuideActivity guide = guide();
		tap(guide, R.id.MainHos);
		assertEquals(R.drawable.select_fen, background(guide, R.id.MainHos));
		assertEquals(asList(MAIN), markers(guide));
		tap(guide, R.id.callphone);
		assertEquals("tel:0577-88002120", shadowOf(guide).getNextStartedActivity().getData().toString());
	}

	@Test
	public void eachFloorTabShowsItsPanelAndFloors() throws Exception {
		HospitalGuideActivity guide = guide();
		// Four parallel arrays indexed by tab: the tab view, its panel, and its chosen and
		// unchosen drawables.
		int[] tabs = { R.id.guid_map, R.id.guid_menz, R.id.guid_zhuyuan, R.id.guid_fenbu };
		int[] panels = { R.id.guide_map, R.id.menzhen_map, R.id.zhuyuan_map, R.id.fenbu_map };
		int[] chosen = { R.drawable.guid_b_a, R.drawable.guid_b_b, R.drawable.guid_b_c, R.drawable.guid_b_d };
		int[] others = { R.drawable.guid_w_a, R.drawable.guid_w_b, R.drawable.guid_w_c, R.drawable.guid_w_d };
		// Order 1, 2, 3, 0 moves to each tab from another one and ends by returning to the first
		// tab.
		for (int tab : new int[] { 1, 2, 3, 0 }) {
			tap(guide, tabs[tab]);
			for (int i = 0; i < 4; i++) {
				// After each tap exactly one panel is visible and only its tab shows the chosen
				// drawable.
				assertEquals(i == tab ? View.VISIBLE : View.GONE, guide.findViewById(panels[i]).getVisibility());
				assertEquals(i == tab ? chosen[i] : others[i], background(guide, tabs[i]));
			}
		}
		int[] lists = { R.id.menzhen_show, R.id.zhuyuan_show, R.id.fumin_show };
		// Each floor list pairs two string arrays, floor numbers and addresses, which must match
		// the rows in order.
		int[][] arrays = { { R.array.menz_N, R.array.menz_F }, { R.array.zhuy_N, R.array.zhuy_F }, { R.array.fenbu_N, R.array.fenbu_F } };
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) guide.findViewById(lists[i]);
			assertEquals(asList(guide.getResources().getStringArray(arrays[i][0])), texts(list, R.id.floor_num));
			assertEquals(asList(guide.getResources().getStringArray(arrays[i][1])), texts(list, R.id.floor_address));
		}
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// There is no adapter null check here, so these lists must already be filled when the tab
		// test reads them.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}
}
