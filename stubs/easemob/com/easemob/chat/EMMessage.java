// Replacement for the Easemob chat SDK's EMMessage (in-memory chat replacement): id and time
// are set when the message is created.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, ChatRoom
	}

	final Type type;
	final String msgId;
	final long msgTime;
	ChatType chatType = ChatType.Chat;
	String from;
	String to;
	MessageBody body;

	EMMessage(Type type) {
		this.type = type;
		this.msgId = UUID.randomUUID().toString();
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type);
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	/** The receiving user, or the chat room id. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	/** The sender; set when the message is sent or received. */
	public String getFrom() {
		return from;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** Epoch milliseconds. */
	public long getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", chatType:" + chatType + ", id:" + msgId
				+ ", time:" + msgTime + ", body:" + body + "}";
	}
}
