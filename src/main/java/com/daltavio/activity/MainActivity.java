/*
 * Home screen that loads three kinds of server data and shows them in a pull-to-refresh list. When
 * the network is up, onCreate sends a version check, a slideshow request and a request for page 1
 * of the performance list. The slideshow response rebuilds a ViewPager header, and list responses
 * append rows to hostPerforLists, which the adapter, the broadcast receiver and the like callbacks
 * all share. The slideshow pads its pages with one extra page at each end so it can loop, and
 * onPageSelected and TaggleHandler both move the shared currentItem index. initSlide must run
 * before initDot, because initDot reads views and dot, which initSlide sets.
 */
package com.daltavio.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daltavio.ActivityManager;
import com.daltavio.HeimaApplication;
import com.daltavio.adapter.SlideAdapter;
import com.daltavio.engine.NewHostPerforListEngine;
import com.daltavio.engine.SlideEngine;
import com.daltavio.engine.VersionEngine;
import com.daltavio.item.NewHostPerforListInfo;
import com.daltavio.item.PageInfo;
import com.daltavio.item.SlideInfo;
import com.daltavio.model.NewHostPerforListModel;
import com.daltavio.model.SlideModel;
import com.daltavio.protocol.GetSaltUtils;
import com.daltavio.protocol.Protocol;
import com.daltavio.shar.ShareModel;
import com.daltavio.shar.SharePopupWindow;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.UpdateManager;
import com.daltavio.utils.VersionUtils;
import com.lecloud.common.cde.LeCloud;
import com.mob.tools.utils.UIHandler;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;

/**
 * 首页
 */
public class MainActivity extends BaseActvity implements Handler.Callback, PullToRefreshBase.OnRefreshListener2<ListView>, ViewPager.OnPageChangeListener, SlideAdapter.SlideListener, PlatformActionListener {
    /**
     * Container for the page indicator dots. initSlide takes it from the freshly inflated header,
     * and initDot then fills it.
     */
    private LinearLayout dot;
    /**
     * One indicator per slideshow page, padding pages included, so a dot's index equals its
     * ViewPager page index.
     */
    private List<ImageView> dotList;
    private ViewPager viewPager;
    /**
     * The header currently attached to the list. It is kept so initSlide can remove it before
     * adding a new one; otherwise every slide reload would stack another header.
     */
    private View headView;
    public static final int PAGENUM = 3;
    private static final String TAG = "MainActivity";
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    MainBroadcastReceiver receiver;
    private final String mPageName = "MainActivity";
    /**
     * Backs the list and shares hostPerforLists by reference. It stays null when onCreate runs
     * without network, until the no-network placeholder is tapped.
     */
    public MainAdapter adapter;
    @ViewInject(id = R.id.lv)
    PullToRefreshListView lv;
    @ViewInject(id = R.id.lv_layout)
    LinearLayout lv_layout;
    /**
     * 1-based number of the last requested list page. Pull-down resets it to 1 and pull-up
     * increments it.
     */
    private int page = 1;
    private int pageSize;
    /**
     * Copied from PageInfo after each successful list load and 0 before then. Example: page=1 and
     * totalPage=0 means a pull-up before any load fails the test 1 <= 0 and only shows the "no
     * more" toast.
     */
    private int totalPage;
    private ListView listView;
    @ViewInject(id = R.id.btn_network)
    Button btn_network;
    @ViewInject(id = R.id.tv_network)
    TextView tv_network;
    @ViewInject(id = R.id.iv_network)
    ImageView iv_network;
    @ViewInject(id = R.id.ll)
    LinearLayout ll;
    protected HeimaApplication app;
    /**
     * Reassigned to SlideModel's list on each successful slide load and cleared by the retry
     * button.
     */
    private List<SlideInfo> slideList = new ArrayList<SlideInfo>();
    /**
     * Slideshow pages, always slideList.size()+2 entries after initSlide. Its size also fixes the
     * dot count and the auto-advance wrap point.
     */
    private List<View> views = new ArrayList<View>();
    private Context context;
    @ViewInject(id = R.id.tv_left)
    TextView tv_left;
    @ViewInject(id = R.id.tv_center)
    TextView tv_center;
    @ViewInject(id = R.id.tv_right)
    TextView tv_right;
    @ViewInject(id = R.id.btn_right)
    ImageView btn_right;
    @ViewInject(id = R.id.btn_left)
    ImageView btn_left;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_content)
    private TextView tv_content;
    @ViewInject(id = R.id.iv_love)
    private ImageView iv_love;
    @ViewInject(id = R.id.iv_play)
    private ImageView iv_play;
    @ViewInject(id = R.id.iv_share)
    private ImageView iv_share;
    UpdateManager updateManager;
    /**
     * Profile values read from preferences in onCreate. userId goes into the slide, list and like
     * requests.
     */
    public String userId;
    public String avatar;
    public String birthday;
    public String sex;
    public String nickName;
    public String status;
    public String userType;
    /**
     * ViewPager index being shown. It starts at 1 because page 0 is the leading padding page.
     */
    private int currentItem = 1;
    /**
     * Popup from the most recent row share tap. handleMessage dismisses it when a share result
     * arrives.
     */
    private SharePopupWindow share;
    /**
     * Performance id carried by the last "com.daltavio" broadcast.
     */
    public int liveId = -1;
    /**
     * Runs on the main thread because it is created during field initialisation. msg.what 1 or 2
     * becomes the like state written into every matching row, and msg.obj must be a non-null
     * Integer performance id, since it is unboxed before the switch.
     */
    Handler collectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int liveIDs = 0;
            liveIDs = (int) msg.obj;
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
    public static MainActivity mainActivity;

    /**
     * Scans every row, so duplicate ids are all updated, then refreshes the list once. The adapter
     * must already exist, which holds only after a network-available start or a placeholder tap.
     */
    public void updateListUI(int liveID, int collectState) {
        int listSizes = hostPerforLists.size();
        for (int i = 0; i < listSizes; i++) {
            if (hostPerforLists.get(i).getPerformanceId() == liveID) {
                hostPerforLists.get(i).setIsLikes(collectState);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the instance most recently assigned in onCreate, or null before any onCreate.
     */
    public static MainActivity getIntance() {
        return mainActivity;
    }

    /**
     * Gives out collectHandler so callers can post like-state changes that run updateListUI on the
     * main thread.
     */
    public Handler getCollectHandler() {
        return collectHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen with ActivityManager, whose exit() the quit dialog calls.
        ActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        // Paired with LeCloud.destory in onDestroy.
        LeCloud.init(getApplicationContext());
        setContentView(R.layout.activity_main);

        updateManager = new UpdateManager(MainActivity.this);
        // Set before any request goes out, so getIntance returns this instance during the loads
        // below.
        mainActivity = this;
        context = this;
        // The receiver keeps like states in step with changes broadcast under the "com.daltavio"
        // action.
        receiver = new MainBroadcastReceiver();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.daltavio");
        this.registerReceiver(receiver, intentFilter);

        // 关闭默认的Activity时长统计
        MobclickAgent.openActivityDurationTrack(false);


        // Each field is read once here and not re-read on resume.
        userId = SharedPreferencesUtils.getInstance().getSp(context);
        avatar = SharedPreferencesUtils.getInstance().getSpAvatar(context);
        birthday = SharedPreferencesUtils.getInstance().getSpBirthday(context);
        sex = SharedPreferencesUtils.getInstance().getSpSex(context);
        nickName = SharedPreferencesUtils.getInstance().getSpNickName(context);
        status = SharedPreferencesUtils.getInstance().getSpStatus(context);
        userType = SharedPreferencesUtils.getInstance().getSpUserType(context);

        app = (HeimaApplication) context.getApplicationContext();
        /**
         *网络判断 初始化数据
         */
        if (TANetWorkUtil.isNetworkAvailable(context)) {
            // Only this branch runs the version check. Without network, only the placeholder
            // shows, and tapping it later loads everything except the version check.
            no_network_main.setVisibility(View.GONE);
            String version = VersionUtils.getVersionName(context);
            String type = "ANDROID";
            // TreeMap keeps the keys sorted before saltURL turns the map into request parameters.
            TreeMap<String, String> versionMap = new TreeMap<String, String>();
            versionMap.put("versionNo", version);
            versionMap.put("type", type);
            Protocol.getInstance();
            asynGet("https://api.example/app/version/checkVersion", GetSaltUtils.getInstance().saltURL(
                    versionMap));
            initlv();

            TreeMap<String, String> slideMap = new TreeMap<String, String>();
            slideMap.put("userId", userId);
            Protocol.getInstance();
            asynSlide("http://api.example/app/focusMap/loadFocusMap", GetSaltUtils.getInstance().saltURL(
                    slideMap));

            // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
            // page; both go to this activity's OnRefreshListener2 methods.
            lv.setMode(PullToRefreshBase.Mode.BOTH);
            lv.setOnRefreshListener(this);
            // The adapter holds the same list object, so appending to hostPerforLists and calling
            // notifyDataSetChanged is enough to show new rows.
            adapter = new MainAdapter(context, true, hostPerforLists);
            lv.setAdapter(adapter);
            // Raw TreeMap with mixed value types: page is an Integer, while pageSize is the
            // literal "10" rather than the pageSize field.
            TreeMap treeMap = new TreeMap();
            treeMap.put("userId", userId);
            treeMap.put("page", page);
            treeMap.put("pageSize", "10");
            Protocol.getInstance();
            asynGetList("http://api.example/app/performance/hostPerforList", GetSaltUtils.getInstance().saltURL(treeMap));
        } else {
            // No requests are sent here. The adapter stays null and the list stays empty until the
            // placeholder is tapped.
            no_network_main.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Styles the title bar: an orange background with only the centre logo view visible. setHeight
     * and setWidth on a TextView take pixels, not dp.
     */
    @Override
    protected void initView() {
        title_backgrond.setBackgroundColor(Color.parseColor("#f79f35"));
        tv_left.setVisibility(View.GONE);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setBackgroundResource(R.drawable.leftlogo);
        tv_center.setHeight(48);
        tv_center.setWidth(50);
        tv_right.setVisibility(View.GONE);

    }


    /**
     * Page timing by name pairs with onPause. Automatic activity timing was switched off in
     * onCreate, so these calls supply the page duration.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(myContext);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(myContext);
    }

    /**
     * Shows the right-hand button, which onClick uses to open MyActivity.
     */
    @Override
    protected void initData() {
        btn_right.setVisibility(View.VISIBLE);
    }

    /**
     * All six clickable views share the one onClick listener, which switches on the view id.
     */
    @Override
    protected void setListener() {
        tv_center.setOnClickListener(onClick);
        btn_right.setOnClickListener(onClick);
        btn_left.setOnClickListener(onClick);
        btn_network.setOnClickListener(onClick);
        resh_bt_main.setOnClickListener(onClick);
        no_network_main.setOnClickListener(onClick);
    }

    /**
     * Releases what onCreate set up. unregisterReceiver pairs with the registerReceiver call in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeCloud.destory();
        MainActivity.this.unregisterReceiver(receiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * List adapter that binds each performance row and wires its like, share and open-details
     * taps. data is the list passed in, so it shows whatever the owner adds to or clears from it.
     */
    public class MainAdapter extends BaseAdapter {
        private List<NewHostPerforListInfo> data = new ArrayList<NewHostPerforListInfo>();
        private Context mContext;
        public int index = 0;
        private ArrayList<Drawable> pic = new ArrayList<Drawable>();
        private ArrayList<RelativeLayout> iv = new ArrayList<RelativeLayout>();

        public MainAdapter(Context context, boolean type, List<NewHostPerforListInfo> list) {
            // Keeps the caller's list reference, so clearData and getData act on that same list.
            data = list;
            mContext = context;

        }

        public void clearData() {
            // When built by this activity, this clears hostPerforLists itself.
            if (data != null && data.size() != 0) {
                data.clear();
            }
        }

        public List<NewHostPerforListInfo> getData() {
            return data;
        }

        public void setData(List<NewHostPerforListInfo> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Null and empty data both count as 0 rows.
            return data != null && !data.isEmpty() ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view-holder pattern: a row is inflated and its children looked up only when no
         * recycled view is given. A recycled row keeps the holder in its tag, and every field is
         * then re-bound for the new position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.main_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                viewHolder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
                viewHolder.tv_playstatustext = (TextView) convertView.findViewById(R.id.tv_playstatustext);
                viewHolder.iv_playstatus = (ImageView) convertView.findViewById(R.id.iv_playstatus);
                viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
                viewHolder.iv_love = (ImageView) convertView.findViewById(R.id.iv_love);
                viewHolder.iv = (RelativeLayout) convertView.findViewById(R.id.ll);
                viewHolder.tv_ischarge = (TextView) convertView.findViewById(R.id.tv_ischarge);
                viewHolder.iv_bg_img = (ImageView) convertView.findViewById(R.id.iv_bg_img);
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.tv_tv_playstatus_icon = (ImageView) convertView.findViewById(R.id.tv_tv_playstatus_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A FinalBitmap instance is created on every bind. It loads the row's showPic URL into
            // the background image.
            FinalBitmap finalBitmap = FinalBitmap.create(myContext);
            finalBitmap.display(viewHolder.iv_bg_img, data.get(position).showPic);

            String playStatusText = data.get(position).playStatusText;
            int ischarge = data.get(position).isCharge;
            int playStatus = data.get(position).playStatus;
            // The paid badge needs both conditions. Example: isCharge=1 with playStatus=2 hides
            // it, and isCharge=1 with playStatus=1 shows it.
            if (ischarge == 1 && playStatus != 2) {
                viewHolder.tv_ischarge.setVisibility(View.VISIBLE);
                viewHolder.tv_ischarge.setText("付费");
            } else {
                viewHolder.tv_ischarge.setVisibility(View.GONE);
            }
            viewHolder.tv_playstatustext.setVisibility(View.VISIBLE);
            viewHolder.tv_playstatustext.setText(playStatusText);
            // Each playStatus value from 0 to 5 picks a text colour and which status icons show. 2
            // is the only value drawn in grey, 1 is the only one that shows iv_playstatus, and 1,
            // 3 and 5 each set their own icon drawable.
            if (playStatus == 0) {
                viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
                viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
                viewHolder.iv_playstatus.setVisibility(View.GONE);

            } else if (playStatus == 1) {
                viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
                viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_starting_icon);
                viewHolder.iv_playstatus.setVisibility(View.VISIBLE);

            } else if (playStatus == 2) {
                viewHolder.iv_playstatus.setVisibility(View.GONE);
                viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
                viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#afafaf"));

            } else if (playStatus == 3) {
                viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
                viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_back_look_icon);
                viewHolder.iv_playstatus.setVisibility(View.GONE);

            } else if (playStatus == 4) {
                viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
                viewHolder.iv_playstatus.setVisibility(View.GONE);
            } else if (playStatus == 5) {
                viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
                viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
                viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_onfo_cion);
                viewHolder.iv_playstatus.setVisibility(View.GONE);
            }
            // Captured at bind time, so the click handler acts on the state the row had when it
            // was drawn. 1 draws the pressed heart; every other value draws the normal one.
            final int isLike = data.get(position).isLikes;
            if (isLike == 1)//已收藏
            {
                viewHolder.iv_love.setImageResource(R.drawable.love_pressed);
            } else//未收藏
            {
                viewHolder.iv_love.setImageResource(R.drawable.love_normal);
            }

            final ViewHolder holder = viewHolder;

            // Flips the heart at once, before the server replies. The success callback then writes
            // the new state into the row at this position and refreshes. A bound isLike other than
            // 1 or 2 makes the tap do nothing.
            viewHolder.iv_love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TreeMap treeMap = new TreeMap();
                    treeMap.put("userId", userId);
                    treeMap.put("performanceId", data.get(position).performanceId);
                    if (isLike == 1) {
                        Protocol.getInstance();
                        asynCancelLikeVideo("http://api.example/app/user/likes/cancel", GetSaltUtils.getInstance().saltURL(treeMap), position);
                        holder.iv_love.setImageResource(R.drawable.love_normal);
                    } else if (isLike == 2) {
                        Protocol.getInstance();
                        asynLikeVideo("http://api.example/app/user/likes", GetSaltUtils.getInstance().saltURL(treeMap), position);
                        holder.iv_love.setImageResource(R.drawable.love_pressed);
                    }

                }
            });

            viewHolder.tv_title.setText(data.get(position).title);
            viewHolder.tv_subtitle.setText(data.get(position).subTitle);
            String startTime = data.get(position).startTime;
            viewHolder.tv_date.setText(formatDateString(startTime));
            // Opens the details screen for this row. The "activity" extra tells that screen it was
            // opened from here.
            viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlayDetailsActivity.class);
                    intent.putExtra("performanceId", (data.get(position).performanceId));
                    intent.putExtra("activity", "MainActivity");
                    mContext.startActivity(intent);
                }
            });

            viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Builds a new popup on every tap. This activity is the platform listener, so
                    // share results arrive in onCancel, onComplete or onError. The popup is
                    // anchored at the bottom centre of the list view.
                    share = new SharePopupWindow(MainActivity.this,
                            mainActivity);
                    ShareSDK.initSDK(MainActivity.this);
                    share.setPlatformActionListener(MainActivity.this);
                    final ShareModel model = new ShareModel();
                    // 设置分享图片
                    model.setImageUrl(data.get(position).showPic);
                    // 设置分享的标题
                    model.setTitle(data.get(position).title);
                    //设置描述
                    model.setText("蓝鲸直播-内容最优质、视角最丰富的音乐现场直播");
                    // 设置分享内容的跳转链接
                    model.setUrl(data.get(position).shareLink);
                    share.setShareModel(model);
                    share.showShareWindow();
                    // 显示窗口 (设置layout在PopupWindow中显示的位置)
                    share.showAtLocation((View) MainActivity.this
                                    .findViewById(R.id.lv), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                            0);
                }
            });
            return convertView;
        }

        /**
         * Blocking download of a drawable. It returns null when the stream cannot be opened or
         * read, and Android forbids network reads on the main thread, so it is called from
         * ImageTask's background method.
         */
        public Drawable loadImageFromNetwork(String imageUrl) {
            Drawable drawable = null;
            try {
                drawable = Drawable.createFromStream(new URL(imageUrl).openStream(), "image.jpg");
            } catch (IOException e) {
                Log.d("test", e.getMessage());
            }
            return drawable;
        }

        /**
         * Loads the first URL argument on a worker thread, then sets the result as the layout's
         * background in onPostExecute, which runs on the main thread. A null result clears the
         * background.
         */
        public class ImageTask extends AsyncTask<String, Void, Drawable> {
            private RelativeLayout iv;

            public ImageTask(RelativeLayout iv) {
                super();
                this.iv = iv;
            }

            @Override
            public Drawable doInBackground(String... params) {
                return loadImageFromNetwork(params[0]);
            }

            @Override
            public void onPostExecute(Drawable result) {
                iv.setBackgroundDrawable(result);
            }
        }

        /**
         * Caches one row's child views so findViewById runs only once per inflated row.
         */
        public class ViewHolder {
            private TextView tv_title, tv_subtitle, tv_playstatustext, tv_ischarge;
            private ImageView iv_playstatus, tv_tv_playstatus_icon;
            private ImageView iv_love, iv_share;
            public RelativeLayout rl_content, iv;
            public ImageView iv_bg_img;
            private TextView tv_date;
        }
    }

    /**
     * 广播接受者
     */
    public class MainBroadcastReceiver extends BroadcastReceiver {
        /**
         * Takes liveId and isLike from the broadcast extras. Missing keys read as 0, and
         * getExtras() must be non-null. Only rows whose id matches and whose state differs are
         * changed, and the list refreshes only when a row changed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.daltavio")) {
                liveId = intent.getExtras().getInt("liveId");
                int isLike = intent.getExtras().getInt("isLike");
                int sizes = hostPerforLists.size();
                for (int i = 0; i < sizes; i++) {
                    if (hostPerforLists.get(i).getPerformanceId() == liveId
                            && hostPerforLists.get(i).getIsLikes() != isLike) {
                        hostPerforLists.get(i).setIsLikes(isLike);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * ScrollListener
     */
    private class OnScrollListenerImple implements AbsListView.OnScrollListener {
        /**
         * last is one past the last visible index. Example: first=5, showCount=5, count=10 gives
         * last=10, so the last row is on screen, and the toast appears only once its bottom edge
         * meets the list's bottom.
         */
        public void onScroll(AbsListView listView, int first, int showCount, int count) {
            int last = first + showCount;
            if (last == count) {
                // 最后一个视图
                View lastItemView = listView.getChildAt(listView.getChildCount() - 1);
                // 获取ListView矩形的底部
                int rvBottom = listView.getBottom();
                if (rvBottom == lastItemView.getBottom()) {
                    // 说明滑到底部了
                    showToast("没有更多了");
                }
            }
        }

        /**
         * 1.当开始滑动且为滑动时为SCROLL_STATE_IDLE 此时为状态0 2.正在滚动时为SCROLL_STATE_TOUCH_SCROLL
         * 此时状态为1 3.即将进入idle状态时为SCROLL_STATE_FLING 此时为状态 2
         */
        public void onScrollStateChanged(AbsListView listview, int state) {
        }
    }

    /**
     * Rows shared by the adapter, the receiver, collectHandler and the like callbacks. asynGetList
     * appends to it, and pull-down and the retry button clear it.
     */
    private List<NewHostPerforListInfo> hostPerforLists = new ArrayList<NewHostPerforListInfo>();
    /**
     * Main-thread handler used to post the delayed "no more" message in onPullUpToRefresh.
     */
    Handler resHandler = new Handler();
    /**
     * 点击事件
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        // Every navigation target requires network first. Without it, the placeholder stays
        // visible or a toast asks the user to check the network.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Repeats onCreate's loading, without the version check, and installs a new
                // adapter over the same hostPerforLists.
                case R.id.no_network_main:
                    if (TANetWorkUtil.isNetworkAvailable(context)) {
                        no_network_main.setVisibility(View.GONE);
                        initlv();

                        TreeMap<String, String> slideMap = new TreeMap<String, String>();
                        slideMap.put("userId", userId);
                        Protocol.getInstance();
                        asynSlide("http://api.example/app/focusMap/loadFocusMap", GetSaltUtils.getInstance().saltURL(
                                slideMap));

                        lv.setMode(PullToRefreshBase.Mode.BOTH);
                        lv.setOnRefreshListener(MainActivity.this);
                        adapter = new MainAdapter(context, true, hostPerforLists);
                        lv.setAdapter(adapter);
                        TreeMap treeMap = new TreeMap();
                        treeMap.put("userId", userId);
                        treeMap.put("page", page);
                        treeMap.put("pageSize", "10");
                        Protocol.getInstance();
                        asynGetList("http://api.example/app/performance/hostPerforList", GetSaltUtils.getInstance().saltURL(treeMap));

                    } else {
                        no_network_main.setVisibility(View.VISIBLE);
                    }

                    break;

                // Clears both lists before reloading, so the responses replace rows instead of
                // duplicating them. page is not reset: after two pull-ups page is 3, and retry
                // asks for page 3.
                case R.id.resh_bt_main:
                    if (TANetWorkUtil.isNetworkAvailable(context)) {
                        resh_bt_main.setVisibility(View.GONE);
                        detail_pbar_main.setVisibility(View.VISIBLE);
                        if (slideList != null && slideList.size() != 0) {
                            slideList.clear();
                        }
                        if (hostPerforLists != null && hostPerforLists.size() != 0) {
                            hostPerforLists.clear();
                        }
                        no_network_main.setVisibility(View.GONE);
                        TreeMap<String, String> slideMap = new TreeMap<String, String>();
                        slideMap.put("userId", userId);
                        Protocol.getInstance();
                        asynSlide("http://api.example/app/focusMap/loadFocusMap", GetSaltUtils.getInstance().saltURL(
                                slideMap));
                        TreeMap treeMap = new TreeMap();
                        treeMap.put("userId", userId);
                        treeMap.put("page", page);
                        treeMap.put("pageSize", "10");
                        Protocol.getInstance();
                        asynGetList("http://api.example/app/performance/hostPerforList", GetSaltUtils.getInstance().saltURL(treeMap));
                    } else {
                        showToast("请检查网络！");
                    }
                    break;
                case R.id.btn_network://去网络设置

                    gosetting();

                    break;
                case R.id.tv_center:
                    if (TANetWorkUtil.isNetworkAvailable(context)) {
                        Intent intent2 = new Intent(context, AboutUsActivity.class);
                        startActivity(intent2);
                    } else {
                        showToast("请检查网络");
                    }
                    break;
                case R.id.btn_right:
                    if (TANetWorkUtil.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, MyActivity.class);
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

    /**
     * Fetches one list page. On failure it hides the list and shows the retry button. On success
     * it parses into NewHostPerforListModel and appends the page to hostPerforLists.
     */
    private void asynGetList(String url, AjaxParams ajaxParams) {
        http.get(url, ajaxParams, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

                // strContent is shared with asynGet, so it holds whichever failure or version text
                // arrived last.
                strContent = strMsg;
                Toast.makeText(context, "访问超时", Toast.LENGTH_LONG).show();
                lv_layout.setVisibility(View.GONE);
                resh_bt_main.setVisibility(View.VISIBLE);
                detail_pbar_main.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String t) {
                try {
                    // Empties the model first, so after parsing it holds only this response's
                    // rows.
                    if (NewHostPerforListModel.getInstance().getData().size() != 0) {
                        NewHostPerforListModel.getInstance().clearData();
                    }
                    // A parse result of 0 is the only path that adds rows.
                    if (NewHostPerforListEngine.getInstance().parseJSON(t) == 0) {
                        List<NewHostPerforListInfo> host = NewHostPerforListModel.getInstance().getData();
                        if (host.size() > 0) {
                            no_data_main.setVisibility(View.GONE);
                            lv_layout.setVisibility(View.VISIBLE);
                            // addAll copies the row references into hostPerforLists, so the rows
                            // survive the model being cleared on the next load.
                            hostPerforLists.addAll(host);
                            // totalPage is read after the parse, so it reflects this response.
                            totalPage = PageInfo.getInstance().getTotalPage();
                            adapter.notifyDataSetChanged();
                            lv.onRefreshComplete();
                        } else {
                            lv.onRefreshComplete();
                        }
                    } else {

                        // strContent here is the text a previous handler stored, not this response
                        // body.
                        Toast.makeText(context, strContent, Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

        });
    }

    @ViewInject(id = R.id.detail_pbar_main)
    LinearLayout detail_pbar_main;
    @ViewInject(id = R.id.title_backgrond)
    RelativeLayout title_backgrond;
    @ViewInject(id = R.id.resh_bt_main)
    Button resh_bt_main;
    @ViewInject(id = R.id.no_data_main)
    LinearLayout no_data_main;
    @ViewInject(id = R.id.no_network_main)
    View no_network_main;

    /**
     * Loads the slideshow. A failure is ignored, and an empty result leaves any existing header
     * untouched. A non-empty result rebuilds the header, then the dots, then starts auto-advance.
     */
    public void asynSlide(String url, AjaxParams params) {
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
                // Empties the model first, so the parse leaves only this response's slides in it.
                if (SlideModel.getInstance().getData().size() != 0) {
                    SlideModel.getInstance().clear();
                }
                if (SlideEngine.getInstance().parseJSON(t) == 0) {
                    slideList = SlideModel.getInstance().getData();
                    if (slideList.size() != 0) {
                        // initSlide must come first: it creates views and dot, which initDot
                        // reads.
                        initSlide();
                        initDot();
                        // The first auto-advance comes 5 s after the load; later ones come every 4
                        // s from TaggleHandler.
                        taggleHandler.sleep(5000);
                    }
                }
            }
        });
    }

    /**
     * 监听back键，弹出退出确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the quit dialog instead of running the default handling in super, and the
        // dialog decides whether the app exits. Every other key goes to super.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDilaog();
            consumed = false;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    /**
     * position is used as an index into SlideModel's current data, so it must be the 0-based slide
     * index, not the padded pager index.
     */
    @Override
    public void slideOnClick(int position) {
        Intent intent = new Intent(context, PlayDetailsActivity.class);
        intent.putExtra("performanceId", SlideModel.getInstance().getData().get(position).performanceId);
        startActivity(intent);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Maps padding pages onto real ones to make the loop seamless. Example: with 3 slides there
     * are pages 0–4; landing on page 4 jumps to page 1, and landing on page 0 jumps to page 3.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            position = slideList.size();
        } else if (position == slideList.size() + 1) {
            position = 1;
        }
        if (position != position) {
            currentItem = position;
        } else {
            currentItem = position;
        }
        // smoothScroll false makes the jump from a padding page happen without animation, so the
        // switch is not visible.
        viewPager.setCurrentItem(currentItem, false);

        // Marks the dot at currentItem red and all others white. Dots 0 and last stay hidden, so
        // only real pages show a dot.
        for (int i = 0; i < dotList.size(); i++) {
            if (i == currentItem) {
                dotList.get(currentItem).setBackgroundResource(R.drawable.dot_red);
            } else {
                dotList.get(i).setBackgroundResource(R.drawable.dot_white);
            }

        }

    }

    /**
     * Rebuilds the slideshow header: it removes the old header, clears views, inflates a new
     * header and adds it to the list. It then creates slideList.size()+2 pages and opens the pager
     * on page 1, the first real slide.
     */
    public void initSlide() {

        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        // Skipped on the first load, when no header has been added yet.
        if (headView != null) {
            lv.getRefreshableView().removeHeaderView(headView);
        }
        views.clear();
        headView = getLayoutInflater().inflate(R.layout.activity_main_head, lv, false);
        headView.setLayoutParams(layoutParams);

        listView = lv.getRefreshableView();
        listView.addHeaderView(headView);
        viewPager = (ViewPager) headView.findViewById(R.id.home_viewpager);
        dot = (LinearLayout) headView.findViewById(R.id.home_container_view);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // 首尾各多一页，用于循环滑动
        int length = slideList.size() + 2;
        // One page per slide plus a padding page at each end. Example: 3 slides give 5 pages.
        for (int i = 0; i < length; i++) {
            View view = mInflater.inflate(R.layout.item_view, null);
            views.add(view);
        }
        // The local adapter hides the activity's adapter field; the list adapter is left
        // unchanged.
        SlideAdapter adapter = new SlideAdapter(slideList, views, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
        adapter.slideOnClickLisitener(this);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Builds one dot per page in views. Example: with 3 slides and 5 pages, dot 0 is hidden, dot 1
     * is red, dots 2–3 are white and dot 4 is hidden, matching the pager's start on page 1.
     */
    public void initDot() {
        dotList = new ArrayList<ImageView>();

        for (int i = 0; i < views.size(); i++) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(12, 0, 12, 0);
            ImageView imageView = new ImageView(this);

            if (i == 0) {
                imageView.setVisibility(View.GONE);
            } else if (i == 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.dot_red);
            } else if (i > 1 && i < views.size() - 1) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setBackgroundResource(R.drawable.dot_white);
            } else {
                imageView.setVisibility(View.GONE);
            }
            imageView.setLayoutParams(params);
            dot.addView(imageView);
            dotList.add(imageView);

        }

    }

    /**
     * Handler.Callback for share results posted through UIHandler. Only what == 1 shows the
     * failure toast, and any result dismisses the open popup. It returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        }
        if (share != null) {
            share.dismiss();
        }
        return false;
    }

    /**
     * what 0 only dismisses the popup, with no toast.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        // 取消分享之后隐藏popupwindow
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Leaves what at its default 0 and puts the result in arg1, arg2 and obj, so handleMessage
     * just dismisses the popup.
     */
    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * what 1 makes handleMessage show the failure toast and then dismiss the popup.
     */
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // 失败的时候,隐藏popupwindow和显示toast
        Message msg = new Message();
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * 退出应用提示
     */
    public void showDilaog() {
        // Confirming stores "false" as the saved network state and then calls ActivityManager's
        // exit; "再看看" only closes the dialog.
        new AlertDialog.Builder(myContext).setMessage("确定退出么？").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtils.getInstance().saveSpNetStates(myContext, "false");
                        ActivityManager.getInstance().exit();
                    }
                }).setNegativeButton("再看看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();

            }
        }).create().show();
    }

    /**
     * Success sets the row at the captured position to liked (1) and refreshes. On failure the row
     * state is not changed, though getView has already drawn the pressed heart.
     */
    public void asynLikeVideo(String url, AjaxParams params, final int position) {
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
                System.out.println("收藏返回json" + t);
                hostPerforLists.get(position).setIsLikes(1);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Same flow as asynLikeVideo, except success sets the row to not liked (2).
     */
    public void asynCancelLikeVideo(String url, AjaxParams params, final int position) {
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
                hostPerforLists.get(position).setIsLikes(2);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Clears the rows and resets page to 1 before asking for page 1, so the response rebuilds the
     * list from scratch.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hostPerforLists != null && hostPerforLists.size() != 0) {
            hostPerforLists.clear();
        }
        page = 1;
        TreeMap treeMap = new TreeMap();
        treeMap.put("userId", userId);
        treeMap.put("page", page);
        treeMap.put("pageSize", "10");
        Protocol.getInstance();
        asynGetList("http://api.example/app/performance/hostPerforList", GetSaltUtils.getInstance().saltURL(treeMap));

    }

    /**
     * Requests the next page while page <= totalPage. Example: page=1 and totalPage=3 bumps page
     * to 2 and requests it. Otherwise it ends the refresh after a 500 ms delay and shows the "no
     * more" toast.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (page <= totalPage) {
            page++;
            TreeMap treeMap = new TreeMap();
            treeMap.put("userId", userId);
            treeMap.put("page", page);
            System.out.println("----------------page=" + page);
            treeMap.put("pageSize", "10");
            Protocol.getInstance();
            asynGetList("http://api.example/app/performance/hostPerforList", GetSaltUtils.getInstance().saltURL(treeMap));
            // Resets the footer labels each time a further page is requested.
            ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
            endLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
            endLabels.setRefreshingLabel("正在载入...");// 刷新时
            endLabels.setReleaseLabel("加载更多");// 下来达到一定距离时，显示的提示
        } else {
            resHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("没有更多了");
                    lv.onRefreshComplete();
                }
            }, 500);
        }
    }

    /**
     * Sets the texts for the top (pull-down) and bottom (pull-up) loading layouts.
     */
    private void initlv() {
        ILoadingLayout startLabels = lv.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("加载更多.");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        ILoadingLayout endLabels = lv.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载更多");// 刚下拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("加载更多");// 下来达到一定距离时，显示的提示
    }

    /**
     * Version check. A parse result of 0 with isNeedUpdate true shows the update dialog, built
     * from the same layout in both branches. When forceType is 1 the dialog has no cancel button;
     * otherwise "取消" dismisses it.
     */
    private void asynGet(String url, AjaxParams params) {
        http.get(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Also stored in strContent, which asynGetList may later show.
                strContent = strMsg;
                Toast.makeText(context, strContent, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String t) {
                strContent = t;
                if (VersionEngine.getInstance().parseJSON(t) == 0) {
                    if (VersionEngine.getInstance().isNeedUpdate() == true) {


                        if (VersionEngine.getInstance().getForceType() == 1) {
                            //强制
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            View view = LayoutInflater.from(MainActivity.this.context).inflate(R.layout.updata_warn_view, null);
                            builder.setView(view);
                            TextView set_update_version_no = (TextView) view.findViewById(R.id.set_update_version_no);
                            TextView set_update_versioin_description = (TextView) view.findViewById(R.id.set_update_versioin_description);

                            set_update_version_no.setText(VersionEngine.getInstance().getVersionNo().toString() + "");
                            set_update_versioin_description.setText(VersionEngine.getInstance().getDescription().toString() + "");


                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download through updateManager starts only when
                                    // isExistSDCard reports a card; otherwise a toast asks for
                                    // one.
                                    if (isExistSDCard() == true) {
                                        updateManager.checkUpdate(VersionEngine.getInstance().getUrl());
                                    } else {
                                        Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            builder.show();

                        } else {
                            //非强制
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            View view = LayoutInflater.from(MainActivity.this.context).inflate(R.layout.updata_warn_view, null);
                            builder.setView(view);
                            TextView set_update_version_no = (TextView) view.findViewById(R.id.set_update_version_no);
                            TextView set_update_versioin_description = (TextView) view.findViewById(R.id.set_update_versioin_description);

                            set_update_version_no.setText(VersionEngine.getInstance().getVersionNo().toString() + "");
                            set_update_versioin_description.setText(VersionEngine.getInstance().getDescription().toString() + "");


                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (isExistSDCard() == true) {
                                        updateManager.checkUpdate(VersionEngine.getInstance().getUrl());
                                    } else {
                                        Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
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

                    }
                }
            }
        });
    }

    /**
     * Auto-advance for the slideshow. Each message shows currentItem, schedules the next message
     * after 4 s, then moves currentItem forward. It shares currentItem with onPageSelected, which
     * resets it when the pager lands on a padding page.
     */
    class TaggleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);

            // Schedules the next tick before currentItem changes, so the slideshow keeps running
            // whichever branch follows.
            taggleHandler.sleep(4000);
            // currentItem wraps back to 1 once it reaches the page count; otherwise it moves
            // forward by one.
            if (currentItem >= views.size()) {
                currentItem = 1;
            } else {
                currentItem++;
            }
        }

        /**
         * Removes any pending what-0 message before queueing a new one, so repeated slide loads
         * never leave two timers running.
         */
        public void sleep(long delayMills) {
            removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMills);

        }
    }

    /**
     * Created during field initialisation, so its messages run on the main thread and it can touch
     * viewPager.
     */
    TaggleHandler taggleHandler = new TaggleHandler();


}
