/*
 * Shows a paged list of the users someone follows, fetched from the userCenter/follows endpoint
 * for the userId passed in the intent. onCreate sends the first page request, and onRefresh and
 * onLoadMore reset or advance the shared page counter and set type before calling getAccountInfo.
 * OnDataRecv reads type to decide whether a reply replaces or extends mList and the adapter.
 * totalPage from each reply bounds later load-more requests, and onFollowsFailed rolls page back
 * when a load-more fails. Tapping a row opens PersonActivity for that user.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.FollowerAdapter;
import com.daltavio.bean.FollowerBean;
import com.daltavio.datasource.FollowerDataBean;
import com.daltavio.parse.FollowerParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 我的关注
 */
public class FollowerActivity extends BaseActvity implements View.OnClickListener,
        SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadMoreListener,
        RespListener, AdapterView.OnItemClickListener {
    @ViewInject(id = R.id.title_backgrond)
    private RelativeLayout title_backgrond;
    @ViewInject(id = R.id.btn_left)
    private ImageView btn_left;
    @ViewInject(id = R.id.tv_left)
    private TextView tv_left;
    @ViewInject(id = R.id.btn_center)
    private ImageView btn_center;
    @ViewInject(id = R.id.tv_center)
    private TextView tv_center;
    @ViewInject(id = R.id.btn_right)
    private ImageView btn_right;
    @ViewInject(id = R.id.tv_right)
    private TextView tv_right;

    // 我的关注
    @ViewInject(id = R.id.follow_listview)
    private SingleLayoutListView follow_listview;
    @ViewInject(id = R.id.no_follow_layout)
    private LinearLayout no_follow_layout;


    private FollowerParseData parseData;
    private FollowerDataBean dataBean;
    private FollowerAdapter adapter;
    /**
     * Next page to request, starting at 1; onLoadMore raises it before sending, and
     * onFollowsFailed lowers it again if that load fails.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Page count from the last successful reply; it stays 0 until one arrives, so an early
     * load-more finds page above it and stops.
     */
    private int totalPage;
    /**
     * 0 marks the pending reply as a refresh and 1 as a load-more; the first request from onCreate
     * runs with 0, so its reply is handled as a refresh.
     */
    private int type = 0;
    private String userId;
    /**
     * Rows shown so far, kept by this activity for item clicks and the empty-view check; the
     * adapter is handed the parsed page lists separately.
     */
    private List<FollowerBean> mList = new ArrayList<FollowerBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        TitleBarUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_follower);
        // getAccountInfo sends the current userId, which initView reads from the intent.
        getAccountInfo(page);
    }

    @Override
    protected void initView() {
        // Expects the intent extras to hold a userId string; initData compares it with the stored
        // login id.
        userId = getIntent().getExtras().getString("userId");
        title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2"));
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setTextColor(Color.parseColor("#000000"));
        adapter = new FollowerAdapter(mList, FollowerActivity.this);
        follow_listview.setAdapter(adapter);
        parseData = new FollowerParseData();
        follow_listview.setDoRefreshOnUIChanged(false);
        follow_listview.setAutoLoadMore(true);
    }

    @Override
    protected void initData() {
        String userID = SharedPreferencesUtils.getInstance().getSp(FollowerActivity.this);
        // The title depends on whether these follows belong to the logged-in user, whose id is
        // stored in preferences, or to someone else.
        if (userId.equals(userID)) {
            tv_center.setText("我的关注");
        } else {
            tv_center.setText("TA的关注");
        }
    }

    @Override
    protected void setListener() {
        btn_left.setOnClickListener(this);
        follow_listview.setOnLoadListener(this);
        follow_listview.setOnRefreshListener(this);
        follow_listview.setOnItemClickListener(this);
    }

    /**
     * 我的关注
     */
    public void getAccountInfo( int page) {

        // Builds a GET for the given page, tagged ReqType.Follows so OnDataRecv can route the
        // reply; pageSize fixes the rows per page at 10.
        String url = AfinalWebservice.urlAddPathParams("userCenter", "follows");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Follows, this);
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        paramReq.put("userId", userId);
        paramReq.put("page", page + "");
        paramReq.put("pageSize", pageSize + "");
        afinalWebservice.parAfinalGet(paramReq);
    }

    @Override
    public void OnDataRecv(RespResult resp) {
        // Only Follows replies are handled; any other request type falls through the switch
        // untouched.
        switch (resp.getReqType()) {
            /*** 我的关注 数据 **/
            case Follows:
                try {
                    // When parsing reports failure or throws a JSONException, the pending refresh
                    // or load-more is finished and the page counter is restored.
                    if (parseData.parsePostData(resp)) {
                        dataBean = parseData.getFollowerDataBean();
                        // Saved so onLoadMore can tell when the last page has been requested.
                        totalPage = dataBean.getTotalPage();// 获取总的页数
                        switch (type) {
                            case 0:// 刷新
                                if (adapter != null) {
                                    // A refresh starts the list over, as the adapter's does;
                                    // item clicks read from mList.
                                    mList.clear();
                                    mList.addAll(dataBean.getList());
                                    // The adapter is handed the parsed page list itself, while
                                    // mList is a separate list filled with the same rows.
                                    adapter.mList = dataBean.getList();
                                    adapter.notifyDataSetChanged();
                                }
                                follow_listview.onRefreshComplete();
                                    // 最后显示数据大小小于每次请求的数据大小，说明已经到最后一页
                                    if (adapter.getCount() < page * pageSize) {
                                        // page * pageSize is the row count if every page so far
                                        // came back full. Example: page 1 with 7 rows gives
                                        // 7 < 10, so load-more is turned off.
                                        follow_listview.setCanLoadMore(false);
                                    } else {
                                        follow_listview.setCanLoadMore(true);
                                    }
                                break;
                            case 1:// 加载
                                if (adapter != null) {
                                    // mList grows by the new page, and the adapter gets that page
                                    // through setList.
                                    mList.addAll(dataBean.getList());
                                    adapter.setList(dataBean.getList());
                                    adapter.notifyDataSetChanged();
                                }
                                follow_listview.onLoadMoreComplete();
                                break;
                        }
                        // After either case, an empty mList hides the list and shows the
                        // no-follows layout instead; any row brings the list back.
                        if (mList.size() == 0) {
                            no_follow_layout.setVisibility(View.VISIBLE);
                            follow_listview.setVisibility(View.GONE);
                        } else {
                            no_follow_layout.setVisibility(View.GONE);
                            follow_listview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onFollowsFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFollowsFailed();
                }
                break;
        }
    }

    /**
     * Ends whichever loading state the failed request started; for a load-more, page is lowered so
     * the next attempt asks for the same page again.
     */
    private void onFollowsFailed() {
        if (type == 0) {
            follow_listview.onRefreshComplete();
        } else {
            page--;
            follow_listview.onLoadMoreComplete();
        }
    }

    /** listview  加载*/
    @Override
    public void onLoadMore() {
        // Marks the reply as a load-more and moves to the next page before checking it against
        // totalPage. Example with totalPage 3: from page 2 the counter becomes 3, so the last page
        // is requested and load-more is switched off; from page 3 it becomes 4 and nothing is
        // sent.
        type = 1;
        page++;
        if (page <= totalPage) {
            if (page == totalPage) {
                getAccountInfo(page);
                follow_listview.setCanLoadMore(false);
            } else {
                // The pages already requested should give (page - 1) * pageSize rows. Fewer means an
                // earlier page came back short, so no request is sent. Example: page 3 expects at
                // least 20 rows.
                if (adapter.getCount() < (page - 1) * pageSize) {
                    follow_listview.setCanLoadMore(false);
                } else {
                    follow_listview.setCanLoadMore(true);
                    getAccountInfo(page);
                }
            }
        } else if (page > totalPage) {
            follow_listview.setCanLoadMore(false);
        }
    }

    /** listview  刷新*/
    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and its reply replaces the list contents.
        type = 0;
        page = 1;
        getAccountInfo
                (page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // The back button in the title bar closes this screen.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带有头部视图，位置需减一
        Intent intent = new Intent(FollowerActivity.this, PersonActivity.class);
        // PersonActivity receives the tapped user's id under followUserId, along with their
        // nickname.
        intent.putExtra("followUserId", mList.get(position - 1).getUserId());
        intent.putExtra("nickName", mList.get(position - 1).getNickName());
        startActivity(intent);

    }

}
