/*
 * Tests the doctor profile screen against the test server. It checks the fields the screen shows,
 * and the follow button, whose drawable switches between store and storeed and is read again from
 * the server on each opening. It also checks the booking hand-off to RegDocSchedule and a follow
 * the server refuses. profile builds the screen's input from a live 0x0305 answer. icon reads back
 * which drawable resource the follow button was built from, so follow state is compared as
 * resource ids.
 */
package com.wellebex.activity.hosIntroduction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.wellebex.activity.register.BookingTestCase;
import com.wellebex.activity.register.RegDocSchedule;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DocInstroductionTest extends BookingTestCase {

	/** A doctor's profile opened as a department opens it: the 0x0305 answer with the department's id. */
	private static Doc_Instroduction profile(String deptId, String id) throws Exception {
		// deptId is put on the answer itself so the profile finds it in its own data; the booking
		// intent later carries it on as depId.
		JSONObject doc = send(0x0305, new JSONObject().put("deptId", deptId).put("id", id), null).put("deptId", deptId);
		return open(Doc_Instroduction.class, style(Doc_Instroduction.class, 2, "科室介绍", null, null), doc.toString());
	}

	private static int icon(Activity doc) {
		// getCreatedFromResId names the drawable the background was inflated from, which is how
		// followed and unfollowed are told apart.
		return shadowOf(doc.findViewById(R.id.store).getBackground()).getCreatedFromResId();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void theProfileFollowsAndUnfollowsAsTheServerKeepsItAndBooks() throws Exception {
		final Doc_Instroduction doc = profile("101", "2001");
		assertEquals("王建国", text(doc, R.id.doc_name));
		assertEquals("主任医师", text(doc, R.id.doc_title));
		assertEquals("专长：从事心血管内科临床工作三十年，擅长高血压、冠心病的诊断与治疗。", text(doc, R.id.good_at));
		assertEquals(R.drawable.header, shadowOf(doc.findViewById(R.id.doc_img).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.store, icon(doc));

		doc.findViewById(R.id.store).performClick();
		// The follow request answers later, so the icon is checked only after its success toast
		// appears.
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.storeed, icon(doc));

		// A second opening reads the follow state anew from the server, which shows the follow was
		// kept there.
		final Doc_Instroduction again = profile("101", "2001");
		assertEquals(R.drawable.storeed, icon(again));
		again.findViewById(R.id.store).performClick();
		waitFor(() -> "取消关注成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.store, icon(again));
		// A third opening shows the unfollow was kept as well.
		assertEquals(R.drawable.store, icon(profile("101", "2001")));

		// The first profile instance is reused for booking; the intent's json extra holds a data
		// string with depId and id.
		doc.findViewById(R.id.go_reg).performClick();
		Intent schedule = shadowOf(doc).getNextStartedActivity();
		assertEquals(RegDocSchedule.class.getName(), schedule.getComponent().getClassName());
		JSONObject data = new JSONObject(new JSONObject(schedule.getStringExtra("json")).getString("data"));
		assertEquals("101", data.getString("depId"));
		assertEquals("2001", data.getString("id"));
	}

	@Test
	public void aFollowTheServerRefusesLeavesTheIcon() throws Exception {
		// This request is sent before the profile opens; afterwards the follow is refused with a
		// sign-in prompt and the icon stays unfollowed.
		send(0x0103, new JSONObject(), null);
		Doc_Instroduction doc = profile("102", "2003");
		doc.findViewById(R.id.store).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.store, icon(doc));
	}
}
