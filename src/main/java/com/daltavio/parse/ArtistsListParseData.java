/*
 * Turns a paged artist-list reply into an ArtistsListDataBean. parsePostData checks the envelope,
 * reads the paging numbers from data.page and the artist items from data.data through
 * JsonUtils.getObjects, and stores the bean for getArtistsListDataBean. A false result leaves the
 * previous bean (null at first) in place.
 */
package com.daltavio.parse;

import com.daltavio.bean.ArtistBean;
import com.daltavio.datasource.ArtistsListDataBean;
import com.daltavio.utils.JsonUtils;
import com.daltavio.webservice.RespResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistsListParseData {
	private ArtistsListDataBean artistsListDataBean;

	public ArtistsListDataBean getArtistsListDataBean() {
		return artistsListDataBean;
	}

	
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
					// With code 0, data is parsed without an emptiness check, so a reply lacking
					// data throws JSONException from new JSONObject(""). The same holds for a
					// missing page object.
					JSONObject dataObject = new JSONObject(data);
					String pageString = dataObject.optString("page");
					// Each read parses pageString again, and optInt gives 0 for an absent key. For
					// example, {"page":1} yields page 1, size 0, totalCount 0 and totalPage 0.
					int page = new JSONObject(pageString).optInt("page");
					int size = new JSONObject(pageString).optInt("size");
					int totalCount = new JSONObject(pageString).optInt("totalCount");
					int totalPage = new JSONObject(pageString).optInt("totalPage");
					
					List<ArtistBean> list = JsonUtils.getObjects(dataObject.optString("data"),
							ArtistBean.class);		
					
					artistsListDataBean = new ArtistsListDataBean(code, msg, success, page, size, totalCount, totalPage, list);
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}
	


}
