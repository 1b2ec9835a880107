package com.jalmebex.ui.browse;

import com.jalmebex.support.utils.StringParser;
import com.jalmebex.ui.common.TextInputListener;

class PathInputCallback implements TextInputListener {
	final FolderBrowser browser;

	PathInputCallback(FolderBrowser folderBrowser) {
		browser = folderBrowser;
	}

	@Override // com.jalmebex.ui.common.TextInputListener
	public void onTextEntered(String text) {
		// Whitespace and surrounding dots are stripped, and empty input is ignored.
		String name = StringParser.trim(text.trim(), '.');
		if (name.length() != 0) {
			FolderBrowser.access$200(browser, name);
		}
	}
}
