/*
 * Collects unrelated static helpers: parsing an int with a default, sorting and order checks on
 * raw lists, theme and platform drawables, path prefix tests, file creation, copying and naming,
 * and a rewrite of the EXIF orientation. None of them keeps state. Each stands alone, except
 * startsWithPath, which swaps its arguments into isParentPath.
 */
package com.jalmebex.support.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Small helpers for strings, lists and resources shared by the whole app.
 */
public class StringParser {

	/**
	 * The number in the string, or the default when it is null or not a number.
	 */
	public static int parseInt(String value, int defaultValue) {
		if (value != null) {
			try {
				// The trim lets " 42 " parse; a value out of int range, such as "3000000000",
				// throws NumberFormatException and also gives the default.
				return Integer.parseInt(value.trim());
			}
			catch (NumberFormatException e) {
				// fall through to the default
			}
		}
		return defaultValue;
	}

	@SuppressWarnings("unchecked")
	public static void sort(List list, Comparator comparator) {
		Collections.sort(list, comparator);
	}

	/**
	 * The theme's selector for touchable items, as drawn under a pressed list row.
	 */
	public static Drawable getDrawable(Context context) {
		// The TypedArray must be recycled after use, which is why the drawable is read out of it
		// first.
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
		Drawable drawable = a.getDrawable(0);
		a.recycle();
		return drawable;
	}

	/**
	 * The text without the character at its start and end, as often as it stands there: ".a."
	 * gives "a".
	 */
	public static String trim(String text, char c) {
		int start = 0, end = text.length();
		while (start < end && text.charAt(start) == c)
			start++;
		// This loop stops at start, so a text made only of c, such as "..", gives "".
		while (end > start && text.charAt(end - 1) == c)
			end--;
		return text.substring(start, end);
	}

	/**
	 * The middle of a length, as the pivot of a zoom.
	 */
	public static float center(int length) {
		// Float division keeps the half: a length of 5 gives 2.5.
		return length / 2f;
	}

	/**
	 * The platform's drawable of that name, or null when it has none.
	 */
	public static Drawable loadDrawable(Resources res, String name) {
		// getIdentifier returns 0 for an unknown name. The lookup uses the platform's package, not
		// the app's.
		int id = res.getIdentifier(name, "drawable", "android");
		try {
			return id != 0 ? res.getDrawable(id) : null;
		}
		catch (Resources.NotFoundException e) {
			return null;
		}
	}

	/**
	 * Whether path is prefix or lies under it.
	 */
	public static boolean startsWithPath(String path, String prefix) {
		return isParentPath(prefix, path);
	}

	/**
	 * Whether parent is path itself or one of its ancestors: "/a/b" is a parent of "/a/b/c" but
	 * not of "/a/bc".
	 */
	public static boolean isParentPath(String parent, String path) {
		if (!path.startsWith(parent))
			return false;
		int length = parent.length();
		// There are three ways to pass: the same path, a parent that ends in the separator, or a
		// separator right after the prefix. With parent "/", every absolute path passes through
		// the second case.
		return path.length() == length || parent.endsWith(File.separator) || path.charAt(length) == File.separatorChar;
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	public static boolean deletePath(String path) {
		return deleteFile(new File(path));
	}

	public static boolean isValidFile(File file) {
		return file.isFile();
	}

	/**
	 * The text after the last dot of the name, "" when it has none; lower case when asked.
	 */
	public static String getExtension(String name, boolean lowerCase) {
		int dot = name.lastIndexOf('.');
		String extension = dot >= 0 ? name.substring(dot + 1) : "";
		return lowerCase ? extension.toLowerCase(java.util.Locale.US) : extension;
	}

	public static String appendSeparator(String path) {
		return path.endsWith(File.separator) ? path : path + File.separatorChar;
	}

	@SuppressWarnings("unchecked")
	public static boolean isSorted(List list, Comparator comparator) {
		// Checks neighbouring pairs from the end; a list of zero or one element counts as sorted.
		for (int i = list.size() - 1; i > 0; i--) {
			if (comparator.compare(list.get(i - 1), list.get(i)) > 0)
				return false;
		}
		return true;
	}

	/**
	 * Creates the file empty; false when it exists already or cannot be made.
	 */
	public static boolean createEmptyFile(File file) {
		try {
			return file.createNewFile();
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * A free name beside the file: "a.jpg" becomes "a (1).jpg", "a (2).jpg"...; suffix, when not
	 * null, stands before the number.
	 */
	public static File uniqueFile(File file, String suffix) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A dot at position 0 counts as part of the base, so ".nomedia" becomes ".nomedia (1)".
		String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
		File unique = file;
		// Counts up from 1 until a name is free, and returns the file itself when it does not
		// exist yet. With suffix "-x", "a.jpg" becomes "a-x (1).jpg".
		for (int i = 1; unique.exists(); i++)
			unique = new File(file.getParentFile(), base + (suffix != null ? suffix : "") + " (" + i + ")" + ext);
		return unique;
	}

	/**
	 * Copies the file with its time; false when it could not be copied whole.
	 */
	public static boolean copyFile(File from, File to) {
		try {
			// COPY_ATTRIBUTES carries the modification time over. Without REPLACE_EXISTING, an
			// existing target makes the copy fail.
			java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);
			return true;
		}
		catch (IOException | RuntimeException e) {
			// Any failure deletes the target path, so no partial copy is left behind.
			to.delete();
			return false;
		}
	}

	/**
	 * The name a file is labelled by: without its extension.
	 */
	public static String getLabel(String name) {
		int dot = name.lastIndexOf('.');
		// The test dot > 0 keeps a name starting with a dot, such as ".hidden", whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * Whether the file can be hidden from the media index: a file the app may change.
	 */
	public static boolean isHideable(File file) {
		return file.isFile() && file.canWrite();
	}

	/**
	 * Turns the JPEG by the degrees, in its EXIF orientation; the new rotation (0, 90, 180 or 270),
	 * or -1 when the file cannot take it. flip mirrors it too.
	 */
	public static int computeSortIndex(String path, int degrees, boolean flip) {
		try {
			android.media.ExifInterface exif = new android.media.ExifInterface(path);
			int current = exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 1);
			// The stored orientation becomes degrees, the request is added and the sum brought
			// into range. Orientation 6 (90) with -180 gives (90 - 180 + 360) % 360 = 270.
			int rotation = ((current == 6 ? 90 : current == 3 ? 180 : current == 8 ? 270 : 0) + degrees % 360 + 360) % 360;
			int[] orientations = {1, 6, 3, 8};
			// rotation / 90 picks the orientation value for 0, 90, 180 or 270, the reverse of the
			// mapping above.
			int orientation = orientations[rotation / 90];
			if (flip)
				orientation = orientation == 1 ? 2 : orientation == 3 ? 4 : orientation == 6 ? 7 : 5;
			exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
			// saveAttributes rewrites the file; a failure here, like any failure above, gives -1.
			exif.saveAttributes();
			// The rotation returned leaves the flip out.
			return rotation;
		}
		catch (IOException | RuntimeException e) {
			return -1;
		}
	}
}
