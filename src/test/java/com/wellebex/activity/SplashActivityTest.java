/*
 * Checks where the launcher's splash screen leads after its one-second delay: to the welcome pages
 * on first run, and later to sign-in or home depending on the stored account. start is shared with
 * other tests that need the app launched the same way.
 */
package com.wellebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.wellebex.ServerTestCase;
import com.wellebex.activity.user.UserSigninActivity;
import com.wellebex.activity.user.UserVerifyActivity;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientuikit.ui.widget.SwitchLayout;
import com.wellebex.wzgryy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class SplashActivityTest extends ServerTestCase {

	/** Starts the app at its launcher and returns the screen the splash opens after a second. */
	public static Activity start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Moves the main looper's clock on by a second so the splash's delayed step runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The splash finishes itself once it has started the next screen, which follow then
		// builds.
		assertTrue(splash.isFinishing());
		return follow(splash);
	}

	@Test
	public void firstRunWelcomesUntilLoginThenAStoredAccountGoesHome() throws Exception {
		WelcomeActivity welcome = (WelcomeActivity) start();
		assertEquals(3, ((SwitchLayout) welcome.findViewById(R.id.welcome_switch_layout)).getChildCount());
		welcome.findViewById(R.id.welcome_signup_button).performClick();
		assertTrue(follow(welcome) instanceof UserVerifyActivity);

		welcome = (WelcomeActivity) start(); // sign-up leaves the app unmarked
		welcome.findViewById(R.id.welcome_login_button).performClick();
		assertTrue(follow(welcome) instanceof UserSigninActivity);

		UserManager.setUserAccount(RuntimeEnvironment.getApplication(), ""); // as sign-out may leave it
		// An empty stored account counts as signed out.
		assertTrue(start() instanceof UserSigninActivity);
		UserManager.setUserAccount(RuntimeEnvironment.getApplication(), "13800138000");
		// A stored phone number skips sign-in and goes straight to home.
		assertTrue(start() instanceof MainActivity);
	}
}
