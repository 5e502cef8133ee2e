// Stand-in for the NetEase IM SDK (not served by any registry): an IM account and its token. No IM server
// is reached, so nothing reads them.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

	public LoginInfo(String account, String token) {
	}
}
