package com.norratec.yizhijiaoyu.chatCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天室成员缓存。Keeps, per room, which member's video shows where: key 0 the large layout, key 1 the small
 * one, the value a NIM account. The map that was saved is the one handed back (callers change it in place).
 */
public class ChatRoomMemberCache {

	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static final ChatRoomMemberCache instance = new ChatRoomMemberCache();

	private final Map<String, Map<Integer, String>> imageMaps = new HashMap<String, Map<Integer, String>>();

	public static ChatRoomMemberCache getInstance() {
		return instance;
	}

	/** The room's map, or null if none was saved. */
	public Map<Integer, String> getImageMap(String roomName) {
		return imageMaps.get(roomName);
	}

	/**
	 * Stores the caller's map itself, not a copy; a second save for the same room replaces the
	 * first.
	 */
	public void saveImageMap(String roomName, Map<Integer, String> map) {
		imageMaps.put(roomName, map);
	}

	public void clear() {
		imageMaps.clear();
	}
}
