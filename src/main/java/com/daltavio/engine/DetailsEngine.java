/*
 * Parses one performance's details. The data.same object fills a DetailsInfo, the data.item array
 * fills that object's list of ItemListInfo seats, and the finished DetailsInfo becomes the only
 * entry of the cleared DetailsModel list. The return value is -1 for an empty or unparsable body,
 * otherwise the server code.
 */
package com.daltavio.engine;

import com.daltavio.item.DetailsInfo;
import com.daltavio.item.ItemListInfo;
import com.daltavio.model.DetailsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsEngine extends BaseEngine {
	private static DetailsEngine instance;

	/**
	 * Lazy singleton creation, synchronized so two first callers cannot create two instances.
	 */
	public synchronized static DetailsEngine getInstance() {
		if (instance == null)
			instance = new DetailsEngine();
		return instance;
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

		if (ret == 0) {
			// The list is cleared first, and info is added only after the item loop, so a
			// JSONException from a missing same or item key leaves the list empty while ret stays
			// 0.
			DetailsModel.getInstance().getData().clear();
			try {
				String desc = null;
				String endTime = null;
				String images = null;
				String starName = null;
				String startTime = null;
				long showTime = 0 ;
				String status = null;
				String title = null;
				String shareLink = null;
				String playStatus = null;
				String type = null;
				String btnText = null;

				JSONObject dataobj = jsonobj.getJSONObject("data");
				JSONObject sameobj = dataobj.getJSONObject("same");
				DetailsInfo info = new DetailsInfo();
				desc = sameobj.optString("desc");
				endTime = sameobj.optString("endTime");
				// The pic key fills images.
				images = sameobj.optString("pic");
				starName = sameobj.optString("starName");
				// startTime and showTime both read the starTime key, once as text and once as a
				// number; "starTime":1500 gives "1500" and 1500, and a non-numeric value gives
				// showTime 0.
				startTime = sameobj.optString("starTime");
				showTime = sameobj.optLong("starTime");

				status = sameobj.optString("status");
				title = sameobj.optString("title");
				shareLink = sameobj.optString("shareLink");
				playStatus = sameobj.optString("playStatus");
				type = sameobj.optString("type");
				btnText = sameobj.optString("btnText");
				info.desc = desc;
				info.endTime = endTime;
				info.images = images;
				info.starName = starName;
				info.startTime = startTime;
				info.showTime = showTime;
				info.status = status;
				info.title = title;
				info.shareLink = shareLink;
				info.playStatus = playStatus;
				info.type = type;
				info.btnText = btnText;

				JSONArray itemarr = dataobj.getJSONArray("item");
				for (int i = 0; i < itemarr.length(); i++) {
					ItemListInfo infoitem = new ItemListInfo();
					// A non-object element raises ClassCastException, which the JSONException
					// handler does not catch.
					JSONObject itemobj = (JSONObject) itemarr.get(i);
					String seat = itemobj.optString("seat");
					String liveId = itemobj.optString("liveId");
					String streamIds = itemobj.optString("streamIds");
					String shareUrl = itemobj.optString("shareLink");
					String uu = itemobj.optString("uu");
					String vu = itemobj.optString("vu");
					String seatUrl = itemobj.optString("seatUrl");
					infoitem.seat = seat;
					infoitem.liveId = liveId;
					infoitem.streamIds = streamIds;
					infoitem.seatUrl = seatUrl;
					infoitem.shareLink = shareUrl;
					// The first seat's share link overrides the one read from same; with an empty
					// item array, info keeps the shareLink from same.
					if (i==0) {
						info.shareLink = shareUrl;
					}
					infoitem.uu = uu;
					infoitem.vu = vu;
					info.item.add(infoitem);
				}
				DetailsModel.getInstance().getData().add(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

}
