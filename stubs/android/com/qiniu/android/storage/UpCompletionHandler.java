// Stand-in for the Qiniu cloud storage SDK (com.qiniu.android), whose cloud is not reachable from
// here: the upload callback, called on the main thread (see UploadManager).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

	void complete(String key, ResponseInfo info, JSONObject response);
}
