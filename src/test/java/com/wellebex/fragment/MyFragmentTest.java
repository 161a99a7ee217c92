/*
 * Tests the HMC_MY tab of StartActivity with the demo account against the test server. It covers
 * the profile nickname, an avatar picked from content and uploaded, adding a patient and reopening
 * it for edit, personal info with the sex dialog, the hospital news list, and sign-out. openMy
 * signs in and waits for the nickname. tap waits for a started intent before following it, because
 * a click may ask for its screen only after an answer arrives.
 */
package com.wellebex.fragment;

import static com.wellebex.fragment.MessageFragmentTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.DynamicMessageActivity;
import com.wellebex.activity.SplashActivityTest;
import com.wellebex.activity.StartActivity;
import com.wellebex.activity.patient.AddPatientActivity;
import com.wellebex.activity.user.UserPersonalActivity;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.application.MedicalApplication;
import com.wellebex.manager.UserManager;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class MyFragmentTest extends ServerTestCase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The 我的 tab of the signed-in demo user, once its nickname has arrived. */
	private static StartActivity openMy() throws Exception {
		signIn("13800138000", "demo123456");
		StartActivity my = openTab("HMC_MY");
		// The nickname comes from the server, so the tab is returned only after it has replaced
		// the signed-out text.
		waitFor(() -> "演示用户".equals(text(my, R.id.mui_profile_text)));
		return my;
	}

	/** Taps an entry of the tab and starts the screen it opens once it has asked for it. */
	private static <T extends Activity> T tap(StartActivity my, int id) throws Exception {
		my.findViewById(id).performClick();
		// peekNextStartedActivity leaves the intent queued, so follow can still take it.
		waitFor(() -> shadowOf(my).peekNextStartedActivity() != null);
		return follow(my);
	}

	@Test
	public void profileShowsTheNicknameAndTheAvatarPickedIsUploadedAndComesBack() throws Exception {
		assertEquals("未登录", text(openTab("HMC_MY"), R.id.mui_profile_text));
		StartActivity my = openMy();
		my.findViewById(R.id.mui_profile_image).performClick();
		// Item 0 of the dialog is expected to start an ACTION_GET_CONTENT picker for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult pick = shadowOf(my).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

		// A 400x300 PNG in the cache directory serves as the picked image; its file Uri is
		// returned as the picker's result.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The directory is created so that the scaled copy can be written to external storage.
		Environment.getExternalStorageDirectory().mkdirs();
		File scaled = new File(Environment.getExternalStorageDirectory(), "hs_scaled.png");
		shadowOf(my).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(((ImageView) my.findViewById(R.id.mui_profile_image)).getDrawable() != null);
		waitFor(() -> !scaled.exists()); // removed once the server took it

		// A fresh tab loads the avatar from the server. Halving 400x300 gives 200x150, and the
		// circle is expected to keep the shorter side, so a width of 150 shows the server's image.
		ImageView avatar = (ImageView) openTab("HMC_MY").findViewById(R.id.mui_profile_image);
		waitFor(() -> avatar.getBackground() instanceof BitmapDrawable // the server's: 400x300 scaled by 2, circled
				&& ((BitmapDrawable) avatar.getBackground()).getBitmap().getWidth() == 150);
	}

	@Test
	public void theAddRowAddsAPatientWhoIsListedAndOpensToEdit() throws Exception {
		AddPatientActivity add = tap(openMy(), R.id.rl_add_patient);
		assertEquals("添加患者", text(add, R.id.header_title_text));
		((TextView) add.findViewById(R.id.user_signup_nickname_edit)).setText("王五");
		((TextView) add.findViewById(R.id.user_identity_phone_edit)).setText("330302199001011234");
		((TextView) add.findViewById(R.id.user_signup_phone_edit)).setText("13912345678");
		((TextView) add.findViewById(R.id.user_signup_card_edit)).setText("80012003");
		add.findViewById(R.id.user_signup_signup_button).performClick();
		// The add screen finishing marks that the patient was saved.
		waitFor(() -> add.isFinishing());

		StartActivity my = openTab("HMC_MY");
		Gallery gallery = (Gallery) my.findViewById(R.id.glr_patientlist);
		// The adapter may still be null while the list loads, so both the adapter and the count
		// are polled.
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 1);
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		AddPatientActivity edit = follow(my);
		// The same screen opened from a gallery item is titled for editing and filled with the
		// patient's name.
		assertEquals("修改患者", text(edit, R.id.header_title_text));
		assertEquals("王五", text(edit, R.id.user_signup_nickname_edit));
	}

	@Test
	public void personalInfoShowsTheUserAndTheSexChosenInTheDialogIsSaved() throws Exception {
		StartActivity my = openMy();
		UserPersonalActivity personal = tap(my, R.id.fragment_my_personal_layout);
		assertEquals("演示用户", text(personal, R.id.user_personal_nickname_text));
		assertEquals("13800138000", text(personal, R.id.user_personal_phone_text));
		assertEquals("男", text(personal, R.id.user_personal_sex_text));
		personal.findViewById(R.id.user_personal_sex_layout).performClick();
		// The sex dialog is a plain Dialog, so its button is found on the latest one; the wait
		// lets the change arrive after a request.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_woman_button).performClick();
		waitFor(() -> "女".equals(text(personal, R.id.user_personal_sex_text)));
		// Reopening the screen from the tab shows the choice was saved, not only displayed.
		assertEquals("女", text(tap(my, R.id.fragment_my_personal_layout), R.id.user_personal_sex_text));
	}

	@Test
	public void dynamicMessagesListTheHospitalNews() throws Exception {
		// The entry with id fragment_my_password_layout opens DynamicMessageActivity, where the
		// test server's news is expected to give four rows.
		DynamicMessageActivity news = tap(openMy(), R.id.fragment_my_password_layout);
		ListView list = (ListView) news.findViewById(R.id.media_list_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
	}

	@Test
	public void signOutForgetsTheAccountAndOpensSigninWhereTheNextStartGoesToo() throws Exception {
		StartActivity my = openMy();
		my.findViewById(R.id.fragment_my_signout_button).performClick();
		// These checks run right after the click, without waiting, so sign-out must finish the tab
		// and clear the account, password and sign-in flag before it returns.
		assertTrue(my.isFinishing());
		assertTrue(follow(my) instanceof UserSigninActivity);
		assertNull(UserManager.getUserAccount(my));
		assertEquals("", UserManager.getPassword(my));
		assertFalse(UserManager.isSignin(my));
		// With first_run false, a new start goes to sign-in, which shows a signed-out device is
		// not taken to the main screen.
		MedicalApplication.application.setData("first_run", false); // as the welcome's 登录 left it
		assertTrue(SplashActivityTest.start() instanceof UserSigninActivity);
	}
}
