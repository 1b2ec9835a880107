package com.jalmebex.cloud;

/**
 * The cloud services an account can be of.
 */
public enum CloudType {
	PICASA, BAIDU, DROPBOX, ONEDRIVE, FIVE00PX, GDRIVE, FLICKR, FLICKR_PUBLIC, KINGSOFT
}
