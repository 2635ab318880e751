/*
 * Row model for one chat conversation, stored through the afinal table annotation. It pairs the
 * local user's id, image url and name with the other party's, and adds a time string and a read
 * flag. AfinalUtils queries, updates and deletes these rows by the myUserID and chatUserID pair.
 */
package com.daltavio.bean;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "chatList")
public class ChatListItem {
    /**
     * AfinalUtils.selectcChatAllDb sorts on this column in descending order, so higher ids come
     * first.
     */
    public int id;
    String myUserID;
    String myUserUrl;
    String myUserName;
    String chatUserID;
    String chatUserUrl;
    String chatUserName;
    /**
     * Kept as plain text; nothing here orders or parses it.
     */
    String time;
    /**
     * New items start as read unless setRead(false) is called.
     */
    boolean isRead = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
}
