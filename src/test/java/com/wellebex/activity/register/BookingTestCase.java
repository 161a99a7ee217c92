package com.wellebex.activity.register;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.wellebex.ServerTestCase;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A user of their own for each test, and the steps of booking that the tests share. */
public abstract class BookingTestCase extends ServerTestCase {
	protected String phone;

	@Before
	public void signedUp() throws Exception {
		phone = newUser();
	}

	@After
	public void unpaid() {
		PayTask.setResultStatus("6001");
	}

	/** A patient of the user (0x0411), with a new hospital card (0x0413) when withCard. */
	protected static String addPatient(String name, boolean withCard) throws Exception {
		String patId = send(0x0411, new JSONObject(), new JSONObject().put("patientName", name)
				.put("cardNo", "330302198001011234").put("phoneNo", "13900000000").put("sex", 0)).getString("patId");
		if (withCard) {
			send(0x0413, new JSONObject(), new JSONObject().put("patId", patId).put("hosPatCardType", 0)
					.put("hosPatCardNo", "").put("defaultCardFlag", "Y"));
		}
		return patId;
	}

	/** A booking of a time slot for a patient (0x0400), as the booking screen sends it. */
	protected static JSONObject book(String patId, String schId, String time) throws Exception {
		return send(0x0400, new JSONObject(), new JSONObject().put("patient", new JSONObject().put("id", patId))
				.put("expect", new JSONObject().put("id", schId).put("time", time)));
	}

	/** The texts a list's rows show in the view with this id. */
	protected static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	protected static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A doctor's schedule opened as the doctor lists open it. */
	protected static RegDocSchedule schedule(String depId, String docId) throws Exception {
		return open(RegDocSchedule.class, style(RegDocSchedule.class, 2, " ", null, null),
				new JSONObject().put("depId", depId).put("id", docId).toString());
	}

	/** The shift list of the tab shown, once it has rows; null before. */
	protected static ListView shifts(Activity schedule) {
		ViewGroup tabs = (ViewGroup) schedule.findViewById(R.id.schedule_main_layout);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			ListView list = (ListView) tabs.getChildAt(i).findViewById(R.id.sch_list);
			if (list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() > 0) {
				return list;
			}
		}
		return null;
	}

	/** The booking screen's intent: a schedule's tab, its first shift opened and a time slot of it tapped. */
	protected static Intent slot(String depId, String docId, boolean afternoon, int slot) throws Exception {
		final RegDocSchedule schedule = schedule(depId, docId);
		waitFor(() -> shifts(schedule) != null);
		if (afternoon) {
			schedule.findViewById(R.id.header_title_img_two).performClick();
			waitFor(() -> shifts(schedule) != null && shifts(schedule) != schedule.findViewById(R.id.sch_list));
		}
		ListView shifts = shifts(schedule);
		final View row = shifts.getAdapter().getView(0, null, shifts);
		row.findViewById(R.id.getindex).performClick();
		waitFor(() -> row.findViewById(R.id.TimeShow).getVisibility() == View.VISIBLE);
		int[] times = { R.id.time1, R.id.time2, R.id.time3 };
		((ViewGroup) row.findViewById(R.id.TimeShow)).getChildAt(slot / 3).findViewById(times[slot % 3]).performClick();
		return shadowOf(schedule).getNextStartedActivity();
	}

	/** Shows the user's patients on the booking screen and picks the one with this name. */
	protected static void pick(final RegMsgShow confirm, String name) throws Exception {
		confirm.findViewById(R.id.patient_show).performClick();
		final android.widget.Gallery patients = (android.widget.Gallery) confirm.findViewById(R.id.patientlist);
		waitFor(() -> patients.getAdapter() != null);
		for (int i = 0; i < patients.getAdapter().getCount(); i++) {
			if (((PatientData) patients.getAdapter().getItem(i)).getPatientName().equals(name)) {
				patients.performItemClick(patients.getAdapter().getView(i, null, patients), i, i);
			}
		}
		waitFor(() -> ((TextView) confirm.findViewById(R.id.patentName)).getText().toString().equals(name));
	}

	protected static RegMsgShow confirm(Intent slot) {
		return Robolectric.buildActivity(RegMsgShow.class, slot).setup().get();
	}

	/** The Alipay app on the phone. */
	protected static void installAlipay() {
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.eg.android.AlipayGphone";
		alipay.applicationInfo = new ApplicationInfo();
		alipay.applicationInfo.packageName = alipay.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
	}

	/** Taps the payment screen's pay button (the last view of its layout). */
	protected static void pay(Activity demo) {
		ViewGroup layout = (ViewGroup) demo.findViewById(R.id.title_lan).getParent();
		layout.getChildAt(layout.getChildCount() - 1).performClick();
	}
}
