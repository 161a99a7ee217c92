/*
 * Checks that three adapters reset a recycled row view, so nothing from the state it was built for
 * remains when it is passed back as convertView. Two tests move the selection away from patient 0
 * and expect its icon to be the plain patient drawable. The third reuses a doctor row for a doctor
 * with an empty name and no skills.
 */
package com.wellebex.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.medclientengine.object.DoctorDataNew;

import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PatientAdapterTest {

	@Test
	public void onlyTheChosenPatientIsMarked() throws Exception {
		PatientAdapter adapter = new PatientAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new PatientData(new JSONObject("{\"patientName\":\"张三\"}")), new PatientData(new JSONObject("{\"patientName\":\"李四\"}"))));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		adapter.setSelection(0);
		View row = adapter.getView(0, null, parent);
		adapter.setSelection(1);
		// Row 0 is built while selected, then the selection moves to 1 and the same view is
		// recycled for row 0, so its icon must go back to R.drawable.image_patient instead of
		// keeping the selected mark.
		row = adapter.getView(0, row, parent);
		ImageView icon = (ImageView) row.findViewById(R.id.pat_dep_icon_img);
		assertEquals(R.drawable.image_patient, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void onlyTheChosenPatientIsMarkedInTheGrid() throws Exception {
		PatientGridAdapter adapter = new PatientGridAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(
				new PatientData(new JSONObject("{\"patientName\":\"张三\"}")), new PatientData(new JSONObject("{\"patientName\":\"李四\"}"))));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		adapter.setSelection(0);
		View cell = adapter.getView(0, null, parent);
		adapter.setSelection(1);
		// The same recycling as the list test, checked through the grid cell's own image id.
		cell = adapter.getView(0, cell, parent);
		ImageView icon = (ImageView) cell.findViewById(R.id.item_patient_image);
		assertEquals(R.drawable.image_patient, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aDoctorRowShowsNoEarlierDoctorsNameOrSkills() throws Exception {
		DoctorListAdapterNew adapter = new DoctorListAdapterNew(Arrays.asList(
				new DoctorDataNew(new JSONObject("{\"name\":\"王建国\",\"goodAt\":\"高血压\"}")), new DoctorDataNew(new JSONObject("{\"name\":\"\"}"))));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// The view built for the first doctor is recycled for the second, whose name is empty and
		// whose goodAt is absent, so both fields must be cleared to empty strings.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals("", ((TextView) row.findViewById(R.id.doc_name)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.cate_doc_skill)).getText().toString());
	}
}
