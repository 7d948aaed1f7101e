/*
 * Runs one HTTP request per call on its own new thread. The thread opens the connection, rejects
 * status codes of 400 and above, and collects headers and body. It then posts exactly one callback
 * back to the activity's UI thread: onResponse or onErrorResponse. Nothing is cancelled or
 * deduplicated, so overlapping calls deliver their results in whatever order they finish.
 */
package com.nb.filmhall;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes an HTTP request on a background thread and hands the result to the listener on the
 * activity's UI thread: the tag, the body and the response headers, or the tag and the error
 * message when the request fails or the server answers with an error status.
 */
public class RequestNetwork {
	
	public interface RequestListener {
		void onResponse(String tag, String response, HashMap<String, Object> responseHeaders);
		
		void onErrorResponse(String tag, String message);
	}
	
	/**
	 * Used only to post the callbacks to its UI thread.
	 */
	private final Activity activity;
	
	public RequestNetwork(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * The tag is passed back unchanged, so one listener can tell several requests apart.
	 */
	public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final HashMap<String, Object> headers = new HashMap<>();
					final String body;
					// A malformed URL or an unknown protocol throws here, and the outer catch
					// reports it.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						connection.setRequestMethod(method);
						// getResponseCode makes the connection and sends the request. An error
						// status becomes an IOException whose message is, for example, "404 Not
						// Found", and the caller receives that message through onErrorResponse.
						if (connection.getResponseCode() >= 400) {
							throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
						}
						for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
							// HttpURLConnection lists the status line under a null key, so it is
							// skipped.
							if (header.getKey() != null) {
								// A header sent more than once becomes a single entry with its
								// values joined by ", ".
								headers.put(header.getKey(), String.join(", ", header.getValue()));
							}
						}
						body = read(connection.getInputStream());
					} finally {
						connection.disconnect();
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onResponse(tag, body, headers);
						}
					});
				} catch (final Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onErrorResponse(tag, e.getMessage());
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Reads the stream to its end in 8 KB chunks and decodes all of it as UTF-8, whatever charset
	 * the server declares. The try-with-resources closes the stream.
	 */
	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
