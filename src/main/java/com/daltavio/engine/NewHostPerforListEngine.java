/*
 * Parses a paged list of performances. After the base parseRet check, a status of 0 fills the
 * PageInfo singleton from data.page and appends one NewHostPerforListInfo to
 * NewHostPerforListModel for each entry of data.data. HostPerforListModel's collection is emptied
 * first. A null parse result returns -1; any other case returns the inherited ret.
 */
package com.daltavio.engine;

import com.daltavio.item.NewHostPerforListInfo;
import com.daltavio.item.PageInfo;
import com.daltavio.model.HostPerforListModel;
import com.daltavio.model.NewHostPerforListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewHostPerforListEngine extends BaseEngine {


	private static NewHostPerforListEngine instance;
	
	//利用单例模式来获取NewHostPerforListEngine对象
		public synchronized static NewHostPerforListEngine getInstance() {
			if (instance == null) {
				instance = new NewHostPerforListEngine();
			}
			return instance;

		}
		
		@Override
		public int parseJSON(String strContent) throws JSONException {
			
			//调用父类的方法解析返回状态
			JSONObject obj = null;
			try {
				// A JSONException here is printed and leaves obj null, so the method returns -1.
				obj = super.parseRet(strContent, this.getClass().getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//判断obj是否为空，空返回-1
			if(obj == null){
				return -1;
			}else {
				//判断网络是否连接通
				if (ret == 0) {
					
					//先将集合清空
					HostPerforListModel.getInstance().getCollectData().clear();

					//判断请求数据是否成功
					try {
						JSONObject data = obj.getJSONObject("data");
						//存封装pageInfo的值
						JSONObject pageObject = data.getJSONObject("page");
						PageInfo.getInstance().setPage(pageObject.optInt("page"));
						PageInfo.getInstance().setSize(pageObject.optInt("size"));
						PageInfo.getInstance().setTotalCount(pageObject.optInt("totalCount"));
						PageInfo.getInstance().setTotalPage(pageObject.optInt("totalPage"));
						
						System.out.println("ssssssssssssssssssssssss"+pageObject.optInt("totalPage"));
						
						JSONArray data2 = data.getJSONArray("data");
						// Items are appended in array order, one NewHostPerforListInfo per
						// element, and absent keys become 0 or "" through the opt calls.
						for(int i=0;i<data2.length();i++){
							NewHostPerforListInfo hostInfo = new NewHostPerforListInfo();
							JSONObject arritem = (JSONObject) data2.get(i);
							String title = arritem.optString("title");
							String subTitle = arritem.optString("subTitle");
							int isLikes = arritem.optInt("isLikes");
							String liveId = arritem.optString("liveId");
							String starName = arritem.optString("starName");
							String showPic = arritem.optString("showPic");
							String shareLink = arritem.optString("shareLink");
							String playStatusText = arritem.optString("playStatusText");
							int playStatus = arritem.optInt("playStatus");
							int isPlay = arritem.optInt("isPlay");
							int isCharge = arritem.optInt("isCharge");
							String startTime = arritem.optString("startTime");
							int performanceId = arritem.optInt("performanceId");
							
							hostInfo.title=title;
							hostInfo.subTitle=subTitle;
							hostInfo.isLikes=isLikes;
							hostInfo.liveId=liveId;
							hostInfo.starName=starName;
							hostInfo.showPic=showPic;
							hostInfo.shareLink=shareLink;
							hostInfo.playStatusText=playStatusText;
							hostInfo.playStatus=playStatus;
							hostInfo.isPlay=isPlay;
							hostInfo.isCharge=isCharge;
							hostInfo.startTime=startTime;
							hostInfo.performanceId=performanceId;
							
							
							//将获取的每个数据add到每个model里面的data集合中
							NewHostPerforListModel.getInstance().getData().add(hostInfo);
							
						}			
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				}
				// 将JSON数据解析成功，返回ret的状态
				return ret;
			}

}
}
