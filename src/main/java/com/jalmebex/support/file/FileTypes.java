/*
 * Classifies a file name by the text after its last dot, compared in lower case against
 * space-delimited lists of picture and video extensions.
 */
package com.jalmebex.support.file;

import java.util.Locale;

/**
 * The media type of a file by its extension: 'I' for a picture, 'V' for a video, 0 otherwise.
 */
public class FileTypes {

	private static final String IMAGES = " jpg jpeg png gif bmp webp ";
	private static final String VIDEOS = " mp4 3gp 3gpp mkv webm avi mov m4v ";

	public static char typeFromName(String name) {
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return 0;
		// Padding the extension with spaces makes the search match whole entries only, so a part
		// of an entry such as "pe" is not found inside " jpeg ".
		String ext = ' ' + name.substring(dot + 1).toLowerCase(Locale.US) + ' ';
		if (IMAGES.contains(ext))
			return 'I';
		if (VIDEOS.contains(ext))
			return 'V';
		return 0;
	}
}
