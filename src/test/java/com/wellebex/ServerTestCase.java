package com.wellebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.application.UrlConfig;
import com.medutilities.CommonUtils;
import com.wellebex.application.AppConfig;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import hospitalserver.HospitalServer;

/**
 * Starts the hospital server replacement on a free port and points the app's config at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected static HospitalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = HospitalServer.start(0);
		System.setProperty("server_port", String.valueOf(server.getPort()));
	}

	/** The welcome and sign-in screens store the app's config before any other screen opens. */
	@Before
	public void storeConfig() {
		AppConfig.init(RuntimeEnvironment.getApplication());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive on it. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Signs the user in through the app's own sign-in (the form auto sign-in uses: no captcha). */
	protected static void signIn(String phone, String password) throws Exception {
		final boolean[] done = new boolean[1];
		UserManager.patientSignin(RuntimeEnvironment.getApplication(), true, false, phone, password, "", "",
				new JsonResultHandler() {
					@Override
					protected void onSuccess(int status, JSONObject content) {
						done[0] = true;
					}
				});
		waitFor(() -> done[0]);
	}

	private static int users;

	/** A new user, signed up through the app's own sign-up (0x0203) and signed in: its phone. */
	protected static String newUser() throws Exception {
		String phone = "1392" + String.format("%07d", ++users);
		final boolean[] done = new boolean[1];
		UserManager.userSignup(RuntimeEnvironment.getApplication(), "", phone, "secret66", new JsonResultHandler() {
			@Override
			protected void onSuccess(int status, JSONObject content) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		signIn(phone, "secret66");
		return phone;
	}

	/** The app's request with this code (a GET, or a POST of body), as its screens send it: the answer's body. */
	protected static JSONObject send(int code, JSONObject params, JSONObject body) throws Exception {
		final JSONObject[] answer = new JSONObject[1];
		JsonResultHandler handler = new JsonResultHandler() {
			@InjectHttpOk
			private void ok(ResponseEntity entity) {
				answer[0] = entity.getResponse();
			}
		};
		String url = UrlConfig.getRequestUrl(RuntimeEnvironment.getApplication(), code, params);
		if (body == null) {
			CloudUtils.sendGetRequest(url, true, RuntimeEnvironment.getApplication(), handler);
		} else {
			CloudUtils.sendPostRequest(url, body, true, RuntimeEnvironment.getApplication(), handler);
		}
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** The style an opener's makeStyle(cls, type, title, "back", "返回", rightIcon, rightText) gives. */
	protected static String style(Class<?> cls, int type, String title, String rightIcon, String rightText) throws Exception {
		JSONObject style = new JSONObject();
		style.put("start", cls.getName());
		CommonUtils.makeHeaderStyle(type, title, null, "uikit_header_back", "返回", rightIcon, rightText, style);
		return style.toString();
	}

	/** The style an opener's makeStyle(cls, type, title, null, null, null, null) gives (no buttons). */
	protected static String plainStyle(Class<?> cls, int type, String title) throws Exception {
		JSONObject style = new JSONObject();
		style.put("start", cls.getName());
		CommonUtils.makeHeaderStyle(type, title, null, null, null, null, null, style);
		return style.toString();
	}

	protected static <T extends Activity> T open(Class<T> cls, String style) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		intent.putExtra("json", style);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen with the data its opener hands it (openActivity's "data"). */
	protected static <T extends Activity> T open(Class<T> cls, String style, String data) throws Exception {
		return open(cls, new JSONObject(style).put("data", data).toString());
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
