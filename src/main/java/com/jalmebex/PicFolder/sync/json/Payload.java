package com.jalmebex.PicFolder.sync.json;

import com.jalmebex.PicFolder.gallery.AppItem;

/**
 * An app of the grid: its file's address (link), type 2 for a web page, its package (author), its
 * id (size) and its name (format).
 */
public class Payload {
	public String link;
	public int type;
	public String author;
	public int size;
	public String format;
	public String icon;

	public static Payload from(AppItem item) {
		Payload payload = new Payload();
		payload.link = item.link;
		payload.type = item.packageName == null || item.packageName.length() == 0 ? 2 : 1;
		payload.author = item.packageName;
		payload.size = item.id;
		payload.format = item.name;
		payload.icon = item.iconUrl;
		return payload;
	}
}
