/*
 * Tests the report lookup by barcode number: the search screen checks the field and opens a list
 * of reports, each row opens its page in a WebView, and the list screen can search again in place.
 * An unknown number shows the no-data image, and so does a server that cannot be reached, along
 * with the request_fail toast. A scan goes through CaptureActivity, which takes a camera photo;
 * the test answers with a drawn Code 128 image and passes the result back so the number lands in
 * the field.
 */
package com.wellebex.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.wellebex.ServerTestCase;
import com.wellebex.application.AppConfig;
import com.wellebex.med.barcode.activity.CaptureActivity;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

public class GetReportActivityTest extends ServerTestCase {

	/** GetReportActivity opened as the home tile 检查报告 opens it. */
	private GetReportActivity openSearch() throws Exception {
		// 16 is the style index this screen is opened with here.
		return open(GetReportActivity.class, style(GetReportActivity.class, 16, "查报告单", null, null));
	}

	private static void search(Activity screen, String num) {
		((TextView) screen.findViewById(R.id.report_search_num)).setText(num);
		screen.findViewById(R.id.report_search_submit).performClick();
	}

	@Test
	public void barcodeListsItsReportsWhichOpenTheirPagesAndIsOfferedAgain() throws Exception {
		GetReportActivity search = openSearch();
		// A blank number is refused with a toast and nothing opens.
		search(search, " ");
		assertEquals("请输入回执单的条形码号", ShadowToast.getTextOfLatestToast());

		search(search, "20261201001");
		GetReportListActivity list = follow(search);
		ListView rows = (ListView) list.findViewById(R.id.report_search_list);
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(2, rows.getAdapter().getCount());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("血常规", ((TextView) row.findViewById(R.id.report_search_item_name)).getText().toString());
		// Row 0 is the first of two reports for this number, shown with its name and date and
		// time.
		assertEquals("2026-12-10 09:30", ((TextView) row.findViewById(R.id.report_search_item_date)).getText().toString());

		rows.performItemClick(row, 0, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		GetReportDetailActivity detail = follow(list);
		String page = shadowOf((WebView) detail.findViewById(R.id.report_webview)).getLastLoadedUrl();
		// The page opened is the detail path for sheet S0001 of hospital 1001.
		assertTrue(page, page.endsWith("/sheet/v1/hospitals/1001/patient/sheets/S0001?t=1"));
		// The page is fetched from the test server directly to check its body.
		try (java.io.InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("白细胞计数"));
		}

		// The list screen has its own search field; searching there refreshes the same rows.
		search(list, "20261205002");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// 404 has no reports: the no-data image shows and the list is hidden.
		search(list, "404");
		View nodata = list.findViewById(R.id.report_search_list_nodata);
		waitFor(() -> nodata.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows.getVisibility());

		// A new search screen comes back filled with 20261201001.
		assertEquals("20261201001", ((TextView) openSearch().findViewById(R.id.report_search_num)).getText().toString());
	}

	@Test
	public void noAnswerShowsTheNoDataImageAndSaysSo() throws Exception {
		GetReportActivity search = openSearch();
		// The app is set up again with server_port at 1, so the search below gets no answer.
		System.setProperty("server_port", "1");
		try {
			AppConfig.init(RuntimeEnvironment.getApplication());
			search(search, "20261201001");
			GetReportListActivity list = follow(search);
			View nodata = list.findViewById(R.id.report_search_list_nodata);
			waitFor(() -> nodata.getVisibility() == View.VISIBLE);
			assertEquals(list.getString(R.string.request_fail), ShadowToast.getTextOfLatestToast());
		} finally {
			// The real port is put back for the tests that follow.
			System.setProperty("server_port", String.valueOf(server.getPort()));
		}
	}

	@Test
	public void scannedBarcodeFillsTheField() throws Exception {
		GetReportActivity search = openSearch();
		search.findViewById(R.id.report_search_scanning).performClick();
		// The scan button starts the capture screen for a result; that intent is kept to hand the
		// result back later.
		Intent scan = shadowOf(search).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The capture screen in turn asks the camera for a photo.
		Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

		// The picture goes back under the data extra of a RESULT_OK answer, after which the
		// capture screen finishes.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture("20261205002")));
		assertTrue(capture.isFinishing());
		// The capture screen's result code and intent are fed back to the search screen as the
		// answer to the scan.
		shadowOf(search).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		assertEquals("20261205002", ((TextView) search.findViewById(R.id.report_search_num)).getText().toString());
	}

	/** A photo of a Code 128 barcode, black on white with a margin. */
	private static Bitmap picture(String text) {
		// Code128Writer gives a 300 by 80 matrix, one bit per pixel.
		BitMatrix m = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 300, 80);
		int[] pixels = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Pixels are laid out row by row, index y*width+x; a set bit is opaque black, a
				// clear one opaque white.
				pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
