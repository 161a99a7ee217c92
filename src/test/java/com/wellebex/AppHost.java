package com.wellebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hospitalserver.HospitalServer;

/**
 * README's start command (surefire runs it only when asked by name: -Dtest=AppHost): the host's part. It starts the hospital
 * server replacement on this machine and the app at its launcher activity, follows each screen the
 * app opens by itself, prints it (activity, title, visible texts) and saves a screenshot of it under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void run() throws Exception {
		HospitalServer server = HospitalServer.start(0);
		System.setProperty("server_port", String.valueOf(server.getPort()));
		File screens = new File("target/screens");
		screens.mkdirs();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (int n = 1; next != null; n++) {
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			for (int i = 0; i < 20; i++) { // the app's own timers and the server's answers, for two seconds
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
			View root = screen.getWindow().getDecorView();
			TextView title = (TextView) root.findViewById(com.wellebex.wzgryy.R.id.header_title_text);
			List<String> texts = new ArrayList<String>();
			collectTexts(root, texts);
			File shot = new File(screens, String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream(shot);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screen " + n + ": " + screen.getClass().getName()
					+ "\n  title: " + (title != null && title.isShown() ? title.getText() : screen.getTitle())
					+ "\n  texts: " + texts + "\n  screenshot: " + shot.getPath());
			next = shadowOf(screen).getNextStartedActivity();
		}
		server.stop();
	}

	/** The texts (or the hints of empty fields) of the views shown, in layout order. */
	private static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (shown.length() > 0) {
				texts.add(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
