/*
 * Robolectric tests of the health encyclopedia screens: the board list on KnowledgeMainActivity,
 * its live filter and search action, and the path from a board to its categories and articles.
 * openBoards waits for the board list's adapter before returning. tap clicks a row and hands back
 * the screen it starts. rows reads each row's text by building the row again from the adapter. The
 * tests chain these helpers, so a test only calls tap on rows that start another screen.
 */
package com.wellebex.activity.healthpedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KnowledgeMainActivityTest extends ServerTestCase {

	/** KnowledgeMainActivity opened as MoreFragment opens it, once the boards are shown. */
	static KnowledgeMainActivity openBoards() throws Exception {
		KnowledgeMainActivity main = open(KnowledgeMainActivity.class, style(KnowledgeMainActivity.class, 4, "健康百科", null, null));
		ListView list = (ListView) main.findViewById(R.id.article_search_list_view);
		waitFor(() -> list.getAdapter() != null);
		return main;
	}

	/** Taps a row of a list and, when the tap opens a screen, starts it. */
	static <T extends Activity> T tap(Activity screen, int listId, int position) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// The row view comes fresh from the adapter with a null convertView, so the tap does not
		// depend on which rows the list currently holds as children; the position is also passed
		// as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// follow is reached only after an intent has been started, so tap suits only rows that
		// open a screen.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return follow(screen);
	}

	static List<String> rows(Activity screen, int listId, int textId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The loop runs to the adapter's current count, so after filtering only the matching
			// boards are read; an empty adapter gives an empty list.
			shown.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return shown;
	}

	private static List<String> boards(Activity main) {
		return rows(main, R.id.article_search_list_view, R.id.item_dep_list_text);
	}

	@Test
	public void boardsAreShownAndFilteredByName() throws Exception {
		KnowledgeMainActivity main = openBoards();
		List<String> all = Arrays.asList("健康资讯", "疾病库", "药物库", "急救库", "读懂检验单", "健康常识");
		assertEquals(all, boards(main));

		EditText search = (EditText) main.findViewById(R.id.article_list_search_edit);
		// Typing alone filters the list, with no search action: "库" keeps the three boards whose
		// names contain it.
		search.setText("库");
		assertEquals(Arrays.asList("疾病库", "药物库", "急救库"), boards(main));

		search.requestFocus();
		shadowOf(main).setCurrentFocus(search); // Robolectric keeps the window's focus apart
		// The field is focused first because the cancel button's visibility is checked while the
		// field holds focus.
		View cancel = main.findViewById(R.id.article_list_cancel_button);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertEquals("", search.getText().toString());
		assertEquals(all, boards(main));

		// A search action on the now empty field is refused with a toast.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索字段不能为空！", ShadowToast.getTextOfLatestToast());
		search.setText("健康");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("健康资讯", "健康常识"), boards(main));
	}

	@Test
	public void withoutBoardsTheSearchFindsNothing() throws Exception {
		// The search screen is opened directly, without boards handed to it, so the filter has
		// nothing to match; boards() still works because the screen uses the same list and text
		// ids.
		KnowledgeSearchActivity search = open(KnowledgeSearchActivity.class, style(KnowledgeSearchActivity.class, 4, "健康百科", null, null));
		((EditText) search.findViewById(R.id.article_list_search_edit)).setText("库");
		assertTrue(boards(search).isEmpty());
	}

	@Test
	public void aBoardWithCategoriesListsThemAndEachOpensItsArticles() throws Exception {
		// Row 1 is the second board, which has categories; the type tap returns is inferred from
		// this assignment, so a different screen fails with a ClassCastException.
		KnowledgeArticleCategoryListActivity categories = tap(openBoards(), R.id.article_search_list_view, 1);
		assertEquals("疾病库", ((TextView) categories.findViewById(R.id.header_title_text)).getText().toString());
		assertEquals(Arrays.asList("呼吸系统疾病", "消化系统疾病"), rows(categories, R.id.article_list_view, R.id.item_dep_list_text));

		KnowledgeArticleListActivity articles = tap(categories, R.id.article_list_view, 0);
		// Titles and dates come from two text ids of the same rows, so their lists line up row by
		// row.
		assertEquals(Arrays.asList("慢性阻塞性肺疾病急性加重", "社区获得性肺炎"), rows(articles, R.id.article_list_view, R.id.article_list_title));
		assertEquals(Arrays.asList("2025-02-18 10:30", "2025-02-20 14:00"), rows(articles, R.id.article_list_view, R.id.article_list_date));
	}

	@Test
	public void aBoardWithoutCategoriesListsItsArticles() throws Exception {
		KnowledgeMainActivity main = openBoards();
		((EditText) main.findViewById(R.id.article_list_search_edit)).setText("药物");
		KnowledgeArticleListActivity articles = tap(main, R.id.article_search_list_view, 0);
		assertEquals("药物库", ((TextView) articles.findViewById(R.id.header_title_text)).getText().toString());
		assertEquals(Arrays.asList("阿莫西林胶囊"), rows(articles, R.id.article_list_view, R.id.article_list_title));
	}
}
