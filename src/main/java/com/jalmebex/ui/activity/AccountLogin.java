/*
 * Prompts for a user name, then on a worker thread fetches a JSON reply with a name and a token
 * from the configured sign-in address, inserts the account into CloudProvider and sends its id to
 * the handler. Any failure shows a toast instead, and the handler gets no message.
 */
package com.jalmebex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalmebex.PicFolder.CloudProvider;
import com.jalmebex.cloud.CloudType;
import com.jalmebex.cloud.account.AccountRequest;
import com.jalmebex.support.http.HttpUtils;
import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.ui.dialog.AlertHelper;
import com.jalmebex.ui.dialog.TextInputListener;
import com.salensw.PicFolder.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Stand-in for the services' own sign-in pages: asks the user name, takes a token for it from the
 * sign-in address (the setting "signin_url"), adds the account to the CloudProvider, and replies
 * to the handler with the account's id as "account_id".
 */
public class AccountLogin {

	public static void login(final Activity activity, final Handler handler, final CloudType type) {
		AlertHelper.showTextInput(activity, R.string.user_name, "", new TextInputListener() {
			@Override
			public void onTextEntered(final String text) {
				// A name that is empty after trimming, such as three spaces, closes the dialog
				// without any request.
				final String name = text.trim();
				if (name.length() == 0)
					return;
				// The request blocks on the network, so it runs off the UI thread.
				new Thread() {
					@Override
					public void run() {
						signIn(activity, handler, type, name);
					}
				}.start();
			}
		});
	}

	static void signIn(final Activity activity, Handler handler, CloudType type, String name) {
		String url = PreferenceManager.getDefaultSharedPreferences(activity).getString("signin_url", "");
		try {
			// Lowercasing with Locale.US keeps the service value the same whatever the device
			// locale. The name is form-encoded, so "my photos" is sent as my+photos. With the
			// empty default address the URL starts with "?" and fails to parse, which ends in the
			// toast.
			InputStream in = new URL(url + "?service=" + type.name().toLowerCase(Locale.US) + "&user=" + URLEncoder.encode(name, "UTF-8"))
					.openStream();
			JSONObject reply = new JSONObject(HttpUtils.readString(in, "UTF-8", null));
			in.close();
			AccountRequest account = new AccountRequest();
			account.type = type;
			account.name = reply.getString("name");
			account.token = reply.getString("token");
			activity.getContentResolver().insert(ProviderUris.buildRootUri(CloudProvider.AUTHORITY, account.getId()),
					account.toContentValues());
			Message message = handler.obtainMessage();
			Bundle data = new Bundle();
			data.putString("account_id", account.getId());
			message.setData(data);
			handler.sendMessage(message);
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.sign_in_failed, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
