package com.jalmebex.PicFolder.ui.support;

/**
 * The labels of an app's details.
 */
public class Constants {
	public static final String THEME_COLOR = "#3163CE";
	public static final String PATH_LABEL = "Package";
	public static final String MODIFIED_LABEL = "Updated";
	public static final String DIMENSION_LABEL = "Version";
	public static final String SIZE_LABEL = "Size";
	public static final String DESCRIPTION_LABEL = "Description";
	public static final String ACTIVITY_LABEL = "Related apps";
	public static final String BUTTON_TEXT = "Get it";
}
