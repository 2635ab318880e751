package com.daltavio.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import cn.sharesdk.framework.PlatformActionListener;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.NetUtils;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.fragment.VodCommentFragment;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.parse.ChatMsgParse;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.RoundImageView;
import com.daltavio.webservice.RespListener;
import java.util.List;
import java.util.TimerTask;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: VideoPlayActivity
 * @Description: 点播视频播放界面
 */
public class VideoPlayActivity extends PlayActivity implements RespListener, View.OnClickListener,
    NetBroadcastReceiver.netEventHandler, PlatformActionListener, Handler.Callback {

    @ViewInject(id = R.id.angle_tv)
    TextView angle_tv;
    @ViewInject(id = R.id.land_comment_llayout)
    LinearLayout land_comment_llayout;
    @ViewInject(id = R.id.land_comment_sv)
    ScrollView land_comment_sv;
    @ViewInject(id = R.id.land_input_comment)
    EditText land_input_comment;
    /********************** 聊天以及评论 ***************************/
    @ViewInject(id = R.id.comment_tv)
    TextView comment_tv;
    @ViewInject(id = R.id.detail_tv)
    TextView detail_tv;
    @ViewInject(id = R.id.cursor)
    ImageView cursor;
    private Context context;
    ChatMsgParse chatMsgParse;
    public Handler chatHandler;
    List<ChatMsgInfo> msgInfos;
    String roomID;
    String toUserID;
    String toUserName;
    boolean isrunable = false;
    Handler progresshandler;
    String type;
    private Handler mHandler;
    boolean isReply;
    /**
     * 聊天发送数据
     *
     * @param chatMsgInfo 要发送的消息
     */
    public void sendMsg(ChatMsgInfo chatMsgInfo) throws JSONException {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 创建一个json数据
        JSONObject msgJson = new JSONObject();
        // These keys are the message format that ChatMsgParse.parseMessageInfo reads on receiving
        // devices. Renaming one breaks parsing there.
        msgJson.put("createTime", chatMsgInfo.getCreateTime());
        msgJson.put("userName", chatMsgInfo.getUserName());
        msgJson.put("userID", chatMsgInfo.getUserID());
        msgJson.put("userHeaderUrl", chatMsgInfo.getUserHeaderUrl());
        msgJson.put("reUserName", chatMsgInfo.getReUserName());
        msgJson.put("reUserID", chatMsgInfo.getReUserID());
        msgJson.put("msgContent", chatMsgInfo.getMsgContent());
        msgJson.put("giftImgUrl", chatMsgInfo.getGiftImgUrl());
        msgJson.put("giftHonor", chatMsgInfo.getGiftHonor());
        msgJson.put("type", chatMsgInfo.getType());
        msgJson.put("performanceId", performanceId);
        TextMessageBody messageBody = new TextMessageBody(msgJson.toString());
        // 设置消息body
        message.addBody(messageBody);
        // The receipt is the chat room id and the chat type must be ChatRoom, otherwise the
        // message goes to a single user.
        message.setReceipt(roomID);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        msgInfos.add(chatMsgInfo);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            chatUpdateUi(chatMsgInfo);
        }
        // type returns to a plain comment at once. The reply target is cleared only after a
        // successful send.
        type = "1";
        // 发送消息
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The SDK callback may run off the main thread, so the fields are reset on the UI
                // thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        toUserID = "";
                        toUserName = "";
                        type = "1";
                    }
                });
            }

            @Override
            public void onError(int arg0, String arg1) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(int arg0, String arg1) {
            }
        });
    }

    /**
     * 添加评论更新UI
     */
    public void chatUpdateUi(ChatMsgInfo chatMsgInfo) {
        int mCurrentOrientation = getResources().getConfiguration().orientation;
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            msgInfos.add(chatMsgInfo);
            land_comment_llayout.addView(addLandChatItemView(msgInfos.size() - 1,
                chatMsgInfo));
            // Scrolling is posted so that it runs after the new child has been laid out. An
            // immediate fullScroll would stop short of the new item.
            Handler chatHandler = new Handler();
            chatHandler.post(new Runnable() {
                @Override
                public void run() {
                    land_comment_sv.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * 加载item 图添加礼物动画
     *
     * @return
     */
    public View addLandChatItemView(int position, final ChatMsgInfo chatMsgInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.land_comment_list_item,
            null);
        LinearLayout txt_comment_layout = (LinearLayout) view
            .findViewById(R.id.txt_comment_layout);
        ImageView txt_img_mark = (ImageView) view.findViewById(R.id.txt_img_mark);
        TextView txt_tv_name = (TextView) view.findViewById(R.id.txt_tv_name);
        RoundImageView img_icon_txt = (RoundImageView) view
            .findViewById(R.id.img_icon_txt);
        TextView txt_tv_content = (TextView) view.findViewById(R.id.txt_tv_content);
        LinearLayout img_comment_layout = (LinearLayout) view
            .findViewById(R.id.img_comment_layout);
        ImageView img_img_mark = (ImageView) view.findViewById(R.id.img_img_mark);
        TextView img_tv_name = (TextView) view.findViewById(R.id.img_tv_name);
        RoundImageView img_icon_img = (RoundImageView) view
            .findViewById(R.id.img_icon_img);
        TextView img_tv_content = (TextView) view.findViewById(R.id.img_tv_content);
        ImageView gift_img = (ImageView) view.findViewById(R.id.gift_img);
        // A null or empty user name is shown as "匿名".
        txt_tv_name
            .setText(chatMsgInfo.getUserName() != null
                    && !(chatMsgInfo.getUserName().equals("")) ? chatMsgInfo
                    .getUserName() : "匿名");
        img_tv_name
            .setText(chatMsgInfo.getUserName() != null
                    && !(chatMsgInfo.getUserName().equals("")) ? chatMsgInfo
                    .getUserName() : "匿名");
        // 头像
        if (chatMsgInfo.getUserHeaderUrl() != null && !chatMsgInfo.getUserHeaderUrl().equals("")) {
            imageLoader.displayImage(chatMsgInfo.getUserHeaderUrl(),
                img_icon_txt);
            imageLoader.displayImage(chatMsgInfo.getUserHeaderUrl(),
                img_icon_img);
        } else {
            img_icon_txt.setImageResource(R.drawable.person_head_portrait_icon);
            img_icon_img.setImageResource(R.drawable.person_head_portrait_icon);
        }
        // Type "3" uses the gift layout, type "2" the reply layout, and anything else the plain
        // text layout. A null type throws here.
        if (chatMsgInfo.getType().equals("3")) {
            // The self mark is shown when the stored local id equals the message's userID.
            String userID = SharedPreferencesUtils.getInstance().getSp(this);
            if (userID.equals(String.valueOf(chatMsgInfo.getUserID()))) {
                img_img_mark.setVisibility(View.VISIBLE);
            } else {
                img_img_mark.setVisibility(View.GONE);
            }
            txt_comment_layout.setVisibility(View.GONE);
            img_comment_layout.setVisibility(View.VISIBLE);
            if (chatMsgInfo.getGiftImgUrl() != null && !chatMsgInfo.getGiftImgUrl().equals("")) {
                imageLoader.displayImage(chatMsgInfo.getGiftImgUrl(), gift_img);
            } else {
                gift_img.setImageResource(R.drawable.person_head_portrait_icon);
            }
            img_tv_content.setText(chatMsgInfo.getMsgContent());
            setCommentLayoutBg(img_comment_layout, chatMsgInfo.getGiftHonor());
        } else if (chatMsgInfo.getType().equals("2")) {
            String userID = SharedPreferencesUtils.getInstance().getSp(this);
            if (userID.equals(String.valueOf(chatMsgInfo.getUserID()))) {
                txt_img_mark.setVisibility(View.VISIBLE);
            } else {
                txt_img_mark.setVisibility(View.GONE);
            }
            txt_comment_layout.setVisibility(View.VISIBLE);
            img_comment_layout.setVisibility(View.GONE);
            // The span offsets depend on this layout: "回复" is always 2 characters, followed by the
            // name plus ":", then the content. For example, reUserName "Tom" gives toUserName
            // "Tom:" (length 4) and "回复Tom:hi" (length 8). The spans then cover 0–2 white, 2–6
            // orange and 6–8 white. A null reUserName is rendered as "null:".
            String toUserName = String.valueOf(chatMsgInfo.getReUserName()) + ":";
            String txtContent = "回复" + toUserName + chatMsgInfo.getMsgContent();
            SpannableString span = new SpannableString(txtContent);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 回复
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8b25")), 2,
                2 + toUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 谁
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 2 + toUserName.length(),
                txtContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 内容
            txt_tv_content.setText(span);
        } else {
            String userID = SharedPreferencesUtils.getInstance().getSp(this);
            if (userID.equals(String.valueOf(chatMsgInfo.getUserID()))) {
                txt_img_mark.setVisibility(View.VISIBLE);
            } else {
                txt_img_mark.setVisibility(View.GONE);
            }
            txt_comment_layout.setVisibility(View.VISIBLE);
            img_comment_layout.setVisibility(View.GONE);
            txt_tv_content.setText(chatMsgInfo.getMsgContent());
        }
        // The tag is this item's index in msgInfos, and the click handler reads it back with
        // msgInfos.get. The list must therefore only grow at the end and never be reordered or
        // cleared while these views exist.
        view.setTag(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChatMsgInfo chatMsgInfos = msgInfos.get((Integer) v.getTag());
                String itemUserID = chatMsgInfos.getUserID();
                String msgType = chatMsgInfos.getType();
                // This is the activity's userID field, not the local userID read in the branches
                // above, which is out of scope here. An empty or null value sends the user to
                // UserChooseActivity instead of starting a reply.
                if (userID != null && !userID.equals("")) {
                    // Replies are offered only for another user's message that is not a gift (type
                    // "3"). The reply target and type "2" are kept until a send succeeds.
                    if (!itemUserID.equals(userID)
                        && !(msgType.equals("3"))) {
                        isReply = true;
                        land_input_comment.setHint("@"
                            + chatMsgInfos.getUserName() + ":");
                        land_input_comment.setFocusable(true);
                        land_input_comment.setFocusableInTouchMode(true);
                        land_input_comment.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) land_input_comment
                            .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(land_input_comment, 0);
                        toUserID = chatMsgInfos.getUserID();
                        toUserName = chatMsgInfos.getUserName();
                        type = "2";
                    }
                } else {
                    Intent myStageIntent = new Intent(VideoPlayActivity.this,
                        UserChooseActivity.class);
                    startActivity(myStageIntent);
                }
            }
        });
        setItemAnimation(view);
        return view;
    }

    /**
     * 设置评论列表 背景
     *
     * @param img_comment_layout 评论布局
     * @param gitHonor 礼物荣誉值
     */
    public void setCommentLayoutBg(LinearLayout img_comment_layout, String gitHonor) {

        // gitHonor must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException. Ranges are below 50, 50–999, 1000–9999, and 10000 or more.
        int honorNumber = Integer.parseInt(gitHonor);
        if (honorNumber < 50) {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_one);
        } else if (honorNumber < 1000) {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_two);
        } else if (honorNumber < 10000) {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_three);
        } else {
            img_comment_layout
                .setBackgroundResource(R.drawable.land_gift_four);
        }
    }

    /**
     * 设置聊天View动画
     *
     * @param view
     */
    public void setItemAnimation(final View view) {
        Animation mAnimation = AnimationUtils.loadAnimation(context,
            R.anim.land_comment_translation_alph);
        view.setAnimation(mAnimation);
        mAnimation.start();
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each chat item hides itself once its animation ends, so landscape comments only
                // show briefly. The listener is attached right after start and still receives the
                // end callback.
                view.setVisibility(View.GONE);
            }
        });
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            float mOldX = e1.getX();
            float mOldY = e1.getY();
            // mBeforeX records the start X only on the first scroll, while it is still 0.
            if (mBeforeX == 0) {
                mBeforeX = mOldX;
            }
            float mNewX = e2.getX();
            float mNewY = e2.getY();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int windowWidth = dm.widthPixels;
            int windowHeight = dm.heightPixels;
            // The first scroll of a gesture fixes the direction by its dominant axis. Later
            // scrolls keep "up" or "left" even if the finger changes axis, until gestureSliding is
            // set back to "start".
            if (Math.abs(mNewY - mOldY) > Math.abs(mNewX - mOldX)) {
                if (gestureSliding.equals("start")) {
                    gestureSliding = "up";
                }
            } else {
                if (gestureSliding.equals("start")) {
                    gestureSliding = "left";
                }
            }
            if (videoIsPlaying) {
                if (gestureSliding.equals("left")) {
                    // Horizontal sliding applies only to video types 2 and 3, and it pauses
                    // playback.
                    if (videoType == 2 || videoType == 3) {
                        onBrightnessSlide(mOldX, mNewX, windowWidth);
                        player.pause();
                    }
                } else if (gestureSliding.equals("up")) {
                    // Upward drags give a positive fraction of screen height. For example, 270 px
                    // on a 1080 px screen gives 0.25.
                    float percent = (mOldY - mNewY) / windowHeight;
                    onVolumeSlide(percent);

                }

            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The login flag is cleared for every disconnect before any message is chosen.
                    // The network toast appears only when no network is available.
                    isLiveLoginEase = false;
                    if (error == -1023) {
                        // 显示帐号已经被移除
                        Toast.makeText(VideoPlayActivity.this, "显示帐号已经被移除", Toast.LENGTH_SHORT).show();
                    } else if (error == -1014) {
                        // 显示帐号在其他设备登陆
                        Toast.makeText(VideoPlayActivity.this, "显示帐号在其他设备登陆,重新登录中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 当前网络不可用，请检查网络设置
                        if (!NetUtils.hasNetwork(VideoPlayActivity.this)) {
                            Toast.makeText(VideoPlayActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public void onConnected() {
            isLiveLoginEase = true;
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideSI();
            // one is the cursor distance between tab positions and two is twice that. For example,
            // offset 20 and bmpW 100 give one = 140 and two = 280.
            final int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            final int two = one * 2;
            Animation animation = null;
            // Only the three tab ids assign animation. The listener must be attached only to those
            // views, since animation is used after the switch.
            switch (v.getId()) {
                case R.id.detail_tv:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    currIndex = 0;
                    selView(0);
                    break;
                case R.id.comment_tv:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    } else {
                        animation = new TranslateAnimation(one, one, 0, 0);
                    }
                    currIndex = 1;
                    selView(1);
                    // Switching to the comment tab discards the loaded comments so that the list
                    // is filled again.
                    if (VideoPlayActivity.this.commentList.size() != 0) {
                        VideoPlayActivity.this.commentList.clear();
                    }
                    if (!isNetworkConnected(getApplicationContext())) {
                        showToast("请查看网络是否连接!");
                    }
                    break;
                case R.id.angle_tv:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    } else {
                        animation = new TranslateAnimation(two, two, 0, 0);
                    }
                    currIndex = 2;
                    selView(2);
                    if (!isNetworkConnected(getApplicationContext())) {
                        showToast("请查看网络是否连接!");
                    }
                    break;
            }
            // setFillAfter keeps the cursor under the selected tab after the 300 ms slide.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This stops an ordered broadcast from reaching lower-priority receivers, so other
            // chat screens do not also consume this message.
            abortBroadcast();
            // 消息id
            String msgId = intent.getStringExtra("msgid");
            // 发消息的人的username(userid)
            String msgFrom = intent.getStringExtra("from");
            intent.getIntExtra("type", 0);
            // 获取当前的message
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            if (message != null) {
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                String bodyMsg = txtBody.getMessage().toString();
                // Messages sent from this account are skipped because sendMsg already added them
                // locally. The comparison ignores case.
                if (!easeUserName.equalsIgnoreCase(msgFrom)) {
                    try {
                        if (chatMsgParse.parseMessageInfo(bodyMsg)) {
                            ChatMsgInfo chatMsgInfo = chatMsgParse.getChatMsgInfo();
                            String time = chatMsgInfo.getCreateTime();
                            long chatTimes = 0;
                            long nowTimes = getNowTimes();
                            // createTime may carry a fractional part. Only the digits before the
                            // first "." are parsed, so "12345.67" becomes 12345. A non-numeric
                            // value throws NumberFormatException, which the JSONException catch
                            // does not handle.
                            int indexs = time.indexOf(".");
                            if (indexs >= 0) {
                                chatTimes = Long.parseLong(time.split("\\.")[0]);
                            } else if (indexs == -1) {
                                chatTimes = Long.parseLong(time);
                            }
                            // Only messages whose time is within 60 * 1000 of getNowTimes() are
                            // shown, which is one minute if both are in milliseconds. Older ones,
                            // such as history replayed on join, are dropped.
                            if ((nowTimes - chatTimes) < 60 * 1000) {
                                // 添加评论
                                msgInfos.add(chatMsgInfo);
                                int mCurrentOrientation = getResources().getConfiguration().orientation;
                                // In landscape the item is drawn here and the fragment receives
                                // what 291. In portrait only the fragment is notified, with what
                                // 292. Both go through the fragment's own handler.
                                if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    chatUpdateUi(chatMsgInfo);
                                    Message msg = new Message();
                                    msg.what = 291;
                                    msg.obj = chatMsgInfo;
                                    VodCommentFragment.getIntance().getCommentHandler().sendMessage(msg);
                                } else {// 评论
                                    Message msg = new Message();
                                    msg.what = 292;
                                    msg.obj = chatMsgInfo;
                                    VodCommentFragment.getIntance().getCommentHandler().sendMessage(msg);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    class ProgeressThread extends Thread {

        @Override
        public void run() {
            // This posts what 291 to progresshandler about once a second. After isrunable becomes
            // false the loop can still run for up to one more second. An interrupt does not end
            // the loop.
            while (isrunable) {

                Message msg = new Message();
                msg.what = 291;
                progresshandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.interrupted();
                }
            }
            super.run();
        }

    }

    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread. mHandler delivers timeTaskType on its own looper.
            mHandler.sendEmptyMessage(timeTaskType);
        }

    }
}
