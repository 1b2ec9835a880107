/*
 * Checks write access to a document tree by creating a directory document in it during the
 * background step. When finished, it reloads the browser and shows its loading state, but only if
 * that creation succeeded and the browser is still in state 2. The outcome passes from one step to
 * the other through the granted field.
 */
package com.jalmebex.ui.browse;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.jalmebex.support.provider.ProviderUris;
import com.jalmebex.ui.dialog.BackgroundTasks;

class DocumentCheckTask extends BackgroundTasks {
	final FolderBrowser browser;
	final ContentResolver resolver;
	final Uri treeUri;
	final String displayName;
	private boolean granted;

	DocumentCheckTask(FolderBrowser folderBrowser, Activity activity, String message, int style, ContentResolver contentResolver, Uri uri, String displayName) {
		super(activity, message, style);
		browser = folderBrowser;
		resolver = contentResolver;
		treeUri = uri;
		this.displayName = displayName;
	}

	@Override
	protected void runInBackground() {
		// Creates a directory document named displayName under treeUri. A non-null result counts as
		// granted.
		granted = ProviderUris.createDocument(resolver, treeUri, DocumentsContract.Document.MIME_TYPE_DIR, displayName) != null;
	}

	@Override
	protected void onFinished() {
		if (granted && browser.state == 2) {
			browser.reload(false);
			browser.showLoading();
		}
	}
}
