/*
 * Describes one stored chat line. The afinal @Table annotation maps it to the table named
 * chatRecord, and each row pairs the myUser id, avatar and name with the chatUser ones and the
 * message text. The table name comes from the annotation, not from the class name.
 */
package com.daltavio.item;

import net.tsz.afinal.annotation.sqlite.Table;

/******************************
 * 类描述： 聊天记录存储
 */
@Table(name = "chatRecord")
public class ChatRecordInfo {
	/**
	 * The only public field, so it can be changed directly as well as through setId.
	 */
	public int id;
	String myUserID;// 我的ID
	String myUserUrl;// 我的头像
	String myUserName;// 我的名字

	String chatUserID;// 对方的id
	String chatUserUrl;// 对方的头像
	String chatUserName;// 对方的名字
	String chatContent;// 聊天内容
	/**
	 * A new instance holds 0 here, which matches neither listed value until setChatType is called.
	 * Nothing rejects other numbers.
	 */
	int chatType;// 1 =我自己,2 = 对方

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMyUserID() {
		return myUserID;
	}

	public void setMyUserID(String myUserID) {
		this.myUserID = myUserID;
	}

	public String getMyUserUrl() {
		return myUserUrl;
	}

	public void setMyUserUrl(String myUserUrl) {
		this.myUserUrl = myUserUrl;
	}

	public String getMyUserName() {
		return myUserName;
	}

	public void setMyUserName(String myUserName) {
		this.myUserName = myUserName;
	}

	public String getChatUserID() {
		return chatUserID;
	}

	public void setChatUserID(String chatUserID) {
		this.chatUserID = chatUserID;
	}

	public String getChatUserUrl() {
		return chatUserUrl;
	}

	public void setChatUserUrl(String chatUserUrl) {
		this.chatUserUrl = chatUserUrl;
	}

	public String getChatUserName() {
		return chatUserName;
	}

	public void setChatUserName(String chatUserName) {
		this.chatUserName = chatUserName;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

}
