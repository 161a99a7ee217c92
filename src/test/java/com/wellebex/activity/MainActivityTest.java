/*
 * Robolectric tests of the home page against the hospital server that ServerTestCase starts. They
 * cover the news ticker's contents and links, how its timer thread follows the activity's
 * lifecycle, and where each module tile and toolbar button leads. openHome signs the demo account
 * in, opens MainActivity with the style its opener gives, and waits until the ticker has an
 * adapter, which shows the news answer has been applied.
 */
package com.wellebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.media.MediaArticleDetail;
import com.wellebex.activity.media.MediaArticleList;
import com.wellebex.activity.healthpedia.KnowledgeMainActivity;
import com.wellebex.activity.hosIntroduction.HosIntroductionActivity;
import com.wellebex.activity.hospitalguide.HospitalGuideActivity;
import com.wellebex.activity.queuing.QueuingListActivity;
import com.wellebex.activity.record.fee.RecordFeeActivity;
import com.wellebex.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.activity.report.GetReportActivity;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends ServerTestCase {

	/** The home page as sign-in opens it, once its news ticker is filled. */
	static MainActivity openHome() throws Exception {
		signIn("13800138000", "demo123456");
		MainActivity home = open(MainActivity.class, plainStyle(MainActivity.class, 0, "首页"));
		ListView ticker = (ListView) home.findViewById(R.id.lv_homepage_news);
		waitFor(() -> ticker.getAdapter() != null);
		return home;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void tickerShowsTheTopThreeNewsEachOpeningItsArticleAndTheTitleOpensAllNews() throws Exception {
		MainActivity home = openHome();
		ListView ticker = (ListView) home.findViewById(R.id.lv_homepage_news);
		// The ticker holds 3 items, while the full news list opened below holds 4.
		assertEquals(3, ticker.getAdapter().getCount());
		// The second item's row is built by the ticker's own adapter and clicked at position 1, so
		// the item listener opens that article.
		ticker.performItemClick(ticker.getAdapter().getView(1, null, ticker), 1, 1);
		MediaArticleDetail article = follow(home);
		// The article body comes in a later answer, so the test waits for its text before checking
		// it.
		waitFor(() -> text(article, R.id.media_detail_content_text).length() > 0);
		assertEquals("冬季流感高发，专家提醒接种疫苗", text(article, R.id.media_detail_title_text));
		assertTrue(text(article, R.id.media_detail_content_text).startsWith("近期流感病例增多"));

		home.findViewById(R.id.ll_news_title).performClick();
		MediaArticleList all = follow(home);
		ListView list = (ListView) all.findViewById(R.id.media_list_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
	}

	private static long tickerTimers() {
		// Counts threads whose names start with Timer-, the default name of a java.util.Timer
		// thread; the tests compare against a count taken first, so timers left by other tests
		// don't matter.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void eachResumeReplacesTheTickerTimerAndClosingTheHomePageStopsIt() throws Exception {
		long before = tickerTimers();
		signIn("13800138000", "demo123456");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("json", plainStyle(MainActivity.class, 0, "首页"));
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, intent).setup();
		ListView ticker = (ListView) home.get().findViewById(R.id.lv_homepage_news);
		waitFor(() -> ticker.getAdapter() != null);
		// Each pause/resume round must swap in a new ticker adapter, which shows the news was
		// fetched again on resume.
		for (int i = 0; i < 2; i++) {
			ListAdapter shown = ticker.getAdapter();
			home.pause().resume();
			waitFor(() -> ticker.getAdapter() != shown);
		}
		// After two resumes exactly one extra timer thread is left, so each resume ended the
		// previous timer instead of adding another.
		waitFor(() -> tickerTimers() == before + 1);
		// Destroying the activity must bring the thread count back to where it started.
		home.pause().stop().destroy();
		waitFor(() -> tickerTimers() == before);
	}

	@Test
	public void tilesOpenTheirScreensOrUnderConstructionAndTheToolbarOpensTheTabs() throws Exception {
		MainActivity home = openHome();
		// Tiles and screens are paired by index; each click's started intent is checked only by
		// class name, without launching the screen.
		int[] tiles = { R.id.mui_module_register, R.id.mui_module_medreport, R.id.mui_module_linecell, R.id.mui_module_searchrecord,
				R.id.mui_module_hospital_nav, R.id.mui_module_specialdep, R.id.mui_module_healthpedia };
		Class<?>[] screens = { HospitalRegisterIntroActivity.class, GetReportActivity.class, QueuingListActivity.class,
				RecordFeeActivity.class, HospitalGuideActivity.class, HosIntroductionActivity.class, KnowledgeMainActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		// The recharge tile opens the placeholder screen, whose content frame holds the notice
		// text as its first child.
		home.findViewById(R.id.mui_module_card_recharge).performClick();
		UnderConstructionActivity building = follow(home);
		ViewGroup content = (ViewGroup) building.findViewById(R.id.fragment_content);
		assertEquals("该功能正在建设中，敬请期待", ((TextView) content.getChildAt(0)).getText().toString());

		int[] buttons = { R.id.main_toolbar_message, R.id.main_toolbar_my, R.id.main_toolbar_more };
		String[] tabs = { "HMC_MESSAGE", "HMC_MY", "HMC_MORE" };
		// Each toolbar button starts StartActivity with a different SELECT_FRAGMENT value; peek
		// reads the intent and leaves it for follow to start, and the opened tab's header title
		// must match.
		for (int i = 0; i < 3; i++) {
			home.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(home).peekNextStartedActivity();
			assertEquals(tabs[i], next.getStringExtra(StartActivity.SELECT_FRAGMENT));
			StartActivity tab = follow(home);
			assertEquals(new String[] { "我的消息", "个人中心", "设置" }[i], text(tab, R.id.header_title_text));
		}
	}
}
