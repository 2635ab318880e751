/*
 * Parses the home-page replies. parsePostData reads paging numbers and a perform list from data,
 * parsing that list twice with fastjson: once as PerformBean to reach each nearLikeList text, and
 * once as PerformListBean to carry the parsed result into a HomePageDataBean. parseLoadFocusMap
 * replaces slideInfos from a code-0 reply. Both results stay null until their first successful
 * parse.
 */
package com.daltavio.parse;

import com.alibaba.fastjson.JSON;
import com.daltavio.item.HomePageDataBean;
import com.daltavio.item.NearLikeListBean;
import com.daltavio.item.PerformBean;
import com.daltavio.item.PerformListBean;
import com.daltavio.item.SlideInfo;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainParseData {
	HomePageDataBean homePageBean;
	List<SlideInfo> slideInfos;
	
	public HomePageDataBean getHomePageDataBean() {
		return homePageBean;
	}

	/**
	 * Returns false for a null reply, empty text or a nonzero code. Code 0 returns true even when
	 * data is empty or its list is absent, and in those cases no new bean is built.
	 */
	public boolean parsePostData(RespResult resp) throws JSONException {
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
				String msg = jsonObjects.getString("msg");		
				String data = jsonObjects.optString("data");
				boolean success = jsonObjects.optBoolean("success");
				if(code == 0) {
					dataStates = true;
					if(data != null && !data.equals("")){
						JSONObject dataObject = new JSONObject(data);
						// A missing page object makes each new JSONObject(pageString) throw
						// JSONException, and absent page fields read as 0.
						String pageString = dataObject.optString("page");
						int page = new JSONObject(pageString).optInt("page");
						int size = new JSONObject(pageString).optInt("size");
						int totalCount = new JSONObject(pageString).optInt("totalCount");
						int totalPage = new JSONObject(pageString).optInt("totalPage");
						String dataList = dataObject.optString("data");
						
							if(dataList != null && !dataList.equals("") && !dataList.equals("[]")) {
								List<PerformBean> performList = JSON.parseArray(dataList, PerformBean.class);
								//演出下的开播数据列表
								List<PerformListBean> performListBeans = JSON.parseArray(dataList, PerformListBean.class);
								
								// Both lists come from the same dataList text, so index i refers
								// to the same perform in each; the loop depends on this to copy
								// nearLikeList across.
								int performSizes = performList.size();
								
								for(int i = 0; i<performSizes; i++){ 
									String nearLikeList = performList.get(i).getNearLikeList();
									// An empty or "[]" nearLikeList leaves PerformListBean i as
									// fastjson produced it. For example, with two performs whose
									// second list is "[]", only the first gets a parsed
									// NearLikeListBean list.
									if(nearLikeList != null && !nearLikeList.equals("[]") && !nearLikeList.equals("")){
										List<NearLikeListBean> nearlikeListBeans = JSON.parseArray(nearLikeList, NearLikeListBean.class);					
										performListBeans.get(i).setNearLikeList(nearlikeListBeans);
									}				
								}
								homePageBean = new HomePageDataBean(code, msg, success, page, size, totalCount, totalPage, performListBeans);
							}else if(dataList.equals("[]")){
								//"data":"[]"
								List<PerformListBean> list = new ArrayList<PerformListBean>();
								// "[]" yields a bean with the paging numbers and an empty perform
								// list, whereas an absent list builds no bean.
								homePageBean = new HomePageDataBean(code, msg, success, page, size, totalCount, totalPage, list);
							}
						
					}					
					
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
	}
	
	
	public boolean parseLoadFocusMap(RespResult resp)throws JSONException{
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
				String msg = jsonObjects.getString("msg");		
				String data = jsonObjects.optString("data");
				boolean success = jsonObjects.optBoolean("success");
				if(code == 0) {
					dataStates = true;
					// Empty data keeps the previous slideInfos (null before the first parse) but
					// still returns true.
					if(data != null && !data.equals("")){
						slideInfos = JSON.parseArray(data, SlideInfo.class);					
					}
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}


	public List<SlideInfo> getSlideInfos() {
		return slideInfos;
	}

	
}
