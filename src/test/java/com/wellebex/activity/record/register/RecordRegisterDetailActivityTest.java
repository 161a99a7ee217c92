/*
 * Tests the booking detail screen, opened with a booking converted to a RegisterData. Each test
 * runs as a fresh user from BookingTestCase, with a patient 王五 who has a new card. One test pays
 * an unpaid booking through the demo payment screen with a stubbed Alipay result, then checks the
 * detail reopened from the success dialog and the server's order status. The other test cancels
 * one booking from two detail screens and checks that the slot count rises only once.
 */
package com.wellebex.activity.record.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.activity.register.BookingTestCase;
import com.wellebex.activity.register.DemoActivity;
import com.wellebex.dialog.RegCancelDialog;
import com.wellebex.dialog.RegisterSuccessDialog;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RecordRegisterDetailActivityTest extends BookingTestCase {

	/** The detail opened as the booking records open it: the booking as a RegisterData. */
	private static RecordRegisterDetailActivity detail(JSONObject booking) throws Exception {
		// Copies the server's booking answer field by field into a RegisterData. The patient,
		// doctor and department names sit in nested objects. The date, time, queue index and fees
		// sit in expect.
		JSONObject expect = booking.getJSONObject("expect");
		RegisterData record = new RegisterData();
		record.setRegId(booking.getString("id"));
		record.setDeptName(booking.getJSONObject("department").getString("name"));
		record.setDocName(booking.getJSONObject("doctor").getString("name"));
		record.setPatientName(booking.getJSONObject("patient").getString("name"));
		record.setCreateTime(booking.getString("created"));
		record.setTakePassword(booking.getString("password"));
		record.setPatStatus(booking.getInt("patStatus"));
		record.setOrderStatus(booking.getInt("orderStatus"));
		record.setExpectDate(expect.getString("date"));
		record.setExpectTime(expect.getString("time"));
		record.setTakeIndex(expect.getInt("index"));
		record.setCost(expect.getString("cost"));
		record.setRegFee(expect.getString("regFee"));
		record.setServiceFee(expect.getString("serviceFee"));
		// The screen gets the title 预约信息, and the record's JSON is passed as its data.
		return open(RecordRegisterDetailActivity.class, style(RecordRegisterDetailActivity.class, 25, "预约信息", null, null),
				record.toJson().toString());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void anUnpaidBookingIsPaidFromItsDetailWhichThenShowsItPaid() throws Exception {
		JSONObject booking = book(addPatient("王五", true), "5004", "09:00-10:00");
		RecordRegisterDetailActivity detail = detail(booking);
		assertEquals("王五", text(detail, R.id.record_register_detail_name));
		// The doctor's name is followed by a space. The time shows tomorrow as MM月dd日 with a
		// trailing space.
		assertEquals("张伟 ", text(detail, R.id.record_register_detail_dactor));
		assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM月dd日 ")), text(detail, R.id.record_register_detail_time));
		assertEquals(booking.getJSONObject("expect").getString("index"), text(detail, R.id.record_register_detail_no));
		assertEquals("5.00", text(detail, R.id.record_register_detail_fee));
		assertEquals("预约 未支付", text(detail, R.id.record_register_detail_status));
		assertEquals("取消预约", text(detail, R.id.header_right_text));

		// The pay button starts DemoActivity, which shows the 5.00 fee as 5.0元.
		detail.findViewById(R.id.record_register_goto_pay_btn).performClick();
		final DemoActivity demo = follow(detail);
		assertEquals(View.VISIBLE, demo.findViewById(R.id.title_lan).getVisibility());
		assertEquals("5.0元", text(demo, R.id.money_pay));
		// With Alipay installed and PayTask set to 9000, the payment succeeds. BookingTestCase
		// resets the status to 6001 after each test.
		installAlipay();
		PayTask.setResultStatus("9000");
		pay(demo);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
		// The success dialog's detail link opens a fresh detail screen. It shows 支付完成, the created
		// date (its first 10 characters) and no pay button.
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_detail).performClick();
		RecordRegisterDetailActivity paid = follow(demo);
		assertEquals("预约 支付完成", text(paid, R.id.record_register_detail_status));
		assertEquals(booking.getString("created").substring(0, 10), text(paid, R.id.record_register_detail_sub_time));
		assertEquals(View.GONE, paid.findViewById(R.id.record_register_goto_pay_btn).getVisibility());
		// On the server, the booking's orderStatus is now 2.
		assertEquals(2, server.bookings(phone).get(0).get("orderStatus").getAsInt());
	}

	@Test
	public void cancellingFreesTheSlotOnceOnly() throws Exception {
		JSONObject booking = book(addPatient("王五", true), "5004", "09:00-10:00");
		// held is the number of places left in the slot after this booking.
		int held = server.remaining("5004", "09:00-10:00");
		final RecordRegisterDetailActivity detail = detail(booking);
		// A second detail screen of the same booking, opened before the cancel, so it still shows
		// the booking as active.
		final RecordRegisterDetailActivity stale = detail(booking);
		// The header's 取消预约 text opens the cancel dialog; its confirm text sends the cancel.
		detail.findViewById(R.id.header_right_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_reg_text).performClick();
		waitFor(detail::isFinishing);
		assertEquals("取消预约成功！", ShadowToast.getTextOfLatestToast());
		// The booking's patStatus becomes 3 and the slot gains one place: held + 1.
		assertEquals(3, server.bookings(phone).get(0).get("patStatus").getAsInt());
		assertEquals(held + 1, server.remaining("5004", "09:00-10:00"));

		// Cancelling again from the stale screen gets the 该预约已取消 toast and leaves the slot count
		// at held + 1.
		stale.findViewById(R.id.header_right_text).performClick();
		final RegCancelDialog dialog = (RegCancelDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_cancel_reg_text).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals("该预约已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(held + 1, server.remaining("5004", "09:00-10:00"));
	}
}
