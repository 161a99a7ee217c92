/*
 * Checks that the HMC_MORE tab's grid opens KnowledgeMainActivity from its first item and
 * SettingActivity from its second.
 */
package com.wellebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.StartActivity;
import com.wellebex.activity.healthpedia.KnowledgeMainActivity;
import com.wellebex.activity.setting.SettingActivity;
import com.wellebex.wzgryy.R;

import org.junit.Test;

public class MoreFragmentTest extends ServerTestCase {

	@Test
	public void theGridOpensTheEncyclopediaAndTheSettings() throws Exception {
		StartActivity more = MessageFragmentTest.openTab("HMC_MORE");
		GridView grid = (GridView) more.findViewById(R.id.page_more_grid);
		Class<?>[] opened = { KnowledgeMainActivity.class, SettingActivity.class };
		for (int i = 0; i < 2; i++) {
			// getNextStartedActivity removes the intent it returns, so the second pass sees only
			// the intent from its own click.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals(opened[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
