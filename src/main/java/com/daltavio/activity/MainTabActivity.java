/*
 * Hosts the app's bottom-tab main screen. A radio group picks a position, and showIndexView
 * attaches the fragment that an in-place FragmentStatePagerAdapter builds for it to a frame
 * layout, with no ViewPager involved. onCreate wires things up in order: window and layout, device
 * id, two broadcast receivers, the started chat service and the bound EaseService, the views, the
 * first data requests and the sound pool. Server replies come back through OnDataRecv and are
 * routed by request type to parse or parseCom. These set static flags that statUpdateUI and
 * statUpdateComUI turn into dotted or plain tab icons. A fan-shaped selector over a dimming
 * overlay starts camera or album posting, and a camera result adds its file path to Bimp.drr
 * before PublishedActivity opens.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.daltavio.ActivityManager;
import com.daltavio.fragment.CommunityFragment;
import com.daltavio.fragment.HomeFragment;
import com.daltavio.fragment.PersonFragment;
import com.daltavio.fragment.PrivateChatFragment;
import com.daltavio.fragment.TopicDetailsFragment;
import com.daltavio.service.ChatBroactService;
import com.daltavio.service.EaseService;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.Bimp;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.TagCacheUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.ExpandableSelectorListener;
import com.karumi.expandableselector.OnExpandableItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the RespListener for its own web requests, as the item and expand listener of the fan
 * selector, and as the click listener for the tab buttons and overlay, so all these callbacks land
 * in this one instance.
 */
public class MainTabActivity extends FragmentActivity implements
        RespListener, OnExpandableItemClickListener,
        ExpandableSelectorListener, View.OnClickListener {
    // 声明组件RadioGroup
    private RadioGroup mHomeRadioGroup;
    private Context context;
    private final String mPageName = "MainTabActivity";
    /**
     * Static flags shared with other screens; noticeData and comData are overwritten by parse and
     * parseCom from each server reply, and chatData is set to false by msgReceiver when a message
     * broadcast arrives.
     */
    public static boolean noticeData = false;
    public static boolean chatData = true;
    public static boolean comData = false;
    /**
     * An empty string means no logged-in user; initView and onResume reload it from preferences,
     * and lodaData, communityMessage and the posting items all branch on it.
     */
    private String userId = "";
    /**
     * Plain holders written and read through the accessors below; nothing in this class changes
     * them itself.
     */
    String selectCommId = "";
    int selectPosition = 0;
    /**
     * Set to this instance in onCreate and returned by getIntance, so it is null until the first
     * onCreate and afterwards refers to the most recently created instance.
     */
    public static MainTabActivity mainActivity;
    private TelephonyManager telephonemanager;
    /**
     * Both stay 0 until getScreenWidHeight fills them in pixels.
     */
    int screenWidth = 0;// 屏幕宽度
    int screenHeight = 0;// 屏幕高度
    /**
     * Keeps bindService's return value so onDestroy unbinds only a binding that was actually made.
     */
    private boolean isBind = false;
    /**
     * Last tab button tapped: 1 home, 2 community, 3 person. It starts at 0, and the default check
     * in onCreate goes through the group's change listener rather than onClick, so the first home
     * tap never counts as a repeat.
     */
    int clickPosition = 0;// 记录点击哪一个
    CommunityFragment communityFragment;
    HomeFragment homeFragment;
    // 扇形
    private ExpandableSelector es_colors;
    /**
     * Fan button; hidden while the selector is open and shown again whenever it collapses.
     */
    private Button bt_colors;
    // 设置背景
    private RelativeLayout conver_layout;

    /**
     * Filled by conn once the bound service connects, so it is null until then and callers of
     * getEaseService must check.
     */
    public static EaseService easeService;
    /**
     * Read from the telephony manager in onCreate; communityMessage sends it with every request.
     */
    public String deviceId = "";
    // 登陆 环信
    public final static String EASEACTION = "com.daltavio.ease.login";
    /**
     * Written by EaseLoginReciver from each login broadcast; false until the first one arrives.
     */
    public static boolean isLoginEase = false;
    EaseLoginReciver reciver;
    SoundPool sp;//声明一个SoundPool 
    /**
     * Maps the caller's sound key to the id SoundPool returned from load; InitSound puts only key
     * 1.
     */
    Map<Integer, Integer> spMap; //定义一个HsahMap 用来存放声音
    public final static String ACCENT_NOTICE = "com.daltavio.accent.notice";// 有没有消息的广播 (有更新的就有通知的)

    public String getPhoneDeviceId() {
        return deviceId;
    }

    public void setPhoneDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public static EaseService getEaseService() {
        return easeService;
    }
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
    public static MainTabActivity getIntance() {
        return mainActivity;
    }

    public static boolean isLoginEase() {
        return isLoginEase;
    }

    public String getSelectCommId() {
        return selectCommId;
    }

    public void setSelectCommId(String selectCommId) {
        this.selectCommId = selectCommId;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    // 创建Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path saved by onSaveInstanceState, so a result that arrives
        // after the activity was rebuilt still adds the right file; the default argument keeps the
        // current empty path when the key is absent.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path", path);
        }
        // 去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 通过xml文件填充布局
        setContentView(R.layout.activity_main_tab);
        // 颜色状态
        TitleBarUtils.setTranslucentStatus(this);
        JPushInterface.init(this); // 初始化 JPush
        // 加入到Activity管理器
        ActivityManager.getInstance().addActivity(this);
        // 获取设备号
        telephonemanager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // Read once here and reused by communityMessage for every community request.
        deviceId = telephonemanager.getDeviceId();
        mainActivity = MainTabActivity.this;
        // 广播接收
        reciver = new EaseLoginReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EASEACTION);
        // Both receivers registered here are unregistered in onDestroy, so these registrations and
        // that cleanup must stay paired.
        registerReceiver(reciver, filter);
        // 注册消息广播
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ACCENT_NOTICE);
        registerReceiver(msgReceiver, filter1);
        // 接收服务
        Intent intentEs = new Intent(MainTabActivity.this, ChatBroactService.class);
        startService(intentEs);
        // 开启Service 用来登陆环信
        Intent intentEs1 = new Intent(this, EaseService.class);
        // BIND_AUTO_CREATE creates EaseService if needed; easeService is filled later by conn, not
        // by this call.
        isBind = bindService(intentEs1, conn, Context.BIND_AUTO_CREATE);
        context = MainTabActivity.this;
        // 初始化组件
        initView();
        // initView has just loaded userId, so a logged-in user gets the personal message request
        // at once; onResume then sees the same id and does not repeat it.
        if (!userId.equals("")) {
            // 加载数据
            lodaData();
        }
        // Keywords are requested only when NetUtil reports a non-zero network state; otherwise no
        // request is made and TagCacheUtils is not written.
        if (NetUtil.getNetworkState(this) != 0) {
            // 网络好的时候请求
            getTagData();
        }
        // 默认显示首页
        mHomeRadioGroup.check(R.id.mHomeHomeRb);
        //声音
        InitSound();
    }

    /**
     * EaseService 连接
     */
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to EaseService.MsgBinder, so the bound service must return that
            // type; the service object is kept in the static field for getEaseService.
            easeService = ((EaseService.MsgBinder) service).getService();
        }

        // Leaves easeService pointing at the old service object after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(context);
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(context); // 统计时长
        // Comparing the old and fresh user ids means personal messages are requested only on a
        // change from logged out to logged in, for example "" before and "42" after returning from
        // a login screen; a switch between two logged-in ids does not call lodaData.
        String lastUserId = userId;
        userId = SharedPreferencesUtils.getInstance().getSp(MainTabActivity.this);
        // 改变UI
        statUpdateUI();
        if (lastUserId.equals("")) {
            if (!userId.equals("")) {
                // 加载数据
                lodaData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(context);
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(context);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeDestroyed(this);
        unregisterReceiver(reciver);
        unregisterReceiver(msgReceiver);
        // 结束聊天接收前台
        Intent intent = new Intent(this, ChatBroactService.class);
        stopService(intent);
        if (isBind) {
            unbindService(conn);
            isBind = false;
        }
    }

    /**
     * 改变UI 个人消息提示
     */
    public void statUpdateUI() {
        // Both flags come from preferences: chatRead is written false by msgReceiver, and
        // noticeRead is written by parse from the server's data field.
        boolean chatRead = SharedPreferencesUtils.getInstance().getSpChatIsRead(getApplicationContext());
        boolean noticeRead = SharedPreferencesUtils.getInstance().getSpNoticeIsRead(getApplicationContext());
        // Only chatRead true together with noticeRead false shows the plain person icon; every
        // other combination shows the dotted one, for example right after a chat broadcast sets
        // chatRead to false.
        if (chatRead && !noticeRead) {
            Drawable conDraw = getResources().getDrawable(
                    R.drawable.selector_tab_person);
            // setCompoundDrawables draws with the drawable's current bounds, so bounds must be set
            // before the call or the icon has no size.
            conDraw.setBounds(0, 0, conDraw.getMinimumHeight(),
                    conDraw.getMinimumWidth());
            mHomePersonRb.setCompoundDrawables(null, conDraw, null, null);
        } else {
            Drawable conDraw = getResources().getDrawable(
                    R.drawable.selector_tab_point_person);
            conDraw.setBounds(0, 0, conDraw.getMinimumHeight(),
                    conDraw.getMinimumWidth());
            mHomePersonRb.setCompoundDrawables(null, conDraw, null, null);
        }
    }

    /**
     * 改变UI 加载社区icon更新
     */
    public void statUpdateComUI() {
        // comData true, from the last community reply, shows the dotted community icon; false
        // restores the plain one.
        if (comData) {
            Drawable conDraw = getResources().getDrawable(
                    R.drawable.selector_tab_point_community);
            conDraw.setBounds(0, 0, conDraw.getMinimumHeight(),
                    conDraw.getMinimumWidth());
            mHomeCommunityRb.setCompoundDrawables(null, conDraw, null, null);
        } else {
            Drawable conDraw = getResources().getDrawable(
                    R.drawable.selector_tab_community);
            conDraw.setBounds(0, 0, conDraw.getMinimumHeight(),
                    conDraw.getMinimumWidth());
            mHomeCommunityRb.setCompoundDrawables(null, conDraw, null, null);
        }
    }

    // 定义帧布局用户填充fragment内容
    private FrameLayout mHomeContent;
    /**
     * Their top drawables are swapped by statUpdateUI and statUpdateComUI, and onClick tells them
     * apart by id.
     */
    private RadioButton mHomeHomeRb, mHomeCommunityRb, mHomePersonRb;

    protected void initView() {
        // Read before the views are looked up so onCreate can decide right after initView whether
        // to call lodaData.
        userId = SharedPreferencesUtils.getInstance().getSp(MainTabActivity.this);
        // 获取布局组件(获取控件)
        mHomeContent = (FrameLayout) findViewById(R.id.mHomeContent);
        mHomeRadioGroup = (RadioGroup) findViewById(R.id.mHomeRadioGroup);
        mHomeHomeRb = (RadioButton) findViewById(R.id.mHomeHomeRb);
        mHomeCommunityRb = (RadioButton) findViewById(R.id.mHomeCommunityRb);
        mHomePersonRb = (RadioButton) findViewById(R.id.mHomePersonRb);
        bt_colors = (Button) findViewById(R.id.bt_colors);// 主界面弹出的按钮
        es_colors = (ExpandableSelector) findViewById(R.id.es_colors);// 按钮点击后弹出的消息
        conver_layout = (RelativeLayout) findViewById(R.id.conver_layout);// 背景
        // 切换事件监听
        mHomeRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // 哪个被选中了 checkedId就是哪个的id
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        int index = 0;
                        // Maps the checked button to an adapter position: home 0, community 1,
                        // person 2; any other id falls back to 0.
                        switch (checkedId) {
                            case R.id.mHomeHomeRb:
                                index = 0;
                                break;
                            case R.id.mHomeCommunityRb:
                                index = 1;
                                break;
                            case R.id.mHomePersonRb:
                                index = 2;
                                // Asks a live PersonFragment to refresh through its handler; when
                                // none exists, nothing is sent.
                                if (PersonFragment.getIntance() != null) {
                                    Handler perHandler = PersonFragment.getIntance().getHandler();
                                    perHandler.sendEmptyMessage(PersonFragment.UPDATE_UI);
                                }
                                break;
                            default:
                                break;
                        }
                        // showIndexView gets the fragment for this position from the adapter,
                        // building it through getItem if needed, marks it primary, and calls
                        // finishUpdate to commit the pending fragment transaction into
                        // mHomeContent.
                        showIndexView(index);
                    }
                });
        // The order of these items defines the indexes reported to onExpandableItemClickListener:
        // 0 cancel, 1 camera, 2 album.
        List<ExpandableItem> expandableItems = new ArrayList<ExpandableItem>();
        expandableItems.add(new ExpandableItem(R.drawable.community_release_cancel_icon));
        expandableItems.add(new ExpandableItem(R.drawable.community_release_camera_icon));
        expandableItems.add(new ExpandableItem(R.drawable.community_release_album_icon));
        es_colors.showExpandableItems(expandableItems);
        es_colors.setOnExpandableItemClickListener(this);
        es_colors.setExpandableSelectorListener(this);
        // The same onClick handles the fan button, the overlay and the three tab buttons; each tab
        // button has both this click listener and the group's check listener.
        bt_colors.setOnClickListener(this);// 扇形按钮的事件
        conver_layout.setOnClickListener(this);// 扇形透明层的事件，收起
        mHomeHomeRb.setOnClickListener(this);
        mHomeCommunityRb.setOnClickListener(this);
        mHomePersonRb.setOnClickListener(this);
    }

    // 由数字参数传入值
    public void showIndexView(int index) {
        // 切换fragment对象
        Fragment fragment = (Fragment) fragments.instantiateItem(mHomeContent,
                index);
        // 显示fragment对象
        fragments.setPrimaryItem(mHomeContent, 0, fragment);
        // 确认进行修改
        fragments.finishUpdate(mHomeContent);
        // Only the community position keeps the overlay in the layout, transparent and not
        // clickable until bt_colors dims it and makes it clickable; every other position sets it
        // to GONE.
        if (index == 1) {
            conver_layout.setVisibility(View.VISIBLE);
            conver_layout.setClickable(false);
            conver_layout.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            conver_layout.setVisibility(View.GONE);
            conver_layout.setClickable(false);
            conver_layout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * getCount reports four positions, 0 to 3; the tab listener requests only 0 to 2.
     */
    static final int NUM_ITEMS = 4;
    /**
     * getItem is called only for a position the adapter holds no fragment for yet; it records the
     * home and community instances so onClick can ask them to refresh.
     */
    FragmentStatePagerAdapter fragments = new FragmentStatePagerAdapter(
            getSupportFragmentManager()) {

        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            switch (i) {
                case 0:
                    fragment = new HomeFragment();
                    homeFragment = (HomeFragment) fragment;
                    break;
                case 1:
                    fragment = new CommunityFragment();
                    communityFragment = (CommunityFragment) fragment;
                    break;
                case 2:
                    fragment = new PersonFragment();
                    break;
                case 3:
                    fragment = new TopicDetailsFragment();
                    break;
                default:
                    new HomeFragment();
                    break;
            }
            return fragment;
        }
    };

    /**
     * 获取个人消息
     */
    public void lodaData() {
        // No request is made without a logged-in user; the reply arrives in OnDataRecv tagged
        // MainMessage.
        if (!userId.equals("")) {
            String url = AfinalWebservice.urlAddPathParams(
                    "messageCenter", "userMessage");
            AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                    ReqParam.ReqType.MainMessage, MainTabActivity.this);
            // TreeMap keeps the query parameters sorted by key.
            TreeMap<String, String> paramReq = new TreeMap<String, String>();
            paramReq.put("userId", userId);
            afinalWebservice.parAfinalGet(paramReq);
        }
    }

    // 判断社区是否更新
    public void communityMessage() {
        String url = AfinalWebservice.urlAddPathParams(
                "messageCenter", "communityMessage");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                ReqParam.ReqType.CommunityMessage, MainTabActivity.this);
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        // The device id is sent in every case and the user id only when logged in, so a guest
        // still gets a community update flag; the reply is tagged CommunityMessage.
        if (!userId.equals("")) {
            paramReq.put("userId", userId);
        }
        paramReq.put("deviceId", deviceId);
        afinalWebservice.parAfinalGet(paramReq);
    }

    /**
     * 加载话题标签
     */
    public void getTagData() {
        // Takes no parameters; OnDataRecv stores the raw reply text through TagCacheUtils.
        String url = AfinalWebservice.urlAddPathParams(
                "search", "keywords");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                ReqParam.ReqType.KeyWords, MainTabActivity.this);
        afinalWebservice.noParAfinalGet();
    }

    /**
     * 返回数据调用
     */
    @Override
    public void OnDataRecv(RespResult resp) {
        // Each request passes this activity as listener together with its ReqType, and this switch
        // uses that tag to hand the response text to the matching handler; other types are
        // ignored.
        switch (resp.getReqType()) {
            case MainMessage:
                parse(resp.toString());
                break;
            case KeyWords:
                if (resp != null) {
                    String text = resp.toString();
                    TagCacheUtils.getInstance().sava(MainTabActivity.this, text);
                }
                break;
            case CommunityMessage:
                parseCom(resp.toString());
                break;
            default:
                break;
        }
    }

    /**
     * 解析
     *
     * @param resp
     */
    public void parse(String resp) {
        // Null or empty text is ignored. Text without a boolean data field throws JSONException,
        // which is printed and leaves the flag, the preference and the icon unchanged. For
        // example, {"data":true} sets noticeData true, stores it as the notice flag and redraws
        // the person icon.
        if (resp != null && !resp.equals("")) {
            try {
                JSONObject jsonObj = new JSONObject(resp);
                MainTabActivity.noticeData = jsonObj.getBoolean("data");
                SharedPreferencesUtils.getInstance().saveSpNoticeIsRead(context,
                        MainTabActivity.noticeData);
                // 改变UI
                statUpdateUI();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析
     *
     * @param resp
     */
    public void parseCom(String resp) {
        if (resp != null && !resp.equals("")) {
            try {
                // Same input rules as parse, but the result goes only to the static comData and
                // the community icon, not to preferences.
                JSONObject jsonObj = new JSONObject(resp);
                MainTabActivity.comData = jsonObj.getBoolean("data");
                // 改变UI
                statUpdateComUI();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A repeat tap refreshes a tab only when the previous tap was on that same tab. Tapping home
     * twice in a row finds clickPosition 1 on the second tap and calls clickRefreshUI. Home,
     * community, home does not refresh, because the middle tap sets clickPosition to 2. isChecked
     * is read after the click has already checked the button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mHomeHomeRb:
                if (((RadioButton) v).isChecked()) {
                    // 刷新
                    if (homeFragment != null) {// 刷新首页
                        if (clickPosition == 1) {
                            homeFragment.clickRefreshUI();
                        }
                    }
                }
                clickPosition = 1;
                break;
            case R.id.mHomeCommunityRb:
                if (((RadioButton) v).isChecked()) {
                    if (communityFragment != null) {// 刷新
                        if (clickPosition == 2) {
                            communityFragment.onClickRefresh();
                        }
                    }
                }
                clickPosition = 2;
                break;
            case R.id.mHomePersonRb:
                clickPosition = 3;
                break;
            case R.id.conver_layout:
                // Tapping the dimmed overlay collapses the selector and restores the same resting
                // state that onCollapsed sets.
                es_colors.collapse();
                bt_colors.setVisibility(View.VISIBLE);
                mHomeHomeRb.setEnabled(true);
                mHomeCommunityRb.setEnabled(true);
                mHomePersonRb.setEnabled(true);
                conver_layout.setBackgroundColor(Color.parseColor("#00000000"));
                conver_layout.setClickable(false);
                break;
            case R.id.bt_colors:
                // 扇形展开
                conver_layout.setClickable(true);
                // Tabs are disabled while the fan is open so no tab switch happens under the
                // overlay, and the overlay has just become clickable so a tap outside the items
                // closes it.
                mHomeHomeRb.setEnabled(false);
                mHomeCommunityRb.setEnabled(false);
                mHomePersonRb.setEnabled(false);
                bt_colors.setVisibility(View.INVISIBLE);
                es_colors.expand();
                conver_layout.setBackgroundColor(Color.parseColor("#a0000000"));
                // 清零
                SharedPreferencesUtils.getInstance().saveSpTopicType(context, "", "");
                break;
            default:
                break;
        }
    }

    /**
     * Only the finished-collapse callback does work; the start-of-collapse, start-of-expand and
     * expanded callbacks are left empty.
     */
    @Override
    public void onCollapse() {

    }

    @Override
    public void onExpand() {

    }

    /**
     * Restores the tabs, the fan button and a transparent, non-clickable overlay when the selector
     * reports it has collapsed; onExpandableItemClickListener always requests that collapse.
     */
    @Override
    public void onCollapsed() {
        // 收起
        bt_colors.setVisibility(View.VISIBLE);
        mHomeHomeRb.setEnabled(true);
        mHomeCommunityRb.setEnabled(true);
        mHomePersonRb.setEnabled(true);
        conver_layout.setBackgroundColor(Color.parseColor("#00000000"));
        conver_layout.setClickable(false);
    }

    @Override
    public void onExpanded() {

    }

    /**
     * Index 0, the cancel item, and any other unmatched index only collapse. Camera and album are
     * each guarded by isLogin with the current userId, and the selector is collapsed in every
     * case.
     */
    @Override
    public void onExpandableItemClickListener(final int index, View view) {
        // 按钮点击事件
        switch (index) {
            case 1:  //拍照发帖
                if (SharedPreferencesUtils.getInstance().isLogin(this, userId))
                    photo();
                break;
            case 2:  //相册中找图发帖
                if (SharedPreferencesUtils.getInstance().isLogin(this, userId)) {
                    Intent intent = new Intent(MainTabActivity.this,
                            TestPicActivity.class);
                    // The intentType extra "main" marks this entry point for TestPicActivity.
                    intent.putExtra("intentType", "main");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        es_colors.collapse();
    }

    /**
     * 摄影
     */
    private String path = "";
    /**
     * Request code that onActivityResult matches to recognise the camera result.
     */
    private static final int TAKE_PICTURE = 0x000000;

    public void photo() {
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定照片存储位置
        File file = new File(
                Environment.getExternalStorageDirectory()
                        , (String.valueOf(System.currentTimeMillis()) + ".jpg"));
        // The path is kept before launching so onActivityResult can add it; EXTRA_OUTPUT tells the
        // camera to write to this file, named from the current millisecond count, such as
        // 123456789.jpg in the external storage root.
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(
                MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 获取屏幕宽高
     */
    public void getScreenWidHeight() {
        // Fills the two size fields in pixels from the default display; getScreenWidth and
        // getScreenHeight return 0 until this runs.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 拍照摄影
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is ignored.
        switch (requestCode) {
            case TAKE_PICTURE:
                // A cancelled capture adds nothing. The path list is only extended while it holds
                // fewer than Bimp.MAX entries.
                if (Bimp.drr.size() < Bimp.MAX && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);
                    Intent intent = new Intent(MainTabActivity.this,
                            PublishedActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }


    /**
     * Reads the login result from each EASEACTION broadcast; a missing extra counts as failure and
     * shows the toast.
     */
    private class EaseLoginReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isLoginEase = intent.getBooleanExtra("isLoginEase", false);
            if (!isLoginEase) {
                Toast.makeText(getApplicationContext(), "用户登录聊天服务器失败！",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Allows up to 5 simultaneous streams on the music stream; load is asynchronous, so a play
     * before loading finishes may be silent.
     */
    @SuppressLint("UseSparseArrays")
    public void InitSound() {
        sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        spMap = new HashMap<Integer, Integer>();
        spMap.put(1, sp.load(this, R.raw.remind, 1));//添加一个声音
    }

    /**
     * sound must be a key that InitSound put into spMap, which means only 1, and InitSound must
     * have run. Volume follows the user's music volume: a current level of 6 out of a maximum of
     * 15 gives 0.4 on both channels. number is the loop count, so 0 plays once; priority and rate
     * are 1.
     */
    public void playSound(int sound, int number) {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
        float volumnCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前音量
        float volumnRatio = volumnCurrent / audioMaxVolumn;
        sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, number, 1);
    }
    /**
     * 消息广播
     */
    BroadcastReceiver msgReceiver = new BroadcastReceiver() {
        // Handles every ACCENT_NOTICE broadcast. It marks chat as unread in the static flag and in
        // preferences, plays the reminder once, and redraws the person icon, which now shows the
        // dot because chatRead is false. It then asks each of the three screens that currently
        // exists to refresh its reminder state through its handler.
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            chatData = false;
            SharedPreferencesUtils.getInstance().saveSpChatIsRead(getApplicationContext(), chatData);
            playSound(1, 0);
            // 改变UI
            statUpdateUI();

            PersonFragment personFragment = PersonFragment.getIntance();
            if (personFragment != null) {
                Handler perHandler = personFragment.getHandler();
                perHandler.sendEmptyMessage(PersonFragment.UPDATE_REMIND_STATE);
            }
            MessageCenterActivity messageCenterActivity = MessageCenterActivity.getIntance();
            if (messageCenterActivity != null) {
                Handler perHandler = messageCenterActivity.getHandler();
                perHandler.sendEmptyMessage(MessageCenterActivity.UPDATE_REMIND_STATE);
            }
            PrivateChatFragment privateChatFragment = PrivateChatFragment.getIntance();
            if (privateChatFragment != null) {
                Handler perHandler = privateChatFragment.getHandler();
                perHandler.sendEmptyMessage(PrivateChatFragment.UPDATE_REMIND_STATE);
            }
        }
    };
    /**
     * The back key never reaches the superclass, so it does not finish the activity on its own;
     * the dialog decides. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击物理按钮时触发
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showBackDilaog();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 点击物理退出按钮
     */
    public void  showBackDilaog(){
        // 对话框
        new AlertDialog.Builder(MainTabActivity.this)
                .setMessage("确定退出么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // Resets the stored network state to "false" and calls
                    // ActivityManager.clearActivity before finishing this activity.
                    public void onClick(DialogInterface dialog, int which) {
                        // 删除记录网络的本地持久化
                        SharedPreferencesUtils.getInstance().saveSpNetStates(MainTabActivity.this, "false");
                        // 清空Activity管理器
                        ActivityManager.getInstance().clearActivity();
                        //退出，    
                        MainTabActivity.this.finish();
                    }
                })
                .setNegativeButton("再看看", new DialogInterface.OnClickListener(){
                    // Dismissing leaves the app running unchanged.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
