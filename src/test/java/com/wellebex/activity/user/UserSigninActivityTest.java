/*
 * Tests sign-in. Each test first holds an anonymous session, since the captcha belongs to that
 * session and the server's lastCaptcha is the answer to type. openSignin waits for the captcha
 * image, signin fills the three fields and taps, and hint reads a field's error only while its
 * layout is visible, else null. The checks run in order: phone, password, then captcha, and a
 * missing captcha stops before any request, which is proved by the server's captcha not changing.
 */
package com.wellebex.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.MainActivity;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.wzgryy.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserSigninActivityTest extends ServerTestCase {

	/** The session cookie the app already holds (its anonymous sign-in), so the captcha is of this session. */
	@Before
	public void session() throws Exception {
		anonymousSession();
	}

	static void anonymousSession() throws Exception {
		// A one-element array lets the handler set a flag that the lambda below can read.
		final boolean[] done = new boolean[1];
		UserManager.anonymSignin(RuntimeEnvironment.getApplication(), false, new JsonResultHandler() {
			@Override
			protected void onSuccess(int statusCode, JSONObject json) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	/** The sign-in screen as the splash opens it, once its captcha image has arrived. */
	static UserSigninActivity openSignin() throws Exception {
		UserSigninActivity signin = open(UserSigninActivity.class, plainStyle(UserSigninActivity.class, 0, "用户登录"));
		// The captcha image arriving means the server has made the captcha that lastCaptcha then
		// returns.
		waitFor(() -> ((ImageView) signin.findViewById(R.id.user_idencode_button)).getDrawable() != null);
		return signin;
	}

	/** Types the form and taps 登录. */
	static void signin(UserSigninActivity signin, String phone, String password, String captcha) {
		((TextView) signin.findViewById(R.id.user_signin_account_edit)).setText(phone);
		((TextView) signin.findViewById(R.id.user_signin_password_edit)).setText(password);
		((TextView) signin.findViewById(R.id.user_idencode_edit)).setText(captcha);
		signin.findViewById(R.id.user_signin_signin_button).performClick();
	}

	private static String hint(UserSigninActivity signin, int layout, int text) {
		// Null stands for the error layout being hidden, so a passed check reads as null.
		return signin.findViewById(layout).getVisibility() == View.VISIBLE
				? ((TextView) signin.findViewById(text)).getText().toString() : null;
	}

	@Test
	public void rightPasswordAndCaptchaOpenTheHomePage() throws Exception {
		UserSigninActivity signin = openSignin();
		signin(signin, "13800138000", "demo123456", server.lastCaptcha());
		waitFor(() -> signin.isFinishing());
		assertTrue(follow(signin) instanceof MainActivity);
		assertTrue(UserManager.isSignin(signin));
	}

	@Test
	public void checksPhoneThenPasswordThenCaptchaBeforeAsking() throws Exception {
		UserSigninActivity signin = openSignin();
		String captcha = server.lastCaptcha();
		signin(signin, "", "", "");
		// Empty phone is checked first, even with the other fields empty.
		assertEquals("手机号不能为空", hint(signin, R.id.ll_valid_phone, R.id.tv_valid_phone));
		signin(signin, "1380013800", "", "");
		// Ten digits count as a wrong phone number.
		assertEquals("请输入正确的手机号码！", hint(signin, R.id.ll_valid_phone, R.id.tv_valid_phone));
		signin(signin, "13800138000", "", captcha);
		// A valid phone hides its error, and the empty password is reported next.
		assertNull(hint(signin, R.id.ll_valid_phone, R.id.tv_valid_phone));
		assertEquals("密码不能为空", hint(signin, R.id.ll_valid_password, R.id.tv_valid_password));
		signin(signin, "13800138000", "demo123456", "");
		// A missing captcha is reported by toast rather than by a hint.
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		// The captcha is unchanged, so no sign-in was sent to the server.
		assertEquals(captcha, server.lastCaptcha()); // nothing was sent
	}

	@Test
	public void wrongCaptchaOrPasswordShowsTheServersMessageAndATapLoadsANewCaptcha() throws Exception {
		UserSigninActivity signin = openSignin();
		// The leading x makes the captcha wrong while phone and password are right.
		signin(signin, "13800138000", "demo123456", "x" + server.lastCaptcha());
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		String used = server.lastCaptcha();
		Thread.sleep(600); // a second tap within half a second is ignored
		signin.findViewById(R.id.user_idencode_button).performClick();
		// Compared by reference, so any new captcha string from the server counts as a change.
		waitFor(() -> server.lastCaptcha() != used);
		signin(signin, "13800138000", "wrong-password", server.lastCaptcha());
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(signin).getNextStartedActivity());
		// assertNotEquals with true passes whether isSignin gives false or null.
		assertNotEquals(true, UserManager.isSignin(signin));
	}
}
