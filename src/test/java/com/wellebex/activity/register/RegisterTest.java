/*
 * Walks the booking path against the test server: the notice that must be agreed to, the section
 * and department lists, the doctor tab with its search, a doctor's schedule, the confirm screen
 * that picks a patient, and the pay screen driven through PayTask. The server's bookings and its
 * remaining count per slot are shared state, so several tests read them before and after a step to
 * prove what changed. Screens come either from open and follow or, where a test must recreate one
 * as the system does, from screen, which keeps the controller. Rows are often built by calling the
 * adapter's getView with another row's view, to check that a reused row shows only its own data.
 */
package com.wellebex.activity.register;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.wellebex.dialog.RegisterSuccessDialog;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RegisterTest extends BookingTestCase {

	private static RegDepDoubleList departments() throws Exception {
		// The same blank-titled style is passed by the recreate test below, so both tests open the
		// same screen.
		return open(RegDepDoubleList.class, style(RegDepDoubleList.class, 0, " ", null, null));
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The screen open() opens, held by a controller that can recreate it as the system does. */
	private static <T extends Activity> ActivityController<T> screen(Class<T> cls, String style) {
		// setup runs create, start and resume; the returned controller keeps the activity, so
		// recreate can destroy it and build it again from the same intent with its saved state.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("json", style)).setup();
	}

	@Test
	public void theNoticeMustBeAgreedToGoOn() throws Exception {
		HospitalRegisterIntroActivity intro = open(HospitalRegisterIntroActivity.class,
				style(HospitalRegisterIntroActivity.class, 0, "预约须知", null, null), "{\"flag\":1}");
		intro.findViewById(R.id.hospitalregister_button).performClick();
		assertEquals("请您仔细阅读预约须知，并且同意以上内容！", ShadowToast.getTextOfLatestToast());
		// Without the ticked checkbox the click only toasts and starts nothing.
		assertNull(shadowOf(intro).getNextStartedActivity());
		((CheckBox) intro.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
		intro.findViewById(R.id.hospitalregister_button).performClick();
		assertTrue(follow(intro) instanceof RegDepDoubleList);
	}

	@Test
	public void aSectionShowsItsDepartmentsAndADepartmentItsDoctors() throws Exception {
		final RegDepDoubleList deps = departments();
		final ListView sections = (ListView) deps.findViewById(R.id.listView);
		final ListView departments = (ListView) deps.findViewById(R.id.subListView);
		// The first section's departments fill without any tap, once the adapter is set.
		waitFor(() -> departments.getAdapter() != null);
		assertEquals(asList("内科", "外科", "儿科"), texts(sections, R.id.textview1));
		// Each section's department list has three rows here, the third with empty text.
		assertEquals(asList("心血管内科", "消化内科", ""), texts(departments, R.id.textview1));
		tap(sections, 1);
		// Tapping section 1, 外科, swaps the department rows to 普外科, 骨科 and the empty third row.
		waitFor(() -> texts(departments, R.id.textview1).equals(asList("普外科", "骨科", "")));
		// 0xFFFFFFFF is opaque white in ARGB: the tapped section's row is white and row 0 no
		// longer is.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) sections.getAdapter().getView(1, null, sections).getBackground()).getColor());
		assertFalse(((ColorDrawable) sections.getAdapter().getView(0, null, sections).getBackground()).getColor() == 0xFFFFFFFF);

		// Department 0 of 外科 is 普外科, which opens the doctor list.
		tap(departments, 0);
		RegExpertListActivity doctors = follow(deps);
		final ListView list = (ListView) doctors.findViewById(R.id.mLeft);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(asList("陈静"), texts(list, R.id.doc_name));
		// The fee is shown with text around it: a fee of 12 reads 挂号费12元.
		assertEquals("挂号费12元", texts(list, R.id.cost_fee).get(0));
		tap(list, 0);
		// The schedule's data is again a JSON string inside the json extra; depId 201 and doctor
		// 2004 identify the row tapped.
		JSONObject data = new JSONObject(new JSONObject(shadowOf(doctors).getNextStartedActivity().getStringExtra("json")).getString("data"));
		assertEquals("201", data.getString("depId"));
		assertEquals("2004", data.getString("id"));

		// Department 1, 骨科, has no doctors, so the doctor list only toasts.
		tap(departments, 1);
		follow(deps);
		waitFor(() -> "该科室没有医生数据！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRecycledDepartmentRowShowsItsOwnNameAndColour() throws Exception {
		RegDepDoubleList deps = departments();
		final ListView departments = (ListView) deps.findViewById(R.id.subListView);
		waitFor(() -> departments.getAdapter() != null);
		ListAdapter rows = departments.getAdapter();
		// Row 2's view is reused for row 0; row 0 must come back with no background, whatever row
		// 2 had set.
		assertNull(rows.getView(0, rows.getView(2, null, departments), departments).getBackground());
		// Row 0's view is reused for row 2; the name must be cleared to the empty text, not left
		// as row 0's name.
		assertEquals("", ((TextView) rows.getView(2, rows.getView(0, null, departments), departments).findViewById(R.id.textview1)).getText().toString());
	}

	@Test
	public void theDoctorTabIsShownAgainWhenTheScreenIsRecreated() throws Exception {
		ActivityController<RegDepDoubleList> deps = screen(RegDepDoubleList.class, style(RegDepDoubleList.class, 0, " ", null, null));
		// header_title_img_two switches the screen to its doctor tab before the recreate.
		deps.get().findViewById(R.id.header_title_img_two).performClick();
		// After recreate the doctor tab is looked up as the last child of schedule_main_layout,
		// once that layout has children again.
		final ViewGroup tabs = (ViewGroup) deps.recreate().get().findViewById(R.id.schedule_main_layout);
		waitFor(() -> tabs.getChildCount() > 0);
		final ListView found = (ListView) tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.reg_list);
		// The tab lists all five doctors again after the recreate.
		waitFor(() -> texts(found, R.id.doc_name).size() == 5);
	}

	@Test
	public void theDoctorTabListsAllDoctorsAndSearchesNameAndSpecialty() throws Exception {
		RegDepDoubleList deps = departments();
		deps.findViewById(R.id.header_title_img_two).performClick();
		waitFor(() -> deps.findViewById(R.id.reg_list) != null);
		final ListView found = (ListView) deps.findViewById(R.id.reg_list);
		waitFor(() -> texts(found, R.id.doc_name).size() == 5);
		((EditText) deps.findViewById(R.id.search)).setText("心");
		waitFor(() -> texts(found, R.id.doc_name).equals(asList("王建国", "李敏")));
		((EditText) deps.findViewById(R.id.search)).setText("刘");
		// 刘 matches by name, leaving only 刘洋.
		waitFor(() -> texts(found, R.id.doc_name).equals(asList("刘洋")));
		tap(found, 0);
		RegDocSchedule schedule = follow(deps);
		waitFor(() -> "该医生暂无排班信息!".equals(ShadowToast.getTextOfLatestToast()));
		// 刘洋 has no shifts, so the schedule toasts and its shift list is never filled.
		assertNull(shifts(schedule));
	}

	@Test
	public void theScheduleSplitsMorningAndAfternoonFromToday() throws Exception {
		final RegDocSchedule schedule = schedule("101", "2001");
		waitFor(() -> shifts(schedule) != null);
		// Row 0 of the schedule is dated tomorrow.
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		View row = shifts(schedule).getAdapter().getView(0, null, shifts(schedule));
		assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("MM-dd")), ((TextView) row.findViewById(R.id.date)).getText().toString());
		// The string holds seven two-character day names, Monday first, and getValue runs from 1
		// for Monday to 7 for Sunday, so value*2-2 to value*2 picks one name; for Wednesday, 3,
		// that is characters 4 to 6, 周三.
		assertEquals("周一周二周三周四周五周六周日".substring(tomorrow.getDayOfWeek().getValue() * 2 - 2, tomorrow.getDayOfWeek().getValue() * 2),
				((TextView) row.findViewById(R.id.week)).getText().toString());
		// Doctor 2001's first shift has five places, none taken yet.
		assertEquals("总5", ((TextView) row.findViewById(R.id.shcedule_doc)).getText().toString());
		assertEquals("余5", ((TextView) row.findViewById(R.id.shcedule_remain)).getText().toString());

		// The slot picked here resolves to the 15:00-16:00 shift two days ahead; the booking data
		// arrives as a JSON string in the data extra.
		Intent booking = slot("101", "2001", true, 1);
		JSONObject data = new JSONObject(booking.getStringExtra("data"));
		assertEquals(RegMsgShow.class.getName(), booking.getComponent().getClassName());
		assertEquals("15:00-16:00", data.getString("time"));
		assertEquals(LocalDate.now().plusDays(2).toString(), data.getString("schDate"));
		assertEquals("王建国", data.getString("docName"));
	}

	@Test
	public void theScheduleIsShownAgainWhenTheScreenIsRecreated() throws Exception {
		// The style's data is set to the same nested JSON string a tapped doctor row passes:
		// department 101, doctor 2001.
		ActivityController<RegDocSchedule> screen = screen(RegDocSchedule.class, new JSONObject(style(RegDocSchedule.class, 2, " ", null, null))
				.put("data", new JSONObject().put("depId", "101").put("id", "2001").toString()).toString());
		waitFor(() -> shifts(screen.get()) != null);
		// The schedule must load again in the recreated screen, not only in the first one.
		final RegDocSchedule schedule = screen.recreate().get();
		waitFor(() -> shifts(schedule) != null);
	}

	@Test
	public void aRecycledShiftRowShowsNoOtherShiftsTimes() throws Exception {
		final RegDocSchedule schedule = schedule("101", "2001");
		waitFor(() -> shifts(schedule) != null);
		ListView shifts = shifts(schedule);
		final View row = shifts.getAdapter().getView(0, null, shifts);
		// A tap on getindex makes that row's TimeShow visible.
		row.findViewById(R.id.getindex).performClick();
		waitFor(() -> row.findViewById(R.id.TimeShow).getVisibility() == View.VISIBLE);
		// The expanded row 0 is reused for row 1, whose TimeShow must be hidden again.
		assertEquals(View.GONE, shifts.getAdapter().getView(1, row, shifts).findViewById(R.id.TimeShow).getVisibility());
	}

	@Test
	public void aRecycledFullShiftRowShowsTheCountsOfTheNext() throws Exception {
		// One booking of schedule 5006's 08:00-09:00 slot, made before the schedule opens, so it
		// is counted in the rows below.
		book(addPatient("孙七", true), "5006", "08:00-09:00");
		final RegDocSchedule schedule = schedule("101", "2001");
		waitFor(() -> shifts(schedule) != null);
		ListView shifts = shifts(schedule);
		// Row 1's view, built first, is reused for row 0; row 0 must show both its total and its
		// remaining count, even if row 1 had hidden one.
		View row = shifts.getAdapter().getView(0, shifts.getAdapter().getView(1, null, shifts), shifts);
		assertEquals(View.VISIBLE, row.findViewById(R.id.shcedule_doc).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.shcedule_remain).getVisibility());
	}

	@Test
	public void anAfternoonOnlyDoctorOpensOnTheAfternoonAndAFullShiftShowsFull() throws Exception {
		final RegDocSchedule afternoon = schedule("101", "2002");
		waitFor(() -> shifts(afternoon) != null);
		// Doctor 2002 only has afternoon shifts, and the screen opens with the afternoon header
		// icon blue_a.
		assertEquals(R.drawable.blue_a, shadowOf(((android.widget.ImageView) afternoon.findViewById(R.id.header_title_img_two)).getDrawable()).getCreatedFromResId());

		String patId = addPatient("赵六", true);
		book(patId, "5005", "08:00-09:00");
		// Two bookings of the same 5005 slot, after which doctor 2004's first shift shows full_sch
		// and hides its remaining count.
		book(patId, "5005", "08:00-09:00");
		final RegDocSchedule full = schedule("201", "2004");
		waitFor(() -> shifts(full) != null);
		View row = shifts(full).getAdapter().getView(0, null, shifts(full));
		assertEquals(View.VISIBLE, row.findViewById(R.id.full_sch).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.shcedule_remain).getVisibility());
	}

	@Test
	public void aBookingNeedsAPatientWithACardAndTakesTheSlot() throws Exception {
		addPatient("张三", true);
		addPatient("李四", false);
		// The slot's count before any booking, so the later check is by difference.
		int before = server.remaining("5004", "08:00-09:00");
		final RegMsgShow confirm = confirm(slot("102", "2003", false, 0));
		confirm.findViewById(R.id.sureyuyue).performClick();
		// With no patient picked the confirm refuses at once.
		assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());
		pick(confirm, "张三");
		// pick leaves one patient selected at a time: after this line it is 李四, who was added
		// without a card, so the next tap is refused.
		pick(confirm, "李四");
		confirm.findViewById(R.id.sureyuyue).performClick();
		assertEquals("请完善就诊卡号", ShadowToast.getTextOfLatestToast());
		// A refused confirm books nothing on the server.
		assertEquals(0, server.bookings(phone).size());

		// 张三 has a card, so the next confirm goes through.
		pick(confirm, "张三");
		confirm.findViewById(R.id.sureyuyue).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		DemoActivity pay = follow(confirm);
		// The booking took exactly one place from the slot.
		assertEquals(before - 1, server.remaining("5004", "08:00-09:00"));
		assertEquals("张三", text(pay, R.id.patentName));
		assertEquals("张伟", text(pay, R.id.docName));
		assertEquals(LocalDate.now().plusDays(1).toString(), text(pay, R.id.JZtime));
		assertEquals("08:00-09:00", text(pay, R.id.yuyueindex));
		// The pay screen shows the doctor 2003 slot's fee as 5.0元.
		assertEquals("5.0元", text(pay, R.id.money_pay));
	}

	@Test
	public void aFullSlotIsRefused() throws Exception {
		addPatient("张三", true);
		Intent slot = slot("101", "2002", false, 0);
		RegMsgShow first = confirm(slot);
		// Two confirm screens for the same slot, built before either books, so the second still
		// offers it.
		RegMsgShow second = confirm(slot);
		pick(first, "张三");
		first.findViewById(R.id.sureyuyue).performClick();
		// The first booking must reach the server before the second is tried.
		waitFor(() -> server.bookings(phone).size() == 1);
		pick(second, "张三");
		second.findViewById(R.id.sureyuyue).performClick();
		waitFor(() -> "该时段已约满，请选择其他时段".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.bookings(phone).size());
		// The single place of schedule 5003's 14:00-15:00 slot is gone and the refused booking did
		// not add one.
		assertEquals(0, server.remaining("5003", "14:00-15:00"));
	}

	@Test
	public void onlyAPaidAnswerMarksTheBookingPaid() throws Exception {
		addPatient("张三", true);
		final RegMsgShow confirm = confirm(slot("102", "2003", false, 1));
		pick(confirm, "张三");
		confirm.findViewById(R.id.sureyuyue).performClick();
		waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		final DemoActivity demo = follow(confirm);
		pay(demo);
		// Without Alipay installed the pay tap only toasts.
		waitFor(() -> "请安装支付宝".equals(ShadowToast.getTextOfLatestToast()));

		installAlipay();
		pay(demo);
		// After Alipay is installed, paying gives the booking an order number even though the
		// payment has not succeeded.
		waitFor(() -> server.bookings(phone).get(0).has("orderNo"));
		Thread.sleep(300); // the pay thread's answer
		waitFor(() -> true);
		// PayTask's result is not yet 9000, so the order stays at status 0 and no success dialog
		// shows.
		assertEquals(0, server.bookings(phone).get(0).get("orderStatus").getAsInt());
		assertNull(ShadowDialog.getLatestDialog());

		// With result status 9000 the next pay marks the booking status 2 and shows
		// RegisterSuccessDialog.
		PayTask.setResultStatus("9000");
		pay(demo);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
		JsonObject booking = server.bookings(phone).get(0);
		assertEquals(2, booking.get("orderStatus").getAsInt());
		ShadowDialog.getLatestDialog().findViewById(R.id.gomainpage).performClick();
		// The dialog's gomainpage button starts the main_action intent.
		assertEquals(demo.getString(R.string.main_action), shadowOf(demo).getNextStartedActivity().getAction());
	}

	@Test
	public void theSuccessClosedWithBackOpensNoHomePageLater() throws Exception {
		// A booking made straight on the server and passed to the pay screen with flag set to "0".
		JSONObject booking = book(addPatient("张三", true), "5004", "09:00-10:00").put("flag", "0");
		DemoActivity demo = open(DemoActivity.class, style(DemoActivity.class, 0, "支付宝", null, null), booking.toString());
		installAlipay();
		PayTask.setResultStatus("9000");
		pay(demo);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSuccessDialog);
		ShadowDialog.getLatestDialog().onBackPressed();
		// The main looper's clock runs 61 seconds, so any delayed start the dialog had set would
		// have run by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertNull(shadowOf(demo).getNextStartedActivity());
	}
}
