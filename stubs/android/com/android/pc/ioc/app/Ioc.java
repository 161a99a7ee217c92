package com.android.pc.ioc.app;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Stands in for the injection framework's app object: the values of the app's
 * assets/config.properties (a system property of the same name wins) and a logger.
 */
public class Ioc {
	private static final Ioc ioc = new Ioc();

	private final Logger logger = new Logger();
	private Properties config;

	public static Ioc getIoc() {
		return ioc;
	}

	public Logger getLogger() {
		return logger;
	}

	public String getConfigValue(String key) {
		String value = System.getProperty(key);
		return value != null ? value : getConfig().getProperty(key);
	}

	private synchronized Properties getConfig() {
		if (config != null) {
			return config;
		}
		Properties properties = new Properties();
		InputStream in = null;
		try {
			// The application of this process, found without the app's own classes.
			Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			in = app != null ? app.getAssets().open("config.properties")
					: Ioc.class.getClassLoader().getResourceAsStream("assets/config.properties");
			if (in == null) {
				return properties;
			}
			properties.load(new InputStreamReader(in, "UTF-8"));
			config = properties;
		} catch (Exception e) {
			logger.e(e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// closing only
			}
		}
		return properties;
	}

	public static class Logger {
		private static final String TAG = "Ioc";

		public void e(String msg) {
			Log.e(TAG, String.valueOf(msg));
		}

		public void e(Throwable t) {
			Log.e(TAG, String.valueOf(t.getMessage()), t);
		}
	}
}
