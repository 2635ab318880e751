package com.daltavio.activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import com.daltavio.activity.player.LetvParamsUtils;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.item.GiftInfo;
import com.daltavio.shar.ShareModel;
import com.daltavio.shar.SharePopupWindow;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.RespListener;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.widget.ILeVideoView;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * Video detail screen. It dispatches all overlay clicks, switches portrait and landscape, handles
 * replay, rate, comment, gift and share actions, and is also the network-event and share callback
 * target.
 */
public class VideoPlayActivity extends PlayActivity implements View.OnClickListener, RespListener, NetBroadcastReceiver.netEventHandler, Handler.Callback, PlatformActionListener{

	private SharePopupWindow share;
	
	private Context context;// 上下文
	
	/**
	 * Delay passed to postDelayed for titlebarRunnable each time the title-bar auto-hide is
	 * restarted.
	 */
	int titlebarsecondTime;
    Handler titlebarHandler;

    Runnable titlebarRunnable;

    Handler lookHandler;

    Runnable lookRunnable;
    
	/** 声音亮度控制布局 */
	@ViewInject(id = R.id.operation_volume_brightness)
	private View mVolumeBrightnessLayout;

    /** 播放器视图 */
    @ViewInject(id = R.id.layout_player)
    ILeVideoView layout_player;
    
    /** 返回按钮 */
    @ViewInject(id = R.id.img_back)
    ImageView img_back;
    @ViewInject(id = R.id.camera_layout)
    View camera_layout;
    /** 播放直播状态标题栏 */
    @ViewInject(id = R.id.heima_title_bar)
    View heima_detail_title_bar1;
    /** 播放暂停按钮 */
    @ViewInject(id = R.id.play_video_bt)
    ImageView par_start_bt;

    /** 全屏按钮 */
    @ViewInject(id = R.id.play_landscreen_bt)
    ImageView land_screen;

    @ViewInject(id = R.id.tab_lock)
    ImageView tab_lock;
    
    
    /* ********************************************************直播表演后面状态控制********************************** */
    /** 回看状态 */
    @ViewInject(id = R.id.perfor_ann_layout)
    LinearLayout perfor_ann_layout;

	/** 清晰度调节 */
    @ViewInject(id = R.id.rateType_tv)
    TextView rateType_tv;
    
	/** 清晰度调节列表 */
    @ViewInject(id = R.id.rateType_lv)
    ListView rateType_lv;
    
    /** 播放状态，点击进入付费 */
    @ViewInject(id = R.id.play_states)
    TextView play_states;
    
    /** 直播时间 */
    @ViewInject(id = R.id.play_compar_time)
    TextView play_compar_time;
    
    /** 视频图片 */
    @ViewInject(id = R.id.video_img)
    ImageView video_img;
    
    /** 播放结束重新播放按钮 */
    @ViewInject(id = R.id.video_end_refresh)
    TextView video_end_refresh;
    
    
    /** 分享窗口的定位布局 */
    @ViewInject(id = R.id.yes_network_video)
    LinearLayout yes_network_video;
    
    
    /** 播放错误 */
    @ViewInject(id = R.id.play_error_layout)
    View play_error_layout;
    
    
    
    /** 播放状态监听 */
    OnPlayStateListener onPlayStateListener; 
    
    /** 先看后面layout */
    @ViewInject(id = R.id.back_later_layout)
    RelativeLayout back_later_layout;
    
    /** 直播中间部分 */
    @ViewInject(id = R.id.vodlive_land_center)
    View vodlive_land_center;
    @ViewInject(id = R.id.gift_show)
    ImageView gift_show;
    @ViewInject(id = R.id.land_comment_sv)
    ScrollView land_comment_sv;
    @ViewInject(id = R.id.edit_comment)
    ImageView edit_comment;
    @ViewInject(id = R.id.open_close_comment)
    ImageView open_close_comment;
    @ViewInject(id = R.id.land_comment_show_layout)
    RelativeLayout land_comment_show_layout;
    /** 横屏评论输入框 */
    @ViewInject(id = R.id.land_input_comment)
    EditText land_input_comment;
    @ViewInject(id = R.id.img_close)
    ImageView img_close;
    /** 剩余时间布局 */
    @ViewInject(id = R.id.show_time_layout)
    View show_time_layout;
    @ViewInject(id = R.id.video_name_tv)
    TextView video_name_tv;
    
    @ViewInject(id = R.id.img_zan)
    ImageView img_zan;
    
    /** 网络切换 */
    @ViewInject(id = R.id.layout_netstates)
    View layout_netstates;
   
    /** 分享窗口使用的实例 */
    public static VideoPlayActivity VideoPlayActivity_2;
    
    
    /** 判断播放动态或表演子状态 */
    public int playVideoStates;
    
    /**
     * aa, bb and cc are cancelled and set to null before the title bars are pinned or the
     * auto-hide is re-posted.
     */
    AlphaAnimation aa;
    AlphaAnimation bb;
    AlphaAnimation cc;
    
    @Override
    public void onClick(View v) {
        hideSI();
        switch (v.getId()) {
        case R.id.net_change_states:
        	// Saving "true" here stops the perfor_ann_layout case from showing the network dialog
        	// again. That dialog only appears while the stored value is "false".
        	SharedPreferencesUtils.getInstance().saveSpNetStates(myContext, "true");
        	layout_netstates.setVisibility(View.GONE);
        	((View) layout_player).setClickable(true);
        	// With no player yet, the click only rebuilds the overlay from the play status.
        	// getPlayStatus() must be a numeric string, or parseInt throws NumberFormatException.
        	if(player == null)
        	{
        		int playStates=Integer.parseInt(detailInfo.getPlayStatus());
        		if(detailInfo.getIsCharge() == 1)
            	{
            		//收费模式
            		int statess=getVideoStates(playStates,detailInfo.getIsPay());
            		showLayoutByPlayStatesPay(statess);
            	}
            	else 
            	{
            		//免费模式
            		showLayoutByPlayStatesNoPay(playStates);
            	}
        		return;
        	}
        	// videoType 0 and 1 reload with live params from playActionid. Any other value,
        	// including the 2 set by perfor_ann_layout, reloads with uu and vu.
        	if(videoType == 1 || videoType == 0)
        	{
        		// 直播
        		if (isLookState) {
    				isPlayPause = false;
    				// Resume the look timer one second after the player is rebuilt.
    				lookHandler.postDelayed(lookRunnable, 1000);
    			}
        		if(mBundle != null)
        		{
        			mBundle.clear();
        		}
        		mBundle = LetvParamsUtils.setActionLiveParams(playActionid);
        		getNewPlayer(playVideoStates,onPlayStateListener);
        		// Rate selection is switched off as soon as a new player is requested.
        		rateType_tv.setClickable(false);
        	}
        	else 
        	{
        		// 点播
        		if(mBundle != null)
        		{
        			mBundle.clear();
        		}
        		mBundle = LetvParamsUtils.setVodParams(uu, vu);
        		getNewPlayer(playVideoStates,onPlayStateListener);
        		rateType_tv.setClickable(false);
        	}
        	break;
        case R.id.perfor_ann_layout:
    	    MobclickAgent.onEvent(context,"per_forecast_bt");
    	    
    	    String netState = SharedPreferencesUtils.getInstance().getSpNetStates(myContext);
			int netStates = NetUtil.getNetworkState(this);
			// Network state 2 together with a stored "false" shows the dialog instead of starting
			// replay. Any other combination goes straight to playback.
			if (netStates == 2 && netState.equals("false")) {
				showDilaog();
			} else 
			{
	    	    // Without a page uu the click does nothing. uu and vu are taken from detailInfo
	    	    // before tabVideoType starts playback.
	    	    if(detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals(""))
	    	    {
	    		    // From here on, network-change reloads take the uu/vu branch, and
	    		    // video_name_tv stays hidden after switching to landscape.
	    		    videoType = 2;
					par_start_bt.setImageResource(R.drawable.video_play_pause);
				    play_states.setVisibility(View.GONE);
				    play_compar_time.setVisibility(View.GONE);
				    perfor_ann_layout.setVisibility(View.GONE);
				    ((View) layout_player).setVisibility(View.VISIBLE);
				    video_img.setVisibility(View.GONE);
				    img_close.setVisibility(View.VISIBLE);
				    heima_detail_title_bar1.setVisibility(View.GONE);
				    
				    layout_netstates.setVisibility(View.GONE);
				    back_later_layout.setVisibility(View.GONE);
				    uu = detailInfo.getPageuu();
				    vu = detailInfo.getPagevu();
				    
				    /**
					 * 开启标题栏自动关闭所有事件
					 */
					titlebarHandler.postDelayed(titlebarRunnable,
							titlebarsecondTime);
					tabVideoType(playVideoStates);
	    	    }
			}
        	break;
        	   
        case R.id.video_end_refresh:
        	par_start_bt.setImageResource(R.drawable.video_play_pause);
        	video_end_refresh.setVisibility(View.GONE);
        	back_later_layout.setVisibility(View.GONE);
        	video_img.setVisibility(View.GONE);
        	((View) layout_player).setVisibility(View.VISIBLE);
        	show_time_layout.setVisibility(View.VISIBLE);
        	/**
			 * 开启标题栏自动关闭所有事件
			 */
        	titlebarHandler.postDelayed(titlebarRunnable,
					titlebarsecondTime);
			tabVideoType(playVideoStates);
        	break;
        case R.id.play_video_bt:
        	if (player != null) {
    			// Only statuses 3 and 2 change playback. For any other status the click just shows
    			// the player view. pauseStates and isPlayPause are flipped together with the
    			// button image.
    			if (player.getStatus() == 3) {// 暂停状态
    				pauseStates = false;
    				player.start();
    				par_start_bt
    						.setImageResource(R.drawable.video_play_pause);
    				if (isLookState) {
    					isPlayPause = false;
    					// While in look state, the look timer restarts 1000 ms after resume and is
    					// removed on pause, so it only runs during playback.
    					lookHandler.postDelayed(lookRunnable, 1000);
    				}
    			} else if (player.getStatus() == 2) {// 播放状态
    				pauseStates = true;
    				player.pause();
    				par_start_bt
    						.setImageResource(R.drawable.video_play_start);
    				if (isLookState) {
    					isPlayPause = true;
    					lookHandler.removeCallbacks(lookRunnable);
    				}
    			} 
    		}
        	((View) layout_player).setVisibility(View.VISIBLE);
        	break;
        case R.id.img_back:
        	int mCurrentOrientation = getResources().getConfiguration().orientation;
        	// In landscape, back returns to portrait instead of finishing, unless isScreenLock is
        	// set. In that case only the toast is shown.
        	if(mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) 
        	{
        		if(!isScreenLock)
        		{
        			video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);;
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    
                    // Closing the camera layout re-enables the four controls that perspective_tv
                    // disabled.
                    if (camera_layout.getVisibility() == View.VISIBLE) 
                    {
        				camera_layout.setVisibility(View.GONE);
        				gift_show.setClickable(true);
        				edit_comment.setClickable(true);
        				open_close_comment.setClickable(true);
        				land_screen.setClickable(true);
        			}
                    if (rateType_lv.getVisibility() == View.VISIBLE) 
                    {
        				rateType_lv.setVisibility(View.GONE);
        			}
        		}
        		else 
        		{
        			showToast("屏幕横屏已锁定");
        		}
                	
            } else{
                finish();
            }
        	break;
        case R.id.img_close:
        	if(player != null)
        	{
        		player.stop();
        	}
        	if(bb != null)
        	{
        		bb.cancel();
            	bb = null;
        	}
        	if(cc != null)
        	{
        		cc.cancel();
            	cc = null;
        	}
        	// Removing the pending auto-hide stops titlebarRunnable from acting on the bars after
        	// the player is closed.
        	titlebarHandler.removeCallbacks(titlebarRunnable);
        	int mCurrentOrientationss = getResources().getConfiguration().orientation;
        	if(mCurrentOrientationss == Configuration.ORIENTATION_LANDSCAPE)
        	{
        		mVolumeBrightnessLayout.setVisibility(View.GONE);
        		changeLayoutByParLand("par",heightVideo);
        		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	}
        	land_comment_show_layout.setVisibility(View.GONE);
        	show_time_layout.setVisibility(View.GONE);
        	video_name_tv.setVisibility(View.GONE);
        	img_back.setVisibility(View.VISIBLE);
        	img_close.setVisibility(View.GONE);
        	vodlive_land_center.setVisibility(View.GONE);
        	edit_comment.setVisibility(View.GONE);
        	if(layout_netstates.getVisibility() == View.VISIBLE)
        	{
        		layout_netstates.setVisibility(View.GONE);
        	}
			heima_detail_title_bar1.setVisibility(View.VISIBLE);
			// Charged content maps status and pay flag through getVideoStates. Free content uses
			// the raw status.
			int playStatess=Integer.parseInt(detailInfo.getPlayStatus());
        	if(detailInfo.getIsCharge() == 1)
        	{
        		//收费模式
        		int statesss=getVideoStates(playStatess,detailInfo.getIsPay());
        		showLayoutByPlayStatesPay(statesss);
        	}
        	else 
        	{
        		//免费模式
        		showLayoutByPlayStatesNoPay(playStatess);
        	}
        	break;
        case R.id.img_zan:
        	if (userID == null || userID.equals(""))
			{
        		hideSI();
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else
        	{
        		// videoColectStates 1 takes the cancel path. The icon is swapped before the
        		// request is sent.
        		if(videoColectStates == 1)
        		{
        			img_zan.setImageResource(R.drawable.video_detail_play_collect);
            		postCacelVideo();
        		}
        		else 
        		{
        			img_zan.setImageResource(R.drawable.collect_icon1);
            		postCollectVideo();
        		}
        	}
        	break;
        case R.id.img_share:
        	if (detailInfo != null)
        	{
        		// ShareSDK is initialised on every share click, before the listener is set. The
        		// popup is anchored to yes_network_video at bottom center.
        		share = new SharePopupWindow(this, VideoPlayActivity_2);
    			ShareSDK.initSDK(this);
    			share.setPlatformActionListener(this);
    			ShareModel model = new ShareModel();
    			model.setImageUrl(detailInfo.getShowPic());
    			// Status "1" and "3" get a prefixed title. Any other status uses the plain title.
    			if(detailInfo.getPlayStatus().equals("1"))
    			{
    				model.setTitle("正在直播【" + detailInfo.getTitle() + "】");
    			}
    			else if(detailInfo.getPlayStatus().equals("3"))
    			{
    				model.setTitle("我正在看【" + detailInfo.getTitle() + "】");
    			}
    			else 
    			{
    				model.setTitle(detailInfo.getTitle());
    			}
    			model.setText("蓝鲸音乐-内容最优质、视角最丰富的音乐现场直播");
    			model.setUrl(detailInfo.getShareLink());
    			share.setShareModel(model);
    			share.showShareWindow();
    			
    			// 显示窗口 (设置layout在PopupWindow中显示的位置)
    			share.showAtLocation(yes_network_video,
    					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        	}
        	else 
        	{
        		showToast("无法分享，内容未加载完全！");
        	}
        	break;
        case R.id.tab_lock:
        	if(isScreenLock)
        	{
        		isScreenLock = false;
        		tab_lock.setImageResource(R.drawable.land_lock_nor);
        	}
        	else 
        	{
        		isScreenLock = true;
        		tab_lock.setImageResource(R.drawable.land_lock_sel);
        	}
        	break;
        case R.id.rateType_tv:
        	if(player != null)
        	{
        		// isRateClick flips on every click. Opening cancels the alpha animations and the
        		// title-bar auto-hide, so the bars stay shown. Closing cancels them again and
        		// re-posts the auto-hide.
        		if(!isRateClick)
    			{
    				isRateClick = true;
    				if(aa != null)
    		        {
    		        	aa.cancel();
    		        	aa = null;
    		        }
    		        if(bb != null)
    		        {
    		        	bb.cancel();
    		        	bb = null;
    		        }
    		        if(cc != null)
    		        {
    		        	cc.cancel();
    		        	cc = null;
    		        }
    			    titlebarHandler.removeCallbacks(titlebarRunnable);
    				heima_detail_title_bar1.setVisibility(View.VISIBLE);
    				show_time_layout.setVisibility(View.VISIBLE);
    			}
    			else 
    			{  
    				isRateClick = false;
    		        if(aa != null)
    		        {
    		        	aa.cancel();
    		        	aa = null;
    		        }
    		        if(bb != null)
    		        {
    		        	bb.cancel();
    		        	bb = null;
    		        }
    		        if(cc != null)
    		        {
    		        	cc.cancel();
    		        	cc = null;
    		        }
    				titlebarHandler.postDelayed(titlebarRunnable,
    						titlebarsecondTime);
    			}
        		// List visibility is toggled separately from isRateClick. Only GONE opens it; any
        		// other visibility closes it.
        		if(rateType_lv.getVisibility() == View.GONE)
        		{
        			rateType_lv.setVisibility(View.VISIBLE);
        		}
        		else 
        		{
        			rateType_lv.setVisibility(View.GONE);
        		}
        	}
        	break;
        case R.id.land_send_bt:
        	hideSI();
        	land_comment_show_layout.setVisibility(View.GONE);
        	if (userID == null || userID.equals("")) 
			{
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else 
        	{
        		if(land_input_comment.getText().toString().equals("") || land_input_comment.getText().toString() == null)
        		{
        			showToast("评论不能为空");
        		}
        		else 
        		{
        			// While maxCounts is true, the text is kept and only the 100-character toast
        			// is shown.
        			if(!maxCounts)
        			{
        				// Network state 0 shows the connection toast and keeps the typed text.
        				if(NetUtil.getNetworkState(context) != 0)
        				{
        					try {
        						sendMsg("","",toUserName,toUserID,land_input_comment.getText().toString());
        						if (isReply) 
            					{
        							isReply = false;
        							// This must run before the input is cleared below, because it
        							// reads the typed text again. isReply is reset first, so one
        							// reply is sent per send.
        							getReplyMessage(toUserID, land_input_comment.getText().toString());
        						}
							} catch (JSONException e) {
								e.printStackTrace();
							}
        					// The input is also cleared after a JSONException, which is only
        					// printed.
        					land_input_comment.setText("");
        					land_input_comment.setHint("点击输入评论");
        				}
						else 
						{
							showToast("请查看网络是否连接!");
						}
        			}
        			else 
        			{
        				showToast("评论不能超过100字");
        			}
        		}
        	}
        	break;
        case R.id.perspective_tv:
        	camera_layout.setVisibility(View.VISIBLE);
        	gift_show.setClickable(false);
        	edit_comment.setClickable(false);
        	open_close_comment.setClickable(false);
        	land_screen.setClickable(false);
			break;
        case R.id.gift_show:
        	if (userID == null || userID.equals("")) 
			{
        		// A user who is not logged in is dropped back to portrait before the login chooser
        		// opens.
        		int mCurrentOrientations = getResources().getConfiguration().orientation;
            	if(mCurrentOrientations == Configuration.ORIENTATION_LANDSCAPE)
            	{
            		video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);;
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            	}
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else {
        		if (!isChatRoom) 
				{
					// 没有登录进入聊天室
					setJoinRoomDialog();
				} 
				else 
				{
					// artistInfos and giftInfos must be non-null here. With no artists the click
					// does nothing. With no gifts the list is fetched first. The dialog is only
					// built while upDialog is null.
					int artistSizes = artistInfos.size();
					int giftSizes = giftInfos.size();
					if(artistSizes != 0)
					{
						if(giftSizes == 0)
						{
							getGiftList();
						}
						else 
						{
							if (upDialog == null) 
							{
								if(giftInfos.size() != 0)
								{
									setDialogData(artistInfos,giftInfos); 
								}
								else 
								{
									getGiftList();
								}
							}
						}
					}
				}
			}
        	break;
        case R.id.edit_comment:
        	if (userID == null || userID.equals("")) 
			{
        		int mCurrentOrientations = getResources().getConfiguration().orientation;
            	if(mCurrentOrientations == Configuration.ORIENTATION_LANDSCAPE)
            	{
            		video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    
                    // Leaving landscape closes the rate state the same way a second rateType_tv
                    // click would. The bars are shown and the auto-hide is restarted.
                    if(isRateClick)
                    {
                    	isRateClick = false;
                        if(aa != null)
        		        {
        		        	aa.cancel();
        		        	aa = null;
        		        }
        		        if(bb != null)
        		        {
        		        	bb.cancel();
        		        	bb = null;
        		        }
        		        if(cc != null)
        		        {
        		        	cc.cancel();
        		        	cc = null;
        		        }
        		        show_time_layout.setVisibility(View.VISIBLE); 
                    	heima_detail_title_bar1.setVisibility(View.VISIBLE);
            			titlebarHandler.postDelayed(titlebarRunnable,
            					titlebarsecondTime);
                    } 		
            	}
            	Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else 
        	{
        		if (!isChatRoom) {
					// 没有登录进入聊天室
					setJoinRoomDialog();
				} else {
					// The input is cleared and focused before showSoftInput, so the keyboard
					// attaches to it.
					land_input_comment.setText("");
					land_input_comment.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(land_input_comment, 0);
				}
        	}
        	break;
        case R.id.open_close_comment:
        	// Hiding the comments also greys out and disables edit_comment, so no input opens over
        	// a hidden list.
        	if(isOpen)
        	{
        		isOpen = false;
        		land_comment_sv.setAlpha(0);
             	edit_comment.setImageResource(R.drawable.land_comment_edit_grey);
             	edit_comment.setClickable(false);
             	open_close_comment.setImageResource(R.drawable.land_close_comment);
        	}
        	else 
        	{
        		isOpen = true;
        		land_comment_sv.setAlpha(255);
             	edit_comment.setImageResource(R.drawable.land_comment_edit);
             	edit_comment.setClickable(true);
             	open_close_comment.setImageResource(R.drawable.land_open_comment);
        	}
        	break;
             
        case R.id.losttime_img_back:
        	finish();
        	break;
        case R.id.show_play_tv:
        	finish();
        	break;
        case R.id.play_states:
        	MobclickAgent.onEvent(context,"pay_bt");
        	if (userID == null || userID.equals("")) 
			{
				Intent myStageIntent = new Intent(this, UserChooseActivity.class);
				startActivity(myStageIntent);
			}
        	else 
        	{
        		Intent intent2 = new Intent(this,
						VideoPayActvity.class);
        		intent2.putExtra("performanceId", detailInfo.getPerformanceId()); // 传入演出id
        		String payStatess = detailInfo.getPlayStatus();
        		// Status "3" or "2" sends the demand price. Other statuses send the normal price.
        		// The result comes back with request code 1.
        		if (payStatess.equals("3") || payStatess.equals("2")) {
        			double pricesss = detailInfo.getDemandPrice();
        			intent2.putExtra("price", pricesss);
        			} else {
        				intent2.putExtra("price", detailInfo.getPrice());
        			}
        			intent2.putExtra("priceId", "");
        			intent2.putExtra("type", 0);
        			intent2.putExtra("imgVideo", detailInfo.getShowPic());
        			intent2.putExtra("title", detailInfo.getTitle());
        			intent2.putExtra("desc", detailInfo.getDesc());
        			intent2.putExtra("activity_type", 291);
        			startActivityForResult(intent2, 1);
        	}
			break;
        case R.id.play_landscreen_bt:
            int mCurrentOrientations = getResources().getConfiguration().orientation;
            if(mCurrentOrientations == Configuration.ORIENTATION_LANDSCAPE) {
            	// Landscape to portrait is refused while isScreenLock is set. Portrait to
            	// landscape has no such check.
            	if(!isScreenLock)
            	{
            		video_name_tv.setVisibility(View.GONE);
                    land_screen.setImageResource(R.drawable.video_play_screen_land);// 缩小图标
                    setViewTitleBar(0);
                    changeLayoutByParLand("par",heightVideo);
                    vodlive_land_center.setVisibility(View.GONE);
                    
                    edit_comment.setVisibility(View.GONE);
                    land_comment_show_layout.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    if(isRateClick)
                    {
                    	isRateClick = false;
                        if(aa != null)
        		        {
        		        	aa.cancel();
        		        	aa = null;
        		        }
        		        if(bb != null)
        		        {
        		        	bb.cancel();
        		        	bb = null;
        		        }
        		        if(cc != null)
        		        {
        		        	cc.cancel();
        		        	cc = null;
        		        }
        		        show_time_layout.setVisibility(View.VISIBLE); 
                    	heima_detail_title_bar1.setVisibility(View.VISIBLE);
            			titlebarHandler.postDelayed(titlebarRunnable,
            					titlebarsecondTime);
                    }
            	}
            	else 
            	{
            		showToast("屏幕横屏已锁定");
            	}
                } else if (mCurrentOrientations == Configuration.ORIENTATION_PORTRAIT) { 
                	/**
        			 * 隐藏声音音量布局
        			 */
                	mVolumeBrightnessLayout.setVisibility(View.GONE);
                	video_name_tv.setVisibility(View.VISIBLE);
                	land_screen.setImageResource(R.drawable.video_play_screen_portrait);// 放大图标
                	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout_player
							.getLayoutParams();
                	// Read the player's height before changeLayoutByParLand("land", ...) resizes
                	// it. heightVideo is the value the "par" calls use later to restore the
                	// portrait size.
                	heightVideo = params.height;
                    setViewTitleBar(1);
                    changeLayoutByParLand("land",heightVideo);
                    if(videoType == 2)
                    {
                    	video_name_tv.setVisibility(View.GONE);
                    }
                    
                    land_comment_show_layout.setVisibility(View.VISIBLE);
                    vodlive_land_center.setVisibility(View.VISIBLE);
                    edit_comment.setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            // Any orientation toggle closes the camera layout and re-enables its controls.
            if (camera_layout.getVisibility() == View.VISIBLE) 
            {
				camera_layout.setVisibility(View.GONE);
				gift_show.setClickable(true);
				edit_comment.setClickable(true);
				open_close_comment.setClickable(true);
				land_screen.setClickable(true);
			}
            break;
        
          
        case R.id.play_error_layout:
	            // Retry rebuilds the overlay from the play status, then shows the player and hides
	            // the error view. A non-numeric status throws here too.
	            int playStates1=Integer.parseInt(detailInfo.getPlayStatus());
	        	if(detailInfo.getIsCharge() == 1)
	        	{
	        		//收费模式
	        		int statess1=getVideoStates(playStates1,detailInfo.getIsPay());
	        		showLayoutByPlayStatesPay(statess1);
	        	}
	        	else 
	        	{
	        		//免费模式
	        		showLayoutByPlayStatesNoPay(playStates1);
	        	}
	        	((View) layout_player).setVisibility(View.VISIBLE);
	        	play_error_layout.setVisibility(View.GONE);
        	break;
		}
	}
    
	/** 回复信息ID */
	String toUserID,toUserName;
    
    /** 是否达到字数上线 */
    boolean maxCounts;
       
    /** 是否是回复状态 */
	boolean isReply;
	
	/**
	 * Read by the gift_show case; giftInfos is fetched when empty.
	 */
	List<ArtistInfo> artistInfos;
	List<GiftInfo> giftInfos;
    
}
