/*
 * Turns entered text into a new folder name by trimming whitespace and then '.' characters with
 * StringParser.trim; an empty result creates nothing.
 */
package com.jalmebex.ui.browse;

import com.jalmebex.support.util.StringParser;
import com.jalmebex.ui.dialog.TextInputListener;

class PathInputCallback implements TextInputListener {
	final FolderBrowser browser;

	PathInputCallback(FolderBrowser folderBrowser) {
		browser = folderBrowser;
	}

	@Override
	public void onTextEntered(String text) {
		String name = StringParser.trim(text.trim(), '.');
		if (name.length() != 0) {
			browser.createFolder(name);
		}
	}
}
