/*
 * An entry for a top-level location with an icon, rank, label, volume and key; equality and hash
 * use the key when set and the uri otherwise, and toFolder copies its fields into a CommonFolder
 * with no children.
 */
package com.jalmebex.bean;

import android.net.Uri;

import com.jalmebex.cloud.CloudType;

public class CommonRoot extends CommonFile {
	public int iconRes;
	public int rank;
	public String label;
	public CloudType volume;
	public String key;

	public CommonRoot(String name, String mimeType, int extra) {
		super((char)0, name, mimeType, extra, 0, 0, null, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof CommonRoot) {
			CommonRoot other = (CommonRoot) o;
			// A null key on the other root makes this false.
			if (key != null)
				return key == other.key || key.equals(other.key);
			return getUri() == other.getUri() || getUri().equals(other.getUri());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The same fields as equals: the key, or the URI without one.
		return key != null ? key.hashCode() : getUri().hashCode();
	}

	public CommonFolder toFolder() {
		return new CommonFolder(this);
	}
}
