// Stand-in for the Qiniu cloud storage SDK (com.qiniu.android), whose cloud is not reachable from
// here: the outcome of an upload to the stand-in school server (see UploadManager).
package com.qiniu.android.http;

public final class ResponseInfo {

	/** The HTTP status, or -1 when no answer came. */
	public final int statusCode;
	/** Why the upload failed, null when it went well. */
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}
}
