/*
 * Parses the slide list: after parseRet, a status of 0 empties the FocusMapModel and SlideModel
 * lists, then appends one SlideInfo per element of the "data" array to SlideModel. A null parse
 * result gives -1; otherwise ret is returned.
 */
package com.daltavio.engine;

import com.daltavio.item.SlideInfo;
import com.daltavio.model.FocusMapModel;
import com.daltavio.model.SlideModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideEngine extends BaseEngine {

	// 利用单例模式来获取SlideEngine对象
	private static SlideEngine instance;

	public synchronized static SlideEngine getInstance() {
		if (instance == null) {
			instance = new SlideEngine();
		}
		return instance;
	}

	@Override
	public int parseJSON(String strContent) {
		JSONObject obj = null;
		try {
			obj = super.parseRet(strContent, this.getClass().getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 判断是否非法访问
		if (obj == null) {
			// 不合法
			return -1;
		} else {

			if (ret == 0) {
				// Clearing before parsing makes each successful reply replace the list instead of
				// adding to it, even when "data" then turns out to be missing.
				FocusMapModel.getInstance().getData().clear();
				SlideModel.getInstance().getData().clear();
				//既要判断网络请求成功与否，又有判断数据是否请求成功
				
				//data对应的内容，是一个数组
				
				//判断数据请求是否成功
				try {
					JSONArray  arr= obj.getJSONArray("data");
					//进入解析json数组
					for (int i=0;i< arr.length();i++) {
						SlideInfo item = new SlideInfo();
						JSONObject arritem = (JSONObject) arr.get(i);
						//存储接口的值
						String url = arritem.optString("url");
						String imgUrl = arritem.optString("imgUrl");
						String liveId = arritem.optString("liveId");
						int type = arritem.optInt("type");
						// Unlike the opt calls, getInt throws when performanceId is absent or not
						// numeric, and the catch then ends the loop. So with three slides and a
						// bad second one, only the first stays in SlideModel.
						int performanceId  = arritem.getInt("performanceId");
						
						//将其封装到model
						//SlideInfo为封装的javabean
						//SlideModel为数据mode
						item.url=url;
						item.imgUrl=imgUrl;
						item.liveId=liveId;
						item.type=type;
						item.performanceId=performanceId;
						
						SlideModel.getInstance().getData().add(item);
						
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return ret;
		}

	}

}
