/*
 * Toggles the "like" state of one performance and its heart icon by calling the like web service.
 * onclick attaches a tap listener to the ImageView only when a user id is set. Each tap sends
 * either the add-like or the cancel request, passing this object as the response listener. If the
 * shared code field is then 0, the tap flips isLike between 1 and 2 and swaps the drawable.
 * OnDataRecv sends both response types to parseJson, which writes the response's "code" into that
 * field.
 */
package com.daltavio.utils;

import android.view.View;
import android.widget.ImageView;

import com.daltavio.activity.R;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeUtils implements RespListener{
	/**
	 * code holds the "code" value from the most recently parsed response; it starts at 0, which
	 * the click listener treats as success.
	 */
	private int performanceId,code;//详情编号
	private String userId;//用户编号
	private int isLike;//是否喜欢1喜欢，2不喜欢
	private ImageView imageView;
	public LikeUtils(int isLike,String userId,int performanceId,ImageView imageView){
		this.isLike=isLike;
		this.userId=userId;
		this.performanceId=performanceId;
		this.imageView=imageView;
	}
	public void onclick(){//点击喜欢
		// userId must be non-null; an empty id means no listener is attached, so taps on the icon
		// do nothing.
		if(!userId.equals("")){//用户已登录
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isLike==1){//喜欢改为取消喜欢
						getunlike();
						// Reads code as it stands right after getunlike returns, i.e. whatever
						// parseJson last stored.
						if(code==0){
							isLike=2;
							imageView.setBackgroundResource(R.drawable.main_list_collect_nor_icon);
						}
					}else if(isLike==2){
						getlike();
						if(code==0){
							isLike=1;
							imageView.setBackgroundResource(R.drawable.main_list_collect_sel_icon);
						}
					}
				}
			});
		}
		
	}
	
	public void getlike() {//添加喜欢
		String url=AfinalWebservice.urlAddPathParams("user", "likes");
		AfinalWebservice webservice=new AfinalWebservice(url, ReqParam.ReqType.Likes,this);
		TreeMap<String, String> paramReq=new TreeMap<String, String>();
		// TreeMap keeps the parameters sorted by key, so performanceId always comes before userId.
		paramReq.put("performanceId", ""+performanceId);
		paramReq.put("userId", userId);
		webservice.parAfinalGet(paramReq);
	}
	
	public void getunlike(){//取消喜欢
		// Same parameters as getlike; only the extra "cancel" path segment and ReqType.Cancel
		// differ, and OnDataRecv switches on that type.
		String url=AfinalWebservice.urlAddPathParams("user", "likes","cancel");
		AfinalWebservice webservice=new AfinalWebservice(url, ReqParam.ReqType.Cancel,this);
		TreeMap<String, String> paramReq=new TreeMap<String, String>();
		paramReq.put("performanceId", ""+performanceId);
		paramReq.put("userId", userId);
		webservice.parAfinalGet(paramReq);
	}
	@Override
	public void OnDataRecv(RespResult resp) {//喜欢
		// Both request types are parsed the same way; a JSONException is only printed, leaving
		// code at its previous value.
		switch (resp.getReqType()) {//喜欢请求
		case Likes:
			try {
				parseJson(resp);//解析json
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Cancel:
		try {
			parseJson(resp);//解析json
		} catch (JSONException e) {
			e.printStackTrace();
		}
		break;
		default:
			break;
		}
		
	}
	public void parseJson(RespResult resp) throws JSONException{
		if(resp!=null){
			String results=resp.toString();
			// A null or empty response string skips parsing and keeps the previous code; a missing
			// "code" key makes getInt throw, which OnDataRecv catches.
			if(results!=null&&!results.equals("")){
				JSONObject jsonObjects=new JSONObject(results);
				code=jsonObjects.getInt("code");
				String msg=jsonObjects.getString("msg");
				String data=jsonObjects.optString("data");
				boolean success=jsonObjects.optBoolean("success");
			}
		}
	}
}
