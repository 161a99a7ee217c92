/*
 * Sends HTTP requests through HttpURLConnection on a cached thread pool and hands each result to a
 * handler by reflection. request submits a task that calls connect, turns any exception into an
 * error entity, and posts deliver to the main looper. The static CookieManager is installed as the
 * default CookieHandler, which HttpURLConnection reads and writes on its own. The loopj binary GET
 * does not go through HttpURLConnection, so getCookies copies the stored cookies into its headers
 * and storeCookies feeds its Set-Cookie headers back. encodeUrl runs before any URL or URI is
 * built from a string.
 */
package com.android.pc.utilsplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Requests to the hospital server. They run off the main thread; the answer comes back on the main
 * thread to the handler's method marked @InjectHttpOk (any HTTP answer) or @InjectHttpErr (no
 * answer). All requests share one cookie store, which holds the session. The boolean flag of
 * the send methods (show progress) shows nothing here.
 */
public class CloudUtils {
	private static final String TAG = "CloudUtils";
	/**
	 * Connect and read timeout in milliseconds (15 s) for HttpURLConnection, also used as the
	 * loopj client timeout.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * A null store makes CookieManager keep its own in-memory store, so the session lasts until
	 * the process ends; ACCEPT_ALL keeps cookies from any host.
	 */
	private static final CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	/**
	 * Each request takes an idle or new thread, so requests run at once with no queue and may
	 * finish in a different order than they were sent.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	static {
		// Runs when the class loads, before any request of this class; it replaces whatever
		// default CookieHandler the process had.
		CookieHandler.setDefault(cookieManager);
	}

	public static String getServerHost(String ip, String port) {
		return "http://" + ip + ":" + port;
	}

	/** The Cookie header value the session store holds for url, "" when none. */
	public static String getCookies(String url) {
		try {
			// get returns the cookies matching the URI's host and path under "Cookie"; the empty
			// map stands for no request headers. Encoding first matters because URI rejects
			// characters such as spaces.
			Map<String, List<String>> headers = cookieManager.get(new URI(encodeUrl(url)), new HashMap<String, List<String>>());
			StringBuilder cookies = new StringBuilder();
			List<String> values = headers.get("Cookie");
			if (values != null) {
				for (String value : values) {
					// Joins the values with "; ", e.g. ["a=1", "b=2"] gives "a=1; b=2".
					cookies.append(cookies.length() > 0 ? "; " : "").append(value);
				}
			}
			return cookies.toString();
		} catch (Exception e) {
			// A url that cannot be parsed is logged and gives no cookies instead of an exception.
			Log.e(TAG, "getCookies " + url, e);
			return "";
		}
	}

	/**
	 * context is unused too; the GET goes out with no body.
	 */
	public static void sendGetRequest(String url, boolean flag, Context context, JsonResultHandler handler) {
		request("GET", url, null, null, handler);
	}

	/** GET with the query's fields appended to the url as a query string. */
	public static void sendGetRequest(String url, JSONObject query, boolean flag, Context context, JsonResultHandler handler) {
		// A null or empty query leaves the url unchanged.
		request("GET", appendQuery(url, query), null, null, handler);
	}

	/** POST of the body as application/json. */
	public static void sendPostRequest(String url, JSONObject body, boolean flag, Context context, JsonResultHandler handler) {
		// A null body sends an empty POST that still has the JSON content type.
		request("POST", url, body, null, handler);
	}

	public static void sendDeleteRequest(String url, boolean flag, Context context, JsonResultHandler handler) {
		request("DELETE", url, null, null, handler);
	}

	/**
	 * Request type 1: GET with params as query string; 0: POST of the config's form params
	 * (multipart with their files) or else of params as JSON.
	 */
	public static void sendRequest(String url, JSONObject params, InternetConfig config, boolean flag, Context context,
			JsonResultHandler handler) {
		// Any type other than 1 falls to the POST branch; config must not be null.
		if (config.getRequest_type() == 1) {
			request("GET", appendQuery(url, params), null, null, handler);
		} else {
			// When config.getParams() is non-null it is sent and the JSON params are ignored (see
			// connect).
			request("POST", url, params, config.getParams(), handler);
		}
	}

	/** A GET answered with the raw bytes (the captcha image), sent and stored with the session cookies. */
	public static void ajaxGetRequest(Context context, final String url, RequestParams params,
			final BinaryHttpResponseHandler handler) {
		// This request does not use HttpURLConnection, which is what reads the store in connect,
		// so the session cookie is added by hand.
		String cookies = getCookies(url);
		// No Cookie header at all when the store has none, rather than an empty one.
		Header[] headers = cookies.length() == 0 ? null : new Header[] { new BasicHeader("Cookie", cookies) };
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(TIMEOUT);
		// The wrapper keeps the caller's accepted content types so loopj filters responses the
		// same way, and it stores cookies before each outcome is passed on.
		client.get(context, url, headers, params, new BinaryHttpResponseHandler(handler.getAllowedContentTypes()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				storeCookies(url, headers);
				handler.onSuccess(statusCode, headers, binaryData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				// Failed answers can set cookies too; headers is null when no response came, which
				// storeCookies ignores.
				storeCookies(url, headers);
				handler.onFailure(statusCode, headers, binaryData, error);
			}
		});
	}

	private static void storeCookies(String url, Header[] headers) {
		if (headers == null) {
			return;
		}
		List<String> setCookies = new ArrayList<String>();
		for (Header header : headers) {
			// Header names are compared ignoring case; every Set-Cookie value is collected.
			if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
				setCookies.add(header.getValue());
			}
		}
		try {
			Map<String, List<String>> map = new HashMap<String, List<String>>();
			map.put("Set-Cookie", setCookies);
			// put parses each value under the "Set-Cookie" key it reads; an empty list changes
			// nothing.
			cookieManager.put(new URI(encodeUrl(url)), map);
		} catch (Exception e) {
			// Errors are only logged; the caller's handler still runs.
			Log.e(TAG, "storeCookies " + url, e);
		}
	}

	private static String appendQuery(String url, JSONObject query) {
		if (query == null || query.length() == 0) {
			return url;
		}
		// Uses '&' when the url already has a query: "/a?x=1" with {"b":2} gives "/a?x=1&b=2".
		StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
		try {
			Iterator<String> keys = query.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Form encoding turns a space into '+' and non-ASCII into UTF-8 percent bytes;
				// values go through String.valueOf, so a nested object is sent as its JSON text.
				sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(query.get(key)), "UTF-8"));
				// Separator only between pairs, so the result never ends with '&'.
				if (keys.hasNext()) {
					sb.append('&');
				}
			}
		} catch (Exception e) {
			// On failure the part built so far is returned.
			Log.e(TAG, "appendQuery " + url, e);
		}
		return sb.toString();
	}

	/** Percent-encodes (UTF-8) the spaces and non-ASCII characters a built url may hold. */
	private static String encodeUrl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII from '!' to '~' is kept, including '?', '&' and '%', so an already
			// encoded url is not encoded twice.
			if (c > ' ' && c < 0x7f) {
				sb.append(c);
			} else {
				// A surrogate pair is encoded together as one 4-byte UTF-8 character; a space
				// becomes %20 and 'é' becomes %C3%A9.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				for (byte b : url.substring(i, end).getBytes("UTF-8")) {
					// b & 0xff maps the signed byte to 0–255 so each byte prints as exactly two
					// hex digits.
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
				// Skips the low surrogate already encoded; the loop's i++ then moves past it.
				i = end - 1;
			}
		}
		return sb.toString();
	}

	private static void request(final String method, final String url, final JSONObject json, final RequestParams form,
			final JsonResultHandler handler) {
		// Bound to the main looper, so it works whatever thread calls request.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ResponseEntity entity;
				// Stays the OK marker for every HTTP answer, a 4xx or 5xx status included; only an
				// exception from connect switches it.
				Class<? extends Annotation> marker = InjectHttpOk.class;
				try {
					entity = connect(method, url, json, form);
				} catch (Exception e) {
					Log.w(TAG, method + " " + url + ": " + e);
					// Falls back to toString when the exception has no message.
					entity = ResponseEntity.requestError(e.getMessage() != null ? e.getMessage() : e.toString());
					marker = InjectHttpErr.class;
				}
				// Copied into finals so the posted Runnable can capture them.
				final ResponseEntity result = entity;
				final Class<? extends Annotation> resultMarker = marker;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread; an exception from the handler method is
						// rethrown there.
						deliver(handler, resultMarker, result);
					}
				});
			}
		});
	}

	private static ResponseEntity connect(String method, String url, JSONObject json, RequestParams form) throws Exception {
		// Encoding first lets urls with spaces or non-ASCII text through; cookies are added and
		// stored by HttpURLConnection through the default CookieHandler.
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			// Only POST writes a body; GET and DELETE send none.
			if ("POST".equals(method)) {
				conn.setDoOutput(true);
				// A form takes precedence, and json is then not sent.
				if (form != null) {
					// Form fields, and files as multipart, encoded by loopj's entity.
					HttpEntity body = form.getEntity(new AsyncHttpResponseHandler() {
						// getEntity needs a response handler argument; these callbacks do nothing.
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						}
					});
					// With files the content type carries the multipart boundary, so it must be
					// sent as the entity gives it.
					conn.setRequestProperty("Content-Type", body.getContentType().getValue());
					// getOutputStream connects, so every request property must be set before this
					// call.
					OutputStream out = conn.getOutputStream();
					body.writeTo(out);
					out.close();
				} else {
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					// A null json sends an empty body.
					if (json != null) {
						out.write(json.toString().getBytes("UTF-8"));
					}
					out.close();
				}
			}
			// Sends the request and waits for the status; a timeout here or in reading throws, and
			// request turns it into an error entity.
			int status = conn.getResponseCode();
			// getInputStream throws for statuses of 400 and above, so the error stream is read
			// instead; it is null when the server sent no body.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String content = "";
			if (in != null) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads in 4 KB chunks to the end; the whole body is held in memory.
				for (int n; (n = in.read(buffer)) != -1;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				// Decoded as UTF-8 whatever charset the server declares.
				content = bytes.toString("UTF-8");
			}
			// Status and text are stored as they came; judging success is left to ResponseEntity
			// and the handler.
			return new ResponseEntity(status, content);
		} finally {
			conn.disconnect();
		}
	}

	/** Calls the handler's methods marked with marker that take a ResponseEntity (private ones too). */
	private static void deliver(JsonResultHandler handler, Class<? extends Annotation> marker, ResponseEntity entity) {
		// A null handler drops the answer without notice.
		if (handler == null) {
			return;
		}
		// Walks from the handler's own class up through its superclasses, stopping before Object,
		// so an anonymous handler's methods are checked first.
		for (Class<?> cls = handler.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
			boolean found = false;
			for (Method method : cls.getDeclaredMethods()) {
				Class<?>[] params = method.getParameterTypes();
				// Only methods taking exactly one ResponseEntity count; a marked method with
				// another signature is skipped.
				if (method.isAnnotationPresent(marker) && params.length == 1 && params[0] == ResponseEntity.class) {
					found = true;
					try {
						// Needed because the activities' handlers declare these methods private.
						method.setAccessible(true);
						method.invoke(handler, entity);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw new RuntimeException(cause);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
			// Once a class has a match, superclass methods are not called, so a subclass's marked
			// method replaces the parent's; several matches in one class are all invoked.
			if (found) {
				return;
			}
		}
	}
}
