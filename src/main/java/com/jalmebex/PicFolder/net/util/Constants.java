/*
 * Fixed strings for the request engine: the proxy URL scheme, the charset Encoder uses, a queue
 * name prefix, access point names and proxy host names.
 */
package com.jalmebex.PicFolder.net.util;

/**
 * The request engine's names: the proxies of the carriers' WAP access points, which the engine
 * goes through when the active network is one of them.
 */
public class Constants {
	public static final String PROXY_SCHEME = "http";
	/**
	 * Encoder passes this to URLEncoder, so queries are encoded as UTF-8.
	 */
	public static final String QUERY_CHARSET = "UTF-8";
	public static final String QUEUE_NAME_PREFIX = "queue-";
	public static final String PROXY_APN = "cmwap";
	public static final String PROXY_APN_ALTERNATE = "3gwap";
	public static final String PROXY_APN_SECONDARY = "uniwap";
	public static final String PROXY_APN_EXTRA = "cmwap:gsm";
	public static final String OTHER_PROXY_APN = "ctwap";
	public static final String APN_PROXY_HOST = "cmwap.proxy";
	public static final String OTHER_APN_PROXY_HOST = "ctwap.proxy";
}
