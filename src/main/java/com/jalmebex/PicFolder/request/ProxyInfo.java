/*
 * Immutable pair of a proxy's host and port, both fixed in the constructor.
 */
package com.jalmebex.PicFolder.request;

/**
 * A proxy's host and port.
 */
public class ProxyInfo {
	private final String host;
	private final int port;

	public ProxyInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
