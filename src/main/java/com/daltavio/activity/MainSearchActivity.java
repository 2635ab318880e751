/*
 * Screen for keyword search: a keyword comes from the input field's search key, a hot tag or a
 * saved history row, and is then sent to the "search/searchShow" web service page by page.
 * Keyboard and tag searches first record the keyword in a local FinalDb history table, with a
 * repeated keyword re-saved as a new row. Every request ends in OnDataRecv, where the shared type
 * flag decides whether the page replaces the result list (0) or is appended to it (1), and page
 * and totalPage decide whether more pages may load. Clearing the text swaps the results back out
 * for the history list and the tags read from cache.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.MainSearchAdapter;
import com.daltavio.bean.MainSearchBean;
import com.daltavio.datasource.MainSearchDataBean;
import com.daltavio.datasource.MainSearchTagDataBean;
import com.daltavio.db.SearchHistoryAdapter;
import com.daltavio.db.SearchHistoryAdapter.ClearListener;
import com.daltavio.db.SearchHistoryBean;
import com.daltavio.item.Tag;
import com.daltavio.parse.MainSearchParseData;
import com.daltavio.parse.MainSearchTagParseData;
import com.daltavio.tag.TagListView;
import com.daltavio.tag.TagListView.OnTagClickListener;
import com.daltavio.tag.TagView;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.TagCacheUtils;
import com.daltavio.view.MyListView;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.view.SingleLayoutListView.OnLoadMoreListener;
import com.daltavio.view.SingleLayoutListView.OnRefreshListener;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

// 主页面搜索
public class MainSearchActivity extends BaseActvity implements OnClickListener, TextWatcher,
        OnEditorActionListener, RespListener, OnRefreshListener, OnLoadMoreListener, ClearListener, OnTagClickListener {

    private EditText search_view; //搜索输入栏
    private ImageView clear_btn, search_btn_left;  //清空输入框  返回按钮
    private SingleLayoutListView search_listView; // 搜索结果
    private RelativeLayout search_null_view;     // 没有搜索结果
    private MainSearchDataBean mainSearchDataBean;
    private MainSearchParseData mainSearchParseData; //解析数据
    /**
     * Backing list shared with searchAdapter; row taps index into it, so it must stay in step with
     * what the list view shows.
     */
    private List<MainSearchBean> list = new ArrayList<MainSearchBean>();  //搜索列表数据
    private MainSearchAdapter searchAdapter;  //结果Adapter
    /**
     * One-based page number. onTextChanged and onRefresh reset it to 1, and onLoadMore increments
     * it before each load.
     */
    private int page = 1;  //搜索结果页数
    private int type = 0;//判断是否是下拉刷新还是上拉加载0下拉刷新1上拉加载
    /**
     * Set from each parsed MainSearch response. onLoadMore compares page against it to stop
     * further loads.
     */
    private int totalPage; // 搜索总页数

    private MyListView searchHistoryListView; // 搜索历史记录
    private FinalDb finalDb;  // 数据库
    /**
     * Newest-first copy of the history table. It is reloaded from finalDb and reversed on each
     * refresh, so clearOnClick's position index must match the order the history adapter shows.
     */
    private List<SearchHistoryBean> historyList = new ArrayList<SearchHistoryBean>();  //历史记录的数据集合
    private SearchHistoryAdapter historyAdapter; // 历史记录的适配器

    // 热门标签
    private TagListView tagListView;  // 标签控件
    private List<Tag> tagList = new ArrayList<>();
    private MainSearchTagDataBean tagDataBean;
    private MainSearchTagParseData tagParseData;
    /**
     * Wrapper layouts for the history and hot-tag sections. They are hidden whenever a result
     * response arrives and shown again when the input is emptied.
     */
    private LinearLayout history_all_ll, tag_all_ll;

    /**
     * Container for the history and tag sections. It is hidden when results arrive, so the results
     * list takes the screen.
     */
    private ScrollView scoll_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        ActivityManager.getInstance().addActivity(this);

        // 透明状态栏
        TitleBarUtils.setTranslucentStatus(this);

        setContentView(R.layout.activity_main_search);

        // initHistory uses searchHistoryListView and history_all_ll, so initView must already have
        // bound those views by this point.
        initHistory(); // 历史记录
        onclic();

        // Tags come only from the local cache here. If nothing is cached, the tag view keeps its
        // default content.
        getTagData();  // 热门标签数据

    }


    // 初始化视图
    @Override
    protected void initView() {

        mainSearchParseData = new MainSearchParseData();

        tagParseData = new MainSearchTagParseData();

        search_btn_left = (ImageView) findViewById(R.id.search_btn_left);
        clear_btn = (ImageView) findViewById(R.id.search_clear_btn);
        search_view = (EditText) findViewById(R.id.search_view);
        // list is empty at this point, so this puts the cursor at index 0.
        search_view.setSelection(list.size());

        search_null_view = (RelativeLayout) findViewById(R.id.search_null_view);
        search_listView = (SingleLayoutListView) findViewById(R.id.search_listView);
        searchHistoryListView = (MyListView) findViewById(R.id.search_history_listView);

        searchAdapter = new MainSearchAdapter(list, this);
        search_listView.setAdapter(searchAdapter);

        // Refresh runs only when onRefresh is triggered by a keyboard search, tag or history tap,
        // not automatically when the list is laid out.
        search_listView.setDoRefreshOnUIChanged(false);
        search_listView.setAutoLoadMore(true);

        showSI();// 弹出软键盘

        tagListView = (TagListView) findViewById(R.id.main_search_taglistview);

        history_all_ll = (LinearLayout) findViewById(R.id.history_all_ll);
        tag_all_ll = (LinearLayout) findViewById(R.id.tag_all_ll);

        scoll_view = (ScrollView) findViewById(R.id.scoll_view);
    }


    //  搜索结果点击事件
    public void onclic() {
        // Each play status (0, 1 or any other) opens VideoPlayActivity with the same performanceId
        // extra, so the switch only separates the cases without changing the outcome.
        search_listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 播放状态
                int play_status = list.get(position - 1).getPlayStatus();
                switch (play_status) {
                    case 0:
                        // 跳转视频回放
                        Intent network_video_intent = new Intent(MainSearchActivity.this,
                                VideoPlayActivity.class);
                        network_video_intent.putExtra("performanceId", list.get(position - 1).getPerformanceId());
                        startActivity(network_video_intent);
                        break;
                    case 1:
                        // 跳转视频回放
                        Intent networkvideo_intent = new Intent(MainSearchActivity.this,
                                VideoPlayActivity.class);
                        networkvideo_intent.putExtra("performanceId", list.get(position - 1).getPerformanceId());
                        startActivity(networkvideo_intent);
                        break;
                    default:
                        // 跳转视频回放
                        Intent default_intent = new Intent(MainSearchActivity.this,
                                VideoPlayActivity.class);
                        default_intent.putExtra("performanceId", list.get(position - 1).getPerformanceId());
                        startActivity(default_intent);
                        break;
                }
            }
        });


        // A history tap fills the input with the saved keyword, empties the old results and runs a
        // page-1 search. Unlike keyboard and tag searches, it does not re-save the keyword to
        // history.
        searchHistoryListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                hideSI();
                search_listView.smoothScrollToPosition(0);

                String keyword = historyList.get(position).getName();
                // 在搜索框设置关键字
                search_view.setText(keyword);

                search_listView.setSelection(0);

                if (list.size() != 0) {
                    list.clear();
                    searchAdapter.notifyDataSetChanged();
                }

                // Hides the load-more footer left by a previous result set before the new search
                // starts.
                if (search_listView.getFooterViewsCount() != 0)
                    search_listView.hideFooterView();

                onRefresh();


                hideSI();
            }
        });

    }

    // 刷新历史记录
    @SuppressLint("NewApi")
    public void initHistory() {

        // The history table is re-read in full here and in several other places instead of being
        // tracked incrementally.
        finalDb = FinalDb.create(MainSearchActivity.this);
        historyList = finalDb.findAll(SearchHistoryBean.class);
        // Reverses the order findAll returns, so rows saved last show first. Because a repeated
        // keyword is deleted and re-saved, it moves to the top.
        Collections.reverse(historyList);

        if (historyList == null || historyList.size() == 0) {
            searchHistoryListView.setVisibility(View.GONE);
            history_all_ll.setVisibility(View.GONE);
        } else {
            history_all_ll.setVisibility(View.VISIBLE);
            searchHistoryListView.setVisibility(View.VISIBLE);
        }
        historyAdapter = new SearchHistoryAdapter(historyList, this);
        historyAdapter.setList(historyList);
        searchHistoryListView.setAdapter(historyAdapter);

        //  “清空历史记录”按钮
        Button clear_btn = new Button(this);
        clear_btn.setText("清空历史记录");
        clear_btn.setBackground(null);
        clear_btn.setTextSize(14);
        clear_btn.setTextColor(Color.parseColor("#ff8b25"));

        searchHistoryListView.addFooterView(clear_btn);

        clear_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every history row in the database, then hides the history section and
                // the no-result view.
                finalDb.deleteAll(SearchHistoryBean.class);
                searchHistoryListView.setVisibility(View.GONE);
                search_null_view.setVisibility(View.GONE);
                history_all_ll.setVisibility(View.GONE);
            }
        });

        // Lets per-row delete taps in the history adapter reach clearOnClick.
        historyAdapter.setClearListener(this);
    }

    @Override
    protected void initData() {


    }

    // 设置事件监听
    @Override
    protected void setListener() {

        // search_btn_left and clear_btn both route to onClick, which tells them apart by view id.
        search_btn_left.setOnClickListener(this);
        clear_btn.setOnClickListener(this);

        search_view.addTextChangedListener(this);
        search_view.setOnEditorActionListener(this);

        // Load-more and pull-refresh callbacks both end in loadData, with the type field deciding
        // how OnDataRecv merges the page.
        search_listView.setOnLoadListener(this);
        search_listView.setOnRefreshListener(this);

        tagListView.setOnTagClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn_left:
                finish();
                break;

            // Empties the input, reloads history from the database and hides the results list.
            // Both branches end with the history list shown only if rows exist, or shown outright
            // when the in-memory list was non-empty. The search results are then cleared from both
            // list and the adapter.
            case R.id.search_clear_btn:

                // 清空搜索输入栏
                search_view.setText("");

                if (historyList.size() != 0) {
                    // 先清空历史记录数据
                    historyList.clear();
                    searchAdapter.notifyDataSetChanged();
                    // 重新获取历史记录数据表
                    historyList = finalDb.findAll(SearchHistoryBean.class);
                    Collections.reverse(historyList);

                    historyAdapter.setList(historyList);

                    // 显示搜索历史记录列表
                    searchHistoryListView.setVisibility(View.VISIBLE);
                    search_null_view.setVisibility(View.GONE);
                    //隐藏中间显示的试图
                    search_listView.setVisibility(View.GONE);
                } else {

                    historyList = finalDb.findAll(SearchHistoryBean.class);
                    Collections.reverse(historyList);
                    historyAdapter.setList(historyList);
                    historyAdapter.notifyDataSetChanged();
                    search_listView.setVisibility(View.GONE);
                    if (historyList.size() != 0) {
                        searchHistoryListView.setVisibility(View.VISIBLE);
                    } else {
                        searchHistoryListView.setVisibility(View.GONE);
                    }
                    search_null_view.setVisibility(View.GONE);
                }

                // 清除搜索数据表
                if (list.size() != 0) {

                    list.clear();
                    searchAdapter.notifyDataSetChanged();
                }

                // 清除搜索数据
                if (searchAdapter.getSearchList().size() != 0) {
                    searchAdapter.clearn();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

        // Runs on every keystroke and on each programmatic setText. It never calls the web
        // service; only the search action, a tag tap or a history tap starts a search.
        String keyword = s.toString();
        page = 1;

        // Non-empty text only reveals the clear icon and the scroll container. Earlier results
        // stay until a new search replaces them.
        if (keyword != null && !keyword.equals("")) {

            clear_btn.setVisibility(View.VISIBLE);
            // 隐藏无搜索结果视图
            search_null_view.setVisibility(View.GONE);

            scoll_view.setVisibility(View.VISIBLE);

            historyAdapter.notifyDataSetChanged();
        } else {

            clear_btn.setVisibility(View.GONE);
            search_null_view.setVisibility(View.GONE);
            searchHistoryListView.setVisibility(View.GONE);
            search_listView.setVisibility(View.GONE);

            // 显示热门标签和历史记录
            scoll_view.setVisibility(View.VISIBLE);
            tag_all_ll.setVisibility(View.VISIBLE);
            history_all_ll.setVisibility(View.VISIBLE);

            // 重新获取搜索历史记录
            historyList = finalDb.findAll(SearchHistoryBean.class);
            Collections.reverse(historyList);
            historyAdapter.setList(historyList);
            if (historyList.size() != 0) {
                searchHistoryListView.setVisibility(View.VISIBLE);
            } else {
                searchHistoryListView.setVisibility(View.GONE);
            }

            // 清除搜索数据
            if (list.size() != 0) {
                list.clear();
            }
            if (searchAdapter.getSearchList().size() != 0) {
                searchAdapter.clearn();
            }
            searchAdapter.notifyDataSetChanged();
            historyAdapter.notifyDataSetChanged();
        }

    }


    //软键盘的确认按钮点击事件
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the keyboard's search action starts a search. Every other action id falls through
        // to return true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            search_listView.smoothScrollToPosition(0);

            SearchHistoryBean searchHistoryBean = new SearchHistoryBean();

            // The keyword is trimmed, so input of only spaces counts as empty and neither saves
            // history nor searches.
            String keyword = search_view.getText().toString().trim();
            if (!TextUtils.isEmpty(keyword)) {

                if (finalDb != null) {
                    historyList = finalDb.findAll(SearchHistoryBean.class);
                    Collections.reverse(historyList);

                    // Keeps one history row per keyword. For example, searching "jazz" again
                    // deletes the old "jazz" row and saves a fresh one, which then shows first
                    // after the reversal.
                    if (historyList.size() != 0) {
                        // 查询数据库中是否已存在该搜索历史记录（转义双引号）
                        List<SearchHistoryBean> list2 = finalDb.findAllByWhere(
                                SearchHistoryBean.class, "name=\"" + keyword.replace("\"", "\"\"")
                                        + "\"");
                        if (list2.size() == 0) {
                            // 为空时，添加到数据库
                            searchHistoryBean.setName(keyword);
                            finalDb.save(searchHistoryBean);
                        } else {
                            // 不为空，删除已存在的记录，添加新记录
                            int id = list2.get(0).getId();
                            finalDb.deleteById(SearchHistoryBean.class, id);
                            searchHistoryBean.setName(keyword);
                            finalDb.save(searchHistoryBean);
                        }

                    } else {
                        // 数据库无数据，直接将该记录添加到数据库
                        searchHistoryBean.setName(keyword);
                        finalDb.save(searchHistoryBean);
                        historyAdapter.notifyDataSetChanged();
                    }
                }

                if (search_listView.getFooterViewsCount() != 0)
                    search_listView.hideFooterView();

                // onRefresh sets type 0 and page 1, so a new keyword always replaces the old
                // results rather than appending.
                onRefresh(); // 加载搜索数据接口
                hideSI();
            }
        }

        // Returning true marks every editor action as handled, including actions other than
        // search.
        return true;
    }


    /**
     * 隐藏键盘
     */
    private void hideSI() {
        View foucsView = getCurrentFocus();
        if (foucsView != null) {
            // Hides the keyboard only when some view has focus; otherwise there is no window token
            // to pass.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(foucsView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

        /**
         * 弹出键盘
         */
     private void showSI() {

         // 清除输入框
         search_view.setText("");

        // 自动获得焦点
        search_view.setFocusable(true);
        search_view.setFocusableInTouchMode(true);
        search_view.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) search_view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(search_view, 0);
    }

    // 请求数据
    public void loadData(int page) {

        String url = AfinalWebservice.urlAddPathParams("search", "searchShow");
        AfinalWebservice task = new AfinalWebservice(url, ReqParam.ReqType.MainSearch, this);
        // TreeMap keeps parameters ordered by key, so "name" always comes before "page". For
        // example, input " jazz " on page 2 sends name=jazz and page=2.
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        String keyword = search_view.getText().toString().trim();
        paramReq.put("name", keyword);

        paramReq.put("page", String.valueOf(page));

        task.parAfinalGet(paramReq);

    }

    /**
     * 请求结果回调
     */
    @Override
    public void OnDataRecv(RespResult resp) {

        // The MainSearch case has no break and falls into default, which only breaks, so no other
        // handling follows.
        switch (resp.getReqType()) {
            case MainSearch:
                try {
                    //搜索内容解析
                    if (mainSearchParseData.parsePostData(resp)) {

                        mainSearchDataBean = mainSearchParseData.getMainSearchDataBean();

                        totalPage = mainSearchDataBean.getTotalPage(); // 总页数

                        // An empty page shows the no-result view and hides every other section.
                        // This also happens when a load-more page comes back empty.
                        if (mainSearchDataBean.getList() == null || mainSearchDataBean.getList().size() == 0) {

                            // 没有搜索内容
                            search_null_view.setVisibility(View.VISIBLE);
                            searchHistoryListView.setVisibility(View.GONE); // 隐藏历史记录
                            history_all_ll.setVisibility(View.GONE);
                            tag_all_ll.setVisibility(View.GONE);
                            //隐藏中间显示的试图
                            search_listView.setVisibility(View.GONE);
                            scoll_view.setVisibility(View.GONE);
                        } else {
                            search_null_view.setVisibility(View.GONE);
                            searchHistoryListView.setVisibility(View.GONE);

                            history_all_ll.setVisibility(View.GONE);
                            tag_all_ll.setVisibility(View.GONE);

                            search_listView.setVisibility(View.VISIBLE);
                            scoll_view.setVisibility(View.GONE);
                        }

                        // type was set by onRefresh (0) or onLoadMore (1) before the request.
                        // Responses are matched by this shared flag, not by the page they answer.
                        switch (type) {
                            case 0://下拉刷新
                                if (searchAdapter != null) {
                                    // 清除数据
                                    if (list != null || list.size() != 0) {
                                        list.clear();
                                        searchAdapter.notifyDataSetChanged();
                                    }

                                    // list holds the rows shown, and the adapter's mList is also
                                    // pointed at the new page's list.
                                    list.addAll(mainSearchDataBean.getList());
                                    searchAdapter.mList = mainSearchDataBean.getList();
                                    searchAdapter.notifyDataSetChanged();
                                }
                                // 下拉刷新完成
                                search_listView.onRefreshComplete();

                                // Treats ten rows as a full page. On page 1, fewer than 10 results
                                // means no further page exists, so load-more is turned off;
                                // exactly 10 or more keeps it on.
                                if (searchAdapter.getCount() < page * 10) {
                                    search_listView.setCanLoadMore(false);
                                } else {
                                    search_listView.setCanLoadMore(true);
                                }

                                break;
                            case 1://上拉加载
                                if (searchAdapter != null) {
                                    // Appends the new page to list and hands the same page to the
                                    // adapter's setList.
                                    list.addAll(mainSearchDataBean.getList());
                                    searchAdapter.setList(mainSearchDataBean.getList());
                                    searchAdapter.notifyDataSetChanged();
                                }
                                // 上拉加载完成
                                search_listView.onLoadMoreComplete();

                                break;

                            default:
                                break;
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            default:
                break;
        }

    }


    // 上拉加载
    @Override
    public void onLoadMore() {
        // Switches OnDataRecv into append mode before any request is made.
        type = 1;

        // page is incremented even when no request follows, so after the last page it ends up past
        // totalPage.
        page++;
        if (page <= totalPage) {

            // The last page is requested and load-more is switched off at once. For example, with
            // totalPage 3, going from page 2 to 3 loads page 3 and disables further loads.
            if (page == totalPage) {
                loadData(page); // 请求数据
                search_listView.setCanLoadMore(false);
            } else {
                // Skips the load when the previous pages were not full. For example, at page 3
                // with only 15 rows shown, 15 < (3 - 1) * 10 = 20, so it stops; with 20 rows it
                // loads page 3.
                if (searchAdapter.getCount() < (page - 1) * 10) {
                    search_listView.setCanLoadMore(false);
                } else {
                    loadData(page); // 请求数据
                    search_listView.setCanLoadMore(true);
                }
            }
        } else {
            search_listView.setCanLoadMore(false);
        }

    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Replace mode with page 1. This is used by pull-refresh and by every new keyword search.
        type = 0;

        page = 1;
        loadData(page);
    }

    // 单个历史记录清空监听事件
    @Override
    public void clearOnClick(int position) {

        // 清空某个记录
        finalDb.deleteByWhere(SearchHistoryBean.class, "id=" + historyList.get(position).getId());

        historyList.remove(position);

        historyAdapter.notifyDataSetChanged();

        // Once the last row is removed, the whole history section is hidden, including its
        // clear-all footer.
        if (historyList.size() == 0) {
            searchHistoryListView.setVisibility(View.GONE);
            history_all_ll.setVisibility(View.GONE);
        }

    }

    // 标签
    @Override
    public void onTagClick(TagView tagView, Tag tag) {

        String keyword = tag.getName();
        // Putting the tag name in the input matters, because loadData reads the keyword from the
        // field, not from the tag. setText also fires onTextChanged.
        search_view.setText(keyword);

        search_listView.smoothScrollToPosition(0);

        SearchHistoryBean searchHistoryBean = new SearchHistoryBean();

        // From here on this matches the keyboard search path: de-duplicate and save history, hide
        // the footer, search page 1, hide the keyboard. Unlike that path, the tag name is not
        // trimmed.
        if (!TextUtils.isEmpty(keyword)) {

            if (finalDb != null) {
                historyList = finalDb.findAll(SearchHistoryBean.class);
                Collections.reverse(historyList);

                if (historyList.size() != 0) {
                    // 查询数据库中是否已存在该搜索历史记录（转义双引号）
                    List<SearchHistoryBean> list2 = finalDb.findAllByWhere(
                            SearchHistoryBean.class, "name=\"" + keyword.replace("\"", "\"\"")
                                    + "\"");
                    if (list2.size() == 0) {
                        // 为空时，添加到数据库
                        searchHistoryBean.setName(keyword);
                        finalDb.save(searchHistoryBean);
                    } else {
                        // 不为空，删除已存在的记录，添加新记录
                        int id = list2.get(0).getId();
                        finalDb.deleteById(SearchHistoryBean.class, id);
                        searchHistoryBean.setName(keyword);
                        finalDb.save(searchHistoryBean);
                    }

                } else {
                    // 数据库无数据，直接将该记录添加到数据库
                    searchHistoryBean.setName(keyword);
                    finalDb.save(searchHistoryBean);
                    historyAdapter.notifyDataSetChanged();
                }

            }

            if (search_listView.getFooterViewsCount() != 0)
                search_listView.hideFooterView();

            onRefresh(); // 加载搜索数据接口
            hideSI();
        }

    }

    // 热门标签数据（读取缓存）
    public void getTagData() {
        // Only a cached tag string is used. A null string, a failed parse or a JSONException
        // leaves tagList and the tag view untouched.
        String str = TagCacheUtils.getInstance().getTagStr(this);
        if (str != null) {
            try {
                if (tagParseData.parseGetData(str)) {
                    tagDataBean = tagParseData.getMainSearchTagDataBean();

                    tagList = tagDataBean.getList();

                    // The list returned by the parsed bean replaces tagList before the tag view is
                    // filled.
                    tagListView.setTags(tagList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
