/*
 * Parses a paged list of performances. The page object's counters go into the BuyPageInfo
 * singleton, and each element of the inner data array becomes a NewHostPerforListInfo appended to
 * the BuyModel list. It returns -1 for an empty or unparsable body, otherwise the server code from
 * BaseEngine, and it reads nothing further unless that code is 0.
 */
package com.daltavio.engine;

import com.daltavio.item.BuyPageInfo;
import com.daltavio.item.NewHostPerforListInfo;
import com.daltavio.model.BuyModel;
import com.daltavio.model.HostPerforListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyEngine extends BaseEngine {
	private static BuyEngine instance;

	/**
	 * Lazily creates the single instance; synchronized so concurrent first calls get the same
	 * object.
	 */
	public synchronized static BuyEngine getInstance() {
		if (instance == null)
			instance = new BuyEngine();
		return instance;
	}

	@Override
	public int parseJSON(String strContent) throws JSONException {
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
			HostPerforListModel.getInstance().getCollectData().clear();
			try {
				// Keys are read in order, so if a later key such as the data array is missing, the
				// page counters already stored remain while no items are added; the exception is
				// only printed and ret is still returned.
				JSONObject data = jsonobj.getJSONObject("data");
				JSONObject page = data.getJSONObject("page");
				// optInt gives 0 for any missing counter; for example, a page object without
				// totalPage leaves totalPage at 0.
				int pagenum = page.optInt("page");
				BuyPageInfo.getInstance().setPage(pagenum);
				
				int size = page.optInt("size");
				BuyPageInfo.getInstance().setSize(size);
				
				int teatalCount = page.optInt("totalCount");
				BuyPageInfo.getInstance().setTotalCount(teatalCount);
				
				int totalPage = page.optInt("totalPage");
				BuyPageInfo.getInstance().setTotalPage(totalPage);
				
				JSONArray arr = data.getJSONArray("data");
				for (int i = 0; i < arr.length(); i++) {
					
					NewHostPerforListInfo info = new NewHostPerforListInfo();
					// The cast assumes every element is an object; a non-object element raises
					// ClassCastException, which the JSONException handler does not catch.
					JSONObject arritem = (JSONObject) arr.get(i);
					
					String title = arritem.optString("title");
					info.title = title;
					// optString returns an empty string for a missing key, so title is never null
					// here.
					System.out.println("tou++++"+info.title.toString());
					String subTitle = arritem.optString("subTitle");
					info.subTitle = subTitle;	

					int isLikes = arritem.optInt("isLikes");
					info.isLikes = isLikes;
					
					String liveId = arritem.optString("liveId");
					info.liveId = liveId;
					
					String starName = arritem.optString("starName");
					info.starName = starName;
					
					String showPic = arritem.optString("showPic");
					info.showPic = showPic;
					
					String shareLink = arritem.optString("shareLink");
					info.shareLink = shareLink;
					
					String playStatusText = arritem.optString("playStatusText");
					info.playStatusText = playStatusText;
							
					int playStatus = arritem.optInt("playStatus");
					info.playStatus = playStatus;
					
					int isPlay = arritem.optInt("isPlay");
					info.isPlay = isPlay;
					
					int isCharge = arritem.optInt("isCharge");
					info.isCharge = isCharge;
					
					String startTime = arritem.optString("startTime");
					info.startTime = startTime;
					
					int perforid = arritem.optInt("performanceId");
					info.performanceId = perforid;
					
					// Items are appended to the BuyModel list, which this method itself never
					// clears.
					BuyModel.getInstance().getData().add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

}
