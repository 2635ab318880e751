/*
 * Parses chat replies into ChatMsgInfo objects with fastjson and keeps the results in fields for
 * the getters. parseMessageList sets roomId and msgInfos from a code-0 reply. parseMessageInfo
 * replaces chatMsgInfo from the raw JSON of a single message. The getters report whatever the
 * latest successful parse left.
 */
package com.daltavio.parse;

import com.alibaba.fastjson.JSON;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgParse {
	/**
	 * These start as an empty message and an empty list, so their getters return non-null values
	 * before any parse; roomId starts null.
	 */
	ChatMsgInfo chatMsgInfo =new ChatMsgInfo();
	List<ChatMsgInfo> msgInfos = new ArrayList<ChatMsgInfo>();
	String roomId;
	
	public String getRoomId() {
		return roomId;
	}

	public ChatMsgInfo getChatMsgInfo() {
		return chatMsgInfo;
	}

	public List<ChatMsgInfo> getMsgInfos() {
		return msgInfos;
	}

	/**
	 * Only code is required from the envelope. For code 0, data must contain roomId and
	 * messageList, or getString throws JSONException. A nonzero code returns false and leaves
	 * roomId and msgInfos as they were.
	 */
	public boolean parseMessageList(RespResult resp) throws JSONException {
		boolean dataStates = false;
		if(resp == null) {
			return dataStates;
		} else {
			String results = resp.toString();
			if(results==null||results.equals("")) {
				return dataStates;
			}else{
				JSONObject jsonObjects = new JSONObject(results);
				int code = jsonObjects.getInt("code");
				
				if(code == 0) {
					dataStates = true;
					String dataResult = jsonObjects.getString("data");
					JSONObject dataJsonObject = new JSONObject(dataResult);
					roomId = dataJsonObject.getString("roomId");
					String messageList = dataJsonObject.getString("messageList");
					// An empty or "[]" list replaces msgInfos with a new empty list.
					if(messageList != null && !messageList.equals("") && !messageList.equals("[]")){
						msgInfos = JSON.parseArray(messageList, ChatMsgInfo.class);
					} else {
						msgInfos = new ArrayList<ChatMsgInfo>();
					}							
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
	}
	
	//解析单条消息
	public boolean parseMessageInfo(String resp) throws JSONException {
		boolean dataStates = false;
		if(resp == null) {
			return dataStates;
		} else {
			// resp is already a String, so toString returns it as is. The text goes straight to
			// fastjson with no code or success wrapper, and any non-empty text that fastjson
			// accepts returns true.
			String results = resp.toString();
			if(results==null||results.equals("")) {
				return dataStates;
			}else{
				dataStates = true;
				chatMsgInfo = JSON.parseObject(results, ChatMsgInfo.class);
			} 
		} 
		return dataStates;
	}
}
