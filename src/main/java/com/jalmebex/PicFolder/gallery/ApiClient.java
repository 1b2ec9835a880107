/*
 * One client per application context. URLs are built from the "recommend_url" setting, and every
 * GET goes through HttpTask, with the body read fully into memory. query parses the same reply
 * text twice, into the status and the app list. loadBitmap decodes image bytes fetched the same
 * way.
 */
package com.jalmebex.PicFolder.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.jalmebex.PicFolder.request.HttpTask;
import com.jalmebex.PicFolder.request.RequestData;
import com.jalmebex.support.http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * The recommendation server, at the setting "recommend_url", through the request engine: a
 * folder's apps, their images, the tracking calls.
 */
public class ApiClient {
	static ApiClient instance;
	final Context context;

	ApiClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ApiClient getInstance(Context context) {
		// A different application context replaces the cached client.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new ApiClient(context);
		return instance;
	}

	String baseUrl() {
		// Read on every call, so a changed setting applies at once.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("recommend_url", "");
	}

	/**
	 * The body of a GET, or null when the request failed.
	 */
	byte[] fetch(String url) {
		HttpTask task = new HttpTask(context, new RequestData(url));
		try {
			// A failed request gives null, and the task is released on every path.
			if (!task.perform())
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			HttpUtils.copy(task.getStream(), out, null);
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			task.release();
		}
	}

	/**
	 * The folder's apps (under AppItem's class name) and the reply's status (under ErrorInfo's);
	 * null when the server could not be reached.
	 */
	public HashMap query(String id, String clientKey) {
		byte[] body = fetch(baseUrl() + "apps?folder=" + Uri.encode(id) + "&key=" + Uri.encode(clientKey));
		if (body == null)
			return null;
		// new String uses the platform's default charset, UTF-8 on Android.
		String text = new String(body);
		HashMap result = new HashMap();
		result.put(ErrorInfo.class.getName(), JsonParser.parseObject(ErrorInfo.class, text));
		result.put(AppItem.class.getName(), JsonParser.parseArray(AppItem.class, text));
		return result;
	}

	public Bitmap loadBitmap(String url) {
		byte[] body = url == null ? null : fetch(url);
		// decodeByteArray returns null for bytes that are not an image.
		return body != null ? BitmapFactory.decodeByteArray(body, 0, body.length) : null;
	}
}
