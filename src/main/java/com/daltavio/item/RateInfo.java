/*
 * Pairs a quality level's display name with its integer code; nothing checks that codeNum is one
 * of the listed values.
 */
package com.daltavio.item;

/******************************
 * 类描述： 直播码率  
 */
public class RateInfo {
	
	String codeName;	//清晰度名称 ：流畅
	int codeNum;		// 清晰度 ：10 , 20 , 30 ,40 
	
	
	public String getCodeName() {
		return codeName;
	}
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
	public int getCodeNum() {
		return codeNum;
	}
	public void setCodeNum(int codeNum) {
		this.codeNum = codeNum;
	}
	
	

	
	

}
