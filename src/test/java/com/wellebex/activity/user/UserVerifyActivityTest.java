/*
 * Drives the registration screen end to end against the test server. A phone number gets an SMS
 * code, and the code plus a password sign the user in. The signup screen that follows adds the
 * first patient and card and leads to MainActivity, and an edit opened from the fetched patient
 * changes its phone. The second test checks the server's refusals and the get-code button's
 * sixty-second countdown on the main looper.
 */
package com.wellebex.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.MainActivity;
import com.wellebex.manager.UserManager;
import com.wellebex.widget.PatientData;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class UserVerifyActivityTest extends ServerTestCase {

	/**
	 * Casts to TextView, so it also fills EditText fields, which extend it.
	 */
	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	/** Registration as the welcome page and sign-in open it. */
	private static UserVerifyActivity openVerify() throws Exception {
		return open(UserVerifyActivity.class, plainStyle(UserVerifyActivity.class, 0, "注册"));
	}

	@Test
	public void registersWithTheSmsCodeThenAddsTheFirstPatientAndCardBeforeHome() throws Exception {
		UserVerifyActivity verify = openVerify();
		type(verify, R.id.user_verify_phone_edit, "13911112222");
		verify.findViewById(R.id.user_verify_getcode_button).performClick();
		// The code arrives asynchronously; waiting until the server has recorded an SMS for this
		// number keeps the next line from typing null.
		waitFor(() -> server.lastSms("13911112222") != null);
		type(verify, R.id.user_verify_code_edit, server.lastSms("13911112222"));
		type(verify, R.id.user_signup_password_edit, "secret66");
		verify.findViewById(R.id.user_verify_next_button).performClick();
		// The verify screen finishing is the sign that sign-up succeeded; the sign-in check only
		// holds after it.
		waitFor(() -> verify.isFinishing());
		assertTrue(UserManager.isSignin(verify));

		UserSignupActivity signup = follow(verify);
		type(signup, R.id.user_signup_nickname_edit, "张三");
		type(signup, R.id.user_identity_phone_edit, "330102199001011234");
		type(signup, R.id.user_signup_card_edit, "80012001");
		signup.findViewById(R.id.user_signup_signup_button).performClick();
		waitFor(() -> signup.isFinishing());
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertTrue(follow(signup) instanceof MainActivity);

		// Reads the patient list back from the server and takes its first entry; that patient's
		// JSON, with "from" set to "edit", is passed as the screen's data.
		PatientData patient = PatientData.parsePatientData(send(1029, new JSONObject(), null)).get(0);
		UserSignupActivity edit = open(UserSignupActivity.class, style(UserSignupActivity.class, 0, "修改", null, null),
				patient.toJson().put("from", "edit").toString());
		type(edit, R.id.user_signup_phone_edit, "13700000000");
		edit.findViewById(R.id.user_signup_signup_button).performClick();
		waitFor(() -> edit.isFinishing());
		// Fetching the list again shows the new phone reached the server, not just the form.
		assertEquals("13700000000", PatientData.parsePatientData(send(1029, new JSONObject(), null)).get(0).getPhoneNo());
	}

	@Test
	public void getCodeCountsDownAMinuteAndTheServerRefusesARegisteredPhoneOrAWrongCode() throws Exception {
		UserVerifyActivity verify = openVerify();
		Button getcode = (Button) verify.findViewById(R.id.user_verify_getcode_button);
		type(verify, R.id.user_verify_phone_edit, "13800138000");
		getcode.performClick();
		// 13800138000 is the demo account the other tests sign in with, so the server already
		// knows it: the button stays enabled and no SMS is recorded.
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(getcode.isEnabled());
		assertNull(server.lastSms("13800138000"));

		type(verify, R.id.user_verify_phone_edit, "13922223333");
		getcode.performClick();
		waitFor(() -> !getcode.isEnabled());
		assertTrue(getcode.getText().toString().startsWith("再次获取("));
		// Advancing the main looper by exactly 60 seconds runs the countdown to its end, after
		// which the button is enabled again with its first label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getcode.isEnabled());
		assertEquals("获取验证码", getcode.getText().toString());

		// Appending "9" makes the typed code one digit longer than the one sent, so it differs;
		// the screen must stay open.
		type(verify, R.id.user_verify_code_edit, server.lastSms("13922223333") + "9");
		type(verify, R.id.user_signup_password_edit, "secret66");
		verify.findViewById(R.id.user_verify_next_button).performClick();
		waitFor(() -> "输入的验证码错误，请重新获取！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!verify.isFinishing());
	}
}
