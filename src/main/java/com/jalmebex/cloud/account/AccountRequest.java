package com.jalmebex.cloud.account;

import android.content.ContentValues;

import com.jalmebex.cloud.CloudType;

import java.util.Locale;

/**
 * An account to add: its service, token and user name.
 */
public class AccountRequest {
	public CloudType type;
	public String token;
	public String name;

	/**
	 * The account's root key, name@type, such as "ann@dropbox" or "@baidu".
	 */
	public String getId() {
		return name + "@" + type.name().toLowerCase(Locale.US);
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues(3);
		values.put("type", type.name());
		values.put("token", token);
		values.put("name", name);
		return values;
	}
}
