/*
 * Parses performance lists that share one shape: each element of data has a same object describing
 * the performance and an item array of seats. Three entry points write to three lists of the
 * HostPerforListModel singleton. parseCollectJSON and parseFocusJSON replace the collect and focus
 * lists, while parseJSON appends to the main list without clearing it. Each returns -1 for an
 * empty or unparsable body and otherwise the server code recorded by parseRet, touching its list
 * only when that code is 0.
 */
package com.daltavio.engine;

import com.daltavio.item.HostPerforListInfo;
import com.daltavio.item.ItemListInfo;
import com.daltavio.model.HostPerforListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostPerforListEngine extends BaseEngine {
	private static HostPerforListEngine instance;

	/**
	 * Lazily creates the one shared instance; the class lock keeps concurrent first calls from
	 * creating two.
	 */
	public synchronized static HostPerforListEngine getInstance() {
		if (instance == null)
			instance = new HostPerforListEngine();
		return instance;
	}

	/**
	 * 收藏的parse方法
	 * */
	public int parseCollectJSON(String strContent) {
		// Steps match parseFocusJSON exactly except for the target list, so a change to the
		// response shape must be made in both.
		JSONObject jsonobj = null;
		try {
			jsonobj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonobj == null) {
			return -1;
		}

		if (ret == 0) {
			// The collect list is emptied first; if an element lacks same or item, the exception
			// ends the loop, so elements before it stay, later ones are dropped, and ret is still
			// 0.
			HostPerforListModel.getInstance().getCollectData().clear();
			try {
				JSONArray arr = jsonobj.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HostPerforListInfo info = new HostPerforListInfo();
					JSONObject arritem = (JSONObject) arr.get(i);
					JSONObject sameobj = arritem.getJSONObject("same");
					String title = sameobj.optString("title");
					String pic = sameobj.optString("pic");
					String starTime = sameobj.optString("starTime");
					String starName = sameobj.optString("starName");
					String type = sameobj.optString("type");
					// optBoolean gives false when collect is absent or not a boolean; the strings
					// "true" and "false" are also accepted.
					boolean collect = sameobj.optBoolean("collect");
					String playStatus = sameobj.optString("playStatus");
					info.title = title;
					info.pic = pic;
					info.starTime = starTime;
					info.starName = starName;
					info.type = type;
					info.collect = collect;
					info.playStatus = playStatus;
					// Seats are attached before info is added, so a missing item array drops this
					// whole performance and every one after it.
					JSONArray itemarr = arritem.getJSONArray("item");
					for (int j = 0; j < itemarr.length(); j++) {
						ItemListInfo infoitem = new ItemListInfo();
						// The cast assumes each seat is an object; any other value raises
						// ClassCastException, which is not caught here.
						JSONObject itemobj = (JSONObject) itemarr.get(j);
						String seat = itemobj.optString("seat");
						String liveId = itemobj.optString("liveId");
						String streamIds = itemobj.optString("streamIds");
						String shareLink = itemobj.optString("shareLink");
						String seatUrl = itemobj.optString("seatUrl");
						String uu = itemobj.optString("uu");
						String vu = itemobj.optString("vu");
						infoitem.seat = seat;
						infoitem.liveId = liveId;
						infoitem.streamIds = streamIds;
						infoitem.shareLink = shareLink;
						infoitem.seatUrl = seatUrl;
						infoitem.uu = uu;
						infoitem.vu = vu;
						info.item.add(infoitem);
					}
					HostPerforListModel.getInstance().getCollectData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * 正在关注的parse方法
	 * */
	public int parseFocusJSON(String strContent) {
		// Reads the same shape as parseCollectJSON but fills the focus list.
		JSONObject jsonobj = null;
		try {
			jsonobj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonobj == null) {
			return -1;
		}

		if (ret == 0) {
			// Emptied before parsing, so a failed read leaves only the performances parsed before
			// the failure.
			HostPerforListModel.getInstance().getFocusData().clear();
			try {
				JSONArray arr = jsonobj.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HostPerforListInfo info = new HostPerforListInfo();
					JSONObject arritem = (JSONObject) arr.get(i);
					JSONObject sameobj = arritem.getJSONObject("same");
					String title = sameobj.optString("title");
					String pic = sameobj.optString("pic");
					String starTime = sameobj.optString("starTime");
					String starName = sameobj.optString("starName");
					String type = sameobj.optString("type");
					String playStatus = sameobj.optString("playStatus");
					// A missing or non-boolean collect value reads as false.
					boolean collect = sameobj.optBoolean("collect");
					info.title = title;
					info.pic = pic;
					info.starTime = starTime;
					info.starName = starName;
					info.type = type;
					info.collect = collect;
					info.playStatus = playStatus;
					JSONArray itemarr = arritem.getJSONArray("item");
					for (int j = 0; j < itemarr.length(); j++) {
						ItemListInfo infoitem = new ItemListInfo();
						JSONObject itemobj = (JSONObject) itemarr.get(j);
						String seat = itemobj.optString("seat");
						String liveId = itemobj.optString("liveId");
						String streamIds = itemobj.optString("streamIds");
						String shareLink = itemobj.optString("shareLink");
						String seatUrl = itemobj.optString("seatUrl");
						String uu = itemobj.optString("uu");
						String vu = itemobj.optString("vu");
						infoitem.seat = seat;
						infoitem.liveId = liveId;
						infoitem.streamIds = streamIds;
						infoitem.shareLink = shareLink;
						infoitem.seatUrl = seatUrl;
						infoitem.uu = uu;
						infoitem.vu = vu;
						info.item.add(infoitem);
					}
					// Each performance is added only after all its seats are parsed.
					HostPerforListModel.getInstance().getFocusData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject jsonobj = null;
		try {
			jsonobj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonobj == null) {
			return -1;
		}

		// Unlike the two methods above, nothing is cleared here, so parsing the same body twice
		// leaves each performance in the main list twice.
		if (ret == 0) {
			try {
				JSONArray arr = jsonobj.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					HostPerforListInfo info = new HostPerforListInfo();
					JSONObject arritem = (JSONObject) arr.get(i);
					// A missing same object throws JSONException, which stops the loop;
					// performances already appended stay in the list.
					JSONObject sameobj = arritem.getJSONObject("same");
					String title = sameobj.optString("title");
					String pic = sameobj.optString("pic");
					String starTime = sameobj.optString("starTime");
					String starName = sameobj.optString("starName");
					String type = sameobj.optString("type");
					boolean collect = sameobj.optBoolean("collect");
					String playStatus = sameobj.optString("playStatus");
					info.title = title;
					info.pic = pic;
					info.starTime = starTime;
					info.starName = starName;
					info.type = type;
					info.collect = collect;
					info.playStatus = playStatus;
					JSONArray itemarr = arritem.getJSONArray("item");
					for (int j = 0; j < itemarr.length(); j++) {
						ItemListInfo infoitem = new ItemListInfo();
						JSONObject itemobj = (JSONObject) itemarr.get(j);
						// Each seat key falls back to an empty string through optString, so every
						// ItemListInfo field is non-null.
						String seat = itemobj.optString("seat");
						String liveId = itemobj.optString("liveId");
						String uu = itemobj.optString("uu");
						String vu = itemobj.optString("vu");
						String streamIds = itemobj.optString("streamIds");
						String shareLink = itemobj.optString("shareLink");
						String seatUrl = itemobj.optString("seatUrl");
						infoitem.seat = seat;
						infoitem.seatUrl = seatUrl;
						infoitem.liveId = liveId;	
						infoitem.streamIds = streamIds;
						infoitem.shareLink = shareLink;
						infoitem.uu = uu;
						infoitem.vu = vu;
						info.item.add(infoitem);
					}
					// The main list from getData() is separate from the collect and focus lists.
					HostPerforListModel.getInstance().getData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

}
