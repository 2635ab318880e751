/*
 * Lets the user search for a performance in a paged list and returns the chosen performance's id
 * and title to the calling activity as its result. Typing only shows or hides the clear button,
 * and empties the list when the text becomes empty. A query goes out on initial data load, on
 * clear, on the keyboard search action, on pull-to-refresh and on load-more. Each request goes
 * through AfinalWebservice with this activity as listener. OnDataRecv then replaces or appends
 * rows according to the shared type flag, which onRefresh sets to 0 and onLoadMore sets to 1,
 * while page and totalPage carry paging state between a request and its response.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.MainSearchAdapter;
import com.daltavio.bean.MainSearchBean;
import com.daltavio.datasource.MainSearchDataBean;
import com.daltavio.db.SearchHistoryBean;
import com.daltavio.parse.MainSearchParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.view.SingleLayoutListView.OnLoadMoreListener;
import com.daltavio.view.SingleLayoutListView.OnRefreshListener;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam.ReqType;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 选择演出节目
 */
public class ChoosePerformActivity extends BaseActvity implements OnClickListener, TextWatcher,
        OnEditorActionListener, RespListener, OnRefreshListener, OnLoadMoreListener {

    private ImageView clear_btn;
    private TextView title_cacel;
    private EditText search_view;
    private RelativeLayout search_null_view;
    private MainSearchAdapter searchAdapter;
    private SingleLayoutListView search_listView;
    /**
     * Backing rows for the list view. The same instance is handed to the adapter in initView, and
     * item clicks index into it.
     */
    private List<MainSearchBean> list = new ArrayList<MainSearchBean>();
    /**
     * Page most recently requested. onRefresh and onTextChanged reset it to 1, onLoadMore
     * increments it, and OnDataRecv compares the adapter count against page * 10.
     */
    private int page = 1;
    // 上拉下拉标识
    private int type = 0;

    /**
     * Page count reported by the last parsed response. onLoadMore uses it as the upper bound.
     */
    private int totalPage;
    private MainSearchDataBean mainSearchDataBean;
    private MainSearchParseData mainSearchParseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_choose_perform);
        // 设置沉浸式状态栏
        TitleBarUtils.setTranslucentStatus(this);
        // onclic dereferences search_listView, so the view lookup in initView must already have
        // happened before this call.
        onclic();
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        mainSearchParseData = new MainSearchParseData();
        title_cacel = (TextView) findViewById(R.id.title_cacel);
        clear_btn = (ImageView) findViewById(R.id.search_clear_btn);
        search_view = (EditText) findViewById(R.id.search_view);
        // 设置光标位置
        search_view.setSelection(list.size());
        search_null_view = (RelativeLayout) findViewById(R.id.search_null_view);
        search_listView = (SingleLayoutListView) findViewById(R.id.search_listView);
        searchAdapter = new MainSearchAdapter(list, this);
        search_listView.setAdapter(searchAdapter);
        // Turns off refresh when the UI changes and turns on automatic load-more, so onLoadMore
        // fires from scrolling rather than from a tap.
        search_listView.setDoRefreshOnUIChanged(false);
        search_listView.setAutoLoadMore(true);
    }

    /**
     * ListView item自定义监听
     */

    public void onclic() {
        search_listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChoosePerformActivity.this, PublishedActivity.class);
                // The clicked position is reduced by one before indexing list, so position 1
                // selects list element 0.
                intent.putExtra("performanceId",list.get(position -1).getPerformanceId());
                intent.putExtra("performanceName",list.get(position -1).getTitle()); 
            	// Hands the selection back as RESULT_OK and closes this screen, so the caller
            	// reads performanceId and performanceName from the result intent.
            	setResult(RESULT_OK, intent);
            	ChoosePerformActivity.this.finish();

            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Starts from an empty query, so the first page is requested with an empty name parameter.
        search_view.setText("");
        loadData(1);

    }

    /**
     * 设置控件监听
     */
    @Override
    protected void setListener() {
        title_cacel.setOnClickListener(this);
        clear_btn.setOnClickListener(this);
        search_view.addTextChangedListener(this);
        search_view.setOnEditorActionListener(this);
        search_listView.setOnLoadListener(this);
        search_listView.setOnRefreshListener(this);
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.search_clear_btn:
            // Emptying the text also reaches onTextChanged, which hides the list and resets page
            // to 1. Both the activity list and the adapter's own search list are then cleared
            // before page 1 is reloaded with an empty name.
            search_view.setText("");
            if (list.size() != 0) {
                list.clear();
                searchAdapter.notifyDataSetChanged();
            }
            if (searchAdapter.getSearchList().size() != 0) {
                searchAdapter.clearn();
            }
            // type is not reset here, so the response is handled by whichever mode the last
            // refresh or load-more set.
            loadData(1);
            break;

        case R.id.title_cacel:
        	Intent intent = new Intent(this, PublishedActivity.class);
            // Cancelling still reports RESULT_OK, but with both extras set to empty strings
            // instead of a selection.
            intent.putExtra("performanceId","");
            intent.putExtra("performanceName","");
            setResult(RESULT_OK, intent);
            finish();
            break;

        }

    }

    @Override
    public void afterTextChanged(Editable s) {


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String str = s.toString();
        // Every edit resets paging, so a later load-more continues from page 1 of the new query.
        page = 1;
        // Empty text hides the clear button, the empty-state view and the list, and drops all
        // rows. Non-empty text only shows the clear button; no request is sent while typing.
        if (str == null || str.equals("")) {

            clear_btn.setVisibility(View.GONE);
            search_null_view.setVisibility(View.GONE);
            search_listView.setVisibility(View.GONE);
            if (list.size() != 0) {
                list.clear();
            }
            if (searchAdapter.getSearchList().size() != 0) {
                searchAdapter.clearn();

            }
            searchAdapter.notifyDataSetChanged();
        } else {
            clear_btn.setVisibility(View.VISIBLE);
            search_null_view.setVisibility(View.GONE);
        }

    }

    /**
     * 软键盘搜索按钮事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action with non-empty trimmed text triggers a query. The method returns
        // true for every action, so all editor actions are consumed here.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search_listView.smoothScrollToPosition(0);
            SearchHistoryBean searchHistoryBean = new SearchHistoryBean();
            String content = search_view.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                // Hides the list's footer view, if any, before the new query replaces the rows.
                if (search_listView.getFooterViewsCount() != 0) {
                    search_listView.hideFooterView();
                }
            	// onRefresh sets type to 0 and page to 1, so the results replace the current rows.
            	onRefresh();
                // 隐藏键盘
                hideSI();

            }
            }
        return true;
    }

    /**
     * 隐藏键盘
     */
    private void hideSI() {
        // Uses the focused view's window token to dismiss the keyboard; when no view has focus,
        // nothing happens.
        View localView = getCurrentFocus();
        if (localView != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(localView.getWindowToken(), 2);
        }
    }

    /**
     * 服务器请求参数
     * 
     * @param page
     */
    public void chooseData(int page) {
    	// Builds a GET to the performance/choosePerformance path. The response comes back tagged
    	// ChoosePerformance and is handled in OnDataRecv exactly like a MainSearch response.
    	String url = AfinalWebservice.urlAddPathParams("performance", "choosePerformance");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqType.ChoosePerformance, this);
        // TreeMap keeps the parameter keys in sorted order, name before page.
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        String str = search_view.getText().toString().trim();
        paramReq.put("name", str);
        paramReq.put("page", String.valueOf(page));
        afinalWebservice.parAfinalGet(paramReq);
    }
    
    /**
     * 服务器请求参数
     * 
     * @param page
     */
    public void loadData(int page) {
        // Same request shape as chooseData, but sent to the search/searchShow path and tagged
        // MainSearch. The page argument shadows the field and does not update it.
        String url = AfinalWebservice.urlAddPathParams("search", "searchShow");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqType.MainSearch, this);
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        String str = search_view.getText().toString().trim();
        paramReq.put("name", str);
        paramReq.put("page", String.valueOf(page));
        afinalWebservice.parAfinalGet(paramReq);
    }

    /**
     * 服务器返回数据
     */
	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
        case MainSearch:
            try {
                // When parsing returns false, nothing in this branch runs and the list state is
                // left as it was. A JSONException is only printed.
                if (mainSearchParseData.parsePostData(resp)) {
                    mainSearchDataBean = mainSearchParseData.getMainSearchDataBean();
                    totalPage = mainSearchDataBean.getTotalPage();
                    // Chooses between the empty-state view and the list based only on this
                    // response's rows, for both refresh and load-more.
                    if (mainSearchDataBean.getList() != null && mainSearchDataBean.getList().size() != 0) {
                        search_null_view.setVisibility(View.GONE);
                        search_listView.setVisibility(View.VISIBLE);
                    } else {
                        search_null_view.setVisibility(View.VISIBLE);
                        search_listView.setVisibility(View.GONE);
                    }
                    // type holds the mode of the last request sent, not of this response, because
                    // it is read when the response arrives.
                    switch (type) {
                    case 0:
                        if (searchAdapter != null) {
                            if (list != null || list.size() != 0) {
                                // Replace mode clears the old rows first and then points the
                                // adapter's mList at the new page list.
                                list.clear();
                                searchAdapter.notifyDataSetChanged();
                            }
                            list.addAll(mainSearchDataBean.getList());
                            searchAdapter.mList = mainSearchDataBean.getList();
                            searchAdapter.notifyDataSetChanged();

                        }
                        search_listView.onRefreshComplete();
                        // Worked example: on page 1 with 7 rows, 7 < 10 disables load-more, while
                        // 10 rows keep it enabled.
                        if (searchAdapter.getCount() < page * 10) {
                            search_listView.setCanLoadMore(false);
                        } else {
                            search_listView.setCanLoadMore(true);
                        }
                        break;
                    case 1:
                        if (searchAdapter != null) {
                            // Append mode adds the new page to list, but passes only the new
                            // page's rows to setList.
                            list.addAll(mainSearchDataBean.getList());
                            searchAdapter.setList(mainSearchDataBean.getList());

                            searchAdapter.notifyDataSetChanged();

                        }

                        search_listView.onLoadMoreComplete();
                        break;

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        case ChoosePerformance:
            try {
                // Mirrors the MainSearch branch step for step, so a change to one branch should
                // also be made in the other.
                if (mainSearchParseData.parsePostData(resp)) {
                    mainSearchDataBean = mainSearchParseData.getMainSearchDataBean();
                    totalPage = mainSearchDataBean.getTotalPage();
                    if (mainSearchDataBean.getList() != null && mainSearchDataBean.getList().size() != 0) {
                        search_null_view.setVisibility(View.GONE);
                        search_listView.setVisibility(View.VISIBLE);
                    } else {
                        search_null_view.setVisibility(View.VISIBLE);
                        search_listView.setVisibility(View.GONE);
                    }
                    switch (type) {
                    case 0:
                        if (searchAdapter != null) {
                            if (list != null || list.size() != 0) {
                                list.clear();
                                searchAdapter.notifyDataSetChanged();
                            }
                            list.addAll(mainSearchDataBean.getList());
                            searchAdapter.mList = mainSearchDataBean.getList();
                            searchAdapter.notifyDataSetChanged();

                        }
                        search_listView.onRefreshComplete();
                        if (searchAdapter.getCount() < page * 10) {
                            search_listView.setCanLoadMore(false);
                        } else {
                            search_listView.setCanLoadMore(true);
                        }
                        break;
                    case 1:
                        if (searchAdapter != null) {
                            list.addAll(mainSearchDataBean.getList());
                            searchAdapter.setList(mainSearchDataBean.getList());

                            searchAdapter.notifyDataSetChanged();

                        }

                        search_listView.onLoadMoreComplete();
                        break;

                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;

        }

	}

    /**
     * ListView上拉加载
     */
    @Override
    public void onLoadMore() {
        // Switches to append mode and advances page before the bounds check, so page is
        // incremented even when no request is sent.
        type = 1;
        page++;
        if (page <= totalPage) {
            // Worked example with totalPage 3: moving from page 1 to 2 loads page 2 only if the
            // adapter holds at least 10 rows; moving to 3 loads page 3 and disables further
            // loading; moving to 4 just disables loading.
            if (page == totalPage) {
                loadData(page);
                search_listView.setCanLoadMore(false);
            } else {
                if (searchAdapter.getCount() < (page - 1) * 10) {
                    search_listView.setCanLoadMore(false);

                } else {
                    loadData(page);
                    search_listView.setCanLoadMore(true);
                }
            }

        } else {
            search_listView.setCanLoadMore(false);
        }
    }

	@Override
	public void onRefresh() {
		 // Resets to replace mode and page 1 before loading, so the response overwrites the rows
		 // and load-more restarts from the first page.
		 type = 0;
	        page = 1;
	        loadData(page);
		
	}


}
