package com.cy.common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches addresses on a worker thread and hands the result to the main looper.
 */
public class WebClient {

	public static void ajax(final String url, final ICallBack success, final ICallBack error) {
		// Each call starts a new thread. Both callbacks run on the main looper and must not be
		// null. A body that is not a JSON object goes to error.
		new Thread() {
			@Override
			public void run() {
				try {
					Json json = new Json(new String(read(url), StandardCharsets.UTF_8));
					post(success, json);
				} catch (Exception e) {
					post(error, failure(e));
				}
			}
		}.start();
	}

	/**
	 * Saves the bytes of url (an address or a local path) as toDir + saveName and hands success
	 * {"fullpath": ...}.
	 */
	public static void downLoad(final String url, final String toDir, final String saveName,
			final ICallBack success, final ICallBack error) {
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] bytes = read(url);
					new File(toDir).mkdirs();
					// The two parts are joined as plain text, so toDir needs its trailing slash:
					// "/x/rings/" and "a.mp3" give "/x/rings/a.mp3".
					File file = new File(toDir + saveName);
					// An existing file is overwritten; a folder that could not be made fails here
					// and goes to error.
					FileOutputStream out = new FileOutputStream(file);
					try {
						out.write(bytes);
					} finally {
						out.close();
					}
					Json json = new Json();
					json.setString("fullpath", file.getAbsolutePath());
					post(success, json);
				} catch (Exception e) {
					post(error, failure(e));
				}
			}
		}.start();
	}

	/**
	 * The bytes at an address or, for a path starting with /, in a local file. An address is sent
	 * as a device sends it, with its spaces and non-ASCII letters percent-encoded and the escapes
	 * it already holds kept as they are.
	 */
	static byte[] read(String url) throws IOException, URISyntaxException {
		InputStream in;
		if (url.startsWith("/")) {
			in = new FileInputStream(url);
		} else {
			URL given = new URL(url);
			URI address = new URI(given.getProtocol(), given.getUserInfo(), given.getHost(), given.getPort(),
					given.getPath(), given.getQuery(), given.getRef());
			// The URI constructor quotes every %, so escapes already in the address come out as
			// %25; this turns them back. "a b%20c" becomes "a%20b%2520c", then "a%20b%20c".
			HttpURLConnection connection = (HttpURLConnection) new URL(address.toASCIIString().replace("%25", "%")).openConnection();
			// Allows 10 s to connect and 10 s for each read. An error status makes getInputStream
			// throw.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			in = connection.getInputStream();
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Json failure(Exception e) {
		Json json = new Json();
		// Holds the exception's class and message, e.g. "java.net.ConnectException: Connection
		// refused".
		json.setString("error", String.valueOf(e));
		return json;
	}

	private static void post(final ICallBack callBack, final Json json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.result(json);
			}
		});
	}
}
