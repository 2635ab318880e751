/*
 * Lists the request types that tag each reply, so that one RespListener can tell which call a
 * RespResult answers.
 */
package com.daltavio.webservice;

/**
 * 请求类型
 */
public class ReqParam {
	/**
	 * The values are only carried and compared; AfinalWebservice stores one per instance and
	 * copies it into each result.
	 */
	public enum ReqType {
		AccountIndie, AccountInfo, AccountPwd, Artists, BindAccount, BindSns, BindSnsBack, CancalComm, Cancel,
		CancelLikeArtist, CancelPraise, CheckAllowUpdatePwd, CheckVerifyCode, CheckVersion, ChoosePerformance, Comm,
		Comment_on, Community, CommunityDetail, CommunityMessage, ConverCode, DemandList, Fans, Follows,
		GetBackPassword, GetCameraViews, GetRoomMessageList, GiftList, HomePage, InitCharge, KeyWords, LikeArtist,
		Likes, LoadFocusMap, Login, MainMessage, MainSearch, Message, PayList, PayOrder, PerformanceDetails,
		PerformanceLookAt, Praise, Publish, Register, ReplyComm, ReplyMessage, Report, Reward, SendVerifyCode,
		ShowArtistList, SnsLogin,
		UnBindSns, UpdatePassword, UpdateUserInfo, Upload
	}
}
