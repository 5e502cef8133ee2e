/*
 * Redirects request URLs and the mail server using JVM system properties. Each method reads its
 * property on every call, so setting or clearing yz.server or yz.smtp takes effect on the next
 * call; a blank property leaves the passed value unchanged.
 */
package com.norratec.yizhijiaoyu.utils;

/**
 * 服务器设置：系统属性 yz.server（如 http://127.0.0.1:8080）设置时，
 * 请求地址的协议、主机和端口换成它，路径和参数不变；未设置时地址不变。
 * 系统属性 yz.smtp（host:port）设置时，发送邮件用它代替代码中的邮件服务器。
 */
public final class ServerSetting {

	public static final String SERVER = "yz.server";
	public static final String SMTP = "yz.smtp";

	private ServerSetting() {
	}

	/**
	 * 按服务器设置改写 http/https 地址，其他地址（如 file://）不变
	 */
	public static String url(String url) {
		String server = System.getProperty(SERVER);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		String lower = url.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return url;
		}
		// The http/https prefix check above guarantees that "://" exists. The scan starts after it
		// and stops at the first '/', '?' or '#', so end marks where the path, query or fragment
		// begins, or the end of the string if there is none.
		int start = url.indexOf("://");
		int end = url.length();
		for (int i = start + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				end = i;
				break;
			}
		}
		server = server.trim();
		// Trailing slashes are stripped so that a server ending in '/', joined with a path that
		// starts with '/', does not produce a double slash.
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// Only the scheme, host and port are replaced; the rest is kept as is. A URL with nothing
		// after its host becomes just the server value.
		return server + url.substring(end);
	}

	/**
	 * 邮件服务器主机：设置了 yz.smtp 时取其主机，否则为 host
	 */
	public static String smtpHost(String host) {
		String smtp = System.getProperty(SMTP);
		if (smtp == null || smtp.trim().length() == 0) {
			return host;
		}
		smtp = smtp.trim();
		// Splitting at the last colon means "mail:25" gives host "mail", and a value with no colon
		// is taken whole as the host.
		int colon = smtp.lastIndexOf(':');
		return colon < 0 ? smtp : smtp.substring(0, colon);
	}

	/**
	 * 邮件服务器端口：设置了 yz.smtp 且带端口时取其端口，否则为 port
	 */
	public static String smtpPort(String port) {
		String smtp = System.getProperty(SMTP);
		if (smtp == null || smtp.trim().length() == 0) {
			return port;
		}
		smtp = smtp.trim();
		int colon = smtp.lastIndexOf(':');
		// With no colon, the caller's default port is kept, so yz.smtp may give just a host.
		return colon < 0 ? port : smtp.substring(colon + 1);
	}
}
