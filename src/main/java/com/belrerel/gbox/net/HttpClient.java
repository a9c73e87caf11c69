/*
 * Wraps HttpURLConnection for form posts and bitmap downloads. Both go through openConnection,
 * which goes direct on Wi-Fi and otherwise uses the system default proxy when one is set. post
 * turns bad URLs and I/O failures into fixed sentinel strings. isValidResponse checks for those
 * strings, so callers test a response before they parse it.
 */
package com.belrerel.gbox.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrerel.gbox.common.image.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

public class HttpClient {
	private static final String sessionId = UUID.randomUUID().toString();

	/**
	 * Sends params as the raw form body and returns the response lines joined with no separators,
	 * because readLine drops line endings. Only MalformedURLException and IOException become
	 * sentinels. Other exceptions propagate to the caller.
	 */
	public static String post(Context ctx, String url, String params) {
		BufferedReader reader = null;
		StringBuilder stringBuilder = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			conn = openConnection(ctx, url);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(60 * 1000);

			conn.connect();

			// The body can be written only after connect succeeds. An error status makes
			// getInputStream throw an IOException, which yields the network-failure sentinel.
			PrintStream out = new PrintStream(conn.getOutputStream());
			out.print(params);
			out.flush();
			out.close();

			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
			return stringBuilder.toString();
		} catch (MalformedURLException e) {
			// This sentinel text must match the one isValidResponse looks for.
			return "{msg:'url error'}";
		} catch (IOException e) {
			return "{msg:'network fail'}";
		} finally {
			// The reader and the connection are released on success and on failure alike.
			try {
				if (reader != null) {
					reader.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 解析网络类型——非Wi-Fi网络下使用系统默认代理
	 */
	public static HttpURLConnection openConnection(Context context ,String url)
	throws IOException {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		HttpURLConnection connection = null;
		// Only the type name "WIFI" counts as a direct connection. Mobile data, or no active
		// network at all, takes the proxy branch.
		if (networkInfo != null && "WIFI".equals(networkInfo.getTypeName())) {
			URL url1 = new URL(url);
			connection = (HttpURLConnection) url1.openConnection();
		} else {
			// With no default proxy host, the connection is opened directly just as on Wi-Fi.
			String proxyHost = android.net.Proxy.getDefaultHost();
			if (proxyHost != null) {
				java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(android.net.Proxy
								.getDefaultHost(), android.net.Proxy
								.getDefaultPort()));
				URL url1 = new URL(url);
				connection = (HttpURLConnection) url1.openConnection(proxy);
			} else {
				URL url1 = new URL(url);
				connection = (HttpURLConnection) url1.openConnection();
			}

			return connection;
		}
		return connection;
	}

	/**
	 * Returns the decoded bitmap, or null if the URL is bad, I/O fails, or the stream does not
	 * decode.
	 */
	public static Bitmap downloadBitmap(Context ctx, String path) {
		HttpURLConnection con = null;
		Bitmap bitmap = null;
		try {
			con = openConnection(ctx, path);
			con.setDoInput(true);
			con.setRequestMethod("GET");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded");
			con.setConnectTimeout(10 * 1000);
			// Reads time out sooner than post's 60 seconds.
			con.setReadTimeout(15 * 1000);

			con.connect();
			bitmap = BitmapFactory.decodeStream(con.getInputStream());
			return bitmap;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} finally {
			try {
				con.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * True only for a non-empty string that contains neither sentinel. A body that merely includes
	 * a sentinel's text is also rejected.
	 */
	public boolean isValidResponse(String jsonStr) {
		if (!StringUtils.isEmpty(jsonStr)) {
			if (!(StringUtils.contains(jsonStr, "{msg:'url error'}") || StringUtils
					.contains(jsonStr, "{msg:'network fail'}")))
				return true;
		}
		return false;

	}
}
