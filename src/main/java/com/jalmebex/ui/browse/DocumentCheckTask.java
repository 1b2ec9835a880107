package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.ui.dialog.BackgroundTasks;

class DocumentCheckTask extends BackgroundTasks {
	final FolderBrowser browser;
	final ContentResolver resolver;
	final Uri treeUri;
	final String documentId;
	private boolean granted;

	DocumentCheckTask(FolderBrowser folderBrowser, Activity activity, String title, int type, ContentResolver contentResolver, Uri uri, String name) {
		super(activity, title, type);
		browser = folderBrowser;
		resolver = contentResolver;
		treeUri = uri;
		documentId = name;
	}

	@Override
	protected void runInBackground() {
		// Creates a directory document named documentId under treeUri. A non-null result counts as
		// granted.
		granted = ProviderUris.createDocument(resolver, treeUri, "vnd.android.document/directory", documentId) != null;
	}

	@Override
	protected void onFinished() {
		// Reloads only if the browser is still in state 2. A failure is silent.
		if (granted && browser.state == 2) {
			browser.reload(false);
			browser.showLoading();
		}
	}
}
