/*
 * Tests the HMC_MESSAGE tab of StartActivity against the test server. Messages fetched for the
 * signed-in user are listed newest first. A tapped message opens PushDetailActivity and shows as
 * read afterwards. The stored list belongs to one user and is cleared by signing out. openTab is
 * also used by the other fragment tests to start StartActivity on a given tab.
 */
package com.wellebex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.StartActivity;
import com.wellebex.lib.push.PushDetailActivity;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MessageFragmentTest extends ServerTestCase {

	/** StartActivity on a tab, as MainActivity's toolbar opens it. */
	public static StartActivity openTab(String tag) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
		intent.putExtra("json", style(StartActivity.class, 0, null, null, null));
		intent.putExtra(StartActivity.SELECT_FRAGMENT, tag);
		// setup() takes the activity through create, start and resume, so the tab's fragment has
		// laid out its views before findViewById runs.
		return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
	}

	/** The 消息 tab once its fetch of the server's messages has answered. */
	private static ListView openMessages() throws Exception {
		// Old broadcasts are cleared first, so the wait below only sees the message-count
		// broadcast of this opening and not one left by an earlier call.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		ListView list = ((com.wellebex.medclientuikit.listview.PullToRefreshListView) openTab("HMC_MESSAGE")
				.findViewById(R.id.push_list_listview)).getRefreshableView();
		// The ACTION_MESSAGE_COUNT broadcast is taken as the sign that the fetch has answered.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> ToolUtils.ACTION_MESSAGE_COUNT.equals(i.getAction())));
		return list;
	}

	private static String row(ListView list, int position, int id) {
		View item = list.getAdapter().getView(position, null, list);
		View view = item.findViewById(id);
		// A text cell gives its text, and the new-message image gives "new" when visible and
		// "read" otherwise, so one helper compares both kinds of cell.
		return view instanceof TextView ? ((TextView) view).getText().toString() : view.getVisibility() == View.VISIBLE ? "new" : "read";
	}

	@Test
	public void theServersMessagesAreListedNewestFirstReadOnceAndNotFetchedAgainOnceAcknowledged() throws Exception {
		signIn("13800138000", "demo123456");
		ListView list = openMessages();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("门诊停诊通知", row(list, 0, R.id.item_push_list_title_text));
		assertEquals("就诊叫号提醒通知", row(list, 1, R.id.item_push_list_title_text));
		assertEquals("您预约的心内科已经到第12号", row(list, 1, R.id.item_push_list_content_text));
		assertEquals("new", row(list, 1, R.id.item_push_list_new_image));

		// Tapping row 1 opens its detail and is expected to mark that message read.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		PushDetailActivity detail = follow((android.app.Activity) list.getContext());
		assertEquals("就诊叫号提醒通知", ((TextView) detail.findViewById(R.id.push_detail_title_text)).getText().toString());
		assertEquals("您预约的心内科已经到第12号", ((TextView) detail.findViewById(R.id.push_detail_content_text)).getText().toString());

		list = openMessages(); // from the stored messages, the tapped one read
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("门诊停诊通知", row(list, 0, R.id.item_push_list_title_text));
		assertEquals("new", row(list, 0, R.id.item_push_list_new_image));
		assertEquals("read", row(list, 1, R.id.item_push_list_new_image));

		newUser(); // another user on this device sees none of them
		assertEquals(0, openMessages().getAdapter().getCount());
		signIn("13800138000", "demo123456");
		assertEquals(2, openMessages().getAdapter().getCount());

		StartActivity my = openTab("HMC_MY");
		my.findViewById(R.id.fragment_my_signout_button).performClick(); // deletes the stored messages
		signIn("13800138000", "demo123456");
		// After sign-out and a new sign-in the list stays empty, so the server does not send the
		// acknowledged messages again.
		assertEquals(0, openMessages().getAdapter().getCount());
	}
}
