/*
 * Builds a VideoDetailInfo for a video page from a response whose success flag, not a numeric
 * code, decides acceptance. parsePostData pulls the list fields through fastjson and reads each
 * scalar only when its key is present. It flattens the nested pageHerald object into two strings,
 * then passes everything positionally to one constructor and stores the result for
 * getVideoDetailInfo. Text in desc is normalized by ToDBC on the way in.
 */
package com.daltavio.parse;

import com.alibaba.fastjson.JSON;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.bean.ImgUrlBean;
import com.daltavio.item.CameraViewInfo;
import com.daltavio.item.VideoDetailInfo;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailParse {
	VideoDetailInfo videoDetailInfo;

	public VideoDetailInfo getVideoDetailInfo() {
		return videoDetailInfo;
	}



	public boolean parsePostData(RespResult resp) throws JSONException{
		if(resp == null ){
			return false;
		}
		
		String results = resp.toString();
		
		if(results == null || results.equals("") ){
			return false;
		}
		
		JSONObject jsonObjects = new JSONObject(results);
		String sucessful = jsonObjects.getString("success");
		
		// Acceptance depends on the success value reading as the text true; any other value
		// returns false, and a missing key throws JSONException.
		if(sucessful.equals("true")){
			String dataResult = jsonObjects.getString("data");
			
			if(dataResult != null && !dataResult.equals("") ){
				JSONObject dataJson = new JSONObject(dataResult);
				
				List<ArtistInfo> artistInfos= new ArrayList<ArtistInfo>();
				List<CameraViewInfo> cameraInfos= new ArrayList<CameraViewInfo>(); 
				List<ImgUrlBean> commImgsList= new ArrayList<ImgUrlBean>();
				
				// These defaults stand for any key the response lacks, since every read below is
				// guarded by has(); a response without price, for example, leaves price at 0.0.
				String desc = "";
				String endTimeText = "";
				int isLimited = 0;
				String place = "";
				int isCharge = 0;
				int isLookAt = 0;
				int isLikes = 0;
				int isPay = 0;
				String demandEndTime = "";
				double demandPrice = 0.0;
				String performanceId = "";
				String subTitle = "";
				String shareLink = "";
				String showPic = "";
				String title = "";
				String starName = "";
				String playStatus = "";
				String startTime = "";
				double price = 0.0;
				String previewUrl = "";
				String liveUrl = "";
				String playStatusText = "";
				String picStatusText = "";
				String mainDemandUu = "";
				String mainDemandVu = "";
				String pageuu = "";
				String pagevu = "";
				String activeId = "";
				
				// Lists are replaced wholesale by fastjson's result; without the key they stay as
				// the empty lists created above.
				if(dataJson.has("views")){
					String creamInfoss = dataJson.getString("views");
					if(creamInfoss != null ){
						cameraInfos = JSON.parseArray(creamInfoss,CameraViewInfo.class);
					}
				}
				
				if(dataJson.has("commImgs")){
					String commImgs = dataJson.getString("commImgs");
					if(commImgs != null && !commImgs.equals("") ){
						commImgsList = JSON.parseArray(commImgs,ImgUrlBean.class);
					}
				}
				
				 if(dataJson.has("desc")){
					  // Only desc goes through ToDBC, so full-width punctuation and letters in it
					  // reach the bean as their ASCII equivalents.
					  desc = ToDBC(dataJson.getString("desc"));
				 }

				 if(dataJson.has("isLimited")){
					 isLimited = dataJson.getInt("isLimited");
				 }

				 if(dataJson.has("place")){
					  place = dataJson.getString("place");
				 }

				if(dataJson.has("outArtists")){
					String outArtists = dataJson.getString("outArtists");
					
					if(outArtists != null ){
						artistInfos = JSON.parseArray(outArtists,ArtistInfo.class);
					}
				}

				 if(dataJson.has("endTimeText")){
					  endTimeText = dataJson.getString("endTimeText");
				 }

				 if(dataJson.has("isCharge")){
					 isCharge = dataJson.getInt("isCharge");
				 }

				 if(dataJson.has("isLookAt")){
					 isLookAt = dataJson.getInt("isLookAt");
				 }

				 if(dataJson.has("isLikes")){
					 isLikes = dataJson.getInt("isLikes");
				 }

				 if(dataJson.has("isPay")){
					 isPay = dataJson.getInt("isPay");
				 }

				 if(dataJson.has("demandEndTime")){
					  demandEndTime = dataJson.getString("demandEndTime");
				 }

				 if(dataJson.has("demandPrice")){
					 demandPrice = dataJson.getDouble("demandPrice");
				 }

				 if(dataJson.has("performanceId")){
					  performanceId = dataJson.getString("performanceId");
				 }

				 if(dataJson.has("subTitle")){
					  subTitle = dataJson.getString("subTitle");
				 }

				 if(dataJson.has("shareLink")){
					  shareLink = dataJson.getString("shareLink");
				 }

				 if(dataJson.has("showPic")){
					  showPic = dataJson.getString("showPic");
				 }

				 if(dataJson.has("title")){
					  title = dataJson.getString("title");
				 }

				 if(dataJson.has("starName")){
					  starName = dataJson.getString("starName");
				 }


				if(dataJson.has("playStatus")){
					playStatus = dataJson.getString("playStatus");
				}

				if(dataJson.has("playStatusText")){
					playStatusText = dataJson.getString("playStatusText");


				}
				if(dataJson.has("picStatusText")){
					picStatusText = dataJson.getString("picStatusText");
				}


				 if(dataJson.has("mainDemandUu")){
					 mainDemandUu = dataJson.getString("mainDemandUu");
				 }

				 if(dataJson.has("mainDemandVu")){
					 mainDemandVu = dataJson.getString("mainDemandVu");
				 }

				// pageHerald arrives as a nested object; its uu and vu values become pageuu and
				// pagevu, and a pageHerald without either key keeps both as empty strings.
				if(dataJson.has("pageHerald")){
					String pageHerald = dataJson.getString("pageHerald");
					JSONObject pageHeraldJson = new JSONObject(pageHerald);
					 if(pageHeraldJson.has("uu")){
						 pageuu = pageHeraldJson.getString("uu");
					 }

					 if(pageHeraldJson.has("vu")){
						 pagevu = pageHeraldJson.getString("vu");
					 }
				}

				 if(dataJson.has("activeId")){
					 activeId = dataJson.getString("activeId");
				 }

				 if(dataJson.has("startTime")){
					 startTime = dataJson.getString("startTime");
				 }

				 if(dataJson.has("price")){
					 price = dataJson.getDouble("price");
				 }

				 if(dataJson.has("previewUrl")){
					 previewUrl = dataJson.getString("previewUrl");
				 }

				 if(dataJson.has("liveUrl")){
					 liveUrl = dataJson.getString("liveUrl");
				 }

				// Arguments are positional and many share a type, so reordering them still
				// compiles but swaps values; note that isPay comes before isLikes here.
				videoDetailInfo = new VideoDetailInfo(desc, endTimeText, isLimited, place, artistInfos, isCharge, isLookAt, isPay, isLikes,
						demandEndTime, demandPrice, performanceId, subTitle, shareLink, showPic, title, starName, playStatus, playStatusText, picStatusText,
						startTime, price, previewUrl, liveUrl, cameraInfos, commImgsList, mainDemandUu, mainDemandVu, pageuu, pagevu, activeId);
				
				
				
				return true;
			}
			
			// Success with empty data returns true without building a new VideoDetailInfo, so the
			// getter keeps its prior value.
			return true;
		}
		return false;
	}
	

	
	// Converts full-width characters (including the ideographic space) to their half-width forms
	public  String ToDBC(String input) {
        // Walks the characters once and rewrites them in a copy of the array. The ideographic
        // space 12288 becomes an ordinary space, and each char from 65281 to 65374 drops by 65248,
        // so 65281 becomes 33 and 65374 becomes 126. Characters outside these ranges pass through
        // unchanged, and a null input throws NullPointerException.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // The bounds are exclusive, so 65280 and 65375 themselves are not shifted.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }
}
