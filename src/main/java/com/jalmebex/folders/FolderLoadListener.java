/*
 * The callbacks a folder load reports through: onChanged as content arrives, and onLoaded when
 * reading ends.
 */
package com.jalmebex.folders;

import com.jalmebex.bean.CommonFolder;

/**
 * A folder's load: its content changed (pending: more is to come), or it was read.
 */
public interface FolderLoadListener {
	void onChanged(CommonFolder folder, boolean pending);

	void onLoaded(CommonFolder folder, boolean finished);
}
