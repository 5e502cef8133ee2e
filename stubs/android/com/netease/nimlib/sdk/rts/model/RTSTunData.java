// Stand-in for the NetEase IM SDK (not served by any registry): one packet on a session's data tunnel.
// Sending, the account is the receiver (null: everyone in the session); received, it is the sender.
package com.netease.nimlib.sdk.rts.model;

public class RTSTunData {

	private final String sessionId;
	private final String account;
	private final byte[] data;
	private final int length;

	public RTSTunData(String sessionId, String account, byte[] data, int length) {
		this.sessionId = sessionId;
		this.account = account;
		this.data = data;
		this.length = length;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAccount() {
		return account;
	}

	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}
}
