// Stand-in for the Umeng push SDK (not served by any registry): the user's push tags. No push service is
// reached, so adding tags answers success at once, on the calling thread.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

public class TagManager {

	public interface TCallBack {
		void onMessage(boolean isSuccess, ITagManager.Result result);
	}

	public void add(TCallBack callBack, String... newTags) {
		callBack.onMessage(true, new ITagManager.Result());
	}
}
