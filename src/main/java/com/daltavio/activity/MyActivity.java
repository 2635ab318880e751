/*
 * Shows the account center: the avatar and nickname read from SharedPreferences, and two tabs,
 * each a pull-to-refresh list, one of liked ("collect") performances and one of bought
 * performances. When the network is up, onCreate binds both adapters and requests page 1 of each
 * list. asynCollect and asynBuy parse the replies through CollectEngine and BuyEngine into the
 * CollectModel and BuyModel singletons, then append the rows to collectData and buyData. The
 * adapters call back into sharClick and sharBuyClick, whose like and cancel requests keep both
 * lists and their isLikes flags in step on success and broadcast the new state. updateListUI
 * applies a like or cancel for a performance id posted as a message to collectHandler. The page
 * counters and the isCollect and isBuy flags are shared by tab taps, pull refreshes and the reply
 * callbacks.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daltavio.ActivityManager;
import com.daltavio.HeimaApplication;
import com.daltavio.adapter.PersonBuyAdapter;
import com.daltavio.adapter.PersonCollectAdapter;
import com.daltavio.engine.BuyEngine;
import com.daltavio.engine.CollectEngine;
import com.daltavio.item.BuyPageInfo;
import com.daltavio.item.CollectPageInfo;
import com.daltavio.item.NewHostPerforListInfo;
import com.daltavio.model.BuyModel;
import com.daltavio.model.CollectModel;
import com.daltavio.protocol.GetSaltUtils;
import com.daltavio.protocol.Protocol;
import com.daltavio.utils.SharedPreferencesUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 账户中心
 *
 * @ClassName: MyActivity
 */
public class MyActivity extends BaseActvity implements PersonCollectAdapter.SharOnClick,
        PersonBuyAdapter.SharBuyOnClick {

    /**
     * Page name handed to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause; the
     * two calls must use the same string.
     */
    private final String mPageName = "MyActivity";
    /**
     * Set only in the online branch of onCreate, so it stays null when the screen opened offline;
     * onResume checks for that.
     */
    protected HeimaApplication app;
    /**
     * Rows of the liked tab. pserCollectAdapter is given this same list, so every add, remove or
     * clear here must be followed by notifyDataSetChanged to keep the ListView consistent.
     */
    private ArrayList<NewHostPerforListInfo> collectData = new ArrayList<NewHostPerforListInfo>();
    /**
     * Rows of the bought tab, shared with pserBuyAdapter the same way. A row copied from here into
     * collectData is the same object in both lists, so setIsLikes on it shows in both.
     */
    private ArrayList<NewHostPerforListInfo> buyData = new ArrayList<NewHostPerforListInfo>();
    /**
     * Worked out in InitImageView as (screen width / 2 - bmpW) / 2, which centers the indicator
     * under the first half of the screen; for a 1080 px screen and a 120 px image it is (540 -
     * 120) / 2 = 210.
     */
    private int offset = 0; // 动画图片偏移量
    /**
     * 0 for the liked tab, 1 for the bought tab; MyOnClickListener reads it to pick where the
     * indicator animation starts, then overwrites it.
     */
    private int currIndex = 0;// 当前页卡编号
    /**
     * Width of the indicator bitmap, measured once in InitImageView and used with offset to get
     * the tab-to-tab distance.
     */
    private int bmpW;// 动画图片宽度
    private TextView collect_tv, buy_tv;
    /**
     * Empty-state images, shown (usually with the matching list hidden) whenever the liked or
     * bought list has no rows.
     */
    private ImageView collect_img, buy_img;
    @ViewInject(id = R.id.iv_icon)
    CircleImageView iv_icon;
    @ViewInject(id = R.id.no_network)
    LinearLayout no_network;
    @ViewInject(id = R.id.tv_left)
    TextView tv_left;
    @ViewInject(id = R.id.title_backgrond)
    RelativeLayout title_backgrond;
    @ViewInject(id = R.id.tv_center)
    TextView tv_center;
    @ViewInject(id = R.id.tv_right)
    TextView tv_right;
    @ViewInject(id = R.id.btn_right)
    ImageView btn_right;
    @ViewInject(id = R.id.btn_network)
    Button btn_network;
    @ViewInject(id = R.id.tv_nickname)
    TextView tv_nickname;
    /**
     * cursor is the tab indicator moved by MyOnClickListener; InitImageView sets its starting
     * matrix.
     */
    private ImageView cursor, cursor1;
    /**
     * Both start in Mode.BOTH (pull down and up) from initView1. A reply with zero rows switches
     * the affected list to DISABLED, and nothing later in this class turns it back, so pulls stay
     * off for that list until onCreate runs again.
     */
    private PullToRefreshListView collectListView, buylistvListView;
    private PersonCollectAdapter pserCollectAdapter;
    private PersonBuyAdapter pserBuyAdapter;
    /**
     * The activity itself, used for preferences, network checks, broadcasts and intents.
     */
    private Context context;
    /**
     * Last created instance, set in onCreate and returned by getIntance; it stays null until the
     * first onCreate.
     */
    public static MyActivity myActivity;
    /**
     * Read once from SharedPreferencesUtils in onCreate. userId goes into every request map;
     * avatar and nickName fill the header.
     */
    private String userId, avatar, birthday, sex, nickName, status, userType;
    private RelativeLayout collect_rel, buy_rel;
    /**
     * Holds at most one row, the one most recently removed by a cancel in updateListUI; each such
     * removal overwrites it.
     */
    private NewHostPerforListInfo perforListInfo;
    /**
     * Current page of the liked list, starting at 1; a pull-down or a liked-tab tap resets it, and
     * each pull-up raises it.
     */
    private int page = 1;
    /**
     * Current page of the bought list, kept apart from page and handled the same way.
     */
    private int buyPage = 1;
    /**
     * Set from CollectPageInfo after a non-empty reply. Until then it is 0, so a pull-up (page
     * becomes 2) finds 2 > 0 and shows the no-more toast without a request.
     */
    private int collectTotalPage;
    /**
     * Set from BuyPageInfo after a non-empty bought reply; the bought pull-up stops once buyPage
     * passes it.
     */
    private int buyToalPage;
    /**
     * True when no list request of that kind is outstanding. They go false just before a request
     * and back to true in both onSuccess and onFailure. Tab taps send a request only while the
     * flag is true; pull refreshes neither check nor set them.
     */
    public boolean isCollect = true, isBuy = true;
    /**
     * Keys are liked-row positions as strings ("2" for row 2). An entry marks a cancel request in
     * flight for that row, so sharClick does not send a second one. asynCancelLikeVideo removes it
     * on success or failure, and updateListUI removes it when it drops a row.
     */
    Map<String, String> cacelCollMap;

    /**
     * Gives other code the current instance without holding a reference to it; null before
     * onCreate.
     */
    public static MyActivity getIntance() {
        return myActivity;
    }

    /**
     * Bound to the Looper of the thread that constructs the activity, so handleMessage runs on
     * that thread and may touch views. msg.what 1 means liked and 2 means cancelled; msg.obj must
     * be the performance id as an Integer.
     */
    Handler collectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast and unboxing run before the switch, so a message whose obj is null or not
            // an Integer throws even when its what is unknown.
            int liveIDs = (Integer) msg.obj;
            switch (msg.what) {
                case 1:
                    updateListUI(liveIDs, 1);
                    break;
                case 2:
                    updateListUI(liveIDs, 2);
                    break;
                default:
                    break;
            }
        }
    };

    public Handler getCollectHandler() {
        return collectHandler;
    }

    /**
     * Setup order matters: setContentView comes before the injected views are read, and initView1
     * before InitImageView and the setAdapter calls, because it assigns cursor and both list
     * views. When offline only the no_network panel is shown; the lists, adapters and tab
     * listeners are then never created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        cacelCollMap = new HashMap<String, String>();
        context = this;
        myActivity = this;
        // Turns off MobclickAgent's automatic activity tracking, so the onPageStart/onPageEnd pair
        // with mPageName does the page timing.
        MobclickAgent.openActivityDurationTrack(false);
        userId = SharedPreferencesUtils.getInstance().getSp(context);
        avatar = SharedPreferencesUtils.getInstance().getSpAvatar(context);
        birthday = SharedPreferencesUtils.getInstance().getSpBirthday(context);
        sex = SharedPreferencesUtils.getInstance().getSpSex(context);
        nickName = SharedPreferencesUtils.getInstance().getSpNickName(context);
        status = SharedPreferencesUtils.getInstance().getSpStatus(context);
        userType = SharedPreferencesUtils.getInstance().getSpUserType(context);
        // 判断网络连接
        if (TANetWorkUtil.isNetworkAvailable(context)) {
            no_network.setVisibility(View.GONE);
            app = (HeimaApplication) context.getApplicationContext();
            app.loader.displayImage(avatar, iv_icon, app.options);
            tv_nickname.setText(nickName);
            // Must precede the adapter wiring and listviewrefulesh below, which all use the views
            // it looks up.
            initView1();
            InitImageView();
            pserCollectAdapter = new PersonCollectAdapter(collectData, context, myActivity);
            // setListen(this) routes the adapter's callbacks to sharClick; setList hands it the
            // same collectData list the constructor got.
            pserCollectAdapter.setListen(this);
            pserCollectAdapter.setList(collectData);
            collectListView.setAdapter(pserCollectAdapter);
            // The TreeMap keeps keys sorted (page, pageSize, userId); saltURL turns the map into
            // the AjaxParams sent with the GET.
            TreeMap<String, String> collecttreeMap = new TreeMap<String, String>();
            collecttreeMap.put("userId", userId);
            collecttreeMap.put("page", "1");// 页数 从1开始
            collecttreeMap.put("pageSize", "5");// 每页数据条数 默认5条
            Protocol.getInstance();
            // Both lists request page 1 right away. Their results arrive later, in the callbacks
            // of asynCollect and asynBuy, and until then a tab tap sends no second request.
            isCollect = false;
            asynCollect("http://festival.example/festival/user/likes/list",
                    GetSaltUtils.getInstance().saltURL(collecttreeMap));
            pserBuyAdapter = new PersonBuyAdapter(buyData, context, myActivity);
            pserBuyAdapter.setList(buyData);
            // Routes the bought adapter's callbacks to sharBuyClick.
            pserBuyAdapter.setListen(this);
            buylistvListView.setAdapter(pserBuyAdapter);
            TreeMap<String, String> buytreeMap = new TreeMap<String, String>();
            buytreeMap.put("userId", userId);
            buytreeMap.put("page", "1");// 页数 从1开始
            buytreeMap.put("pageSize", "5");// 每页数据条数 默认5条
            Protocol.getInstance();
            isBuy = false;
            asynBuy("http://festival.example/festival/user/payVideos",
                    GetSaltUtils.getInstance().saltURL(buytreeMap));
            // Each label gets its own MyOnClickListener; they share state only through the outer
            // fields.
            collect_tv.setOnClickListener(new MyOnClickListener());
            buy_tv.setOnClickListener(new MyOnClickListener());
            listviewrefulesh();
        } else {
            no_network.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nickname and avatar are reread from preferences on every resume, so values saved while
     * another screen was on top show here on return. The avatar is reloaded only when app exists,
     * that is when onCreate found a network; the nickname is always set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(context);
        String nickName = SharedPreferencesUtils.getInstance().getSpNickName(context);
        String av = SharedPreferencesUtils.getInstance().getSpAvatar(context);
        // app 只在有网络时初始化
        if (av != null && app != null) {
            app.loader.displayImage(av, iv_icon, app.options);
        }
        tv_nickname.setText(nickName);
    }

    /**
     * Closes the MobclickAgent page and session opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(context);
    }

    /**
     * Title bar setup for this screen: back button on the left, no right text, no title
     * background. View.setBackground needs API 16, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initView() {
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setBackgroundResource(R.drawable.user_registr_goback);
        tv_center.setVisibility(View.VISIBLE);
        title_backgrond.setBackground(null);
        tv_right.setVisibility(View.GONE);
    }

    /**
     * Shows the settings icon on the right of the title bar; onClick handles its tap.
     */
    @Override
    protected void initData() {
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageResource(R.drawable.set_bg);
    }

    /**
     * collectState 1:收藏 2:取消收藏
     */
    public void updateListUI(int liveID, int collectState) {
        // Each loop keeps the last index whose performanceId equals liveID, or -1. With the id in
        // buyData, state 1 puts that bought row at the front of collectData and state 2 removes
        // the collect row if present; both set the bought flag to match. With the id only in
        // collectData, state 2 removes it. With the id in neither list, state 1 re-inserts
        // perforListInfo when its id matches. Any other mix, such as state 1 for an id only in
        // collectData, changes nothing and broadcasts nothing.
        int collectPosition = -1;
        int buyPosition = -1;
        int collectSizes = collectData.size();
        int buySizes = buyData.size();
        for (int i = 0; i < collectSizes; i++) {
            if (collectData.get(i).getPerformanceId() == liveID) {
                collectPosition = i;
            }
        }
        for (int i = 0; i < buySizes; i++) {
            if (buyData.get(i).getPerformanceId() == liveID) {
                buyPosition = i;
            }
        }
        // 当用户中心收藏列表的数据也在 我购买的界面
        if (buyPosition != -1) {
            if (collectState == 1) {
                Intent intent = new Intent();
                // Every like-state change is broadcast with action "com.daltavio", the performance id
                // as liveId and isLike 1 or 2. Receivers outside this screen can then update the
                // same item.
                intent.setAction("com.daltavio");
                intent.putExtra("liveId", liveID);
                intent.putExtra("isLike", 1);
                context.sendBroadcast(intent);
                // Example: liveID 42 at buyData index 3 with state 1 puts that same object at
                // collectData index 0, so the setIsLikes(1) below updates both tabs.
                collectData.add(0, buyData.get(buyPosition));
                if (collectData.size() == 0) {
                    collect_img.setVisibility(View.VISIBLE);
                } else {
                    collect_img.setVisibility(View.GONE);
                }
                pserCollectAdapter.setList(collectData);
                pserCollectAdapter.notifyDataSetChanged();
                buyData.get(buyPosition).setIsLikes(1);
                pserBuyAdapter.notifyDataSetChanged();
            } else if (collectState == 2) { // 取消收藏
                Intent intent = new Intent();
                intent.setAction("com.daltavio");
                intent.putExtra("liveId", liveID);
                intent.putExtra("isLike", 2);
                context.sendBroadcast(intent);
                // sizes is the count before any removal; an empty liked list just shows its empty
                // image.
                int sizes = collectData.size();
                if (sizes == 0) {
                    collect_img.setVisibility(View.VISIBLE);
                } else {
                    collect_img.setVisibility(View.GONE);
                    if (collectPosition != -1) {
                        collectData.remove(collectPosition);
                        pserCollectAdapter.setList(collectData);
                        pserCollectAdapter.notifyDataSetChanged();
                    }
                    if (collectData.size() == 0) {
                        collect_img.setVisibility(View.VISIBLE);
                    } else {
                        collect_img.setVisibility(View.GONE);
                    }
                }
                // Set even when the id was not in collectData, so the bought row's heart matches
                // the broadcast state.
                buyData.get(buyPosition).setIsLikes(2);
                pserBuyAdapter.notifyDataSetChanged();
            }
        } else if (buyPosition == -1 && collectPosition != -1) {
            if (collectState == 2) { // 取消收藏
                if (collectData.size() != 0) {
                    Intent intent = new Intent();
                    intent.setAction("com.daltavio");
                    intent.putExtra("liveId", liveID);
                    intent.putExtra("isLike", 2);
                    context.sendBroadcast(intent);
                    // The removed entry is kept in perforListInfo. A later like for the same id,
                    // found in neither list, re-inserts this saved entry at the front.
                    perforListInfo = collectData.get(collectPosition);
                    collectData.remove(collectPosition);
                    // Clears a pending-cancel marker stored under this index, so a later tap on
                    // whatever row then sits there is not blocked.
                    cacelCollMap.remove(String.valueOf(collectPosition));
                    pserCollectAdapter.setList(collectData);
                    pserCollectAdapter.notifyDataSetChanged();
                    if (collectData.size() == 0) {
                        collect_img.setVisibility(View.VISIBLE);
                        collectListView.setVisibility(View.GONE);
                    } else {
                        collect_img.setVisibility(View.GONE);
                        collectListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (buyPosition == -1 && collectPosition == -1) {
            if (collectState == 1) {
                Intent intent = new Intent();
                intent.setAction("com.daltavio");
                intent.putExtra("liveId", liveID);
                intent.putExtra("isLike", 1);
                context.sendBroadcast(intent);
                // Without a matching saved row only the broadcast and the adapter refresh happen;
                // no row is created for the id.
                if (perforListInfo != null && perforListInfo.getPerformanceId() == liveID) {
                    collectData.add(0, perforListInfo);
                }
                if (collectData.size() == 0) {
                    collect_img.setVisibility(View.VISIBLE);
                } else {
                    collect_img.setVisibility(View.GONE);
                }
                pserCollectAdapter.setList(collectData);
                pserCollectAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * All seven views share one listener; tv_center and tv_nickname have no case in it, so their
     * taps do nothing.
     */
    @Override
    protected void setListener() {
        tv_left.setOnClickListener(onClick);
        tv_center.setOnClickListener(onClick);
        tv_right.setOnClickListener(onClick);
        btn_network.setOnClickListener(onClick);
        btn_right.setOnClickListener(onClick);
        tv_nickname.setOnClickListener(onClick);
        iv_icon.setOnClickListener(onClick);
    }

    /**
     * Dispatch by view id. The avatar and settings taps open new screens only after a network
     * check; otherwise a toast asks the user to check the network.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_icon:
                    boolean isNet = TANetWorkUtil.isNetworkAvailable(context);
                    if (isNet == true) {
                        Intent personIntent = new Intent(context, PersonSetActivity.class);
                        startActivity(personIntent);
                    } else {
                        showToast("请检查网络");
                    }
                    break;
                case R.id.btn_network:
                    gosetting();
                    break;
                case R.id.tv_left:
                    // Besides finishing, empties the CollectModel and BuyModel singletons, which
                    // otherwise keep the last parsed rows after this screen is gone.
                    finish();
                    CollectModel.getInstance().getData().clear();
                    BuyModel.getInstance().getData().clear();
                    break;
                case R.id.btn_right: // 打开设置
                    boolean isNetworkAva = TANetWorkUtil.isNetworkAvailable(context);
                    if (isNetworkAva == true) {
                        Intent set = new Intent(context, SetActivity.class);
                        startActivity(set);
                    } else {
                        showToast("请检查网络");
                    }
                    break;
                case R.id.tv_right: // 打开设置
                    boolean isNet1 = TANetWorkUtil.isNetworkAvailable(context);
                    if (isNet1 == true) {
                        Intent intent = new Intent(context, SetActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP: if a SetActivity is already in the task, the
                        // activities above it are closed and it is brought to the front instead of
                        // stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        showToast("请检查网络");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * GET through the shared http client. Rows are appended to buyData and never replace it, so
     * callers that want page 1 clear buyData first (tab tap, pull-down); pull-up leaves it, so the
     * next page follows the current rows. Only a parse result of 0 updates the list.
     */
    public void asynBuy(String url, AjaxParams params) {
        http.get(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Reset on failure too, so a later bought-tab tap can send a new request;
                // onRefreshComplete stops the pull indicator.
                isBuy = true;
                buylistvListView.onRefreshComplete();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                isBuy = true;
                try {
                    // Emptied before parsing so rows from an earlier reply do not remain in the
                    // singleton.
                    if (BuyModel.getInstance().getData().size() != 0) {
                        BuyModel.getInstance().clearData();
                    }
                    int parseJSON = BuyEngine.getInstance().parseJSON(t);
                    if (parseJSON == 0) {
                        List<NewHostPerforListInfo> buyinfos = BuyModel.getInstance().getData();
                        if (buyinfos.size() <= 0) {
                            // An empty page hides the list, shows buy_img and disables pulls.
                            buylistvListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            buy_img.setVisibility(View.VISIBLE);
                            buylistvListView.setVisibility(View.GONE);
                            buylistvListView.onRefreshComplete();
                        } else {
                            buy_img.setVisibility(View.GONE);
                            buylistvListView.setVisibility(View.VISIBLE);
                            buyData.addAll(buyinfos);
                            // Read after parsing, from the BuyPageInfo singleton.
                            buyToalPage = BuyPageInfo.getInstance().totalPage;
                            pserBuyAdapter.notifyDataSetChanged();
                            buylistvListView.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as asynBuy for the liked list, through CollectEngine, CollectModel and
     * CollectPageInfo: success appends to collectData, an empty reply shows collect_img and
     * disables pulls, and isCollect returns to true either way.
     */
    public void asynCollect(String url, AjaxParams params) {
        http.get(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                isCollect = true;
                collectListView.onRefreshComplete();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                isCollect = true;
                System.out.println("个人收藏列表返回的json" + t);
                try {
                    // Emptied before parsing so the singleton holds no rows from the previous
                    // reply.
                    if (CollectModel.getInstance().getData().size() != 0) {
                        CollectModel.getInstance().clearData();
                    }
                    int parseJSON = CollectEngine.getInstance().parseJSON(t);
                    if (parseJSON == 0) {
                        ArrayList<NewHostPerforListInfo> infos = CollectModel.getInstance().getData();
                        if (infos.size() == 0) {
                            collectListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            collect_img.setVisibility(View.VISIBLE);
                            collectListView.setVisibility(View.GONE);
                            collectListView.onRefreshComplete();
                        } else {
                            collect_img.setVisibility(View.GONE);
                            collectListView.setVisibility(View.VISIBLE);
                            // The total is refreshed on every non-empty reply, later pages
                            // included.
                            collectTotalPage = CollectPageInfo.getInstance().getTotalPage();
                            // Appended, so earlier pages stay above the new rows.
                            collectData.addAll(infos);
                            pserCollectAdapter.notifyDataSetChanged();
                            collectListView.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called through PersonCollectAdapter.SharOnClick with the row index whose like is to be
     * cancelled. The position string is stored in cacelCollMap before the request. Example: a tap
     * on row 2 stores "2" and sends the cancel; a second tap before the reply finds "2" stored and
     * sends nothing. The entry goes away when the reply or failure arrives.
     */
    @Override
    public void sharClick(int position) {
        // 收藏中取消收藏
        System.out.println("position" + position);
        TreeMap treeMap = new TreeMap<String, String>();
        treeMap.put("userId", userId);
        treeMap.put("performanceId", collectData.get(position).performanceId);
        String cacelColls = cacelCollMap.get(String.valueOf(position));
        if (cacelColls == null) {
            cacelCollMap.put(String.valueOf(position), String.valueOf(position));
            Protocol.getInstance();
            asynCancelLikeVideo("http://festival.example/festival/user/likes/cancel",
                    GetSaltUtils.getInstance().saltURL(treeMap), position);
        } else if (!cacelCollMap.get(String.valueOf(position)).equals(String.valueOf(position))) {
            cacelCollMap.put(String.valueOf(position), String.valueOf(position));
            Protocol.getInstance();
            asynCancelLikeVideo("http://festival.example/festival/user/likes/cancel",
                    GetSaltUtils.getInstance().saltURL(treeMap), position);
        }
    }

    /**
     * position is the row index captured when the heart was tapped. On success the row that still
     * holds that row's performance id is removed from collectData, its pending entry in
     * cacelCollMap is cleared, and every bought row with the same performance id gets the new like
     * state.
     */
    public void asynCancelLikeVideo(String url, AjaxParams params, final int position) {
        // The row object is captured now, before the reply, so success finds it again by
        // performanceId wherever it has moved. Example: tapped row 2 holds id 42; if a like
        // inserts a row at the front meanwhile, id 42 is at index 3 and the loop below finds 3.
        final NewHostPerforListInfo info = collectData.get(position);
        http.get(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Clearing the marker lets the same row be tapped again after a failure.
                cacelCollMap.remove(String.valueOf(position));
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                pserCollectAdapter.notifyDataSetChanged();
                cacelCollMap.remove(String.valueOf(position));
                // Takes the first match only (break). index stays -1 when a cancel through
                // updateListUI already removed the row, and then nothing is broadcast or changed.
                int index = -1;
                for (int i = 0; i < collectData.size(); i++) {
                    if (collectData.get(i).getPerformanceId() == info.getPerformanceId()) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    Intent intent = new Intent();
                    intent.setAction("com.daltavio");
                    intent.putExtra("liveId", collectData.get(index).performanceId);
                    // The broadcast state is the opposite of the row's current flag: a liked row
                    // (1) sends 2, and any other value sends 1.
                    int isLikes = 0;
                    if (collectData.get(index).isLikes == 1) {
                        isLikes = 2;
                    } else {
                        isLikes = 1;
                    }
                    intent.putExtra("isLike", isLikes);
                    context.sendBroadcast(intent);

                    int sizes = buyData.size();
                    for (int i = 0; i < sizes; i++) {
                        if (buyData.get(i).getPerformanceId() == collectData.get(index).performanceId) {
                            // Only bought rows whose flag differs are changed and redrawn; the
                            // loop does not stop at the first match.
                            if (buyData.get(i).getIsLikes() != isLikes) {
                                buyData.get(i).setIsLikes(isLikes);
                                pserBuyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // The removal comes after the broadcast and the bought-list sync because both
                    // read collectData.get(index); removing first would make them read the next
                    // row, or fail on the last row.
                    collectData.remove(index);
                    pserCollectAdapter.setList(collectData);
                    pserCollectAdapter.notifyDataSetChanged();
                    if (collectData.size() == 0) {
                        collect_img.setVisibility(View.VISIBLE);
                        collectListView.setVisibility(View.GONE);
                    } else {
                        collect_img.setVisibility(View.GONE);
                        collectListView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 购买列表中添加收藏
    public void asynBuyLikeVideo(String url, AjaxParams params, final int position) {
        // Like request started from a bought row. position is read from buyData when the reply
        // arrives, not captured at the tap, so the row used is whichever sits at that index then.
        // Failure changes nothing here.
        http.get(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Intent intent = new Intent();
                intent.setAction("com.daltavio");
                intent.putExtra("liveId", buyData.get(position).performanceId);
                System.out.println("my取消的liveid" + buyData.get(position).performanceId);
                int isLikes = 0;
                // Flips the row's flag: a row sent here from state 2 becomes 1, and the broadcast
                // carries that new value.
                if (buyData.get(position).isLikes == 1) {
                    isLikes = 2;
                } else {
                    isLikes = 1;
                }
                intent.putExtra("isLike", isLikes);
                context.sendBroadcast(intent);
                // The same object goes to the front of collectData, so setIsLikes below shows on
                // both tabs.
                collectData.add(0, buyData.get(position));
                if (collectData.size() == 0) {
                    collect_img.setVisibility(View.VISIBLE);
                } else {
                    collect_img.setVisibility(View.GONE);
                }
                pserCollectAdapter.setList(collectData);
                pserCollectAdapter.notifyDataSetChanged();
                buyData.get(position).setIsLikes(isLikes);
                pserBuyAdapter.notifyDataSetChanged();
            }
        });
    }

    // 取消购买收藏
    public void asynBuyCancelLikeVideo(String url, AjaxParams params, final int position) {
        // Cancel request started from a bought row, also read by position when the reply arrives.
        // Success flips the flag, broadcasts it, and removes the matching liked row if there is
        // one.
        http.get(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                System.out.println("取消收藏返回json" + t);
                Intent intent = new Intent();
                intent.setAction("com.daltavio");
                intent.putExtra("liveId", buyData.get(position).performanceId);
                System.out.println("my取消的liveid" + buyData.get(position).performanceId);
                int isLikes = 0;
                if (buyData.get(position).isLikes == 1) {
                    isLikes = 2;
                } else {
                    isLikes = 1;
                }
                intent.putExtra("isLike", isLikes);
                context.sendBroadcast(intent);
                int sizes = collectData.size();
                if (collectData.size() != 0) {
                    collect_img.setVisibility(View.GONE);
                    boolean found = false;
                    int collectPosition = -1;
                    // No break, so the last liked row with this performanceId is the one removed.
                    for (int i = 0; i < sizes; i++) {
                        if (collectData.get(i).getPerformanceId() == buyData.get(position).getPerformanceId()) {
                            collectPosition = i;
                            found = true;
                        }
                    }
                    if (found) {
                        collectData.remove(collectPosition);
                    }
                    if (collectData.size() == 0) {
                        collect_img.setVisibility(View.VISIBLE);
                    } else {
                        collect_img.setVisibility(View.GONE);
                    }
                } else {
                    collect_img.setVisibility(View.VISIBLE);
                }
                pserCollectAdapter.setList(collectData);
                pserCollectAdapter.notifyDataSetChanged();
                buyData.get(position).setIsLikes(isLikes);
                pserBuyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called through PersonBuyAdapter.SharBuyOnClick. isLikes 1 sends a cancel and 2 sends a like;
     * any other value sends nothing. The heart image is swapped at once, before any reply.
     */
    @Override
    public void sharBuyClick(int position, ImageView view) {
        TreeMap treeMap = new TreeMap<String, String>();
        treeMap.put("userId", userId);
        treeMap.put("performanceId", buyData.get(position).performanceId);
        if (buyData.get(position).isLikes == 1) {
            Protocol.getInstance();
            asynBuyCancelLikeVideo("http://festival.example/festival/user/likes/cancel",
                    GetSaltUtils.getInstance().saltURL(treeMap), position);
            view.setImageResource(R.drawable.love_pressed);
        } else if (buyData.get(position).isLikes == 2) {
            Protocol.getInstance();
            asynBuyLikeVideo("http://festival.example/festival/user/likes",
                    GetSaltUtils.getInstance().saltURL(treeMap), position);
            view.setImageResource(R.drawable.love_normal);
        }
    }

    /**
     * Needs cursor from initView1. The bitmap is decoded only to read its width; the translated
     * matrix places the indicator at offset under the first tab before any animation runs.
     */
    private void InitImageView() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tran_line_user);
        bmpW = bmp.getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Resets both labels to white and hides both pages, then highlights one label in orange and
     * shows its page; a position other than 0 or 1 leaves both pages hidden.
     */
    public void selView(int position) {
        collect_tv.setTextColor(Color.parseColor("#ffffff"));
        buy_tv.setTextColor(Color.parseColor("#ffffff"));
        collect_rel.setVisibility(View.GONE);
        buy_rel.setVisibility(View.GONE);
        switch (position) {
            case 0:
                collect_tv.setTextColor(Color.parseColor("#EF8F1C"));
                collect_rel.setVisibility(View.VISIBLE);
                buy_rel.setVisibility(View.GONE);
                break;
            case 1:
                buy_tv.setTextColor(Color.parseColor("#EF8F1C"));
                collect_rel.setVisibility(View.GONE);
                buy_rel.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    public void initView1() {
        collect_tv = (TextView) findViewById(R.id.collect_tv);
        buy_tv = (TextView) findViewById(R.id.buy_tv);
        collect_img = (ImageView) findViewById(R.id.collect_img);
        buy_img = (ImageView) findViewById(R.id.buy_img);
        cursor = (ImageView) findViewById(R.id.cursor);
        cursor1 = (ImageView) findViewById(R.id.cursor1);
        collectListView = (PullToRefreshListView) findViewById(R.id.collectListView);// 收藏列表
        buylistvListView = (PullToRefreshListView) findViewById(R.id.buylistvListView);// 购买列表
        collect_rel = (RelativeLayout) findViewById(R.id.collect_rel);// 收藏页面
        buy_rel = (RelativeLayout) findViewById(R.id.buy_rel);// 购买页面
        collectListView.setMode(PullToRefreshBase.Mode.BOTH);
        buylistvListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public class MyOnClickListener implements View.OnClickListener {

        /**
         * 头标点击监听, 2个标签, 2个页卡
         */

        @Override
        public void onClick(View v) {
            // one is the distance from the first tab's indicator position to the second's.
            // Example: offset 210 and bmpW 120 give 210 * 2 + 120 = 540, half of a 1080 px screen.
            int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            Animation animation = null;
            switch (v.getId()) {
                case R.id.collect_tv:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else {
                        animation = new TranslateAnimation(0, 0, 0, 0);
                    }
                    currIndex = 0;
                    selView(0);
                    // Cleared before asking for page 1 because asynCollect appends rows. This
                    // happens even offline, leaving the tab empty.
                    if (collectData.size() != 0) {
                        collectData.clear();
                    }
                    boolean isNet = TANetWorkUtil.isNetworkAvailable(context);
                    if (isNet) {
                        TreeMap<String, String> treeMap = new TreeMap<String, String>();
                        treeMap.put("userId", userId);
                        treeMap.put("page", "1");// 页数 从1开始
                        treeMap.put("pageSize", "5");// 每页数据条数 默认5条
                        // Skipped while a liked-list request is in flight, so repeated taps do not
                        // pile up requests.
                        if (isCollect) {
                            isCollect = false;
                            page = 1;
                            Protocol.getInstance();
                            asynCollect("http://festival.example/festival/user/likes/list",
                                    GetSaltUtils.getInstance().saltURL(treeMap));
                        }
                        // Label enabling changes only when the network check passes; the disabled
                        // label cannot be tapped again until the other tab is chosen.
                        buy_tv.setEnabled(true);
                        collect_tv.setEnabled(false);
                    }
                    break;
                case R.id.buy_tv:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else {
                        animation = new TranslateAnimation(one, one, 0, 0);
                    }
                    currIndex = 1;
                    selView(1);
                    if (buyData.size() != 0) {
                        buyData.clear();
                    }
                    boolean network = TANetWorkUtil.isNetworkAvailable(context);
                    if (network) {
                        TreeMap<String, String> treeMap = new TreeMap<String, String>();
                        treeMap.put("userId", userId);
                        treeMap.put("page", "1");// 页数 从1开始
                        treeMap.put("pageSize", "5");// 每页数据条数 默认5条
                        if (isBuy) {
                            isBuy = false;
                            buyPage = 1;
                            Protocol.getInstance();
                            asynBuy("http://festival.example/festival/user/payVideos",
                                    GetSaltUtils.getInstance().saltURL(treeMap));
                        }
                        buy_tv.setEnabled(false);
                        collect_tv.setEnabled(true);
                    }
                    break;

                default:
                    break;
            }
            // setFillAfter keeps the indicator where the 300 ms animation ends instead of snapping
            // back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }
    }

    /**
     * Pull-down always empties its list, resets its page to 1 and fetches page 1. Pull-up raises
     * the page and fetches it only while the page does not pass the stored total. Neither handler
     * checks the isCollect or isBuy flags.
     */
    public void listviewrefulesh() {
        collectListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (collectData != null && collectData.size() != 0) {
                    collectData.clear();
                }
                // page counts only the collect list; the bought list below uses buyPage. A
                // pull-down resets it to 1.
                page = 1;
                TreeMap treeMap = new TreeMap<String, String>();
                treeMap.put("userId", userId);
                // page goes in as an Integer here, where other maps use the string "1"; the raw
                // TreeMap accepts either.
                treeMap.put("page", page);// 页数 从1开始
                treeMap.put("pageSize", "5");// 每页数据条数 默认5条
                Protocol.getInstance();
                asynCollect("http://festival.example/festival/user/likes/list",
                        GetSaltUtils.getInstance().saltURL(treeMap));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                // page stays raised even when no request is sent. Example with collectTotalPage 3:
                // pull-ups fetch pages 2 and 3; the next makes page 4 and only shows the toast,
                // and later ones keep raising it until a pull-down resets it.
                if (page <= collectTotalPage) {
                    System.out.println("=======================" + collectTotalPage);
                    TreeMap treeMap = new TreeMap<String, String>();
                    treeMap.put("userId", userId);
                    treeMap.put("page", page);
                    treeMap.put("pageSize", "5");// 每页数据条数 默认5条
                    Protocol.getInstance();
                    asynCollect("http://festival.example/festival/user/likes/list",
                            GetSaltUtils.getInstance().saltURL(treeMap));
                    // Sets the footer labels only; getLoadingLayoutProxy(false, true) leaves the
                    // header alone.
                    ILoadingLayout endLabels = collectListView.getLoadingLayoutProxy(false, true);
                    endLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
                    endLabels.setRefreshingLabel("正在载入...");// 刷新时
                    endLabels.setReleaseLabel("加载更多");// 下来达到一定距离时，显示的提示
                } else {
                    // No request runs in this branch, so onRefreshComplete must be called here or
                    // the footer would keep spinning; it runs 500 ms later on resHandler together
                    // with the toast.
                    resHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            collectListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        buylistvListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (buyData != null && buyData.size() != 0) {
                    buyData.clear();
                }
                // Reset because buyData was just cleared and the fetch starts again from page 1.
                buyPage = 1;
                TreeMap buytreeMap = new TreeMap<String, String>();
                buytreeMap.put("userId", userId);
                buytreeMap.put("page", buyPage);// 页数 从1开始
                buytreeMap.put("pageSize", "5");// 每页数据条数 默认5条
                Protocol.getInstance();
                asynBuy("http://festival.example/festival/user/payVideos",
                        GetSaltUtils.getInstance().saltURL(buytreeMap));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses its own page counter buyPage, checked against buyToalPage.
                buyPage++;
                // Example with buyToalPage 2: the first pull-up fetches page 2; the next makes
                // buyPage 3 and only shows the toast.
                if (buyPage <= buyToalPage) {
                    TreeMap buytreeMap = new TreeMap<String, String>();
                    buytreeMap.put("userId", userId);
                    buytreeMap.put("page", buyPage);// 页数 从1开始
                    buytreeMap.put("pageSize", "5");// 每页数据条数 默认5条
                    Protocol.getInstance();
                    asynBuy("http://festival.example/festival/user/payVideos",
                            GetSaltUtils.getInstance().saltURL(buytreeMap));
                    ILoadingLayout endLabels = buylistvListView.getLoadingLayoutProxy(false, true);
                    endLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
                    endLabels.setRefreshingLabel("正在载入...");// 刷新时
                    endLabels.setReleaseLabel("加载更多");// 下来达到一定距离时，显示的提示
                } else {
                    resHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast("没有更多了");
                            buylistvListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Created with the activity, so its Looper is the constructing thread's; only the delayed
     * no-more runnables in listviewrefulesh use it.
     */
    Handler resHandler = new Handler();

}
