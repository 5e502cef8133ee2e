// Stand-in for the Umeng push SDK (not served by any registry): the user's push tags, kept in memory.
package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {

	public interface TCallBack {
		void onMessage(boolean isSuccess, ITagManager.Result result);
	}

	private final Set<String> tags = new LinkedHashSet<String>();

	/** Adds the tags and answers on the calling thread. */
	public void add(TCallBack callBack, String... newTags) {
		synchronized (tags) {
			tags.addAll(Arrays.asList(newTags));
		}
		callBack.onMessage(true, new ITagManager.Result());
	}

	/** The tags added so far (for tests). */
	public List<String> getTagsForTest() {
		synchronized (tags) {
			return new ArrayList<String>(tags);
		}
	}
}
