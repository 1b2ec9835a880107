/*
 * A JsonEntity filled by parse from one JSONObject. The opt getters give 0 or "" for missing keys,
 * except icon and link, which stay null. getKey names the list it belongs to.
 */
package com.jalmebex.PicFolder.gallery;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recommended app, as the server lists it under "apps".
 */
public class AppItem implements JsonEntity {
	public int id;
	public String name;
	public String packageName;
	public String iconUrl;
	public int size;
	public String version;
	public String updated;
	public String description;
	public String link;
	/**
	 * Never null: it starts empty and parse always assigns an array.
	 */
	public String[] screenshots = new String[0];

	@Override
	public void parse(JSONObject object) {
		id = object.optInt("id");
		name = object.optString("name");
		packageName = object.optString("package");
		iconUrl = object.optString("icon", null);
		size = object.optInt("size");
		version = object.optString("version");
		updated = object.optString("updated");
		description = object.optString("description");
		link = object.optString("link", null);
		JSONArray shots = object.optJSONArray("screenshots");
		// A missing "screenshots" array leaves an empty array rather than null.
		screenshots = new String[shots != null ? shots.length() : 0];
		for (int i = 0; i < screenshots.length; i++)
			screenshots[i] = shots.optString(i);
	}

	@Override
	public String getKey() {
		return Constants.KEY_APPS;
	}
}
