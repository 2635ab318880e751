// Replacement for the Easemob chat SDK's EMConversation (in-memory chat replacement): the
// messages of one partner or chat room, all held in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat, ChatRoom
	}

	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** Unread counts are not kept, so there is nothing to reset. */
	public void markAllMessagesAsRead() {
	}

	/** A copy of the messages, oldest first. */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getAllMsgCount() {
		return messages.size();
	}

	/** Every message is already in memory, so none is left to load. */
	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return new ArrayList<EMMessage>();
	}
}
