/*
 * Reads and writes a shortcut as a JSON string; serialize writes the fields parse reads, so a
 * stored shortcut parses back to the same values.
 */
package com.jalmebex.PicFolder.gallery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shortcut of the launcher, as its intent carries it (JSON): the folder or target it opens.
 * type 2 opens target as a link; another type launches it (a package); displayMode 1 shows the
 * folder's recommended apps. state: 1 opened, 2 handed on.
 */
public class ShortcutInfo {
	public int id;
	public String name;
	public int type;
	public int displayMode;
	public String target;
	public String iconUrl;
	public String version;
	public int state;
	public int source;

	/**
	 * False for a text that is not such an object, or one without an id or a name.
	 */
	public boolean parse(String text) {
		try {
			JSONObject object = new JSONObject(text);
			// id and name are required: getInt and getString throw for a missing key, which ends
			// in false.
			id = object.getInt("id");
			name = object.getString("name");
			type = object.optInt("type");
			displayMode = object.optInt("displayMode");
			// Absent text fields stay null, and putOpt in serialize then leaves them out.
			target = object.optString("target", null);
			iconUrl = object.optString("icon", null);
			version = object.optString("version", null);
			state = object.optInt("state");
			return name.length() > 0;
		} catch (JSONException | NullPointerException e) {
			return false;
		}
	}

	public String serialize() {
		try {
			return new JSONObject().put("id", id).put("name", name).put("type", type).put("displayMode", displayMode)
					.putOpt("target", target).putOpt("icon", iconUrl).putOpt("version", version).put("state", state).toString();
		} catch (JSONException e) {
			// Only ints and strings are put, so the checked exception is rethrown unchecked rather
			// than declared.
			throw new IllegalStateException(e);
		}
	}
}
