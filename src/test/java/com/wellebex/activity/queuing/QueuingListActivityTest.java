/*
 * Tests the queue screen for a fixed signed-in account with three patients added once. pick opens
 * the patient strip from the header and selects a patient. toggle taps a row's reminder switch.
 * Each helper detects a reload by the list's adapter being replaced. The tests read queue numbers,
 * people ahead and progress from the rows. They check the reminder dialog's count limits and its
 * saved preference, and check that a passed number refuses a reminder.
 */
package com.wellebex.activity.queuing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.application.AppConfig;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QueuingListActivityTest extends ServerTestCase {
	/**
	 * JUnit builds a new instance per test, so the flag must be static for the patients to be
	 * added only once while the account keeps them.
	 */
	private static boolean patientsAdded;
	private QueuingListActivity queue;
	private ListView rows;

	/** QueuingListActivity opened as the home tile 排队叫号 opens it, signed in with three patients. */
	@Before
	public void openQueue() throws Exception {
		signIn("13800138000", "demo123456");
		if (!patientsAdded) {
			for (String name : new String[] { "张三", "李四", "王五" }) {
				addPatient(name);
			}
			patientsAdded = true;
		}
		queue = open(QueuingListActivity.class, style(QueuingListActivity.class, 17, "排队叫号", "uikit_header_patient", "就诊人"));
		rows = (ListView) queue.findViewById(R.id.queuing_list);
	}

	/** Adds a patient with the request AddPatientActivity sends (0x0411). */
	private static void addPatient(String name) throws Exception {
		PatientData p = new PatientData();
		p.setPatientName(name);
		// All three share identity number and phone; only the names differ, and pick finds them by
		// name.
		p.setCardNo("330302199001011234");
		p.setPhoneNo("13912345678");
		send(1041, p.toJson(), p.toJson());
	}

	/** Opens the patient strip with the header's 就诊人 button and picks the named patient. */
	private void pick(String name) throws Exception {
		// The header button is tapped only when the strip is hidden; later picks reuse the open
		// strip.
		if (queue.findViewById(R.id.patient_list_layout).getVisibility() != View.VISIBLE) {
			Thread.sleep(500); // the header ignores a second tap within 500 ms
			queue.findViewById(R.id.header_right_button).performClick();
		}
		Gallery patients = (Gallery) queue.findViewById(R.id.search_patient_grid);
		waitFor(() -> patients.getAdapter() != null && queue.findViewById(R.id.patient_list_layout).getVisibility() == View.VISIBLE);
		for (int i = 0; i < patients.getAdapter().getCount(); i++) {
			if (((PatientData) patients.getAdapter().getItem(i)).getPatientName().equals(name)) {
				// The current adapter is kept so the wait below ends only once the selected
				// patient's queues have replaced it.
				ListAdapter before = rows.getAdapter();
				patients.performItemClick(patients.getAdapter().getView(i, null, patients), i, 0);
				waitFor(() -> rows.getAdapter() != before);
				return;
			}
		}
		// Reached when no strip entry has the name, failing the test with that name.
		throw new AssertionError("no patient " + name);
	}

	private View row(int position) {
		return rows.getAdapter().getView(position, null, rows);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Taps a row's reminder switch and waits for the list that the answer reloads. */
	private void toggle(View row) throws Exception {
		ListAdapter before = rows.getAdapter();
		row.findViewById(R.id.queuing_item_button_clock_switch).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog means the tap opened reminder settings, and no reload comes until it is
		// confirmed, so toggle returns at once; otherwise it waits for the reload.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		waitFor(() -> rows.getAdapter() != before);
	}

	@Test
	public void patientsQueuesShowNumbersAndProgressAndRefresh() throws Exception {
		pick("张三");
		assertEquals(2, rows.getAdapter().getCount());
		View row = row(0);
		assertEquals("内科门诊", text(row, R.id.queueing_item_dep_name));
		assertEquals("12号", text(row, R.id.queuing_item_current_no_text));
		assertEquals("15号", text(row, R.id.queuing_item_my_no_text));
		// People ahead is 3, own number 15 minus current 12, and the progress bar holds the same
		// value.
		assertEquals("3", text(row, R.id.queuing_item_before_no));
		assertEquals("未开启提醒", text(row, R.id.queuing_item_tip));
		SeekBar progress = (SeekBar) row.findViewById(R.id.queuing_list_item_progress);
		assertEquals(3, progress.getProgress());
		// The second queue's progress is 0; that row is the passed number used in
		// passedNumberTakesNoReminder.
		assertEquals(0, ((SeekBar) row(1).findViewById(R.id.queuing_list_item_progress)).getProgress());

		ListAdapter before = rows.getAdapter();
		// The second header button reloads the list: the adapter is replaced and the count stays
		// 2.
		queue.findViewById(R.id.header_right_button_second).performClick();
		waitFor(() -> rows.getAdapter() != before);
		assertEquals(2, rows.getAdapter().getCount());
	}

	@Test
	public void farAheadShowsAFullRedBarAndNoQueuesShowTheNoDataPanel() throws Exception {
		pick("李四");
		SeekBar progress = (SeekBar) row(0).findViewById(R.id.queuing_list_item_progress);
		assertEquals(9, progress.getProgress());
		assertEquals(R.drawable.progress_bar_layer_red, shadowOf(progress.getProgressDrawable()).getCreatedFromResId());

		pick("王五");
		waitFor(() -> queue.findViewById(R.id.queuing_list_on_data_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, rows.getVisibility());
	}

	@Test
	public void reminderIsSetWithItsChoicesThenRemoved() throws Exception {
		pick("张三");
		toggle(row(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// After four taps on add the count reads 3, equal to the 3 people ahead in this row.
		for (int i = 0; i < 4; i++) {
			dialog.findViewById(R.id.alert_config_no_add).performClick();
		}
		assertEquals("3", text(dialog, R.id.alert_config_no_text));
		dialog.findViewById(R.id.vibration_reminder_checkbox).performClick();
		ListAdapter before = rows.getAdapter();
		dialog.findViewById(R.id.alert_config_btn).performClick();
		waitFor(() -> rows.getAdapter() != before);
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
		View row = row(0);
		assertEquals("开启提醒", text(row, R.id.queuing_item_tip));
		assertTrue(((CompoundButton) row.findViewById(R.id.queuing_item_button_clock_switch)).isChecked());
		// The choice is saved as a JSON of three flags under rmd_alert_ plus the queue's id, with
		// only vibration set.
		assertEquals("{\"vibration\":true,\"bell\":false,\"message\":false}",
				AppConfig.getPreference(queue).getString("rmd_alert_Q0101", null));

		// Toggling a reminder that is on opens no dialog, so toggle waits for the reload that
		// clears it.
		toggle(row);
		row = row(0);
		assertEquals("未开启提醒", text(row, R.id.queuing_item_tip));
		assertFalse(((CompoundButton) row.findViewById(R.id.queuing_item_button_clock_switch)).isChecked());
	}

	@Test
	public void reminderCountMustComeBeforeOwnNumber() throws Exception {
		pick("张三");
		toggle(row(0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.alert_config_no_des).performClick();
		assertEquals("1", text(dialog, R.id.alert_config_no_text));
		((TextView) dialog.findViewById(R.id.alert_config_no_text)).setText("4");
		dialog.findViewById(R.id.alert_config_btn).performClick();
		assertEquals("请选择在您号码之前的号，提醒！", ShadowToast.getTextOfLatestToast());

		// The switch stayed off, so this toggle opens the dialog again.
		toggle(row(0));
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_config_no_text)).setText("");
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_config_btn).performClick();
		assertEquals("请选择在您的提醒号码！", ShadowToast.getTextOfLatestToast());
		assertNull(AppConfig.getPreference(queue).getString("rmd_alert_Q0101", null));
	}

	@Test
	public void passedNumberTakesNoReminder() throws Exception {
		pick("张三");
		View row = row(1);
		// The switch is clicked directly rather than through toggle, since a passed number opens
		// no dialog and reloads nothing; the switch stays off.
		row.findViewById(R.id.queuing_item_button_clock_switch).performClick();
		assertEquals("请注意就诊时间，非常抱歉您的号码已经过号！", ShadowToast.getTextOfLatestToast());
		assertFalse(((CompoundButton) row.findViewById(R.id.queuing_item_button_clock_switch)).isChecked());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
