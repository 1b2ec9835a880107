/*
 * An ArrayList that saves itself as a name tag, a count and elements written by the subclass, and
 * loads back only a file whose tag equals getName(). saveTo writes a sibling .tmp file and renames
 * it over the target, so a failed write leaves the old file untouched. loadFrom clears first and
 * empties the list again on any read error.
 */
package com.jalmebex.support.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A list kept in a file: its name, the count, then each element as the subclass writes it. A file
 * of another name, or one that cannot be read, loads nothing.
 */
public abstract class PersistentList extends ArrayList {

	public abstract String getName();

	public abstract Object readElement(DataInputStream is) throws IOException;

	public abstract void writeElement(DataOutputStream os, Object object) throws IOException;

	public boolean saveTo(File file) {
		File temp = new File(file.getPath() + ".tmp");
		try (DataOutputStream os = new DataOutputStream(new FileOutputStream(temp))) {
			os.writeUTF(getName());
			os.writeInt(size());
			for (Object element : this)
				writeElement(os, element);
		} catch (IOException e) {
			temp.delete();
			return false;
		}
		// The result is that of the rename: true only when the temp file took the target's place.
		return temp.renameTo(file);
	}

	public boolean loadFrom(File file) {
		clear();
		try (DataInputStream is = new DataInputStream(new FileInputStream(file))) {
			// A name mismatch returns false with the list already empty.
			if (!getName().equals(is.readUTF()))
				return false;
			for (int n = is.readInt(); n > 0; n--)
				add(readElement(is));
			return true;
		} catch (IOException e) {
			clear();
			return false;
		}
	}
}
