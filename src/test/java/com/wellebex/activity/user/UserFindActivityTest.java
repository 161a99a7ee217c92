/*
 * Resets a password with the code the test server records for the SMS, then proves at the sign-in
 * screen that the old password is refused and the new one works. It reuses the sign-in test's
 * helpers for the anonymous session, the captcha-ready screen and the form.
 */
package com.wellebex.activity.user;

import static com.wellebex.activity.user.UserSigninActivityTest.signin;
import static com.wellebex.activity.user.UserVerifyActivityTest.type;
import static org.junit.Assert.assertTrue;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.MainActivity;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class UserFindActivityTest extends ServerTestCase {

	@Test
	public void resetWithTheSmsCodeReturnsToSigninWhereOnlyTheNewPasswordWorks() throws Exception {
		// The anonymous session comes first, since the sign-in screen's captcha belongs to it.
		UserSigninActivityTest.anonymousSession();
		UserSigninActivity signin = UserSigninActivityTest.openSignin();
		signin.findViewById(R.id.user_signin_find_text).performClick();
		UserFindActivity find = follow(signin);
		type(find, R.id.user_find_phone_edit, "13800138000");
		find.findViewById(R.id.user_find_getcode_button).performClick();
		// The server records the code it sent, which is typed in as the user would.
		waitFor(() -> server.lastSms("13800138000") != null);
		type(find, R.id.user_find_code_edit, server.lastSms("13800138000"));
		type(find, R.id.user_find_password_edit, "newpass88");
		find.findViewById(R.id.user_find_submit_button).performClick();
		// A finished reset screen returns to the sign-in screen opened above.
		waitFor(() -> find.isFinishing());

		// The old password is refused after the reset.
		signin(signin, "13800138000", "demo123456", server.lastCaptcha());
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		String used = server.lastCaptcha();
		Thread.sleep(600); // a second tap within half a second is ignored
		signin.findViewById(R.id.user_idencode_button).performClick();
		// Compared by reference, so any new captcha string from the server counts as a change.
		waitFor(() -> server.lastCaptcha() != used);
		// A fresh captcha is needed after the failed try.
		signin(signin, "13800138000", "newpass88", server.lastCaptcha());
		waitFor(() -> signin.isFinishing());
		assertTrue(follow(signin) instanceof MainActivity);
	}
}
