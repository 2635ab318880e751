/*
 * Carries one chat message as eleven String fields, each with a getter and a setter. No accessor
 * validates or converts, so a getter returns exactly what the last setter or direct write stored,
 * null included. The fields have package access, so other classes in com.daltavio.item can read
 * and write them without going through the accessors.
 */
package com.daltavio.item;

public class ChatMsgInfo {
	
	/**
	 * The kind is kept as text, so callers must compare it against strings such as "1", not ints.
	 * Nothing checks the value against the listed kinds.
	 */
	String type;//1 个人,2 公告 , 3 历史 , 4 礼物（飞机，跑车，花）
	String userName;//用户名
	String userID;//用户id
	String userHeaderUrl;//用户头像url
	String msgContent;//发言内容
	String reUserName;//回复的用户名
	String reUserID;//回复的用户id
	String giftImgUrl;//送的礼物的图片
	/**
	 * Held as text with no parsing, so its format is whatever the producer wrote.
	 */
	String createTime;//创建消息的时间
	String performanceId;//表演id
	String giftHonor;//礼物荣誉
	
	 public String getGiftHonor() {
		return giftHonor;
	}
	public void setGiftHonor(String giftHonor) {
		this.giftHonor = giftHonor;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserHeaderUrl() {
		return userHeaderUrl;
	}
	public void setUserHeaderUrl(String userHeaderUrl) {
		this.userHeaderUrl = userHeaderUrl;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getReUserName() {
		return reUserName;
	}
	public void setReUserName(String reUserName) {
		this.reUserName = reUserName;
	}
	public String getReUserID() {
		return reUserID;
	}
	public void setReUserID(String reUserID) {
		this.reUserID = reUserID;
	}
	public String getGiftImgUrl() {
		return giftImgUrl;
	}
	public void setGiftImgUrl(String giftImgUrl) {
		this.giftImgUrl = giftImgUrl;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPerformanceId() {
		return performanceId;
	}
	public void setPerformanceId(String performanceId) {
		this.performanceId = performanceId;
	}
	
}
