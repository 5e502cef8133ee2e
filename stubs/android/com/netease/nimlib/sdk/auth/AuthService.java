// Stand-in for the NetEase IM SDK (not served by any registry): sign-in always succeeds, on the main thread.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public class AuthService {

	public AbortableFuture<LoginInfo> login(LoginInfo info) {
		return new AbortableFuture<LoginInfo>(info);
	}
}
