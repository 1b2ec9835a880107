/*
 * Keeps a raw HashMap from path strings to Integer or Boolean values, stored in a small binary
 * file, and tracks whether it has changed. load reads a file into the map and remembers it, so a
 * later save() with no argument writes back to the same file. save(File) writes the count, then
 * for each entry its key, a tag boolean and either an int or a boolean. put, remove and clear set
 * the modified flag only when the map really changes, while load and a successful save reset it.
 * The mutating and file methods are synchronized on the table itself.
 */
package com.jalmebex.support.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map from path to an Integer (a time, a mode) or a Boolean (a flag) that is kept in a file. It
 * tells whether it changed since it was loaded or saved.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PathTimeTable extends HashMap {

    private File file;
    private boolean modified;

    public PathTimeTable(int capacity) {
        super(capacity);
    }

    /**
     * Replaces the contents with the file's; false when the file is missing or unreadable. The
     * file is remembered for save().
     */
    public synchronized boolean load(File file) {
        this.file = file;
        // clear() marks the table modified when it held entries, which is why the flag is reset on
        // the next line.
        clear();
        modified = false;
        if (!file.exists())
            return false;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            for (int n = in.readInt(); n > 0; n--) {
                String key = in.readUTF();
                // Each record is the UTF key, a tag boolean, then an int when the tag is true or a
                // boolean when it is false. super.put bypasses the change tracking, so loading
                // does not set the flag.
                super.put(key, in.readBoolean() ? (Object) Integer.valueOf(in.readInt()) : Boolean.valueOf(in.readBoolean()));
            }
            return true;
        } catch (IOException e) {
            // A truncated or corrupt file leaves an empty, unmodified table rather than one
            // holding only the records read so far.
            clear();
            modified = false;
            return false;
        }
    }

    public synchronized boolean save() {
        return file != null && save(file);
    }

    public synchronized boolean save(File file) {
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            // The layout must stay in step with load: the count first, then per entry its key, the
            // Integer tag and the value.
            out.writeInt(size());
            for (Object o : entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                out.writeUTF((String) entry.getKey());
                Object value = entry.getValue();
                out.writeBoolean(value instanceof Integer);
                if (value instanceof Integer)
                    out.writeInt((Integer) value);
                else
                    out.writeBoolean((Boolean) value);
            }
            modified = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        Object old = super.put(key, value);
        // Storing a value equal to the old one, such as the same Integer again, leaves the flag as
        // it was.
        if (!value.equals(old))
            modified = true;
        return old;
    }

    @Override
    public synchronized Object remove(Object key) {
        Object old = super.remove(key);
        if (old != null)
            modified = true;
        return old;
    }

    @Override
    public synchronized void clear() {
        if (!isEmpty())
            modified = true;
        super.clear();
    }

    public boolean contains(String path) {
        return containsKey(path);
    }

    public int count() {
        return size();
    }

    public Set entries() {
        return entrySet();
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * The file of the last load, or null before any.
     */
    public File getFile() {
        return file;
    }
}
