/*
 * Shows the community posts for one performance in a pull-to-refresh list and lets the user
 * praise, cancel a praise, comment on, reply to and open posts, or start publishing a photo. Posts
 * come from the "communityList" service in pages of ten, and OnDataRecv routes each response by
 * its request type: list pages use the type field to choose between replacing and appending.
 * Praise actions record the tapped row in clickPosition, and the matching response later edits
 * that same row of mList. New comments come back as messages on commentHandler, reached through
 * the static instance. The expandable selector opens the camera or the picture picker.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daltavio.adapter.CommunityAdapter;
import com.daltavio.adapter.CommunityCommentAdapter;
import com.daltavio.bean.CommunityBean;
import com.daltavio.bean.CommunityCommentBean;
import com.daltavio.bean.CommunityImageBean;
import com.daltavio.bean.CommunityPraiseBean;
import com.daltavio.datasource.CommunityDataBean;
import com.daltavio.parse.CommunityParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.Bimp;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.ActionItem;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.view.TitlePopup;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.karumi.expandableselector.ExpandableItem;
import com.karumi.expandableselector.ExpandableSelector;
import com.karumi.expandableselector.ExpandableSelectorListener;
import com.karumi.expandableselector.OnExpandableItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 演出主题
 */
public class PerformTopicActivity extends BaseActvity implements RespListener,
        View.OnClickListener, SingleLayoutListView.OnRefreshListener,
        SingleLayoutListView.OnLoadMoreListener, CommunityAdapter.ImageShowAmination,
        TitlePopup.OnItemPopuOnClickListener, CommunityCommentAdapter.ReplyCommentItem
        , OnExpandableItemClickListener,ExpandableSelectorListener {

    /**
     * Holds the most recently created instance; it is set in onCreate so that the static getter
     * can hand out this activity and its comment handler.
     */
    public static PerformTopicActivity communityFragment;

    public static PerformTopicActivity getCommunityFragment() {
        return communityFragment;
    }

    public final static int NO_TOPIC = 0;
    public final static int YES_TOPIC = 1;

    @ViewInject(id = R.id.community_listview)
    private SingleLayoutListView community_listview;

    ParseData parseData;

    private CommunityAdapter commentAdapter;

    private CommunityParseData communityParseData;
    private CommunityDataBean communityDataBean;

    @ViewInject(id = R.id.img_back_pay)
    private ImageView img_back_pay;

    @ViewInject(id = R.id.no_perform_layout)
    LinearLayout no_perform_layout;

    @ViewInject(id = R.id.more_perform_layout)
    LinearLayout more_perform_layout;

    @ViewInject(id = R.id.conver_layout)
    private RelativeLayout conver_layout;


    @ViewInject(id = R.id.es_colors)
    private ExpandableSelector es_colors;


    @ViewInject(id = R.id.bt_colors)
    private Button bt_colors;


    /**
     * 0 while the list is being refreshed and 1 while a further page is loading; OnDataRecv reads
     * it to choose between replacing and appending.
     */
    private int type = 0;
    private String userID = "";
    private String userName = "";
    private String userIcon = "";
    private String performanceId = "";
    private String performanceName = "";
    private int performType = 0;

    /**
     * Current page number, starting at 1; totalPage is the value given by the last list response.
     */
    private int page = 1;
    private int totalPage;

    /**
     * Backing rows for the adapter; every position passed in by the adapter callbacks indexes into
     * this list.
     */
    private List<CommunityBean> mList = new ArrayList<CommunityBean>();

    /**
     * Row whose praise or cancel request is in flight; the response handler edits this row, so a
     * tap on another row before the reply arrives moves it.
     */
    int clickPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        communityFragment = this;
        // Restores the camera output path after the activity is recreated, so onActivityResult
        // still knows where the photo was written.
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path", path);
        }
        performanceId = getIntent().getStringExtra("performanceId");
        performanceName = getIntent().getStringExtra("performanceName");
        // Without a "type" extra the activity acts as NO_TOPIC and shows the empty layout instead
        // of loading posts.
        performType = getIntent().getIntExtra("type", NO_TOPIC);
        TitleBarUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_perform_topic);
    }

    /**
     * Receives a new comment as a String array: index 0 is the row position, 2 the target user id,
     * 3 the target user name and 4 the text. Index 1 is not read here.
     */
    public Handler commentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CommentDialogActivity.ADD_COMMENT_ITEM:
                    String[] commentItem = (String[]) msg.obj;
                    int position = Integer.parseInt(commentItem[0]);
                    String toUserId = commentItem[2];
                    String toUserName = commentItem[3];
                    String content = commentItem[4];
                    CommunityCommentBean communityBean = new CommunityCommentBean();
                    communityBean.setContent(content);
                    communityBean.setNickName(userName);
                    communityBean.setToNickName(toUserName);
                    // An empty target id means the comment is on the post itself, not a reply, and
                    // it is stored as user id 0.
                    communityBean.setToUserId(Integer.parseInt(toUserId.equals("") ? "0"
                            : toUserId));
                    // userID must hold a number here, because Integer.parseInt throws
                    // NumberFormatException on any other text.
                    communityBean.setUserId(Integer.parseInt(userID));
                    if (mList.get(position).getComment() == null) {
                        mList.get(position).setComment(new ArrayList<CommunityCommentBean>());
                    }
                    // Inserting at index 0 puts the new comment first, ahead of the comments
                    // already loaded.
                    mList.get(position).getComment().add(0, communityBean);
                    commentAdapter.notifyDataSetChanged();
                    break;
            }

        }

    };

    public Handler getCommentHandler() {
        return commentHandler;
    }

    /**
     * Requests one page of posts for performanceId by GET. The userId parameter is sent only when
     * a user id is stored, and the TreeMap keeps the parameters ordered by key.
     */
    public void loadData(int page) {
        String url = AfinalWebservice.urlAddPathParams("community", "communityList");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                ReqParam.ReqType.Community, this);
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        if (!userID.equals("")) paramReq.put("userId", userID);
        paramReq.put("performanceId", performanceId);
        paramReq.put("page", String.valueOf(page));
        afinalWebservice.parAfinalGet(paramReq);
    }

    /**
     * POSTs a praise for the post with this id; OnDataRecv handles the reply under ReqType.Praise.
     */
    public void praiseData(int commId) {
        String url = AfinalWebservice.urlAddPathParams("community", "praise");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                ReqParam.ReqType.Praise, this);
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        paramReq.put("userId", userID);
        paramReq.put("commId", String.valueOf(commId));
        afinalWebservice.parAfinalPost(paramReq);
    }

    /**
     * POSTs the removal of this user's praise; the reply arrives under ReqType.CancelPraise.
     */
    public void cacelPraiseData(int commId) {
        String url = AfinalWebservice.urlAddPathParams("community", "cancelPraise");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                ReqParam.ReqType.CancelPraise, this);
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        paramReq.put("userId", userID);
        paramReq.put("commId", String.valueOf(commId));
        afinalWebservice.parAfinalPost(paramReq);
    }

    @Override
    public void onLoadMore() {
        type = 1;
        // The page number is raised before it is checked, so it still grows when no request is
        // sent.
        page++;
        // For example, with totalPage 3: going from page 1 to 2 loads more if at least 10 rows are
        // shown; reaching 3 loads the last page and turns load-more off; reaching 4 only turns it
        // off.
        if (page > totalPage){
            community_listview.setCanLoadMore(false);
        } else if (page == totalPage) {
            community_listview.setCanLoadMore(false);
            loadData(page);
        } else {
            // With ten posts per page, fewer than (page - 1) * 10 rows means the previous page
            // came back short, so there is nothing left to fetch.
            if (commentAdapter.getCount() < ((page - 1) * 10)) {
                community_listview.setCanLoadMore(false);
            } else {
                community_listview.setCanLoadMore(true);
                loadData(page);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 in replace mode; the response then rebuilds the whole list.
        type = 0;
        page = 1;
        loadData(page);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("path", path);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnDataRecv(RespResult resp) {
        ReqParam.ReqType reqType = resp.getReqType();
        switch (reqType) {

            case Community:
                try {
                    if (communityParseData.parsePostData(resp)) {
                        communityDataBean = communityParseData.getCommunityDataBean();
                        // totalPage is taken from every list response, so onLoadMore always checks
                        // against the latest count.
                        this.totalPage = communityDataBean.getTotalPage();
                        switch (type) {
                            case 0:
                                if (commentAdapter != null) {
                                    if (mList != null || mList.size() != 0) {
                                        mList.clear();
                                    }
                                    mList.addAll(communityDataBean.getCommunityList());
                                    commentAdapter.mList = communityDataBean.getCommunityList();
                                    commentAdapter.notifyDataSetChanged();
                                }
                                community_listview.onRefreshComplete();

                                // After a refresh, 7 rows on page 1 gives 7 < 10, so load-more is
                                // turned off; a full page of 10 keeps it on.
                                if (commentAdapter.getCount() < (page * 10)) {
                                    community_listview.setCanLoadMore(false);
                                } else {
                                    community_listview.setCanLoadMore(true);
                                }
                                break;
                            case 1:
                                if (commentAdapter != null) {
                                    mList.addAll(communityDataBean.getCommunityList());
                                    commentAdapter.setList(communityDataBean.getCommunityList());
                                    commentAdapter.notifyDataSetChanged();
                                }
                                community_listview.onLoadMoreComplete();
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case Praise:
                try {
                    boolean praiseSuccess = parseData.parsePostNoData(resp);
                    if (praiseSuccess) {
                        // Updates the row locally on success instead of reloading: it marks the
                        // row as praised, puts the current user first among the praisers and adds
                        // one to the count.
                        mList.get(clickPosition).setIsPraise(1);
                        CommunityPraiseBean praiseBean = new CommunityPraiseBean();
                        praiseBean.setNickName(userName);
                        praiseBean.setUserIcon(userIcon);
                        praiseBean.setUserId(userID);
                        if (mList.get(clickPosition).getPraise() == null) {
                            mList.get(clickPosition).setPraise(new ArrayList<CommunityPraiseBean>());
                        }
                        mList.get(clickPosition).getPraise().add(0, praiseBean);
                        mList.get(clickPosition).setPraiseCount(mList.get(clickPosition).getPraiseCount() + 1);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        showToast("赞失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CancelPraise:
                try {
                    boolean praiseSuccess = parseData.parsePostNoData(resp);
                    if (praiseSuccess) {

                        // Removes this user's entry before the count drops by one, so the praiser
                        // list and the count change together.
                        cacelPraiseUpdateUI();

                        mList.get(clickPosition).setPraiseCount(mList.get(clickPosition).getPraiseCount() - 1);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        showToast("取消赞失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Clears the praised flag on the clicked row and removes the first praise entry whose user id
     * matches userID. It returns right after the removal, so the loop never reads past the
     * shortened list. The row's praise list must not be null.
     */
    public void cacelPraiseUpdateUI() {
        mList.get(clickPosition).setIsPraise(0);
        List<CommunityPraiseBean> praiseBeans = mList.get(clickPosition).getPraise();
        int beanSizes = praiseBeans.size();
        if (beanSizes != 0) {
            for (int i = 0; i < beanSizes; i++) {
                if (praiseBeans.get(i).getUserId().equals(userID)) {
                    praiseBeans.remove(i);
                    return;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_pay:
                finish();
                break;
            // Hides the trigger button while the selector is open and dims the screen with a
            // translucent black; onCollapsed restores both.
            case R.id.bt_colors:
                bt_colors.setVisibility(View.INVISIBLE);
                es_colors.expand();
                //设置整个背景颜色为灰色
                conver_layout.setBackgroundColor(Color.parseColor("#a0000000"));
                // Stores the performance id and name through SharedPreferencesUtils each time the
                // selector is opened.
                SharedPreferencesUtils.getInstance().saveSpTopicType(this,performanceId,performanceName);
                break;
        }
    }

    @Override
    protected void initView() {
        communityParseData = new CommunityParseData();
        parseData = new ParseData();
        // Reads the stored user id, nickname and avatar; they are used for praise and comment
        // requests and for the entries added locally.
        userID = SharedPreferencesUtils.getInstance().getSp(this);
        userName = SharedPreferencesUtils.getInstance().getSpNickName(this);
        userIcon = SharedPreferencesUtils.getInstance().getSpAvatar(this);
        commentAdapter = new CommunityAdapter(mList, this);
        commentAdapter.setImageShowAmination(this);
        commentAdapter.setOnPopuOnClickListener(this);
        commentAdapter.setReplyCommentItem(this);
        community_listview.setAdapter(commentAdapter);
        community_listview.setOnRefreshListener(this);
        community_listview.setOnLoadListener(this);
        // Turns off the refresh on UI change and turns on automatic load-more, so onLoadMore fires
        // as the list scrolls to its end.
        community_listview.setDoRefreshOnUIChanged(false);
        community_listview.setAutoLoadMore(true);
        // A performance without a topic shows the empty layout and never requests posts; otherwise
        // the first page is requested here.
        if (performType == NO_TOPIC){
            more_perform_layout.setVisibility(View.GONE);
            no_perform_layout.setVisibility(View.VISIBLE);
        }else{
            loadData(page);
            more_perform_layout.setVisibility(View.VISIBLE);
            no_perform_layout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {
        img_back_pay.setVisibility(View.VISIBLE);

        // Item order matters: onExpandableItemClickListener treats index 1 as the camera and index
        // 2 as the album, while index 0, the cancel icon, only collapses.
        List<ExpandableItem> expandableItems = new ArrayList<ExpandableItem>();
        expandableItems.add(new ExpandableItem(R.drawable.community_release_cancel_icon));
        expandableItems.add(new ExpandableItem(R.drawable.community_release_camera_icon));
        expandableItems.add(new ExpandableItem(R.drawable.community_release_album_icon));
        es_colors.showExpandableItems(expandableItems);

    }

    @Override
    protected void setListener() {
        img_back_pay.setOnClickListener(this);
        no_perform_layout.setOnClickListener(this);
        es_colors.setOnExpandableItemClickListener(this);
        es_colors.setExpandableSelectorListener(this);
        bt_colors.setOnClickListener(this);
    }

    @Override
    public void onCollapse() {

    }

    @Override
    public void onExpand() {

    }


    /**
     * Runs once the selector has finished closing. It shows the trigger button again and makes the
     * overlay fully transparent.
     */
    @Override
    public void onCollapsed() {
        bt_colors.setVisibility(View.VISIBLE);
        //设置返回整个背景颜色
        conver_layout.setBackgroundColor(Color.parseColor("#00000000"));

    }

    @Override
    public void onExpanded() {

    }

    @Override
    public void onShowView(int listPosition, int selPosition) {
        List<CommunityImageBean> imageList = mList.get(listPosition).getImages();
        String[] urls = new String[imageList.size()];
        for (int i = 0; i < imageList.size(); i++) {
            urls[i] = imageList.get(i).getImgUrl();
        }
        Intent intent = new Intent(this,
                ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", selPosition);
        startActivity(intent);
        overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        clickPosition = position;
        // Actions are matched by their displayed title text, so these strings must match the
        // titles the popup builds. Each action runs only if isLogin accepts userID.
        if (item.mTitle.equals("赞")) {
            if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
                praiseData(mList.get(position).getId());
            }

        } else if (item.mTitle.equals("取消")) {
            if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
                cacelPraiseData(mList.get(position).getId());
            }
        } else if (item.mTitle.equals("评论")) {
            if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
                Intent intent = new Intent(this,
                        CommentDialogActivity.class);
                // An empty toUserId and toUserName make the dialog comment on the post itself; the
                // position lets the comment come back to this row through commentHandler.
                intent.putExtra("commId", String.valueOf(mList.get(position).getId()));
                intent.putExtra("toUserId", "");
                intent.putExtra("toUserName", "");
                intent.putExtra("type", "list");
                intent.putExtra("position", position);
                intent.putExtra("intentType", CommentDialogActivity.PERFORM_TOPIC);
                startActivity(intent);
            }
        }

    }

    @Override
    public void replyItem(int comPosition, CommunityCommentBean commentBean) {
        if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
            // Tapping your own comment does nothing; any other comment opens the dialog as a reply
            // to its author.
            if (!String.valueOf(commentBean.getUserId()).equals(userID)) {
                Intent intent = new Intent(this,
                        CommentDialogActivity.class);
                intent.putExtra("commId", String.valueOf(mList.get(comPosition).getId()));
                intent.putExtra("toUserId", String.valueOf(commentBean.getUserId()));
                intent.putExtra("toUserName", commentBean.getNickName());
                intent.putExtra("type", "list");
                intent.putExtra("position", comPosition);
                intent.putExtra("intentType", CommentDialogActivity.PERFORM_TOPIC);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onItemListView(int listPosition) {
        String commId = String.valueOf(mList.get(listPosition).getId());
        Intent intent = new Intent(this,
                TopicDetailActivity.class);
        intent.putExtra("commId", commId);
        // Opens the post's detail screen with intentType 1.
        intent.putExtra("intentType", 1);
        startActivity(intent);
    }

    @Override
    public void onExpandableItemClickListener(int index, View view) {
        // The camera and album entries need a logged-in user. The selector collapses after any
        // item, including index 0.
        switch (index) {
            case 1:
                if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
                    photo();
                }
                break;
            case 2:
                if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
                    Intent intent = new Intent(this, TestPicActivity.class);
                    startActivity(intent);
                }
                break;
        }
        //当点击某个item后，选择器通常会隐藏，以回到初始状态
        es_colors.collapse();

    }

    private static final int TAKE_PICTURE = 0;
    private String path = "";

    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The photo goes to external storage under a name made from the current time in
        // milliseconds; path keeps this location for onActivityResult.
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    public void getScreenWidHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request code is handled. A cancelled capture, where resultCode is not
        // RESULT_OK, adds nothing and opens no screen.
        switch (requestCode) {
            case TAKE_PICTURE:
                // Bimp.drr holds at most Bimp.MAX paths, so a photo is added and the publish
                // screen opened only while fewer than Bimp.MAX are held.
                if (Bimp.drr.size() < Bimp.MAX && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);
                    Intent intent = new Intent(this, PublishedActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
}
