package com.wellebex.activity.record;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.record.fee.RecordFeeActivity;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;

import hospitalserver.HospitalServer;

/**
 * The demo user signed in with three patients: 张三 holds card 80012001 (fee records and reports),
 * 李四 holds 80012002 (none), 王五 has no card. Helpers to drive the record screens.
 */
public abstract class RecordTestCase extends ServerTestCase {
	private static HospitalServer seeded;
	protected static String zhang;
	protected static String wang;

	@Before
	public void signInWithPatients() throws Exception {
		signIn("13800138000", "demo123456");
		if (seeded != server) {
			zhang = addPatient("张三", "80012001");
			addPatient("李四", "80012002");
			wang = addPatient("王五", null);
			seeded = server;
		}
	}

	/** A patient added (0x0411) and given the hospital card (0x0415) as AddPatientActivity does. */
	protected static String addPatient(String name, String card) throws Exception {
		String patId = send(0x0411, new JSONObject(), new JSONObject().put("patientName", name)
				.put("cardNo", "330302198001011234").put("phoneNo", "13900000000").put("sex", 0)).getString("patId");
		if (card != null) {
			send(0x0415, new JSONObject(), new JSONObject().put("patId", patId).put("hosPatCardType", 0)
					.put("hosPatCardNo", card).put("defaultCardFlag", "Y"));
		}
		return patId;
	}

	/** RecordFeeActivity opened as the home tile 就诊记录 (ModuleManager.requestRecord) opens it. */
	protected static RecordFeeActivity openRecords() throws Exception {
		return open(RecordFeeActivity.class, style(RecordFeeActivity.class, 25, " ", "uikit_header_patient", "就诊人"));
	}

	/** Taps the header's 就诊人 button (it ignores a second tap within 500 ms). */
	protected static void tapPatients(Activity screen) throws Exception {
		Thread.sleep(500);
		screen.findViewById(R.id.header_right_button).performClick();
	}

	/** Shows the patient strip and taps the named patient; waits until the list changes when it should. */
	protected static void pick(Activity screen, ListView rows, String name, boolean listChanges) throws Exception {
		if (screen.findViewById(R.id.patient_list_layout).getVisibility() != View.VISIBLE) {
			tapPatients(screen);
		}
		Gallery patients = (Gallery) screen.findViewById(R.id.search_patient_grid);
		waitFor(() -> screen.findViewById(R.id.patient_list_layout).getVisibility() == View.VISIBLE);
		for (int i = 0; i < patients.getAdapter().getCount(); i++) {
			if (((PatientData) patients.getAdapter().getItem(i)).getPatientName().equals(name)) {
				ListAdapter before = rows.getAdapter();
				View panel = (View) rows.getParent();
				int shown = panel.getVisibility();
				patients.performItemClick(patients.getAdapter().getView(i, null, patients), i, 0);
				if (listChanges) {
					waitFor(() -> rows.getAdapter() != before || panel.getVisibility() != shown);
				}
				return;
			}
		}
		throw new AssertionError("no patient " + name);
	}

	/** Opens the screen's calendar, turns it to the day's month and taps the day; returns the dialog. */
	protected static Dialog pickDay(Activity screen, int calendarButton, LocalDate day) {
		screen.findViewById(calendarButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int turns = (int) YearMonth.now().until(YearMonth.from(day), java.time.temporal.ChronoUnit.MONTHS);
		for (int i = 0; i < Math.abs(turns); i++) {
			dialog.findViewById(turns > 0 ? R.id.calendarRight : R.id.calendarLeft).performClick();
		}
		dayCell(dialog, day.getDayOfMonth()).performClick();
		return dialog;
	}

	/** The calendar's cell of this day of the shown month. */
	protected static TextView dayCell(Dialog dialog, int dayOfMonth) {
		ViewGroup calendar = (ViewGroup) dialog.findViewById(R.id.calendar);
		for (int r = 1; r < calendar.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) calendar.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				TextView cell = (TextView) row.getChildAt(c);
				if (cell.getText().toString().equals(String.valueOf(dayOfMonth))) {
					return cell;
				}
			}
		}
		throw new AssertionError("no day " + dayOfMonth);
	}

	/** The view with this id in the list's row at position, as the adapter makes it. */
	protected static TextView text(ListView rows, int position, int id) {
		return (TextView) rows.getAdapter().getView(position, null, rows).findViewById(id);
	}

	protected static void tap(ListView rows, int position) {
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}
}
