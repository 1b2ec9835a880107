/*
 * Each reply part gives its key and fills itself from that key's object.
 */
package com.jalmebex.PicFolder.gallery;

import org.json.JSONObject;

/**
 * A thing of the server's replies: the key it stands under, and how it reads its object.
 */
public interface JsonEntity {
	void parse(JSONObject object);

	String getKey();
}
