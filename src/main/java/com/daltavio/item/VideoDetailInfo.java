/*
 * Holds the full detail of one performance: text and timing fields, two prices, int flags, live
 * and replay addresses, camera, artist and comment-image lists, and several id strings. Build it
 * empty through the no-arg constructor and fill it with setters, or all at once through the
 * 31-argument constructor, which assigns every field. No accessor checks or converts anything. The
 * three lists are held as the references passed in, so the getters return those same list objects.
 */
package com.daltavio.item;

import com.daltavio.bean.ArtistInfo;
import com.daltavio.bean.ImgUrlBean;

import java.util.List;

public class VideoDetailInfo {
	
	
	String desc	;//表演详细简介
	String demandEndTime	;//demandEndTime 回放结束时间
	/**
	 * demandPrice and price are doubles stored as given; nothing here rounds or formats them.
	 */
	double demandPrice	;//回放价格
	/**
	 * A String here, while PerformBean, PerformListBean and LikeBean use an int, so passing an id
	 * between them needs conversion.
	 */
	String performanceId ;//表演id
	String subTitle;//上映时间
	String showPic	;	//封面图
	String title;		//标题
	String starName; //导演
	/**
	 * Also a String, whereas the list beans keep playStatus as an int, so code that reads both
	 * forms must convert one of them.
	 */
	String playStatus	;//表演状态
	String playStatusText	; //表演状态描述
	String picStatusText	; //图片表演状态
	/**
	 * A String with no parsing, unlike the long startTime in the list beans.
	 */
	String startTime	;//开始时间
	double price	;//演出价格元
	
	String place	; //演出地点
	/**
	 * isLimited, isLikes, isCharge, isLookAt and isPay are ints, so a new instance reads 0 for
	 * each until it is set.
	 */
	int isLimited	; //是否区域限制
	String endTimeText	;//直播结束时间
	int isLikes		; //是否收藏
	String previewUrl	;	//demandUrl	回看url
	String liveUrl;//直播url
	
	/**
	 * cameraInfo, artistInfos and commImgsList are null after the no-arg constructor and stay null
	 * until they are set.
	 */
	List<CameraViewInfo> cameraInfo;//多机位列表
	String shareLink;	//分享链接
	int isCharge;//是否收费
	int isLookAt;// 0普通用户 1管理员用户
	int isPay;	// 用户是否支付(是否看过单机位表演)
	
	List<ArtistInfo> artistInfos;	//艺人列表
	List<ImgUrlBean> commImgsList;	//评论图片列表

	String mainDemandUu;	//uu主
	String mainDemandVu;	//vu主
	
	String pageuu;	//uu 
	String pagevu;	//vu 
	
	String activeId;//直播id
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDemandEndTime() {
		return demandEndTime;
	}
	public void setDemandEndTime(String demandEndTime) {
		this.demandEndTime = demandEndTime;
	}
	public double getDemandPrice() {
		return demandPrice;
	}
	public void setDemandPrice(double demandPrice) {
		this.demandPrice = demandPrice;
	}
	public String getPerformanceId() {
		return performanceId;
	}
	public void setPerformanceId(String performanceId) {
		this.performanceId = performanceId;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getShowPic() {
		return showPic;
	}
	public void setShowPic(String showPic) {
		this.showPic = showPic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStarName() {
		return starName;
	}
	public void setStarName(String starName) {
		this.starName = starName;
	}
	public String getPlayStatus() {
		return playStatus;
	}
	public void setPlayStatus(String playStatus) {
		this.playStatus = playStatus;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTimeText() {
		return endTimeText;
	}
	public void setEndTimeText(String endTimeText) {
		this.endTimeText = endTimeText;
	}
	public int getIsLikes() {
		return isLikes;
	}
	public void setIsLikes(int isLikes) {
		this.isLikes = isLikes;
	}
	public String getPageuu() {
		return pageuu;
	}
	public void setPageuu(String pageuu) {
		this.pageuu = pageuu;
	}
	public String getPagevu() {
		return pagevu;
	}
	public void setPagevu(String pagevu) {
		this.pagevu = pagevu;
	}
	public String getMainDemandUu() {
		return mainDemandUu;
	}
	public void setMainDemandUu(String mainDemandUu) {
		this.mainDemandUu = mainDemandUu;
	}
	public String getMainDemandVu() {
		return mainDemandVu;
	}
	public void setMainDemandVu(String mainDemandVu) {
		this.mainDemandVu = mainDemandVu;
	}
	public String getActiveId() {
		return activeId;
	}
	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}
	public String getPicStatusText() {
		return picStatusText;
	}
	public void setPicStatusText(String picStatusText) {
		this.picStatusText = picStatusText;
	}
	
	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	public String getLiveUrl() {
		return liveUrl;
	}
	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
	public String getPlayStatusText() {
		return playStatusText;
	}
	public void setPlayStatusText(String playStatusText) {
		this.playStatusText = playStatusText;
	}
	/**
	 * Returns the held list itself, so a caller that modifies it changes this object's camera
	 * list.
	 */
	public List<CameraViewInfo> getCameraInfo() {
		return cameraInfo;
	}
	public void setCameraInfo(List<CameraViewInfo> cameraInfo) {
		this.cameraInfo = cameraInfo;
	}
	public List<ImgUrlBean> getCommImgsList() {
		return commImgsList;
	}
	public void setCommImgsList(List<ImgUrlBean> commImgsList) {
		this.commImgsList = commImgsList;
	}
	public String getShareLink() {
		return shareLink;
	}
	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}
	public int getIsCharge() {
		return isCharge;
	}
	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}
	public int getIsLookAt() {
		return isLookAt;
	}
	public void setIsLookAt(int isLookAt) {
		this.isLookAt = isLookAt;
	}
	public int getIsPay() {
		return isPay;
	}
	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	/**
	 * The parameters run in a different order from the field declarations, starting with desc,
	 * endTimeText, isLimited and place. Many neighbours share a type, such as pageuu and pagevu,
	 * mainDemandUu and mainDemandVu, or the doubles demandPrice and price. Swapping two of these
	 * compiles without error and stores each value in the other's field.
	 */
	public VideoDetailInfo(String desc, String endTimeText, int isLimited,
			String place, List<ArtistInfo> artistInfos, int isCharge,
			int isLookAt, int isPay, int isLikes, String demandEndTime,
			double demandPrice, String performanceId, String subTitle,
			String shareLink, String showPic, String title, String starName,
			String playStatus, String playStatusText, String picStatusText,
			String startTime, double price, String previewUrl, String liveUrl,
			List<CameraViewInfo> cameraInfo, List<ImgUrlBean> commImgsList,
			String mainDemandUu, String mainDemandVu, String pageuu,
			String pagevu, String activeId) {
		super();
		this.desc = desc;
		this.endTimeText = endTimeText;
		this.isLimited = isLimited;
		this.place = place;
		// The list is stored by reference, so changes the caller later makes to it show through
		// getArtistInfos.
		this.artistInfos = artistInfos;
		this.isCharge = isCharge;
		this.isLookAt = isLookAt;
		this.isPay = isPay;
		this.isLikes = isLikes;
		this.demandEndTime = demandEndTime;
		this.demandPrice = demandPrice;
		this.performanceId = performanceId;
		this.subTitle = subTitle;
		this.shareLink = shareLink;
		this.showPic = showPic;
		this.title = title;
		this.starName = starName;
		this.playStatus = playStatus;
		this.playStatusText = playStatusText;
		this.picStatusText = picStatusText;
		this.startTime = startTime;
		this.price = price;
		// From here the assignments cover the parameters that follow price. Together with the
		// lines above, every one of the 31 fields is set.
		this.previewUrl=previewUrl;
		this.liveUrl=liveUrl;
		this.cameraInfo=cameraInfo;
		this.commImgsList=commImgsList;
		this.mainDemandUu=mainDemandUu;
		this.mainDemandVu=mainDemandVu;
		this.pageuu=pageuu;
		this.pagevu=pagevu;
		this.activeId=activeId;
	}
	public int getIsLimited() {
		return isLimited;
	}
	public void setIsLimited(int isLimited) {
		this.isLimited = isLimited;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public List<ArtistInfo> getArtistInfos() {
		return artistInfos;
	}
	public void setArtistInfos(List<ArtistInfo> artistInfos) {
		this.artistInfos = artistInfos;
	}
	/**
	 * Leaves every String and list null, both doubles at 0.0 and every int flag at 0.
	 */
	public VideoDetailInfo() {
		super();
	}

	
}
