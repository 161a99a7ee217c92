/*
 * Checks the 我的医生 list reached from the 我的 tab. With two doctors sent by send before the list
 * opens, the list shows both, and a row opens that doctor's profile, whose booking button carries
 * the doctor's department. With none sent, only the no-data image shows. myDoctors does the tap
 * and waits for the started screen before follow returns it, so each test must call it after any
 * send it needs.
 */
package com.wellebex.activity.register;

import static java.util.Arrays.asList;
import static com.wellebex.fragment.MessageFragmentTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.activity.StartActivity;
import com.wellebex.activity.hosIntroduction.Doc_Instroduction;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;

public class MyDoctorListActivityTest extends BookingTestCase {

	/** 我的医生 tapped in the 我的 tab: the list with the answer of 0x0409. */
	private static MyDoctorListActivity myDoctors() throws Exception {
		StartActivity my = openTab("HMC_MY");
		my.findViewById(R.id.fragment_my_doctor_layout).performClick();
		// follow is only reached once the click has recorded a started screen.
		waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
		return follow(my);
	}

	@Test
	public void theFollowedDoctorsOpenTheirProfiles() throws Exception {
		// Doctor ids 2004 and 2001 are sent in that order, and the list below is expected in the
		// same order: 陈静, then 王建国.
		send(0x040B, new JSONObject().put("id", "2004"), new JSONObject());
		send(0x040B, new JSONObject().put("id", "2001"), new JSONObject());
		final MyDoctorListActivity mine = myDoctors();
		ListView list = (ListView) mine.findViewById(R.id.mLeft);
		assertEquals(asList("陈静", "王建国"), texts(list, R.id.doc_name));

		// Row 1 is 王建国, id 2001.
		tap(list, 1);
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Doc_Instroduction doc = follow(mine);
		assertEquals("王建国", ((TextView) doc.findViewById(R.id.doc_name)).getText().toString());
		// A doctor reached from this list shows the store button with the storeed background.
		assertEquals(R.drawable.storeed, shadowOf(doc.findViewById(R.id.store).getBackground()).getCreatedFromResId());
		doc.findViewById(R.id.go_reg).performClick();
		Intent schedule = shadowOf(doc).getNextStartedActivity();
		// The schedule intent holds its data as a JSON string inside the json extra, hence the two
		// parses; 101 is the department the schedule tests also use for doctor 2001.
		assertEquals("101", new JSONObject(new JSONObject(schedule.getStringExtra("json")).getString("data")).getString("depId"));
	}

	@Test
	public void noFollowedDoctorShowsTheNoDataImage() throws Exception {
		// No send comes first here, so the list comes back empty.
		MyDoctorListActivity mine = myDoctors();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.doc_img_no_data).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.mLeft).getVisibility());
	}
}
