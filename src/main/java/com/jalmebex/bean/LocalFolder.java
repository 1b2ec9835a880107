/*
 * A folder on the file system that keeps its path and, unlike CommonFolder, writes its whole child
 * tree into a Parcel. Each child is written with its type first; reading uses that type to rebuild
 * a nested LocalFolder for 'D' and a LocalFile for the rest, recursively. Copies keep the class
 * and path, and lookups by uri also match children by name.
 */
package com.jalmebex.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class LocalFolder extends CommonFolder {
	public static final Parcelable.Creator CREATOR = new LocalFolderCreator();
	public ArrayList selected = null;
	protected final String path;

	public LocalFolder(CommonFile commonFile, String path) {
		super(commonFile);
		this.path = path;
	}

	public LocalFolder(final Parcel in, final char type) {
		super(in, type);
		this.path = in.readString();
		for (int n = in.readInt(), i = 0; i < n; i++) {
			final char childType = (char) in.readInt();
			// The field layout must match what the child's class wrote, so the children written
			// must be LocalFile or LocalFolder instances.
			CommonFile file = childType == 'D' ? new LocalFolder(in, childType) : new LocalFile(in, childType);
			this.children.add(file);
		}
	}

	@Override
	public int indexOfUri(Uri uri) {
		if (!"file".equals(uri.getScheme())) {
			// For a non-file uri whose last segment is "a.jpg", a child LocalFile named "a.jpg"
			// matches; folders are left to the uri scan below.
			final String string = uri.getLastPathSegment();
			for (int n = children.size(), i = 0; i < n; i++) {
				final CommonFile commonFile = (CommonFile) children.get(i);
				if ((commonFile instanceof LocalFile) && ((LocalFile) commonFile).name.equals(string)) {
					return i;
				}
			}
			return super.indexOfUri(uri);
		}
		return super.indexOfUri(uri);
	}

	@Override
	public CommonFolder copy(boolean recursive) {
		// Overridden so a copy stays a LocalFolder with the same path.
		return copyLocal(recursive);
	}

	public LocalFolder copyLocal(boolean recursive) {
		LocalFolder localFolder = new LocalFolder(this, this.path);
		localFolder.position = this.position;
		localFolder.flags = this.flags;
		if (recursive) {
			localFolder.copyFrom(this, true);
		}
		return localFolder;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof LocalFolder) {
			LocalFolder localFolder = (LocalFolder) o;
			return size == localFolder.size && type == localFolder.type && (path == localFolder.path || path.equals(localFolder.path));
		}
		return false;
	}

	@Override
	public Uri getUri() {
		if (uri == null) {
			uri = Uri.fromFile(new File(path));
		}
		return uri;
	}

	@Override
	public int hashCode() {
		return ((int) size) + path.hashCode();
	}
	
	@Override
	public String getPath() {
		return path;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(path);
		dest.writeInt(this.children.size());
		for (final Iterator i = this.children.iterator(); i.hasNext(); ((Parcelable) i.next()).writeToParcel(dest, flags));
	}
}
