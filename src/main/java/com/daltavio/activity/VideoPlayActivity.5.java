package com.daltavio.activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import com.easemob.chat.EMChatManager;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.fragment.VodAngleFragment;
import com.daltavio.fragment.VodCommentFragment;
import com.daltavio.fragment.VodDetailFragment;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.parse.ChatMsgParse;
import com.daltavio.parse.LiveFragmentCommentParse;
import com.daltavio.parse.ParseData;
import com.daltavio.shar.SharePopupWindow;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.letv.universal.widget.ILeVideoView;
import com.mob.tools.utils.UIHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 视听播放页面
 */
public class VideoPlayActivity extends PlayActivity implements RespListener, View.OnClickListener,
		NetBroadcastReceiver.netEventHandler, PlatformActionListener, Handler.Callback {

	/** 回放布局 **/
	@ViewInject(id = R.id.back_later_layout)
	RelativeLayout back_later_layout;
	/** 总评论数与观看数 **/
	@ViewInject(id = R.id.par_look_times)
	TextView all_look_times;
	/** 视频名称 **/
	@ViewInject(id = R.id.video_name_tv)
	TextView video_name_tv;
	/** 横屏切换按钮父布局 **/
	@ViewInject(id = R.id.vodlive_land_center)
	View vodlive_land_center;
	/** 码率切换列表 **/
	@ViewInject(id = R.id.rateType_lv)
	ListView rateType_lv;
	/** 输入评论 **/
	@ViewInject(id = R.id.edit_comment)
	ImageView edit_comment;
	/** 评论列表父布局 **/
	@ViewInject(id = R.id.land_comment_show_layout)
	RelativeLayout land_comment_show_layout;
	/** 时间条父布局 **/
	@ViewInject(id = R.id.show_time_layout)
	View show_time_layout;
	/** 网络切换提示布局 **/
	@ViewInject(id = R.id.layout_netstates)
	View layout_netstates;
	/** 竖屏标题栏父布局 **/
	@ViewInject(id = R.id.portrait_titlebar)
	LinearLayout portrait_titlebar;
	/** 横屏标题栏 **/
	@ViewInject(id = R.id.land_titlebar)
	RelativeLayout land_titlebar;
	/** 直播界面顶部布局 **/
	@ViewInject(id = R.id.heima_title_bar)
	View heima_detail_title_bar1;
	@ViewInject(id = R.id.video_img)
	ImageView video_img;
	/** 播放器 **/
	@ViewInject(id = R.id.layout_player)
	ILeVideoView layout_player;
	/** 亮度调节与音量调节布局 **/
	@ViewInject(id = R.id.operation_volume_brightness)
	private View mVolumeBrightnessLayout;
	/** 右上角分享弹出窗口 **/
	private SharePopupWindow share;

	AlphaAnimation aa;
	AlphaAnimation bb;
	AlphaAnimation cc;

	ChatMsgParse chatMsgParse;
	LiveFragmentCommentParse commentParse;
	ParseData parseData;

	/** 视频播放状态 **/
	public int playVideoStates;

	Handler lookHandler;
	Runnable lookRunnable;
	Handler titlebarHandler;
	Runnable titlebarRunnable;
	List<ChatMsgInfo> msgInfos;
	String roomID;
	List<ArtistInfo> artistInfos;
	List<GiftInfo> giftInfos;
	String type;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK is handled. A missing "states" extra counts as not
		// paid, and then nothing changes.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			boolean payStates = data.getBooleanExtra("states", false);
			// getPlayStatus() must hold a decimal integer string, or parseInt throws
			// NumberFormatException.
			int playStates = Integer.parseInt(detailInfo.getPlayStatus());
			if (payStates) {
				// After payment, status 0 becomes 1 and status 1 becomes 3. Any other status
				// passes through unchanged, e.g. 2 stays 2.
				switch (playStates) {
				case 0:
					playStates = 1;
					break;

				case 1:
					playStates = 3;
					break;
				}
				showLayoutByPlayStatesPay(playStates);
				Message msg = new Message();
				msg.obj = playStates;
				// Code 293 on the angle handler carries the new play status as an Integer in obj.
				msg.what = 293;
				VodAngleFragment.getIntance().getAngleHandler().sendMessage(msg);
			}
		}
	}

	public void connectionChat() {
		EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
	}


	/**
	 * 设置默认显示的fragment
	 */
	public void setDeffulView() {
		// All three fragments are added before any is shown. The showFragment transaction then
		// hides the other two, so only the detail tab is visible at start.
		detailFragment = new VodDetailFragment();
		addFragment(detailFragment);
		commentFragment = new VodCommentFragment();
		addFragment(commentFragment);
		angleFragment = new VodAngleFragment();
		addFragment(angleFragment);
		//初始化fragment
		showFragment(detailFragment);
		
	}

	/**
	 * 把新的fragment添加进来
	 */
	public void addFragment(Fragment pf) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// 添加fragment
		ft.add(R.id.tab_live_fragment, pf);
		ft.commit();
	}

	/** 移除当先fragment **/
	public void removeFragment(Fragment pf) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(pf);
		ft.commit();
	}

	/** 显示fragment **/
	public void showFragment(Fragment pf) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Every known fragment is hidden first so that only pf ends up visible. The null checks
		// let this run before all three fragments exist.
		if (detailFragment != null) {
			ft.hide(detailFragment);
		}
		if (commentFragment != null) {
			ft.hide(commentFragment);
		}
		if (angleFragment != null) {
			ft.hide(angleFragment);
		}
		ft.show(pf);

		// Unlike add and remove, this commit does not throw once state has been saved. The tab
		// change may then be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The orientation is read from the resources, not from newConfig. Any orientation other
		// than portrait or landscape leaves the window flags as they are.
		int mCurrentOrientation = getResources().getConfiguration().orientation;
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			/** 亮度调节与音量调节布局移除 **/
			mVolumeBrightnessLayout.setVisibility(View.GONE);
			// 设置非全屏
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// The bit is cleared on the copied attributes. It only takes effect once setAttributes
			// writes them back.
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			// 全屏
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}


	
	/**
	 * 获取视频详情
	 * 
	 * @param performanceId
	 */
	public void getVideoDetail(int performanceId) {
		String url = AfinalWebservice.urlAddPathParams("performance", "performanceDetails");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.PerformanceDetails, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		// userID must not be null, or equals throws. The userId parameter is sent only when userID
		// is non-empty.
		if (!userID.equals("")) {
			paramReq.put("userId", userID);
		}
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 发布评论 **/
	public void postComment(String comContent) {
		String url = AfinalWebservice.urlAddPathParams("comment", "comment_on");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Comment_on, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		paramReq.put("content", comContent);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/** 收藏视频 **/
	public void postCollectVideo() {
		String url = AfinalWebservice.urlAddPathParams("user", "likes");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Likes, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 记录观看点点赞 **/
	public void isLookAts() {
		String url = AfinalWebservice.urlAddPathParams("performance", "performanceLookAt");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.PerformanceLookAt, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/** 取消收藏视频 **/
	public void postCacelVideo() {
		String url = AfinalWebservice.urlAddPathParams("user", "likes", "cancel");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Cancel, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("userId", userID);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 获取环信ID **/
	public void getRoomMessageList(String liveId) {
		String url = AfinalWebservice.urlChatAddPathParams("message", "chatRoom", "getRoomMessageList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.GetRoomMessageList, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("keyId", liveId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 获取礼物列表 **/
	public void getGiftList() {
		String url = AfinalWebservice.urlAddPathParams("performance", "giftList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.GiftList, this);
		afinalWebservice.noParAfinalGet();
	}

	/** 打赏 **/
	public void getReward(String artistId, String giftId) {
		String url = AfinalWebservice.urlAddPathParams("userCenter", "reward");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Reward, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("artistId", artistId);
		paramReq.put("giftId", giftId);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/** 私信回复 **/
	public void getReplyMessage(String toUserId, String content) {
		String url = AfinalWebservice.urlAddPathParams("performance", "replyMessage");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.ReplyMessage, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("toUserId", toUserId);
		paramReq.put("performanceId", String.valueOf(performanceId));
		paramReq.put("content", content);
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		// All requests in this class pass this object as listener, so each response arrives here
		// and is dispatched by its request type.
		ReqParam.ReqType reqType = resp.getReqType();
		switch (reqType) {
		case PerformanceDetails:
			// 获取视频详情
			try {

				if (videoDetailParse.parsePostData(resp)) {
					detailInfo = videoDetailParse.getVideoDetailInfo();
					// When returning to the foreground, only the detail tab is refreshed. Updating
					// the UI and the comment and angle tabs, and fetching the chat room, happen
					// only on first entry.
					if (isResume) {
						// 回到前台相关操作
						// 更新视频base信息
						Message detailMsg = new Message();
						// Message codes belong to each handler. On the detail handler 291 means
						// new data and 292 means failure, while on the angle handler 292 carries
						// detail data.
						detailMsg.what = 291;
						detailMsg.obj = detailInfo;
						VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailMsg);
						return;
					}
					// 第一次进入视频播放界面详细信息获取成功
					/** 获取详情数据成功后，更新UI **/
					updateUI();

					// 更新视频base信息
					Message detailMsg = new Message();
					detailMsg.what = 291;
					detailMsg.obj = detailInfo;
					VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailMsg);
					// 更新评论信息
					Message commentMsg = new Message();
					commentMsg.what = 293;
					Map<String, String> liveMap = new HashMap<String, String>();
					liveMap.put("performanceId", String.valueOf(performanceId));
					commentMsg.obj = liveMap;
					VodCommentFragment.getIntance().getCommentHandler().sendMessage(commentMsg);
					// 更新别的视角
					Message angleMsg = new Message();
					angleMsg.what = 292;
					angleMsg.obj = detailInfo;
					VodAngleFragment.getIntance().getAngleHandler().sendMessage(angleMsg);

					/** 获取直播信息聊天信息 **/
					getRoomMessageList(detailInfo.getPerformanceId());
				} else {
					Message detailErrorMsg = new Message();
					// Both a false parse result and a JSONException report failure to the detail
					// tab with code 292.
					detailErrorMsg.what = 292;
					VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailErrorMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message detailExceptionMsg = new Message();
				detailExceptionMsg.what = 292;
				VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailExceptionMsg);
			}

			break;

		case PerformanceLookAt:

			try {
				parseData.parsePostNoData(resp);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case Cancel:
			try {
				if (!parseData.parsePostNoData(resp)) {
					showToast("取消收藏失败！");
				} else {
					// videoColectStates becomes 2 after a cancel and 1 after a like, and only when
					// the server reports success.
					videoColectStates = 2;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case Likes:
			try {
				if (!parseData.parsePostNoData(resp)) {
					showToast("收藏失败！");
				} else {
					videoColectStates = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case GetRoomMessageList:
			try {
				if (chatMsgParse.parseMessageList(resp)) {
					roomID = chatMsgParse.getRoomId();
					msgInfos = chatMsgParse.getMsgInfos();
					// isLiveLoginEase is copied only while the MainTabActivity instance exists;
					// otherwise it keeps its previous value.
					if (MainTabActivity.getIntance() != null) {
						isLiveLoginEase = MainTabActivity.isLoginEase;
					}
					if (isLiveLoginEase) {
						// On a later join the comment tab is reloaded and the toast variant of
						// joining is used. The first join only joins the room.
						if (isSecondJoin) {
							/** 以后进入获取聊天信息，则走这里 **/
							Message commentMsg = new Message();
							commentMsg.what = 293;
							Map<String, String> liveMap = new HashMap<String, String>();
							liveMap.put("performanceId", String.valueOf(performanceId));
							commentMsg.obj = liveMap;
							VodCommentFragment.getIntance().getCommentHandler().sendMessage(commentMsg);

							/** 加入聊天室 **/
							joinChatRoomToast();
						} else {
							/** 第一次获取聊天信息则走这里 **/
							/** 加入聊天室 **/
							joinChatRoom();
						}
					}
				}
			} catch (JSONException e) {
				// The room is still joined on a parse error, but roomID and msgInfos then keep
				// whatever values they had before.
				if (isLiveLoginEase) {
					if (isSecondJoin) {
						/** 加入聊天室 **/
						joinChatRoomToast();
					} else {
						/** 加入聊天室 **/
						joinChatRoom();
					}
				}
				e.printStackTrace();
			}
			break;

		case GiftList:
			try {
				if (commentParse.parseGiftList(resp)) {
					giftInfos = commentParse.getGiftInfos();
					// Gift data is passed to the dialog only while no reward dialog is open
					// (upDialog is null).
					if (upDialog == null) {
						setDialogData(artistInfos, giftInfos);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case Reward:
			try {
				if (parseData.parsePostNoData1(resp)) {
					// Code 0 means the reward went through: the dialog closes and a type "3"
					// message announces the gift. Code 1 offers a recharge. Any other code does
					// nothing.
					if (parseData.getCode() == 0) {
						try {
							upDialog.dismiss();
							upDialog = null;
							type = "3";
							sendMsg(giftUrl, giftHonor, "", "", "送给" + artistName + giftName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (parseData.getCode() == 1) {
						AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
						View view = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.pay_up_dialog, null);
						builder.setView(view);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								/** 跳转到充值界面 **/
								upDialog.dismiss();
								upDialog = null;
								Intent intent = new Intent(VideoPlayActivity.this, ChargeCoinActivity.class);
								startActivity(intent);
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
				} else {
					showToast("送给" + artistName + giftName + "失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case ReplyMessage:
			try {
				if (!parseData.parsePostNoData(resp)) {
					showToast("信息回复失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only what == 1 means failure. A cancel (what 0) and a success (what 0, arg1 1) still
		// reach this method, and every message closes the share popup.
		if (msg.what == 1) {// 分享失败
			Toast.makeText(VideoPlayActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (share != null) {
			share.dismiss();
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = 0;
		// UIHandler delivers the message to this object's handleMessage rather than handling it in
		// the callback.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		// what stays 0, so success is marked only by arg1 = 1, with the action in arg2 and the
		// platform in obj.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		Message msg = new Message();
		msg.what = 1;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onNetChange() {
		int netStates = NetUtil.getNetworkState(VideoPlayActivity.this);
		// Network state 0 means no connection and 2 means mobile data. Every other value takes the
		// WiFi branch.
		if (netStates == 0) {
			// 无网络连接
			isNetWork = false;
			showToast("网络断开连接");
			// Playback is stopped only if a player exists. videoIsPlaying is cleared first.
			if (player != null) {
				videoIsPlaying = false;
				stopAndRelease();
			}
		} else if (netStates == 2) {
			// 手机网络
			isNetWork = true;
			if (detailInfo != null) {
				String netStatess = SharedPreferencesUtils.getInstance().getSpNetStates(myContext);
				// A confirmed "true" overrides the stored preference and allows playback on mobile
				// data.
				if (SharedPreferencesUtils.getInstance().getSpSureNetStates(myContext).equals("true")) {
					netStatess = "true";
				}
				// The warning banner is shown by default and hidden again below when mobile
				// playback is allowed.
				layout_netstates.setVisibility(View.VISIBLE);
				if (netStatess.equals("true")) {
					// 默认状态(使用手机网络播放视频)
					if (isLookState) {
						// If the look timer is active, it is stopped and playback is marked as
						// paused before the video type is switched.
						isPlayPause = true;
						lookHandler.removeCallbacks(lookRunnable);
					}
					layout_netstates.setVisibility(View.GONE);
					((View) layout_player).setClickable(true);
					tabVideoType(playVideoStates);
				} else {
					// 不使用手机播放视频
					((View) layout_player).setClickable(false);
					if (player != null) {
						videoIsPlaying = false;
						stopAndRelease();
					}
					if (aa != null) {
						aa.cancel();
						aa = null;
					}
					if (bb != null) {
						bb.cancel();
						bb = null;
					}
					if (cc != null) {
						cc.cancel();
						cc = null;
					}
					// 停止更新标题栏
					if (titlebarHandler != null && titlebarRunnable != null) {
						titlebarHandler.removeCallbacks(titlebarRunnable);
					}
					int mCurrentOrientation = getResources().getConfiguration().orientation;
					if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						// In landscape, the layout is turned back to portrait before the
						// orientation is forced. The controls that exist only in landscape are
						// then hidden.
						changeLayoutByParLand("par", heightVideo);// 横为竖
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						video_name_tv.setVisibility(View.GONE);
						all_look_times.setVisibility(View.GONE);
						vodlive_land_center.setVisibility(View.GONE);
						edit_comment.setVisibility(View.GONE);
						rateType_lv.setVisibility(View.GONE);
						land_comment_show_layout.setVisibility(View.GONE);
					}

					heima_detail_title_bar1.setVisibility(View.VISIBLE);
					portrait_titlebar.setVisibility(View.VISIBLE);
					land_titlebar.setVisibility(View.GONE);
					show_time_layout.setVisibility(View.GONE);
				}
			}
		} else {
			// WiFi网络
			isNetWork = true;

			// On WiFi, nothing happens until the details are loaded. Then the cover image and
			// replay layout are hidden and the player and time bar are shown.
			if (detailInfo != null) {
				layout_netstates.setVisibility(View.GONE);
				((View) layout_player).setClickable(true);
				back_later_layout.setVisibility(View.GONE);

				video_img.setVisibility(View.GONE);
				((View) layout_player).setVisibility(View.VISIBLE);

				show_time_layout.setVisibility(View.VISIBLE);
				tabVideoType(playVideoStates);
			}
		}
	}

}
