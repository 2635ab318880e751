// Replacement for the Easemob chat SDK's EMChatRoom (in-memory chat replacement).
package com.easemob.chat;

public class EMChatRoom {

	private final String id;
	private final String name;

	EMChatRoom(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
