/*
 * Receives the folder the user confirmed in a FolderChooser.
 */
package com.jalmebex.ui.dialog;

import java.io.File;

/**
 * The folder chosen in a FolderChooser.
 */
public interface FileChooserCallback {
	void onFile(File file);
}
