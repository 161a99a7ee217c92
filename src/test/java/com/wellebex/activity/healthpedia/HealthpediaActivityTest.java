/*
 * Tests of the encyclopedia article page, reached by tapping through the boards list. They check
 * which fields each board's article shows and how the header's favourite button behaves for
 * signed-in, session-ended and signed-out users. The tap helpers from the knowledge-board tests
 * walk the screens, waitForState lets the page's favourite lookups settle, and myArticles reads
 * the favourites back through the 我的 tab.
 */
package com.wellebex.activity.healthpedia;

import static com.wellebex.activity.healthpedia.KnowledgeMainActivityTest.openBoards;
import static com.wellebex.activity.healthpedia.KnowledgeMainActivityTest.rows;
import static com.wellebex.activity.healthpedia.KnowledgeMainActivityTest.tap;
import static com.wellebex.fragment.MessageFragmentTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.ServerTestCase;
import com.wellebex.activity.StartActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class HealthpediaActivityTest extends ServerTestCase {

	/** The first article of a board (of its first category), opened from the boards by taps. */
	private static HealthpediaActivity article(int board) throws Exception {
		// Boards that have categories open a category list first, so its first category is tapped
		// before the article list is reached.
		Activity list = tap(openBoards(), R.id.article_search_list_view, board);
		if (list instanceof KnowledgeArticleCategoryListActivity) {
			list = tap(list, R.id.article_list_view, 0);
		}
		HealthpediaActivity page = tap(list, R.id.article_list_view, 0);
		// The title view shows up only once the article's content is laid out, so the test waits
		// for it.
		waitFor(() -> page.findViewById(R.id.healthpedia_title) != null);
		return page;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits for the favourite state, which the page asks for at create and again at resume. */
	private static void waitForState(Activity page) throws Exception {
		// A background on the button shows the first favourite answer has arrived; the short sleep
		// and idle let the second answer, from resume, land as well, so the icon read afterwards
		// is final.
		waitFor(() -> page.findViewById(R.id.header_right_button).getBackground() != null);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int favouriteIcon(Activity page) {
		// Reads the drawable resource the button's background was created from, which tells the
		// favourite icon from the non-favourite one.
		return shadowOf(page.findViewById(R.id.header_right_button).getBackground()).getCreatedFromResId();
	}

	/** Taps the header's favourite button, past the double-click interval after the last tap. */
	private static void tapFavourite(Activity page) throws Exception {
		// Clearing toasts first means any later toast comes from this tap.
		ShadowToast.reset();
		Thread.sleep(600);
		page.findViewById(R.id.header_right_button).performClick();
	}

	/** 我的百科 as MyFragment opens it: the list with the 0x040D answer. */
	private static KnowledgeArticleListActivity myArticles() throws Exception {
		// The tap records a started intent only after a delay, hence the wait before follow.
		StartActivity my = openTab("HMC_MY");
		my.findViewById(R.id.fragment_my_knowledge_layout).performClick();
		waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
		return follow(my);
	}

	@Test
	public void aTextArticleShowsItsText() throws Exception {
		// Board 5's first article shows a title, a plain date and a single text block.
		HealthpediaActivity page = article(5);
		assertEquals("成人每天应该喝多少水", text(page, R.id.healthpedia_title));
		assertEquals("2025-03-10 09:45", text(page, R.id.healthpedia_info));
		assertEquals("成年人每天宜饮水1500至1700毫升，少量多次，不要等口渴了再喝。", text(page, R.id.healthpedia_text1));
	}

	@Test
	public void aStructuredArticleShowsTheFieldsOfItsBoard() throws Exception {
		// Each of boards 0–4 fills the views from different fields: news puts the hospital before
		// the date, the long disease title is cut to "..." in the header, and the drug's dosage
		// goes to the second text view.
		HealthpediaActivity news = article(0);
		assertEquals("春季预防流感的五个建议", text(news, R.id.healthpedia_title));
		assertEquals("[演示市人民医院] 2025-03-02 09:00", text(news, R.id.healthpedia_info));
		assertEquals("勤洗手、常通风、适量运动、保证睡眠，高危人群按时接种流感疫苗。", text(news, R.id.healthpedia_text1));

		HealthpediaActivity disease = article(1);
		assertEquals("慢性阻塞性肺疾病...", text(disease, R.id.header_title_text));
		assertEquals("慢性阻塞性肺疾病急性加重", text(disease, R.id.healthpedia_title));
		assertEquals("症状：咳嗽、咳痰加重，气短明显，可伴发热。", text(disease, R.id.healthpedia_text1));

		HealthpediaActivity drug = article(2);
		assertEquals("阿莫西林胶囊", text(drug, R.id.healthpedia_title));
		assertEquals("用法用量：口服，成人一次0.5克，每6至8小时一次。", text(drug, R.id.healthpedia_text2));

		HealthpediaActivity firstAid = article(3);
		assertEquals("烫伤", text(firstAid, R.id.healthpedia_title));
		assertEquals("立即用流动冷水冲洗15至20分钟；不要挑破水疱，不要涂牙膏；面积大或较深时尽快就医。", text(firstAid, R.id.healthpedia_text1));

		HealthpediaActivity report = article(4);
		assertEquals("白细胞计数", text(report, R.id.healthpedia_title));
		assertEquals("参考范围：成人 3.5～9.5 ×10^9/L", text(report, R.id.healthpedia_text1));
	}

	@Test
	public void aSignedInUserAddsAndRemovesAFavourite() throws Exception {
		// A new user starts with no favourites, so the page begins unmarked and the list ends up
		// empty again after removal.
		newUser();
		HealthpediaActivity page = article(2);
		waitForState(page);
		assertEquals(R.drawable.nb_btn_favorite_no, favouriteIcon(page));
		tapFavourite(page);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nb_btn_favorite, favouriteIcon(page));
		// The added article shows up alone in the user's list, read by its row titles.
		assertEquals(Arrays.asList("阿莫西林胶囊"), rows(myArticles(), R.id.article_list_view, R.id.article_list_title));

		// A newly opened page must load the stored state, not only keep what the earlier tap set.
		HealthpediaActivity again = article(2);
		waitForState(again);
		assertEquals(R.drawable.nb_btn_favorite, favouriteIcon(again));
		tapFavourite(again);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nb_btn_favorite_no, favouriteIcon(again));
		assertEquals(Collections.emptyList(), rows(myArticles(), R.id.article_list_view, R.id.article_list_title));
	}

	@Test
	public void aFailedRequestLeavesTheFavouriteAsItWas() throws Exception {
		newUser();
		HealthpediaActivity page = article(3);
		waitForState(page);
		// the server's session ends while the app still takes the user as signed in
		boolean[] done = new boolean[1];
		CloudUtils.sendGetRequest(UrlConfig.getRequestUrl(page, 259, new JSONObject()), false, page, new JsonResultHandler() {
			@InjectHttpOk
			private void success(ResponseEntity entity) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		tapFavourite(page);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The server's refusal appears as a toast prompting sign-in and leaves the icon unchanged,
		// unlike the signed-out case below, which opens the sign-in screen.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nb_btn_favorite_no, favouriteIcon(page));
	}

	@Test
	public void aSignedOutUserIsSentToSignIn() throws Exception {
		HealthpediaActivity page = article(2);
		// When signed out, the button shows the text 收藏 with no icon.
		assertEquals("收藏", text(page, R.id.header_right_button));
		tapFavourite(page);
		Intent signin = shadowOf(page).getNextStartedActivity();
		assertEquals(UserSigninActivity.class.getName(), signin.getComponent().getClassName());

		signIn("13800138000", "demo123456");
		page.onResume(); // back from sign-in: the icon takes the text's place
		waitFor(() -> page.findViewById(R.id.header_right_button).getBackground() != null
				&& favouriteIcon(page) == R.drawable.nb_btn_favorite_no);
		assertEquals("", text(page, R.id.header_right_button));
	}
}
