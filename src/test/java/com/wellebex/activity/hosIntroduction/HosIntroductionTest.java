/*
 * Tests the hospital introduction flow. The introduction screen loads a description, then its
 * select button swaps the description panel for a grid of departments. Tapping a department opens
 * Dep_Instroduction, which shows the department's text and phone, dials, lists its doctors and
 * opens a doctor's profile. A department with no doctors shows a toast instead. texts reads grid
 * cells by building each cell from the adapter, tap clicks a cell, and department builds the JSON
 * string extra a department screen expects.
 */
package com.wellebex.activity.hosIntroduction;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HosIntroductionTest extends ServerTestCase {

	private static List<String> texts(GridView grid, int id) {
		List<String> texts = new ArrayList<String>();
		// The adapter null check makes texts return an empty list before a grid has loaded, so
		// waitFor can poll it until the expected names appear.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			texts.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static void tap(GridView grid, int position) {
		// As in texts, the clicked view is built fresh from the adapter, and the position doubles
		// as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** A department's introduction, opened with what the introduction's grid hands it. */
	private static Dep_Instroduction department(String depId, String name, String resume, String phone) throws Exception {
		// The four fields travel as one JSON string passed to open, the same shape the
		// introduction's grid hands a department screen.
		return open(Dep_Instroduction.class, style(Dep_Instroduction.class, 2, "科室介绍", null, null), new JSONObject()
				.put("depName", name).put("depId", depId).put("dep_msg", resume).put("phone", phone).toString());
	}

	@Test
	public void theDescriptionThenTheDepartmentsEachOpeningWithItsDoctors() throws Exception {
		final HosIntroductionActivity intro = open(HosIntroductionActivity.class, style(HosIntroductionActivity.class, 2, "特色专科", null, null));
		// The description arrives asynchronously, so the test waits on its opening words before
		// checking the panel.
		waitFor(() -> text(intro, R.id.hos_ins_txt).startsWith("演示市人民医院始建于1950年"));
		assertEquals(View.VISIBLE, intro.findViewById(R.id.jieshaoHos).getVisibility());

		// select hides the description with GONE and shows the department grid once its adapter is
		// set.
		intro.findViewById(R.id.select).performClick();
		final GridView grid = (GridView) intro.findViewById(R.id.cate_grid);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(View.GONE, intro.findViewById(R.id.jieshaoHos).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(asList("心血管内科", "消化内科", "普外科", "骨科", "小儿内科"), texts(grid, R.id.dep_icon_text));

		// Position 2 is the third department; follow then opens the screen this tap started.
		tap(grid, 2);
		final Dep_Instroduction dep = follow(intro);
		assertEquals("普外科", text(dep, R.id.depname));
		// The department screen's doctor grid reuses the cate_grid id and loads after the screen
		// opens, hence the wait on its names.
		waitFor(() -> texts((GridView) dep.findViewById(R.id.cate_grid), R.id.knowledge_textview).equals(asList("陈静")));
	}

	@Test
	public void aDepartmentShowsItselfCallsAndOpensADoctor() throws Exception {
		final Dep_Instroduction dep = department("101", "心血管内科", "诊治高血压、冠心病、心律失常等心血管疾病。", "0577-88002101");
		assertEquals("心血管内科", text(dep, R.id.depname));
		assertEquals("诊治高血压、冠心病、心律失常等心血管疾病。", text(dep, R.id.dep_msg));
		assertEquals("0577-88002101", text(dep, R.id.phoneNumber));
		// The phone button starts ACTION_CALL with the phone field's text as a tel: URI,
		// unchanged.
		dep.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(dep).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0577-88002101", call.getData().toString());

		final GridView doctors = (GridView) dep.findViewById(R.id.cate_grid);
		waitFor(() -> doctors.getAdapter() != null);
		assertEquals(asList("王建国", "李敏"), texts(doctors, R.id.knowledge_textview));
		assertEquals(asList("主任医师", "副主任医师"), texts(doctors, R.id.knowledge_textview1));
		// Tapping the second doctor starts the profile asynchronously, so the wait precedes
		// follow.
		tap(doctors, 1);
		waitFor(() -> shadowOf(dep).peekNextStartedActivity() != null);
		Doc_Instroduction doc = follow(dep);
		assertEquals("李敏", text(doc, R.id.doc_name));
		// The profile's json extra wraps a data string, and that data carries the department's id
		// as deptId.
		assertEquals("101", new JSONObject(new JSONObject(doc.getIntent().getStringExtra("json")).getString("data")).getString("deptId"));
	}

	@Test
	public void aDepartmentWithoutDoctorsSaysSo() throws Exception {
		Dep_Instroduction dep = department("202", "骨科", "骨折、关节及脊柱疾病的诊治。", "0577-88002202");
		waitFor(() -> "该科室暂无医生信息".equals(ShadowToast.getTextOfLatestToast()));
		// The adapter is set even with no doctors, so the count is 0 rather than the adapter being
		// null.
		assertEquals(0, ((GridView) dep.findViewById(R.id.cate_grid)).getAdapter().getCount());
	}
}
