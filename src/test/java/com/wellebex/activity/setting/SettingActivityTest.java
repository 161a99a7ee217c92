/*
 * Tests the settings screen's grid of five entries, one test per position: 0 sends feedback, 1
 * shows a dialog of phone numbers, 2 shows the app version, 3 shows the statement page and 4
 * checks for an upgrade. The upgrade check either opens UpgradeDialog, whose download is written
 * under the app's external files and then opened with ACTION_VIEW, or says the app is already
 * current. Feedback and the download are checked against what the test server recorded or served,
 * so each test waits for the background work before it asserts.
 */
package com.wellebex.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellebex.ServerTestCase;
import com.wellebex.dialog.UpgradeDialog;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class SettingActivityTest extends ServerTestCase {

	/** SettingActivity opened as MoreFragment opens it. */
	private SettingActivity openSettings() throws Exception {
		return open(SettingActivity.class, style(SettingActivity.class, 4, "设置", null, null));
	}

	private static void tap(SettingActivity settings, int position) {
		GridView grid = (GridView) settings.findViewById(R.id.page_more_grid);
		// The cell view comes from the adapter itself, and the position is also passed as the row
		// id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void gridShowsTheFiveSettingsWithTheirIcons() throws Exception {
		SettingActivity settings = openSettings();
		GridView grid = (GridView) settings.findViewById(R.id.page_more_grid);
		String[] labels = settings.getResources().getStringArray(R.array.mui_leftdrawer_items);
		// The icons are listed in the same order as the labels in mui_leftdrawer_items.
		int[] icons = { R.drawable.feddback, R.drawable.phoneshow, R.drawable.aboutus, R.drawable.statementpic, R.drawable.regreup };
		assertEquals(5, grid.getAdapter().getCount());
		String[] shown = new String[5];
		for (int i = 0; i < 5; i++) {
			android.view.View cell = grid.getAdapter().getView(i, null, grid);
			shown[i] = ((TextView) cell.findViewById(R.id.more_page_item_text)).getText().toString();
			assertEquals(icons[i], shadowOf(cell.findViewById(R.id.more_page_item_image).getBackground()).getCreatedFromResId());
		}
		// The grid shows the string array's labels in their order.
		assertArrayEquals(labels, shown);
	}

	@Test
	public void feedbackIsCheckedThenSentAndKept() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings, 0);
		final FeedbackActivity feedback = follow(settings);
		feedback.findViewById(R.id.feedback_submit_button).performClick();
		// Empty feedback is refused before anything is sent.
		assertEquals("请填写您的意见！", ShadowToast.getTextOfLatestToast());

		((TextView) feedback.findViewById(R.id.feedback_content_edit)).setText("挂号页面很好用");
		// One click on the hospital check leaves tohospital at 0 in what is sent, while tocloud is
		// 1.
		feedback.findViewById(R.id.feedback_to_hospital_check).performClick();
		feedback.findViewById(R.id.feedback_submit_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// The last feedback the server recorded is the one sent here.
		JsonObject sent = server.feedback().get(server.feedback().size() - 1);
		assertEquals("挂号页面很好用", sent.get("content").getAsString());
		assertEquals(0, sent.get("tohospital").getAsInt());
		assertEquals(1, sent.get("tocloud").getAsInt());
	}

	@Test
	public void tappingANumberCallsIt() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView number = (TextView) dialog.findViewById(R.id.phone_no_hos);
		number.performClick();
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to tel: followed by the number exactly as the dialog shows it.
		assertEquals("tel:" + number.getText(), call.getData().toString());
	}

	@Test
	public void aboutShowsTheAppVersion() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings, 2);
		AboutActivity about = follow(settings);
		assertEquals("Android版 v1.0.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
		// Built with no extras, so no header, and the version must still show.
		about = Robolectric.buildActivity(AboutActivity.class).setup().get(); // no extras, so no header
		assertEquals("Android版 v1.0.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
	}

	@Test
	public void disclaimerShowsTheStatement() throws Exception {
		SettingActivity settings = openSettings();
		tap(settings, 3);
		StatementActivity statement = follow(settings);
		// The statement is loaded as data with loadDataWithBaseURL, not from a URL.
		String page = shadowOf((android.webkit.WebView) statement.findViewById(R.id.webview_statement)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("本应用尊重并保护用户的隐私"));
	}

	@Test
	public void newerVersionOpensTheUpgradeWhichDownloadsTheFile() throws Exception {
		// External storage is marked mounted before the download, which is written to external
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final SettingActivity settings = openSettings();
		tap(settings, 4);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog upgrade = ShadowDialog.getLatestDialog();
		// The server offers version 2, named at the start of the remark.
		assertTrue(((TextView) upgrade.findViewById(R.id.dialog_upgrade_remark_text)).getText().toString().startsWith("新版本 2"));
		upgrade.findViewById(R.id.dialog_upgrade_ok_button).performClick();
		// A one-element array lets the anonymous Callable store the intent it found.
		final Intent[] install = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The install intent is looked for on the application, not on the settings screen.
				install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		File apk = new File(install[0].getData().getPath());
		assertEquals(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "download/app-update-2"), apk);
		byte[] served = getClass().getResourceAsStream("/hospitalserver/files/app-update-2").readAllBytes();
		// The file on disk must match the served file byte for byte.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aFailedDownloadSaysSoAndKeepsTheUpgradeOpen() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The URL points at app-update-3, whose download fails, while the rest marks a version 2
		// upgrade as offered.
		JSONObject version = new JSONObject().put("isUp", 1).put("curUpVersion", 2)
				.put("url", "http://localhost:" + server.getPort() + "/upgrade/v1/files/app-update-3");
		UpgradeDialog upgrade = new UpgradeDialog(openSettings(), version);
		upgrade.show();
		upgrade.findViewById(R.id.dialog_upgrade_ok_button).performClick();
		waitFor(() -> "网络请求失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(upgrade.isShowing());
		// After the failure the dialog stays open and its button is usable for another try.
		assertTrue(upgrade.findViewById(R.id.dialog_upgrade_ok_button).isEnabled());
	}

	@Test
	public void currentVersionIsReportedAsTheLatest() throws Exception {
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		// The installed version code is set to 2, the same version the server offers, so the check
		// finds nothing newer.
		info.versionCode = 2;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		SettingActivity settings = openSettings();
		tap(settings, 4);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("客户端已经是最新版本！", shadowOf(shown).getMessage().toString());
	}
}
