/*
 * Holds one entry of DataBean's likesList. Each of its twelve fields also appears in PerformBean
 * with the same name and type. The two classes share no supertype, so a field added or retyped in
 * one must be matched by hand in the other.
 */
package com.daltavio.item;

public class LikeBean {
	/**
	 * isCharge, isPlay and playStatus are ints, so a fresh instance reads 0 for each until it is
	 * set.
	 */
	private int isCharge;
	private int isPlay;
	private String liveId;
	/**
	 * An int here, while ChatMsgInfo and VideoDetailInfo hold performanceId as a String, so moving
	 * a value between them needs Integer.parseInt or String.valueOf.
	 */
	private int performanceId;
	private int playStatus;
	private String playStatusText;
	private String shareLink;
	private String showPic;
	private String starName;
	private long startTime;
	private String subTitle;
	private String title;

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

	public String getLiveId() {
		return liveId;
	}

	public void setLiveId(String liveId) {
		this.liveId = liveId;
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
