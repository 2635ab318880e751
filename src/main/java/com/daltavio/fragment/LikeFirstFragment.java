/*
 * Shows the user's liked items in a pull-to-refresh list with paged loading, and lets each row be
 * unliked. Both refresh and load-more go through getAccountInfo, which sends an asynchronous
 * request. The reply arrives in OnDataRecv, where the type field set before the request decides
 * whether the page replaces the list or is appended. page and totalPage carry paging state between
 * calls, and onLoadMore compares the advanced page with the totalPage from the last reply. An
 * unlike stores the tapped row in isLikePosition and sends a cancel request; the Cancel reply then
 * removes that row.
 */
package com.daltavio.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.daltavio.activity.LikeListActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.LikeFirstAdapter;
import com.daltavio.bean.LikeBean;
import com.daltavio.datasource.LikeListDataBean;
import com.daltavio.parse.LikeFragmentParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

@SuppressLint("NewApi")
public class LikeFirstFragment extends Fragment implements SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadMoreListener, RespListener, AdapterView.OnItemClickListener,
		LikeFirstAdapter.UnLikeListener {

	private SingleLayoutListView like_one_listView;
	private RelativeLayout like_one_null;
	/**
	 * One-based index of the last requested page; onRefresh resets it to 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Taken from each Likes reply; it stays 0 until the first reply arrives.
	 */
	private int totalPage;
	private View view;
	private LikeFirstAdapter mAdapter;
	private LikeListDataBean likeListDataBean;
	public ParseData parseData;
	private LikeFragmentParseData likeFragmentParseData;
	/**
	 * 0 means the next Likes reply replaces the list; 1 means the reply is appended.
	 */
	private int type = 0;//类型
	/**
	 * Handed to the adapter at construction.
	 */
	private List<LikeBean> mList = new ArrayList<LikeBean>();
	private String userId = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_like_first, container, false);
		// The host must be LikeListActivity, or this cast throws.
		userId = ((LikeListActivity) getActivity()).getUserID();
		initView();
		// The first page is requested at once; setListener runs after initView because it needs
		// the adapter created there.
		onRefresh();
		setListener();
		return view;
	}
	 

	@Override
	public void onLoadMore() {
		type = 1;

		// page advances even when no request follows, so past totalPage it keeps growing until a
		// refresh resets it.
		page++;
		if (page <= totalPage) {
			// With totalPage 3: the call that reaches page 3 turns load-more off and fetches that
			// last page; a later call reaches page 4 and only turns load-more off.
			if (page == totalPage) {
				like_one_listView.setCanLoadMore(false);
				getAccountInfo(page);
			} else {
				// Fewer than (page - 1) * pageSize rows means an earlier page came back short, so no
				// further page is requested.
				if (mAdapter.getCount() < (page - 1) * pageSize) {
					like_one_listView.setCanLoadMore(false);
				} else {
					like_one_listView.setCanLoadMore(true);
					getAccountInfo(page);
				}
			}

		} else if (page > totalPage) {
			like_one_listView.setCanLoadMore(false);
		}

	}

	@Override
	public void onRefresh() {
		type = 0; // type 0 是刷新
		page = 1;
		getAccountInfo(page);
	}

	public void setListener() {
		like_one_listView.setOnLoadListener(this);
		like_one_listView.setOnRefreshListener(this);
		like_one_listView.setOnItemClickListener(this);
		mAdapter.setUnLikeOnClick(this);
	}

	public void initView() {
		likeFragmentParseData = new LikeFragmentParseData();
		parseData = new ParseData();
		like_one_listView = (SingleLayoutListView) view
				.findViewById(R.id.like_one_listView);
		like_one_null = (RelativeLayout) view.findViewById(R.id.like_one_null);
		mAdapter = new LikeFirstAdapter(mList, getActivity());
		like_one_listView.setAdapter(mAdapter);
		like_one_listView.setDoRefreshOnUIChanged(true);
		like_one_listView.setAutoLoadMore(true);
	}

	/**
	 * 发起网络请求
	 * 
	 */
	public void getAccountInfo(int page) {
		String url = AfinalWebservice.urlAddPathParams("userCenter", "likeList");// 获取URL的地址

		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Likes, this);// 参数（服务器地址，请求类型，回调接口）

		TreeMap<String, String> paramReq = new TreeMap<String, String>();

		paramReq.put("userId", userId);
		// Numbers are sent as decimal strings; the TreeMap orders the parameters by key.
		paramReq.put("page", page + "");
		paramReq.put("pageSize", pageSize + "");
		paramReq.put("showType", "0");

		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * One field serves all unlike requests, so each Cancel reply removes the row tapped most
	 * recently.
	 */
	private int isLikePosition;

	@Override
	public void OnDataRecv(RespResult resp) {

		switch (resp.getReqType()) {
		case Likes:
			if (likeFragmentParseData != null) {
				try {
					// When parsing returns false, nothing changes and the refresh or load-more
					// indicator is not completed.
					if (likeFragmentParseData.parsePostData(resp)) {

						likeListDataBean = likeFragmentParseData
								.getLikeListDataBean();
						// Updated on every reply, including load-more replies.
						totalPage = likeListDataBean.getTotalPage();
						// An empty page shows the placeholder, but the list is not hidden on this
						// path.
						if (likeListDataBean.getList().size() == 0) {
							like_one_null.setVisibility(View.VISIBLE);
						} else {
							like_one_listView.setVisibility(View.VISIBLE);
						}

						switch (type) {
						case 0:// 下拉刷新
							if (mAdapter != null) {
								if (mList != null) {
									mList.clear();
								}
								mList.addAll(likeListDataBean.getList());
								// After this line, the adapter holds the reply's list object
								// rather than mList.
								mAdapter.mList = likeListDataBean.getList();
								mAdapter.notifyDataSetChanged();
							}
							like_one_listView.onRefreshComplete();
							// After a refresh, page is 1, so fewer than pageSize rows means a single
							// short page and load-more is off.
							if (mAdapter.getCount()<page * pageSize) {
								like_one_listView.setCanLoadMore(false);
							} else {
								like_one_listView.setCanLoadMore(true);
							}
							break;
						case 1:// 上拉加载
							if (mAdapter != null) {
								mList.addAll(likeListDataBean.getList());
								mAdapter.setList(likeListDataBean.getList());
								mAdapter.notifyDataSetChanged();
							}
							// Ends the load-more indicator; whether more can load was already
							// decided in onLoadMore.
							like_one_listView.onLoadMoreComplete();
							break;

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			break;

		case Cancel:// 取消
			try {
				// A true result means the server accepted the cancel; only then is the row
				// removed.
				if (parseData.parsePostNoData(resp)) {
					mAdapter.removeItem(isLikePosition);
					// The placeholder and the list swap visibility depending on whether any rows
					// remain.
					if (mAdapter.mList.size() == 0) {
						like_one_null.setVisibility(View.VISIBLE);
						like_one_listView.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					} else {
						like_one_listView.setVisibility(View.VISIBLE);
						like_one_null.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list row index is one ahead of the adapter index, so row 1 maps to item 0.
		int performanceId = mAdapter.mList.get(position - 1)
				.getPerformanceId();
		Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
		intent.putExtra("performanceId", performanceId);
		startActivity(intent);
	}

	public void getunlike(int performanceId, String userId) {
		String url = AfinalWebservice.urlAddPathParams("user", "likes",
				"cancel");// 获取URL的地址
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Cancel, this);// 参数（服务器地址，请求类型，回调接口）
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", performanceId + "");
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void unLikeOnclick(int position) {
		isLikePosition = position;
		// The adapter callback passes an adapter index, so no shift is applied here, unlike in
		// onItemClick.
		int performanceId = mAdapter.mList.get(position).getPerformanceId();
		getunlike(performanceId, userId);
	}
}
