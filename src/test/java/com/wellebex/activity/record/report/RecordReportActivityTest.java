/*
 * Tests the report records screen, reached from the fee screen's third header tab, and the report
 * tab of RecordListActivity. For card 80012001 the list groups reports under date-and-time
 * headers, a picked day narrows it, and a report opens its page with the session's cookies. A
 * patient without a card gets a toast instead of a list.
 */
package com.wellebex.activity.record.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.activity.record.RecordListActivity;
import com.wellebex.activity.record.RecordTestCase;
import com.wellebex.activity.record.fee.RecordFeeActivity;
import com.wellebex.activity.record.register.RecordRegisterActivity;
import com.wellebex.activity.report.GetReportDetailActivity;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.LocalDate;

public class RecordReportActivityTest extends RecordTestCase {

	private static String label(ListView rows, int position, int id) {
		return text(rows, position, id).getText().toString();
	}

	@Test
	public void cardsReportsAreGroupedByTimeNarrowedByDayAndOpenTheirPageWithTheSession() throws Exception {
		RecordFeeActivity fees = openRecords();
		fees.findViewById(R.id.header_title_img_three).performClick();
		RecordReportActivity reports = follow(fees);
		ListView rows = (ListView) reports.findViewById(R.id.record_report_list);
		// listChanges is false: for the cardless 王五 only the toast is expected.
		pick(reports, rows, "王五", false);
		assertEquals("请添加病历卡号，如无病历卡，请到个人中心办理病历卡", ShadowToast.getTextOfLatestToast());

		pick(reports, rows, "张三", true);
		// Six rows: headers at rows 0 (2026-12-10 09:30) and 4 (2026-12-05 15:20), each followed
		// by its reports.
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("2026-12-10 09:30", label(rows, 0, R.id.record_list_item_date_text));
		assertEquals("血常规", label(rows, 1, R.id.record_list_item_title));
		assertEquals("S0001", label(rows, 1, R.id.record_list_item_title_two_text));
		assertEquals("2026-12-05 15:20", label(rows, 4, R.id.record_list_item_date_text));
		assertEquals("胸部X线", label(rows, 5, R.id.record_list_item_title));

		Object all = rows.getAdapter();
		// Choosing 2026-12-05 keeps two rows: the 15:20 header and 胸部X线.
		pickDay(reports, R.id.record_report_calendar, LocalDate.of(2026, 12, 5));
		waitFor(() -> rows.getAdapter() != all);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("胸部X线", label(rows, 1, R.id.record_list_item_title));

		// 胸部X线 opens sheet S0003 with t=2. Its page, fetched from the test server, must contain
		// 心肺未见明显异常.
		tap(rows, 1);
		GetReportDetailActivity detail = follow(reports);
		String page = shadowOf((WebView) detail.findViewById(R.id.report_webview)).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/sheet/v1/hospitals/1001/patient/sheets/S0003?t=2"));
		assertEquals(CloudUtils.getCookies(page), CookieManager.getInstance().getCookie(page));
		try (java.io.InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("心肺未见明显异常"));
		}

		// Tabs one and two lead to the fee and booking screens, and the report screen finishes.
		reports.findViewById(R.id.header_title_img_one).performClick();
		assertEquals(RecordFeeActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
		reports.findViewById(R.id.header_title_img_two).performClick();
		assertEquals(RecordRegisterActivity.class.getName(), shadowOf(reports).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reports.isFinishing());
	}

	/** RecordListActivity (nothing opens it yet) opened as the record tile opens the record screens. */
	@Test
	public void recordPagesReportTabAsksForAPatientAndAPickedDaySearchesAgain() throws Exception {
		// Opened with the same header style as the fee screen. Its third tab, tapped with no
		// patient picked, toasts 请选择就诊人.
		RecordListActivity records = open(RecordListActivity.class, style(RecordListActivity.class, 25, " ", "uikit_header_patient", "就诊人"));
		records.findViewById(R.id.header_title_img_three).performClick();
		waitFor(() -> "请选择就诊人".equals(ShadowToast.getTextOfLatestToast()));
		int shown = ShadowToast.shownToastCount();
		// Picking a day before any patient adds exactly one toast.
		pickDay(records, R.id.record_report_calendar, LocalDate.of(2026, 12, 5));
		assertEquals(shown + 1, ShadowToast.shownToastCount());
	}
}
