/*
 * Holds one performance row as flat fields, each with a getter and a setter. It repeats every
 * PerformBean field, adds isLikes, artistIcon and artistId, and changes nearLikeList from a String
 * to a List of NearLikeListBean. No field is checked against or derived from another, so
 * likesCount, isLikes and nearLikeList can disagree if they are set separately.
 */
package com.daltavio.item;

import java.util.List;

public class PerformListBean {

	/**
	 * 是否喜欢
	 */
	private int isLikes;
	private String artistIcon;
	/**
	 * artistId is an int and artistIcon is a String, and this class ties neither one to the other.
	 */
	private int artistId;

	private int indieId;
	private int isCharge;
	private int isPlay;
	private int likesCount;
	private String liveId;
	/**
	 * Null on a new instance. The getter returns the held list itself, so adding to what it
	 * returns changes this bean.
	 */
	private List<NearLikeListBean> nearLikeList;
	private int performanceId;
	private int playStatus;
	private String playStatusText;
	private String shareLink;
	private String showPic;
	private String starName;
	/**
	 * A long, as in PerformBean and LikeBean, not the String used by VideoDetailInfo.
	 */
	private long startTime;
	private String subTitle;
	private String title;

	/**
	 * A new instance reads 0, and any other int is stored exactly as given.
	 */
	public int getIsLikes() {
		return isLikes;
	}

	public void setIsLikes(int isLikes) {
		this.isLikes = isLikes;
	}

	public String getArtistIcon() {
		return artistIcon;
	}

	public void setArtistIcon(String artistIcon) {
		this.artistIcon = artistIcon;
	}

	public int getArtistId() {
		return artistId;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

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

	public List<NearLikeListBean> getNearLikeList() {
		return nearLikeList;
	}

	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setNearLikeList(List<NearLikeListBean> nearLikeList) {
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
