package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import com.easemob.chat.EMChatManager;
import com.daltavio.activity.player.LetvParamsUtils;
import com.daltavio.adapter.LiveRateTypeAdapter;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.fragment.VodAngleFragment;
import com.daltavio.fragment.VodDetailFragment;
import com.daltavio.utils.NetUtil;
import com.daltavio.view.CameraListView;
import com.daltavio.webservice.RespListener;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.widget.ILeVideoView;
import com.umeng.analytics.MobclickAgent;
import java.util.Timer;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * Playback screen built around the Letv video view. It handles taps and gestures on the video, the
 * portrait and landscape control bars, quality and camera-angle switching, and comment sending.
 * Most playback state (player, mBundle, videoType, nowProgress) is inherited from PlayActivity.
 */
public class VideoPlayActivity extends PlayActivity implements RespListener,
        View.OnClickListener, NetBroadcastReceiver.netEventHandler, PlatformActionListener, Handler.Callback {
    @ViewInject(id = R.id.layout_player)
    ILeVideoView layout_player;                // 乐视播放view

    public int playVideoStates;
    public PowerManager.WakeLock wakeLock;


    @ViewInject(id = R.id.portrait_titlebar)
    LinearLayout portrait_titlebar;                //竖屏标题栏
    @ViewInject(id = R.id.perspective_tv)
    TextView perspective_tv;                    //视角选择 横屏
    @ViewInject(id = R.id.play_landscreen_bt)
    ImageView land_screen;                    //竖屏横屏切换 竖屏
    @ViewInject(id = R.id.rateType_lv)
    ListView rateType_lv;                        //画质列表
    @ViewInject(id = R.id.rateType_tv)
    TextView rateType_tv;                        //画质选择
    @ViewInject(id = R.id.camera_lv)
    CameraListView camera_lv;                    //竖屏视角
    @ViewInject(id = R.id.craze_layout)
    LinearLayout craze_layout;
    @ViewInject(id = R.id.land_titlebar)
    RelativeLayout land_titlebar;                //横屏标题栏
    @ViewInject(id = R.id.land_comment_right)
    LinearLayout land_comment_right;            //横屏评论隐藏

    @ViewInject(id = R.id.edit_comment)
    ImageView edit_comment;                    //键盘弹出
    @ViewInject(id = R.id.land_comment_show_layout)
    RelativeLayout land_comment_show_layout;    //键盘输入横屏布局
    @ViewInject(id = R.id.land_input_comment)
    EditText land_input_comment;                //键盘输入
    @ViewInject(id = R.id.land_send_bt)
    TextView land_send_bt;                        //发送按钮

    @ViewInject(id = R.id.comment_tv)
    TextView comment_tv;                        //评论点击
    @ViewInject(id = R.id.detail_tv)
    TextView detail_tv;                            //详情点击
    @ViewInject(id = R.id.angle_tv)
    TextView angle_tv;                            //视角点击
    @ViewInject(id = R.id.open_close_comment)
    ImageView open_close_comment;                //横竖屏开/关键盘
    @ViewInject(id = R.id.gift_show)
    ImageView gift_show;                        //隐藏礼物特效开关
    @ViewInject(id = R.id.camera_layout)
    View camera_layout;                            //通用视角点击
    @ViewInject(id = R.id.heima_title_bar)
    View heima_detail_title_bar1;
    @ViewInject(id = R.id.show_time_layout)
    View show_time_layout;                        //横屏底部播放控制栏布局
    @ViewInject(id = R.id.play_video_bt)
    ImageView par_start_bt;                    //竖屏播放 暂停
    @ViewInject(id = R.id.my_seekbar)
    SeekBar my_seekbar;                            //进度条
    @ViewInject(id = R.id.show_play_tv)
    TextView show_play_tv;                        //显示播放时间
    @ViewInject(id = R.id.perfor_ann_layout)
    LinearLayout perfor_ann_layout;                //公告信息显示
    private Context context;

    private Timer startTimer;
    @ViewInject(id = R.id.video_end_refresh)
    TextView video_end_refresh;                // 点播播放完成显示


    @ViewInject(id = R.id.img_back)
    ImageView img_back;                        //竖屏返回
    @ViewInject(id = R.id.img_zan)
    ImageView img_zan;                            //赞
    @ViewInject(id = R.id.img_share)
    ImageView img_share;                        //分享
    @ViewInject(id = R.id.img_close)
    ImageView img_close;                        //竖屏分享和摄像头切换关闭
    @ViewInject(id = R.id.losttime_img_back)
    ImageView losttime_img_back;                //竖屏返回
    @ViewInject(id = R.id.tab_lock)
    ImageView tab_lock;                            //视频锁定
    @ViewInject(id = R.id.par_look_times)
    TextView all_look_times;                    //直播总观看次数
    @ViewInject(id = R.id.play_states)
    TextView play_states;                        //直播状态显示
    @ViewInject(id = R.id.net_change_states)
    TextView net_change_states;                //网络切换时状态显示

    OnPlayStateListener onPlayStateListener;

    @ViewInject(id = R.id.operation_volume_brightness)
    private View mVolumeBrightnessLayout;
    AlphaAnimation aa;
    AlphaAnimation bb;
    AlphaAnimation cc;
    NewMessageBroadcastReceiver msgReceiver1;
    int titlebarsecondTime;
    Handler titlebarHandler;
    Runnable titlebarRunnable;
    boolean maxCounts;
    String roomID;
    String toUserID;
    String toUserName;
    boolean isReply;

    //设置相应动作的监听
    @Override
    protected void setListener() {
        camera_layout.setOnClickListener(this);
        img_back.setOnClickListener(this);
        img_zan.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_close.setOnClickListener(this);
        losttime_img_back.setOnClickListener(this);
        show_play_tv.setOnClickListener(this);
        detail_tv.setOnClickListener(new MyOnClickListener());
        comment_tv.setOnClickListener(new MyOnClickListener());
        angle_tv.setOnClickListener(new MyOnClickListener());
        par_start_bt.setOnClickListener(this);
        land_screen.setOnClickListener(this);
        perfor_ann_layout.setOnClickListener(this);
        tab_lock.setOnClickListener(this);
        rateType_tv.setOnClickListener(this);
        perspective_tv.setOnClickListener(this);
        play_states.setOnClickListener(this);
        net_change_states.setOnClickListener(this);
        video_end_refresh.setOnClickListener(this);
        open_close_comment.setOnClickListener(this);
        gift_show.setOnClickListener(this);
        land_comment_show_layout.setOnClickListener(this);
        land_send_bt.setOnClickListener(this);
        edit_comment.setOnClickListener(this);

        craze_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent honorIntent = new Intent(VideoPlayActivity.this, HonorListActivity.class);
                startActivity(honorIntent);
            }
        });

        //进度条控制
        my_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progres,
                                          boolean fromUser) {
                // The progress is recorded even when there is no player, and the button switches
                // to the pause image.
                nowProgress = progres;
                par_start_bt.setImageResource(R.drawable.video_play_pause);
                if (player != null) {
                    player.seekTo(progres);
                    player.start();

                }

            }
        });

        //输入评论和回复
        land_input_comment
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the IME send action is handled and consumed; other actions return
                        // false. Checks run in order: login, empty text, over the limit, network.
                        // The first one that fails stops the send.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            if (userID == null || userID.equals("")) {
                                hideSI();
                                Intent myStageIntent = new Intent(VideoPlayActivity.this, UserChooseActivity.class);
                                startActivity(myStageIntent);
                            } else if (land_input_comment.getText().toString()
                                    .equals("")
                                    || land_input_comment.getText().toString() == null) {
                                showToast("评论不能为空");
                            } else if (maxCounts) {
                                showToast("评论不能超过100字");
                            } else {
                                hideSI();
                                if (NetUtil.getNetworkState(VideoPlayActivity.this) != 0) {
                                    try {
                                        sendMsg("", "", toUserName, toUserID, land_input_comment.getText().toString());//发送
                                        if (isReply) {
                                            isReply = false;
                                            // isReply is cleared before the reply call so one send
                                            // produces at most one reply. The text is still read
                                            // here because it is cleared only after this block.
                                            getReplyMessage(toUserID, land_input_comment.getText().toString());//回复
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    land_input_comment.setText("");
                                    land_input_comment.setHint("点击输入评论");
                                } else {
                                    showToast("请查看网络是否连接!");
                                }
                            }
                            return true;
                        }
                        return false;
                    }

                });

        //监听EditText输入框内容改变
        land_input_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is orange and clickable only while the field holds text.
                if (s.length() > 0) {
                    land_send_bt.setTextColor(Color.parseColor("#f7941d"));
                    land_send_bt.setClickable(true);
                } else {
                    land_send_bt.setTextColor(Color.parseColor("#7e7e7e"));
                    land_send_bt.setClickable(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                //获取EditText文本及长度值(带换行、空格符)
                if (s.length() > 100) {
                    maxCounts = true;
                } else {
                    maxCounts = false;
                }

            }
        });

        //画质
        rateType_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                // The quality code comes from the adapter item, while the label comes from
                // rateTypeList at the same position. Both must stay in the same order.
                final int codeNum = LiveRateTypeAdapter.getItem(position).getCodeNum();
                rateType_lv.setVisibility(View.GONE);
                ratePosition = position;
                tabRate = true;
                // The definition is switched on the player only while it is playing. The selected
                // position and label are stored either way.
                if (player != null && player.isPlaying()) {
                    player.playedByDefination(codeNum);
                }

                rateType_tv.setText(rateTypeList.get(position).getCodeName());
                LiveRateTypeAdapter.setSelPosition(position);
                LiveRateTypeAdapter.notifyDataSetChanged();
            }
        });

        //页面点击控制
        ((View) layout_player).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For videoType 2 a tap toggles only the bottom bar and the landscape comment
                // column. Other types also toggle the title bar and close the camera and quality
                // lists.
                if (videoType == 2) {
                    // When everything is hidden, a tap shows the bars and schedules the auto-hide
                    // runnable after titlebarsecondTime. Otherwise it hides them and removes the
                    // pending runnable, so the timer never hides bars the user just hid or shows
                    // them again.
                    if (show_time_layout.getVisibility() == View.GONE && land_comment_right.getVisibility() == View.GONE) {
                        show_time_layout.setVisibility(View.VISIBLE);
                        land_comment_right.setVisibility(View.VISIBLE);
                        // Running fades are cancelled and nulled so the bars' visibility is
                        // decided only by this tap. The null checks are needed because the fields
                        // are often unset.
                        if (bb != null) {
                            bb.cancel();
                            bb = null;
                        }
                        if (cc != null) {
                            cc.cancel();
                            cc = null;
                        }
                        titlebarHandler.postDelayed(titlebarRunnable, titlebarsecondTime);
                    } else {
                        show_time_layout.setVisibility(View.GONE);
                        land_comment_right.setVisibility(View.GONE);
                        land_comment_show_layout.setVisibility(View.GONE);
                        if (bb != null) {
                            bb.cancel();
                            bb = null;
                        }
                        if (cc != null) {
                            cc.cancel();
                            cc = null;
                        }
                        titlebarHandler.removeCallbacks(titlebarRunnable);
                    }

                } else {
                    if (heima_detail_title_bar1.getVisibility() == View.GONE
                            && show_time_layout.getVisibility() == View.GONE
                            && land_comment_right.getVisibility() == View.GONE) {

                        heima_detail_title_bar1.setVisibility(View.VISIBLE);
                        show_time_layout.setVisibility(View.VISIBLE);
                        land_comment_right.setVisibility(View.VISIBLE);

                        // While isLookState is set, the view-count text and the current
                        // orientation's title bar swap visibility. In portrait the
                        // volume/brightness overlay is hidden as well.
                        if (isLookState) {//横竖屏显示不同的内容

                            int mCurrentOrientation = getResources().getConfiguration().orientation;
                            if (mCurrentOrientation == android.
                                    content.res.Configuration.ORIENTATION_LANDSCAPE) {
                                if (all_look_times.getVisibility() == View.VISIBLE) {
                                    all_look_times.setVisibility(View.GONE);
                                    land_titlebar.setVisibility(View.VISIBLE);
                                } else {
                                    all_look_times.setVisibility(View.VISIBLE);
                                    land_titlebar.setVisibility(View.GONE);
                                }

                            } else if (mCurrentOrientation == android.
                                    content.res.Configuration.ORIENTATION_PORTRAIT) {
                                mVolumeBrightnessLayout.setVisibility(View.GONE);

                                if (all_look_times.getVisibility() == View.VISIBLE) {
                                    all_look_times.setVisibility(View.GONE);
                                    portrait_titlebar.setVisibility(View.VISIBLE);
                                } else {
                                    all_look_times.setVisibility(View.VISIBLE);
                                    portrait_titlebar.setVisibility(View.GONE);
                                }

                            }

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
                        titlebarHandler.postDelayed(titlebarRunnable, titlebarsecondTime);

                    } else {
                        heima_detail_title_bar1.setVisibility(View.GONE);
                        show_time_layout.setVisibility(View.GONE);
                        land_comment_right.setVisibility(View.GONE);
                        land_comment_show_layout.setVisibility(View.GONE);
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
                        titlebarHandler.removeCallbacks(titlebarRunnable);
                    }

                    // Closing the camera panel makes the four controls it covers clickable again.
                    if (camera_layout.getVisibility() == View.VISIBLE) {
                        camera_layout.setVisibility(View.GONE);
                        gift_show.setClickable(true);
                        edit_comment.setClickable(true);
                        open_close_comment.setClickable(true);
                        land_screen.setClickable(true);
                    }
                    if (rateType_lv.getVisibility() == View.VISIBLE) {
                        rateType_lv.setVisibility(View.GONE);
                    }
                }

            }
        });

        ((View) layout_player).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // The gesture detector gets the event first. If it consumes it, the down/up
                // bookkeeping below is skipped. Returning false otherwise lets the view's click
                // listener still fire on a plain tap.
                if (mGestureDetector.onTouchEvent(event)) {
                    result = true;
                } else {
                    // ACTION_MASK strips the pointer index, so only the primary ACTION_DOWN and
                    // ACTION_UP are matched. Secondary pointer events fall through.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // The progress at touch-down is the base that a horizontal slide is
                            // measured from.
                            gesturePorgress = nowProgress;
                            gestureSliding = "start";
                            break;
                        case MotionEvent.ACTION_UP:
                            // mBeforeX is reset before endGesture so the next gesture starts
                            // without a previous X position.
                            mBeforeX = 0;
                            endGesture();
                            break;
                    }
                }
                return result;
            }
        });

        //摄像头切换
        camera_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (player != null) {
                    // Types 0 and 1 compare the camera's activeId with the bundle's "actionId".
                    // Other types compare the vu with "vuid". An empty id on the chosen camera is
                    // ignored.
                    if (videoType == 1 || videoType == 0) {
                        String playVideoIds = cameraList.get(position).getActiveId();
                        String playVideoId = mBundle.getString("actionId");// 通过同一个key获取value
                        if (!playVideoIds.equals("")) {
                            // A new player is built only when the chosen camera differs from the
                            // one playing. Quality selection is then made unclickable.
                            if (!playVideoIds.equals(playVideoId)) {
                                if (mBundle != null) {
                                    mBundle.clear();
                                }


                                mBundle = LetvParamsUtils.setActionLiveParams(playVideoIds);
                                getNewPlayer(playVideoStates, onPlayStateListener); //切换视角
                                rateType_tv.setClickable(false);

                            }
                            // The current id is recorded even when the same camera was chosen
                            // again.
                            playActionid = playVideoIds;
                        }
                    } else {
                        String playVus = cameraList.get(position).getDemandVu();
                        String playVu = mBundle.getString("vuid");// 通过同一个key获取value
                        String playUus = cameraList.get(position).getDemandUu();
                        if (!playVus.equals("")) {
                            if (!playVu.equals(playVus)) {
                                if (mBundle != null) {
                                    mBundle.clear();
                                }
                                mBundle = LetvParamsUtils.setVodParams(playUus, playVus);
                                getNewPlayer(playVideoStates, onPlayStateListener);//切换视角
                                rateType_tv.setClickable(false);

                            }
                            uu = playUus;
                            vu = playVus;
                        }

                    }
                    landCameraAdapter.setSelPosition(position);
                    landCameraAdapter.notifyDataSetChanged();
                    // Message 291 carries the position to the angle fragment so its selection
                    // matches this list.
                    Message angleMsg = new Message();
                    angleMsg.what = 291;
                    angleMsg.obj = position;
                    VodAngleFragment.getIntance().getAngleHandler().sendMessage(angleMsg);

                }
            }
        });
    }

    //---------------------------------------------------------------
    // Activity 回调函数
    //---------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("VideoPlayActivity");
        MobclickAgent.onResume(context);
        // State 3 is left untouched on resume, and onPause applies the same rule.
        if (playVideoStates != 3) {
            if (player != null) {
                System.out.println("onResume视频播放开始");
                player.start();
            }

        }

        // An empty userID means no login at the last check. getUserMsg re-reads it, and a login
        // made meanwhile (for example through UserChooseActivity from the send action) reloads the
        // video detail.
        if (userID.equals("")) {
            getUserMsg();
            if (!userID.equals("")) {
                if (NetUtil.getNetworkState(getApplicationContext()) != 0) {
                    if (playVideoStates == 3) {
                        if (player != null) {
                            // The old player is stopped, reset and released in that order, then
                            // nulled and its position zeroed. Later null checks in onPause and the
                            // listeners then skip it until getVideoDetail builds a new one.
                            player.stop();
                            player.reset();
                            player.release();
                            player = null;
                            lastposition = 0;
                        }
                    }


                    getVideoDetail(performanceId);
                    isResume = true;

                } else {
                    showToast("请检查网络！");
                }
            }
        }

        // This offline check runs on every resume, separately from the login reload above. Message
        // 292 goes to the detail fragment only when its instance exists.
        if (NetUtil.getNetworkState(getApplicationContext()) == 0) {
            showToast("请检查网络！");
            //通知详情fragment修改界面
            Message detailErrorMsg = new Message();
            detailErrorMsg.what = 292;
            if (VodDetailFragment.getIntance() != null) {
                VodDetailFragment.getIntance().getDetailHandler().sendMessage(detailErrorMsg);
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("VideoPlayActivity");
        MobclickAgent.onPause(context);
        if (playVideoStates != 3) {
            if (player != null) {
                System.out.println("onPause视频播放暂停");
                player.pause();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override

    protected void onDestroy() {

        // The play context and timer are shut down before super.onDestroy. The receiver is
        // unregistered after it.
        if (playContext != null) {
            playContext.destory();
        }
        if (startTimer != null) {
            startTimer.cancel();
        }
        super.onDestroy();

        // unregisterReceiver throws if msgReceiver1 was never registered, so it must have been
        // registered before the activity is destroyed.
        unregisterReceiver(msgReceiver1);
        if (isChatRoom) {
            EMChatManager.getInstance().leaveChatRoom(roomID);
        }

        // This clears every listener in the static list, not only this activity's.
        if (NetBroadcastReceiver.mListeners.size() != 0) {
            NetBroadcastReceiver.mListeners.clear();
        }

    }

    /**
     * 申请 wakelock（仅在尚未持有时）
     */
    private void acquireWakeLock() {
        // The lock is created and acquired only when none exists, so repeated calls hold a single
        // lock. A partial wake lock keeps the CPU running but not the screen.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        // The lock is released only while it is held. Nulling the field lets acquireWakeLock
        // create a fresh one later.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
