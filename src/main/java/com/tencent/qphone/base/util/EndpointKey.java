package com.tencent.qphone.base.util;

/**
 * A server address written "protocol://host:port", e.g. "socket://127.0.0.1:14000".
 */
public class EndpointKey {
	public static final String SOCKET_PROTOCOL = "socket";
	public static final String HTTP_PROTOCOL = "http";

	private String protocol = SOCKET_PROTOCOL;
	private String host;
	private int port;

	public static EndpointKey fromString(String s) {
		EndpointKey key = new EndpointKey();
		int i = s.indexOf("://");
		// If the string has no "://", i is -1 and substring throws.
		key.protocol = s.substring(0, i);
		int j = s.lastIndexOf(':');
		key.host = s.substring(i + 3, j);
		// trim allows surrounding spaces; a port that is not a number throws
		// NumberFormatException.
		key.port = Integer.parseInt(s.substring(j + 1).trim());
		return key;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public String toString() {
		return protocol + "://" + host + ":" + port;
	}

	@Override
	public boolean equals(Object o) {
		// Since setHost and setPort change toString and therefore the hash, change them only while
		// the key is not held in a hash-based collection.
		return o instanceof EndpointKey && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
