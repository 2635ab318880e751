package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import com.daltavio.activity.player.LetvParamsUtils;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.item.GiftInfo;
import com.daltavio.item.VideoDetailInfo;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.LandUpDialog;
import com.daltavio.webservice.RespListener;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.widget.ILeVideoView;
import java.util.List;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Performance video detail screen. It chooses between live and on-demand playback from the video's
 * play status and charge and pay flags, and switches the layout between portrait and landscape.
 */
public class VideoPlayActivity extends PlayActivity implements RespListener, View.OnClickListener,
        NetBroadcastReceiver.netEventHandler, PlatformActionListener, Handler.Callback {
    @ViewInject(id = R.id.heima_title_bar)
    View heima_detail_title_bar1;
    @ViewInject(id = R.id.back_later_layout)
    RelativeLayout back_later_layout;
    @ViewInject(id = R.id.video_name_tv)
    TextView video_name_tv;
    @ViewInject(id = R.id.par_look_times)
    TextView all_look_times;
    @ViewInject(id = R.id.play_states)
    TextView play_states;//点击开始播放按钮（播放直播状态）
    @ViewInject(id = R.id.play_compar_time)
    TextView play_compar_time;//比较时间
    @ViewInject(id = R.id.video_img)
    ImageView video_img;
    @ViewInject(id = R.id.play_video_bt)
    ImageView par_start_bt;//开始播放按钮
    @ViewInject(id = R.id.perfor_ann_layout)
    LinearLayout perfor_ann_layout;
    @ViewInject(id = R.id.layout_player)
    ILeVideoView layout_player;
    @ViewInject(id = R.id.show_time_layout)
    View show_time_layout;
    @ViewInject(id = R.id.seekbar_layout)
    LinearLayout seekbar_layout;

    @ViewInject(id = R.id.land_titlebar)
    RelativeLayout land_titlebar;//横屏标题栏
    @ViewInject(id = R.id.portrait_titlebar)
    LinearLayout portrait_titlebar;//竖屏标题栏
    @ViewInject(id = R.id.rateType_tv)
    TextView rateType_tv; // 竖屏清晰度
    @ViewInject(id = R.id.rateType_lv)
    ListView rateType_lv; //竖屏清晰度选择
    @ViewInject(id = R.id.detail_tv)
    TextView detail_tv;
    @ViewInject(id = R.id.comment_tv)
    TextView comment_tv;
    @ViewInject(id = R.id.angle_tv)
    TextView angle_tv;
    @ViewInject(id = R.id.cursor)
    ImageView cursor;

    /**
     * 播放状态界面
     */
    @ViewInject(id = R.id.layout_netstates)
    View layout_netstates;
    @ViewInject(id = R.id.play_error_layout)
    View play_error_layout;
    @ViewInject(id = R.id.play_losttime_video)
    View play_losttime_video;
    @ViewInject(id = R.id.play_load_layout)
    LinearLayout play_load_layout;

    /**
     * 网络状态
     */
    @ViewInject(id = R.id.yes_network_video)
    LinearLayout yes_network_video;

    @ViewInject(id = R.id.img_close)
    ImageView img_close;
    @ViewInject(id = R.id.img_zan)
    ImageView img_zan;
    @ViewInject(id = R.id.img_share)
    ImageView img_share;

    public Handler liveHandler;
    private MyTimerTask startTimerTask;

    /**
     * 播放状态参数的变量
     */
    boolean play_states_isVisible = false; // 判断播放状态文字是否显示
    boolean play_times_isVisible = false; // 判断剩余时间是否显示
    /**
     * Passed through tabVideoType to getNewPlayer as the starting play state.
     */
    public int playVideoStates;//保存播放状态


    /**
     * Delay in milliseconds before titlebarRunnable runs on titlebarHandler.
     */
    int titlebarsecondTime; //半全屏播放状态栏倒计时
    Handler titlebarHandler;
    Runnable titlebarRunnable;

    OnPlayStateListener onPlayStateListener;

    String roomID;


    List<ArtistInfo> artistInfos;
    List<GiftInfo> giftInfos;

    private void InitImageView() {
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tran_line_user).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        float honorwidth = getResources().getDimension(R.dimen.tab_honor_width);
        // Centers the cursor within one of three equal slots of the width left beside the honor
        // tab. Example: screen 1080, honor width 180, image 61 gives 900 / 3 − 61 = 239. The int
        // cast comes before halving, so the division is integer: 239 / 2 = 119 px.
        offset = (int) ((screenW - honorwidth) / 3.0f - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 切换光标的位置设置字体颜色图片切换
     *
     * @param position
     */
    public void selView(int position) {
        // All three tabs are reset to black first, so only the selected one is highlighted. A
        // position outside 0–2 leaves all three black and shows no fragment.
        detail_tv.setTextColor(Color.parseColor("#000000"));
        comment_tv.setTextColor(Color.parseColor("#000000"));
        angle_tv.setTextColor(Color.parseColor("#000000"));
        switch (position) {
            case 0:
                detail_tv.setTextColor(Color.parseColor("#EF8F1C"));
                // showFragment only runs for a hidden fragment, so reselecting the current tab
                // does no fragment work.
                if (this.detailFragment.isHidden()) {
                    showFragment(detailFragment);
                }
                break;
            case 1:
                comment_tv.setTextColor(Color.parseColor("#EF8F1C"));
                if (this.commentFragment.isHidden()) {
                    showFragment(commentFragment);
                }
                break;
            case 2:
                angle_tv.setTextColor(Color.parseColor("#EF8F1C"));
                if (this.angleFragment.isHidden()) {
                    showFragment(angleFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideSI() {
        View foucsView = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (foucsView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(foucsView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 显示横屏对话框
     *
     * @param artistInfos
     * @param giftInfos
     */
    public void setDialogData(List<ArtistInfo> artistInfos, List<GiftInfo> giftInfos) {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）

        // Uses the arguments, not the artistInfos and giftInfos fields. Each call builds and shows
        // a new dialog and overwrites upDialog; the previous one is not dismissed here.
        upDialog = new LandUpDialog(VideoPlayActivity.this, liveHandler, density, width, height, artistInfos, giftInfos);
        upDialog.show();
    }

    public void setJoinRoomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayActivity.this);
        View view = LayoutInflater.from(VideoPlayActivity.this).inflate(R.layout.dialog_join_romm, null);
        builder.setView(view);
        builder.setPositiveButton("现在加入", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Nothing happens unless isLiveLoginEase is true, though the dialog still closes.
                if (isLiveLoginEase) {
                    isSecondJoin = true;
                    // An empty roomID requests the room list by performance id; otherwise the room
                    // is joined directly. isSecondJoin is set in both paths. A null roomID throws
                    // here.
                    if (roomID.equals("")) {
                        getRoomMessageList(detailInfo.getPerformanceId());
                    } else {
                        joinChatRoomToast();
                    }
                }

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

    /**
     * 计量计费非wify弹出框
     */
    public void showDilaog() {
        AlertDialog.Builder b = new AlertDialog.Builder(myContext).setMessage("当前为非wifi网络，观看会产生流量费")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("继续观看", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Playback only proceeds when the video has a non-empty pageuu. Otherwise
                        // the dialog closes and nothing changes.
                        if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                            videoType = 2;
                            par_start_bt.setImageResource(R.drawable.video_play_pause);
                            play_states.setVisibility(View.GONE);
                            play_compar_time.setVisibility(View.GONE);
                            perfor_ann_layout.setVisibility(View.GONE);
                            ((View) layout_player).setVisibility(View.VISIBLE);//播发器实例
                            video_img.setVisibility(View.GONE);//照片
                            layout_netstates.setVisibility(View.GONE);
                            back_later_layout.setVisibility(View.GONE);
                            img_close.setVisibility(View.VISIBLE);
                            heima_detail_title_bar1.setVisibility(View.GONE);

                            // uu and vu must be assigned before tabVideoType, because its case 2
                            // builds the on-demand params from them.
                            uu = detailInfo.getPageuu();
                            vu = detailInfo.getPagevu();
                            // The title bar timer fires after titlebarsecondTime milliseconds, so
                            // titlebarHandler and titlebarRunnable must already exist.
                            titlebarHandler.postDelayed(titlebarRunnable, titlebarsecondTime);
                            tabVideoType(playVideoStates);
                        }

                    }
                });

        AlertDialog ad = b.create();
        ad.show();

    }


    //更新页面数据
    public void updateUI() {
        ViewGroup.LayoutParams imgparams = video_img.getLayoutParams();
        // Reads the image height before changeLayoutByParLand replaces video_img's params with the
        // player's.
        heightImageView = imgparams.height;

        videoColectStates = detailInfo.getIsLikes();
        cameraList = detailInfo.getCameraInfo();
        artistInfos = detailInfo.getArtistInfos();


        // Only 1 counts as liked; any other value shows the unliked icon.
        if (videoColectStates == 1) {
            img_zan.setImageResource(R.drawable.collect_icon1);
        } else {
            img_zan.setImageResource(R.drawable.video_detail_play_collect);
        }


        video_name_tv.setText(detailInfo.getTitle());

        /*********更新横屏机位数据*************/
        if (detailInfo.getCameraInfo() != null) {
            cameraList = detailInfo.getCameraInfo();
            landCameraAdapter.setData(cameraList);
            landCameraAdapter.notifyDataSetChanged();
        }


        String states = detailInfo.getPlayStatus();
        // parseInt throws NumberFormatException when playStatus is null, empty or not numeric, so
        // no layout is drawn for such data.
        int playStates = Integer.parseInt(states);
        // Charged videos go through the combined 0–8 code. Free ones pass the raw status straight
        // to showLayoutByPlayStatesNoPay, whose cases use the 0–4 numbering. Codes from one method
        // must never be fed to the other.
        if (detailInfo.getIsCharge() == 1) {
            int statess = getVideoStates(playStates, detailInfo.getIsPay());
            showLayoutByPlayStatesPay(statess);
        } else {
            showLayoutByPlayStatesNoPay(playStates);
        }

    }

    /**
     * 返回视频详情
     *
     * @return
     */
    public VideoDetailInfo getDetailInfo() {
        return detailInfo;
    }


    /**
     * 返回处理参数
     *
     * @param states
     * @param payStates
     * @return
     */
    public int getVideoStates(int states, int payStates) {
        // Folds the raw play status (0–4) and the pay flag into the single 0–8 code that
        // showLayoutByPlayStatesPay switches on. Statuses 0–3 each take two codes, unpaid then
        // paid, and status 4 ignores payment. For example, status 2 gives 5 unpaid and 6 paid, and
        // status 3 gives 7 and 8. Any other status yields 0, which draws the not-started layout.
        int videoStates = 0;
        switch (states) {
            case 0:
                if (payStates == 1) {
                    videoStates = 1;
                } else {
                    videoStates = 0;
                }
                break;
            case 1:
                if (payStates == 1) {
                    videoStates = 3;
                } else {
                    videoStates = 2;
                }
                break;
            case 2:
                if (payStates == 1) {
                    videoStates = 6;
                } else {
                    videoStates = 5;
                }
                break;
            case 3:
                if (payStates == 1) {
                    videoStates = 8;
                } else {
                    videoStates = 7;
                }
                break;
            case 4:
                videoStates = 4;
                break;
            default:
                break;
        }
        return videoStates;
    }

    /**
     * 设置播放视频的类型
     *
     * @param playNowState
     */
    public void tabVideoType(int playNowState) {
        // videoType 0 and 1 start a live stream from playActionid, and 2 and 3 start on-demand
        // playback from uu and vu, so those fields must be set before this call. Any other value
        // starts nothing. Both branches disable the quality selector.
        switch (videoType) {
            case 0:
            case 1: // 直播
                // The previous params bundle is cleared before a new one replaces it.
                if (mBundle != null) {
                    mBundle.clear();
                }
                mBundle = LetvParamsUtils.setActionLiveParams(playActionid);
                getNewPlayer(playNowState, onPlayStateListener);
                rateType_tv.setClickable(false);
                break;
            case 2:
            case 3: // 点播
                if (mBundle != null) {
                    mBundle.clear();
                }
                mBundle = LetvParamsUtils.setVodParams(uu, vu);
                getNewPlayer(playNowState, onPlayStateListener);
                rateType_tv.setClickable(false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题栏是横屏和竖屏
     *
     * @param screenType
     */
    public void setViewTitleBar(int screenType) {
        // Only videoType 2 hides the main title bar. screenType 0 and 2 give the same portrait
        // bars and 1 the landscape bar; other values leave the bars as they are.
        if (videoType != 2) {
            heima_detail_title_bar1.setVisibility(View.VISIBLE);
        } else {
            heima_detail_title_bar1.setVisibility(View.GONE);
        }
        switch (screenType) {
            case 0:
                portrait_titlebar.setVisibility(View.VISIBLE);
                land_titlebar.setVisibility(View.GONE);
                rateType_lv.setVisibility(View.GONE);
                break;
            case 1:
                portrait_titlebar.setVisibility(View.GONE);
                land_titlebar.setVisibility(View.VISIBLE);
                rateType_lv.setVisibility(View.GONE);
                break;
            case 2:
                portrait_titlebar.setVisibility(View.VISIBLE);
                land_titlebar.setVisibility(View.GONE);
                rateType_lv.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Description: 根据横竖屏改变布局改动大小
     */
    public void changeLayoutByParLand(String type, int heightValue) {
        RelativeLayout.LayoutParams params;
        // The cast requires the player's params to be RelativeLayout params; anything else throws
        // ClassCastException.
        params = (RelativeLayout.LayoutParams) layout_player.getLayoutParams();
        if (type.equals("land")) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (type.equals("par")) {
            params.height = heightValue;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // After this call the player, the status overlays, the image and the back-later layout all
        // hold this same params instance, so a later size change to any one of them applies to all
        // six. A type other than "land" or "par" reapplies the params unchanged.
        layout_player.setLayoutParams(params);
        layout_netstates.setLayoutParams(params);
        play_error_layout.setLayoutParams(params);
        play_load_layout.setLayoutParams(params);
        video_img.setLayoutParams(params);
        back_later_layout.setLayoutParams(params);
    }


    /**
     * 竖屏控件
     */
    public void setParDestopWidget() {
        play_compar_time.setVisibility(View.VISIBLE);
        play_states.setVisibility(View.VISIBLE);
        portrait_titlebar.setVisibility(View.VISIBLE);
        land_titlebar.setVisibility(View.GONE);
        perfor_ann_layout.setVisibility(View.VISIBLE);
        show_time_layout.setVisibility(View.GONE);
    }

    /**
     * 设置显示布局根据播放视频类型
     *
     * @param playSatates
     */
    @SuppressLint("HandlerLeak")
    public void showLayoutByPlayStatesPay(int playSatates) {
        // Resets the portrait widgets first, so each case only changes what differs. Case 4 just
        // swaps in the lost-video view and leaves the rest of that reset in place.
        setParDestopWidget();
        switch (playSatates) {
            case 0:
                play_states.setText(detailInfo.getPicStatusText());
                play_states.setTextColor(Color.parseColor("#000000"));
                play_states.setBackgroundResource(R.drawable.start_normal);

                // Long.parseLong throws NumberFormatException if startTime is null or not a
                // number. The countdown runs from now to that value.
                startTimerTask(Long.parseLong(detailInfo.getStartTime()), getNowTimes());
                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                play_states_isVisible = true;
                play_times_isVisible = true;

                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                back_later_layout.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 1:
                play_states.setClickable(false);
                play_states.setText("演出未开始");
                play_states.setTextColor(Color.parseColor("#ffffff"));
                play_states.setBackgroundColor(Color.parseColor("#00000000"));
                startTimerTask(Long.parseLong(detailInfo.getStartTime()), getNowTimes()); //开始直播时间

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {

                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }


                play_states_isVisible = true;
                play_times_isVisible = true;

                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                back_later_layout.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 2:
                play_states.setText(detailInfo.getPicStatusText());
                play_states.setTextColor(Color.parseColor("#000000"));
                play_states.setBackgroundResource(R.drawable.start_normal);
                play_compar_time.setText("正在直播");

                play_states_isVisible = true;
                play_times_isVisible = true;

                // An empty userID takes the same path as a user whose isLookAt is not 2: the still
                // image and back-later layout are shown instead of the player. A null userID
                // throws.
                if (!userID.equals("")) {
                    //直播一个是否在看一个是否在网
                    if (detailInfo.getIsLookAt() == 2) {
                        play_states.setVisibility(View.GONE);
                        play_compar_time.setVisibility(View.GONE);
                        perfor_ann_layout.setVisibility(View.GONE);
                        String netState = SharedPreferencesUtils.getInstance().getSpNetStates(myContext);
                        int netStates = NetUtil.getNetworkState(this);
                        // Network state 2 together with the stored preference "false" shows the
                        // network prompt instead of playing. Any other combination starts the live
                        // stream.
                        if (netStates == 2 && netState.equals("false")) {
                            layout_netstates.setVisibility(View.VISIBLE);
                            back_later_layout.setVisibility(View.VISIBLE);
                            all_look_times.setVisibility(View.GONE);
                            ((View) layout_player).setVisibility(View.GONE);
                            video_img.setVisibility(View.VISIBLE);
                        } else {
                            isLookAts();
                            // videoType must be 1 before tabVideoType so that the live branch is
                            // taken. lookAtTimerTask is then started with 30.
                            videoType = 1;
                            all_look_times.setVisibility(View.VISIBLE);
                            portrait_titlebar.setVisibility(View.GONE);
                            land_titlebar.setVisibility(View.GONE);
                            back_later_layout.setVisibility(View.GONE);
                            layout_netstates.setVisibility(View.GONE);
                            ((View) layout_player).setVisibility(View.VISIBLE);
                            video_img.setVisibility(View.GONE);
                            tabVideoType(playVideoStates);
                            isLookState = true;
                            int times = 30;
                            lookAtTimerTask(times); // 定时器开始播发器播放
                        }
                    } else {
                        back_later_layout.setVisibility(View.VISIBLE);
                        if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                            perfor_ann_layout.setVisibility(View.VISIBLE);
                        } else {
                            perfor_ann_layout.setVisibility(View.GONE);
                        }
                        ((View) layout_player).setVisibility(View.GONE);
                        video_img.setVisibility(View.VISIBLE);
                    }
                } else {
                    back_later_layout.setVisibility(View.VISIBLE);
                    if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                        perfor_ann_layout.setVisibility(View.VISIBLE);
                    } else {
                        perfor_ann_layout.setVisibility(View.GONE);
                    }
                    ((View) layout_player).setVisibility(View.GONE);
                    video_img.setVisibility(View.VISIBLE);

                }
                setUiBackGrounds();
                break;
            case 3:
                videoType = 0;
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);

                play_states_isVisible = false;
                play_times_isVisible = false;

                setNetUI(0);
                break;
            case 4:
                play_losttime_video.setVisibility(View.VISIBLE);
                yes_network_video.setVisibility(View.GONE);
                break;
            case 5:
                play_states.setVisibility(View.GONE);
                play_compar_time.setText("稍后回看");

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }
                play_states_isVisible = false;
                play_times_isVisible = true;

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 6:
                play_states.setVisibility(View.GONE);
                play_compar_time.setText("稍后回看");

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                play_states_isVisible = false;
                play_times_isVisible = true;
                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 7:

                img_share.setVisibility(View.VISIBLE);
                play_states.setText(detailInfo.getPicStatusText());

                String endTimes = detailInfo.getDemandEndTime();
                if (endTimes != null) {
                    if (!endTimes.equals("")) {
                        play_compar_time.setText("回看有效期至 " + formatVodDate(detailInfo.getDemandEndTime()));
                    } else {
                        // A null or empty demand end time falls back to a fixed expiry text.
                        play_compar_time.setText("回看有效期至 01月01 08:00");
                    }
                } else {
                    play_compar_time.setText("回看有效期至 01月01 08:00");
                }

                play_states.setTextColor(Color.parseColor("#000000"));
                play_states.setBackgroundResource(R.drawable.start_normal);
                play_states_isVisible = true;
                play_times_isVisible = true;

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 8:
                videoType = 3;
                show_time_layout.setVisibility(View.VISIBLE);
                seekbar_layout.setVisibility(View.VISIBLE);
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);

                // The paid on-demand case plays the main demand uu/vu, not the page uu/vu that the
                // non-wifi dialog uses.
                uu = detailInfo.getMainDemandUu();
                vu = detailInfo.getMainDemandVu();

                play_states_isVisible = false;
                play_times_isVisible = false;

                setNetUI(1);
                break;
            default:
                break;
        }
    }

    /**
     * 不收费视频根据播放状态设置显示布局
     */
    public void showLayoutByPlayStatesNoPay(int playSatates) {
        // Same reset as the charged path. This method never touches play_states_isVisible or
        // play_times_isVisible, so they keep their previous values.
        setParDestopWidget();
        switch (playSatates) {
            case 0:
                play_compar_time.setVisibility(View.VISIBLE);
                play_states.setVisibility(View.VISIBLE);
                play_states.setText("演出未开始");
                play_states.setTextColor(Color.parseColor("#ffffff"));
                play_states.setBackgroundColor(Color.parseColor("#00000000"));
                play_states.setClickable(false);

                // The free not-started countdown targets one minute after now (now + 60000 ms),
                // not the video's start time as in the charged cases 0 and 1.
                startTimerTask(getNowTimes() + 60000L, getNowTimes());

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 1:
                videoType = 0;
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);
                // Only the free live path sets playActionid here, before setNetUI(0). The charged
                // case 3 uses whatever playActionid already holds.
                playActionid = detailInfo.getActiveId();
                setNetUI(0);
                break;
            case 2:
                play_states.setVisibility(View.GONE);
                play_compar_time.setText("稍后回看");

                if (detailInfo.getPageuu() != null && !detailInfo.getPageuu().equals("")) {
                    perfor_ann_layout.setVisibility(View.VISIBLE);
                } else {
                    perfor_ann_layout.setVisibility(View.GONE);
                }

                back_later_layout.setVisibility(View.VISIBLE);
                ((View) layout_player).setVisibility(View.GONE);
                video_img.setVisibility(View.VISIBLE);
                setUiBackGrounds();
                break;
            case 3:
                videoType = 3;
                show_time_layout.setVisibility(View.VISIBLE);
                seekbar_layout.setVisibility(View.VISIBLE);
                play_states.setVisibility(View.GONE);
                play_compar_time.setVisibility(View.GONE);
                perfor_ann_layout.setVisibility(View.GONE);

                uu = detailInfo.getMainDemandUu();
                vu = detailInfo.getMainDemandVu();
                setNetUI(1);
                break;
            case 4:
                play_losttime_video.setVisibility(View.VISIBLE);
                yes_network_video.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
