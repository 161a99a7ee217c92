/*
 * Tests the booking records screen, reached from the fee screen's second header tab. Before the
 * screen opens, the test books and cancels slots through the server with the requests the app
 * itself sends: 张三 gets a cancelled booking and 王五 an open one. The test then checks the rows and
 * their status texts, narrows the list by patient and by day, and opens a booking's detail. It
 * also checks the links to the booking flow and to the other record tabs.
 */
package com.wellebex.activity.record.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.activity.record.RecordTestCase;
import com.wellebex.activity.record.fee.RecordFeeActivity;
import com.wellebex.activity.record.report.RecordReportActivity;
import com.wellebex.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RecordRegisterActivityTest extends RecordTestCase {

	/** A booking of a time slot (0x0400), as the booking screen sends it; its id. */
	private static String book(String patId, String schId, String time) throws Exception {
		// Returns the new booking's id from the server's answer to 0x0400.
		return send(0x0400, new JSONObject(), new JSONObject().put("patient", new JSONObject().put("id", patId))
				.put("expect", new JSONObject().put("id", schId).put("time", time))).getString("id");
	}

	/** Cancels a booking (0x0404), as its detail screen does. */
	private static void cancel(String id) throws Exception {
		// A one-element array lets the anonymous handler set a flag that the waitFor lambda can
		// read. The flag is set true only when the server reports success.
		final boolean[] done = new boolean[1];
		CloudUtils.sendDeleteRequest(UrlConfig.getRequestUrl(RuntimeEnvironment.getApplication(), 0x0404, new JSONObject().put("id", id)),
				true, RuntimeEnvironment.getApplication(), new JsonResultHandler() {
					// Annotated as the handler's callback for a received answer; it records
					// whether the cancel succeeded.
					@InjectHttpOk
					private void ok(ResponseEntity entity) {
						done[0] = entity.isSuccessResult();
					}
				});
		waitFor(() -> done[0]);
	}

	private static String label(ListView rows, int position, int id) {
		return text(rows, position, id).getText().toString();
	}

	@Test
	public void bookingsAreListedByDayWithTheirStatusNarrowedByPatientAndDayAndOpenTheirDetail() throws Exception {
		// 张三 ends with a cancelled booking for slot 5004 09:00-10:00, and 王五 has an open booking
		// for 5001 08:00-09:00.
		cancel(book(zhang, "5004", "09:00-10:00"));
		book(wang, "5001", "08:00-09:00");
		RecordFeeActivity fees = openRecords();
		fees.findViewById(R.id.header_title_img_two).performClick();
		assertTrue(fees.isFinishing());
		RecordRegisterActivity regs = follow(fees);
		ListView rows = (ListView) regs.findViewById(R.id.record_register_list);
		waitFor(() -> rows.getAdapter() != null);
		// Three rows: today's header, then the two bookings. Each booking shows its visit date,
		// tomorrow, in its third text.
		assertEquals(3, rows.getAdapter().getCount());
		LocalDate today = LocalDate.now();
		assertEquals(today.toString(), label(rows, 0, R.id.record_list_item_date_text));
		assertEquals("预约挂号  未支付", label(rows, 1, R.id.record_list_item_title));
		assertEquals("王建国 主任医师", label(rows, 1, R.id.record_list_item_title_two_text));
		assertEquals(today.plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日 ")), label(rows, 1, R.id.record_list_item_title_three_text));
		assertEquals("预约挂号（已取消）未支付", label(rows, 2, R.id.record_list_item_title));
		// The cancelled booking's title reads （已取消） and is drawn in light brown.
		assertEquals(regs.getResources().getColor(R.color.light_brown), text(rows, 2, R.id.record_list_item_title).getCurrentTextColor());

		// Only 王五's booking is left, under its header, so there are 2 rows.
		pick(regs, rows, "王五", true);
		assertEquals(2, rows.getAdapter().getCount());
		// Tomorrow, the visit date, gives an empty list while today gives the booking back. The
		// day filter therefore matches the day a booking was made.
		pickDay(regs, R.id.record_register_calendar, today.plusDays(1));
		View empty = regs.findViewById(R.id.record_register_list_nodata_layout);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		pickDay(regs, R.id.record_register_calendar, today);
		waitFor(() -> empty.getVisibility() == View.GONE);
		assertEquals("王建国 主任医师", label(rows, 1, R.id.record_list_item_title_two_text));

		tap(rows, 1);
		RecordRegisterDetailActivity detail = follow(regs);
		assertEquals("王五", ((TextView) detail.findViewById(R.id.record_register_detail_name)).getText().toString());
		assertEquals("预约 未支付", ((TextView) detail.findViewById(R.id.record_register_detail_status)).getText().toString());

		// The go-register link starts the registration intro. Its json extra wraps a data string
		// with flag 1.
		regs.findViewById(R.id.record_register_list_goregister).performClick();
		Intent intro = shadowOf(regs).getNextStartedActivity();
		assertEquals(HospitalRegisterIntroActivity.class.getName(), intro.getComponent().getClassName());
		assertEquals(1, new JSONObject(new JSONObject(intro.getStringExtra("json")).getString("data")).getInt("flag"));

		// Tabs one and three lead to the fee and report screens, and this screen finishes.
		regs.findViewById(R.id.header_title_img_one).performClick();
		assertEquals(RecordFeeActivity.class.getName(), shadowOf(regs).getNextStartedActivity().getComponent().getClassName());
		regs.findViewById(R.id.header_title_img_three).performClick();
		assertEquals(RecordReportActivity.class.getName(), shadowOf(regs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(regs.isFinishing());
	}
}
