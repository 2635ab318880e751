/*
 * Stores whatever sits under the "data" key of a reply in the public data field, without the base
 * parseRet check; ret is returned as inherited.
 */
package com.daltavio.engine;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoEngine extends BaseEngine {

	//添加set和get方法
		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}
		//声明成员属性
		public Object data;

		// 利用单例模式来获取PhotoEngine对象
		private static PhotoEngine instance;

		public synchronized static PhotoEngine getInstance() {
			if (instance == null) {
				instance = new PhotoEngine();
			}
			return instance;
		}

		@Override
		public int parseJSON(String strContent) {
			try {
				JSONObject obj = new JSONObject(strContent);
				//判断data是不是键值1.String 2.object
				Object dataString = obj.opt("data");
				//将data解析
				this.setData(dataString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ret;
		}
}
