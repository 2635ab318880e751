/*
 * Parses an initial charge reply. For code 0, it stores the totalVprice number and replaces
 * chargeGoldInfos with the priceList items parsed by fastjson. The two getters expose those
 * results.
 */
package com.daltavio.parse;

import com.alibaba.fastjson.JSON;
import com.daltavio.bean.ChargeGoldInfo;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitChargeParse {
	/**
	 * Stays 0 until a code-0 reply is parsed.
	 */
	double totalVprice = 0;
	public double getTotalVprice() {
		return totalVprice;
	}


	public List<ChargeGoldInfo> getChargeGoldInfos() {
		return chargeGoldInfos;
	}


	/**
	 * Starts empty, so getChargeGoldInfos returns an empty list before the first successful parse.
	 */
	List<ChargeGoldInfo> chargeGoldInfos = new ArrayList<ChargeGoldInfo>();

	public boolean parseInitCharge(RespResult resp) throws JSONException {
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
				// data is parsed only for code 0, so a failed reply returns false and keeps
				// totalVprice; a code-0 reply without data, totalVprice or priceList throws
				// JSONException.
				if(code == 0) {
					JSONObject dataJson = new JSONObject(data);
					// totalVprice is assigned before priceList is read, so a reply with no
					// priceList throws after totalVprice has already changed.
					totalVprice = dataJson.getDouble("totalVprice");
					String priceList = dataJson.getString("priceList");				
					
					dataStates = true;
					chargeGoldInfos = JSON.parseArray(priceList, ChargeGoldInfo.class);					
				} else {
					dataStates = false;
				}	
			}
		} 
		return dataStates;
		
	}
}
