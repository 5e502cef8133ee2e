// Stand-in for the Umeng push SDK (not served by any registry): the tag service's result type.
package com.umeng.message.common.inter;

public interface ITagManager {

	class Result {
	}
}
