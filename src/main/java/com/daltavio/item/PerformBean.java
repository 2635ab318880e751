/*
 * Holds one performance entry as flat fields, each with a getter and a setter. It has every field
 * of LikeBean with the same types, plus indieId, likesCount and nearLikeList. PerformListBean also
 * has all of these fields and adds more, but it declares nearLikeList as a List of
 * NearLikeListBean rather than the single String kept here. That one field therefore cannot be
 * copied across directly.
 */
package com.daltavio.item;

public class PerformBean {

	/**
	 * A plain int with no link to any other field; a new instance reads 0.
	 */
	private int indieId;

	private int isCharge;

	private int isPlay;

	/**
	 * A plain int with no lower bound, so nothing keeps it at or above 0.
	 */
	private int likesCount;

	private String liveId;

	/**
	 * One String, not a list, so any splitting or parsing of its content happens outside this
	 * class.
	 */
	private String nearLikeList;

	private int performanceId;

	private int playStatus;

	private String playStatusText;

	private String shareLink;

	private String showPic;

	private String starName;

	/**
	 * A long, unlike the String startTime in VideoDetailInfo. The class does no conversion between
	 * the two.
	 */
	private long startTime;

	private String subTitle;

	private String title;

	public int getIndieId() {
		return indieId;
	}

	public void setIndieId(int indieId) {
		this.indieId = indieId;
	}

	public int getIsCharge() {
		return isCharge;
	}

	public void setIsCharge(int isCharge) {
		this.isCharge = isCharge;
	}

	public int getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(int isPlay) {
		this.isPlay = isPlay;
	}

	public int getLikesCount() {
		return likesCount;
	}

	public void setLikesCount(int likesCount) {
		this.likesCount = likesCount;
	}

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}

	public String getNearLikeList() {
		return nearLikeList;
	}

	public void setNearLikeList(String nearLikeList) {
		this.nearLikeList = nearLikeList;
	}

	public int getPerformanceId() {
		return performanceId;
	}

	public void setPerformanceId(int performanceId) {
		this.performanceId = performanceId;
	}

	public int getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(int playStatus) {
		this.playStatus = playStatus;
	}

	public String getPlayStatusText() {
		return playStatusText;
	}

	public void setPlayStatusText(String playStatusText) {
		this.playStatusText = playStatusText;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public String getShowPic() {
		return showPic;
	}

	public void setShowPic(String showPic) {
		this.showPic = showPic;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
