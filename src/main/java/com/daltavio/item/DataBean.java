/*
 * Groups the status fields code, msg and success with payload fields: a new-message flag, an
 * avatar string, an int vPrice, a list of LikeBean and a list of ArtistBean. Either build it empty
 * and fill it with setters, or pass all eight values to the full constructor.
 */
package com.daltavio.item;

import com.daltavio.bean.ArtistBean;

import java.util.List;

public class DataBean {

	private int code;
	private String msg;
	private boolean success;

	// 消息的数量
	private boolean hasNewMsg;
	// 用户头像
	private String userImg;
	// 代理商收到的流水
	private int vPrice;
	// 收藏
	private List<LikeBean> likesList;
	// 关注
	private List<ArtistBean> artistList;

	/**
	 * Leaves code and vPrice at 0, success and hasNewMsg false, and msg, userImg and both lists
	 * null.
	 */
	public DataBean() {
		super();
	}

	/**
	 * Stores both list arguments as the same references, so later changes the caller makes to
	 * those lists show through the getters.
	 */
	public DataBean(int code, String msg, boolean success, boolean hasNewMsg,
			String userImg, int vPrice, List<LikeBean> likesList,
			List<ArtistBean> artistList) {
		super();
		this.code = code;
		this.msg = msg;
		this.success = success;
		this.hasNewMsg = hasNewMsg;
		this.userImg = userImg;
		this.vPrice = vPrice;
		this.likesList = likesList;
		this.artistList = artistList;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isHasNewMsg() {
		return hasNewMsg;
	}

	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public int getvPrice() {
		return vPrice;
	}

	public void setvPrice(int vPrice) {
		this.vPrice = vPrice;
	}

	public List<LikeBean> getLikesList() {
		return likesList;
	}

	public void setLikesList(List<LikeBean> likesList) {
		this.likesList = likesList;
	}

	public List<ArtistBean> getArtistList() {
		return artistList;
	}

	public void setArtistList(List<ArtistBean> artistList) {
		this.artistList = artistList;
	}

}
