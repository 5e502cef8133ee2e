package com.norratec.yizhijiaoyu.doodle;

import com.norratec.yizhijiaoyu.doodle.action.Action;

import java.util.HashMap;
import java.util.Map;

/**
 * 支持的图形类型。Maps a type number to the Action class that draws it, so the whiteboard can build a shape for
 * its own paint type and for a type that arrives from another member.
 */
public class SupportActionType {

	private static final SupportActionType instance = new SupportActionType();

	/**
	 * Keyed by type number. Registering a type again replaces its class.
	 */
	private final Map<Integer, Class<?>> types = new HashMap<Integer, Class<?>>();

	public static SupportActionType getInstance() {
		return instance;
	}

	public void addSupportActionType(int type, Class<?> clazz) {
		types.put(type, clazz);
	}

	/** A new shape of the type, or null for a type that is not registered. */
	Action newAction(int type) {
		Class<?> clazz = types.get(type);
		if (clazz == null) {
			return null;
		}
		try {
			// The class needs a public no-argument constructor. Null comes back if it has none, if
			// the constructor throws, or if the class is not an Action.
			return (Action) clazz.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
