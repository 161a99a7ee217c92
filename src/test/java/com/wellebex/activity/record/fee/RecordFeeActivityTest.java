/*
 * Robolectric tests of the fee records screen against the test hospital server, as the signed-in
 * user with the patients RecordTestCase adds. Each test opens the screen as the home tile does and
 * picks a patient from the header strip. It then checks the fee list the server's data produces,
 * how a calendar day narrows it, how a fee opens its web page and how the header tabs lead on.
 * Most expected rows come from the server's fees for card 80012001; one test uses a fresh user
 * whose patient holds card 80012003.
 */
package com.wellebex.activity.record.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.activity.record.RecordTestCase;
import com.wellebex.activity.record.report.RecordReportActivity;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.LocalDate;

public class RecordFeeActivityTest extends RecordTestCase {

	/**
	 * Reads a row's title from a view the adapter builds fresh for that position, so it does not
	 * depend on which rows the ListView has laid out.
	 */
	private static String label(ListView rows, int position) {
		return text(rows, position, R.id.record_list_item_title).getText().toString();
	}

	@Test
	public void patientButtonShowsTheUsersPatientsHidesThemAgainAndAddsOne() throws Exception {
		RecordFeeActivity fees = openRecords();
		View strip = fees.findViewById(R.id.patient_list_layout);
		// The first tap shows the strip; the test waits for it to become visible rather than
		// asserting at once.
		tapPatients(fees);
		waitFor(() -> strip.getVisibility() == View.VISIBLE);
		Gallery patients = (Gallery) fees.findViewById(R.id.search_patient_grid);
		// The patients come in the order they were added (张三, 李四, 王五), so 王五 is at index 2.
		assertEquals(3, patients.getAdapter().getCount());
		assertEquals("王五", ((PatientData) patients.getAdapter().getItem(2)).getPatientName());
		// tapPatients sleeps 500 ms first, so this second tap gets past the header's double-tap
		// guard and hides the strip.
		tapPatients(fees);
		assertEquals(View.GONE, strip.getVisibility());

		fees.findViewById(R.id.item_patient_add_layout).performClick();
		assertEquals(AddPatientActivity.class.getName(), shadowOf(fees).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cardsFeesAreGroupedByPayDayInTheirKindsColoursAndOpenTheirPageWithTheSession() throws Exception {
		RecordFeeActivity fees = openRecords();
		ListView rows = (ListView) fees.findViewById(R.id.record_fee_list);
		pick(fees, rows, "张三", true);
		// Seven rows mix day headers and fees. Rows 0 and 3 carry the dates 2026-12-10 and
		// 2026-12-08, and the rows after each header are that day's fees.
		assertEquals(7, rows.getAdapter().getCount());
		assertEquals("2026-12-10", text(rows, 0, R.id.record_list_item_date_text).getText().toString());
		// Day headers are green. The fee kinds have their own title colours: 出院结算 is blue and
		// 今日住院费用 is light brown.
		assertEquals(fees.getResources().getColor(R.color.green), text(rows, 0, R.id.record_list_item_date_text).getCurrentTextColor());
		assertEquals("门诊结算", label(rows, 1));
		assertEquals("48.00元", text(rows, 1, R.id.record_list_item_title_two_text).getText().toString());
		assertEquals("FP20261210002", text(rows, 1, R.id.record_list_item_title_three_text).getText().toString());
		assertEquals("门诊结算", label(rows, 2));
		assertEquals("2026-12-08", text(rows, 3, R.id.record_list_item_date_text).getText().toString());
		assertEquals("出院结算", label(rows, 4));
		assertEquals(fees.getResources().getColor(R.color.blue), text(rows, 4, R.id.record_list_item_title).getCurrentTextColor());
		assertEquals("今日住院费用", label(rows, 6));
		assertEquals(fees.getResources().getColor(R.color.light_brown), text(rows, 6, R.id.record_list_item_title).getCurrentTextColor());
		// 今日住院费用 has no invoice number, so its third text stays empty.
		assertEquals("", text(rows, 6, R.id.record_list_item_title_three_text).getText().toString());
		// Day headers are disabled, so only fee rows react to taps.
		assertTrue(!rows.getAdapter().isEnabled(0) && rows.getAdapter().isEnabled(1));

		// The first fee's detail loads a page whose URL carries t=0, the card 80012001 and the
		// fee's pid. The cookie check shows the signed-in session is set for that URL.
		tap(rows, 1);
		RecordFeeDetailActivity detail = follow(fees);
		String page = shadowOf((WebView) detail.findViewById(R.id.report_webview)).getLastLoadedUrl();
		assertTrue(page, page.endsWith("/fees/v1/hospitals/1001/patient/fees/content.html?t=0&c=80012001&pid=10002"));
		assertEquals(CloudUtils.getCookies(page), CookieManager.getInstance().getCookie(page));
		// The page is fetched straight from the test server and must list the 挂号费 item.
		try (java.io.InputStream in = new URL(page).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("挂号费"));
		}

		// The third header tab starts the report screen and finishes this one.
		fees.findViewById(R.id.header_title_img_three).performClick();
		assertEquals(RecordReportActivity.class.getName(), shadowOf(fees).getNextStartedActivity().getComponent().getClassName());
		assertTrue(fees.isFinishing());
	}

	@Test
	public void feesWhoseClassifyIsAGroupNumberOrMissingStayFeeRows() throws Exception {
		// A fresh user with a single added patient, so the list shows only 赵六's fees from card
		// 80012003.
		newUser();
		addPatient("赵六", "80012003");
		RecordFeeActivity fees = openRecords();
		ListView rows = (ListView) fees.findViewById(R.id.record_fee_list);
		pick(fees, rows, "赵六", true);
		// Three rows: the 2026-11-20 header and two fees. Both are still shown as ordinary fee
		// rows with their amounts, whatever classify value the server sends.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("2026-11-20", text(rows, 0, R.id.record_list_item_date_text).getText().toString());
		assertEquals("25.00元", text(rows, 1, R.id.record_list_item_title_two_text).getText().toString());
		assertEquals("8.00元", text(rows, 2, R.id.record_list_item_title_two_text).getText().toString());
	}

	@Test
	public void aDayNeedsAPatientAndNarrowsTheFeesACardlessPatientAsksNothingAndNoFeesShowTheEmptyPanel() throws Exception {
		RecordFeeActivity fees = openRecords();
		ListView rows = (ListView) fees.findViewById(R.id.record_fee_list);
		// With no patient picked, choosing a day only shows the 请选择就诊人 toast.
		pickDay(fees, R.id.record_fee_calendar, LocalDate.of(2026, 12, 10));
		assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());

		pick(fees, rows, "张三", true);
		Object all = rows.getAdapter();
		// Choosing 2026-12-10 closes the dialog and swaps in a new adapter. It keeps 3 of the 7
		// rows: that day's header and its two fees.
		Dialog calendar = pickDay(fees, R.id.record_fee_calendar, LocalDate.of(2026, 12, 10));
		assertTrue(!calendar.isShowing());
		waitFor(() -> rows.getAdapter() != all);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("2026-12-10", text(rows, 0, R.id.record_list_item_date_text).getText().toString());

		Object day = rows.getAdapter();
		// 王五 has no card, so listChanges is false: picking him is not expected to replace the
		// list.
		pick(fees, rows, "王五", false);
		Thread.sleep(300); // a request's answer (the server refuses an empty card) would be shown by now
		// The sleep and the empty wait give any answer time to be processed. The adapter must
		// still be the day-filtered one, so no request replaced it.
		waitFor(() -> true);
		assertEquals("请添加病历卡号，如无病历卡，请到个人中心办理病历卡", ShadowToast.getTextOfLatestToast());
		assertEquals(day, rows.getAdapter());

		// 李四's card has no fees, so the empty panel shows and the list layout is gone. pick also
		// ends its wait on this visibility change, not only on a new adapter.
		pick(fees, rows, "李四", true);
		assertEquals(View.VISIBLE, fees.findViewById(R.id.record_fee_list_nodata).getVisibility());
		assertEquals(View.GONE, fees.findViewById(R.id.record_fee_list_layout).getVisibility());
	}

	/**
	 * Every date here is relative to today, so this test does not depend on the server's 2026
	 * data.
	 */
	@Test
	public void calendarShowsItsMonthTurnsBothWaysAndReopensOnThePickedDay() throws Exception {
		RecordFeeActivity fees = openRecords();
		pick(fees, (ListView) fees.findViewById(R.id.record_fee_list), "张三", true);
		fees.findViewById(R.id.record_fee_calendar).performClick();
		Dialog calendar = ShadowDialog.getLatestDialog();
		TextView title = (TextView) calendar.findViewById(R.id.calendarCenter);
		LocalDate now = LocalDate.now();
		// The title has two spaces between year and month, with the month zero-padded; March 2026
		// reads "2026年  03月".
		assertEquals(String.format("%d年  %02d月", now.getYear(), now.getMonthValue()), title.getText().toString());
		calendar.findViewById(R.id.calendarRight).performClick();
		LocalDate next = now.plusMonths(1);
		assertEquals(String.format("%d年  %02d月", next.getYear(), next.getMonthValue()), title.getText().toString());
		// Two left turns after one right turn leave the calendar one month before the current one.
		calendar.findViewById(R.id.calendarLeft).performClick();
		calendar.findViewById(R.id.calendarLeft).performClick();
		LocalDate previous = now.minusMonths(1);
		assertEquals(String.format("%d年  %02d月", previous.getYear(), previous.getMonthValue()), title.getText().toString());
		dayCell(calendar, 15).performClick();
		assertTrue(!calendar.isShowing());

		// Reopening the calendar starts on the month of the picked day. The picked 15th is drawn
		// in text_light and the other days in text_dark.
		fees.findViewById(R.id.record_fee_calendar).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertEquals(String.format("%d年  %02d月", previous.getYear(), previous.getMonthValue()),
				((TextView) again.findViewById(R.id.calendarCenter)).getText().toString());
		assertEquals(fees.getResources().getColor(R.color.text_light), dayCell(again, 15).getCurrentTextColor());
		assertEquals(fees.getResources().getColor(R.color.text_dark), dayCell(again, 14).getCurrentTextColor());
	}
}
