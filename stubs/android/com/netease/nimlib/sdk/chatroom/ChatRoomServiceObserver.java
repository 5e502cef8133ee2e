// Stand-in for the NetEase IM SDK (not served by any registry): chat-room observers, kept in memory;
// a test delivers messages (e.g. a teacher's notification) with deliverMessagesForTest and being put out of
// the room with deliverKickOutForTest. With no IM server the chat-room login state never changes.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomServiceObserver {

	private final List<Observer<List<ChatRoomMessage>>> messageObservers =
			new ArrayList<Observer<List<ChatRoomMessage>>>();
	private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<Observer<ChatRoomKickOutEvent>>();

	public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
	}

	public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
		messageObservers.remove(observer);
		if (register) {
			messageObservers.add(observer);
		}
	}

	public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
		kickOutObservers.remove(observer);
		if (register) {
			kickOutObservers.add(observer);
		}
	}

	/** Hands the messages to every registered observer, on the calling (main) thread. */
	public void deliverMessagesForTest(List<ChatRoomMessage> messages) {
		List<Observer<List<ChatRoomMessage>>> observers = new ArrayList<Observer<List<ChatRoomMessage>>>(messageObservers);
		for (Observer<List<ChatRoomMessage>> observer : observers) {
			observer.onEvent(messages);
		}
	}

	/** Hands the event to every registered observer, on the calling (main) thread. */
	public void deliverKickOutForTest(ChatRoomKickOutEvent event) {
		for (Observer<ChatRoomKickOutEvent> observer : new ArrayList<Observer<ChatRoomKickOutEvent>>(kickOutObservers)) {
			observer.onEvent(event);
		}
	}
}
