/*
 * Shows a paged list of the user's liked items, with pull-to-refresh and automatic load-more, for
 * the user ID taken from the hosting LikeListActivity. Requests go out through AfinalWebservice,
 * and every reply comes back to OnDataRecv, which tells them apart by request type. The type field
 * tells the next Likes reply whether to replace the rows or append to them. Tapping a row opens
 * VideoPlayActivity for its performanceId. The adapter's unlike callback sends a cancel request,
 * and the Cancel reply removes the remembered row.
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
public class LikeSecondFragment extends Fragment implements
		SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadMoreListener, RespListener,
		AdapterView.OnItemClickListener, LikeFirstAdapter.UnLikeListener {

	private View view;// 缓存fragment里面的布局对象
	private int page = 0;// 当前页数
	private int totalPage;// 总页数
	private int pageSize = 10;// 一页的数据
	/**
	 * 0 means the next Likes reply replaces the list (refresh), 1 means it appends (load more);
	 * set just before each request.
	 */
	private int type = 0;// type值来定义数据改变的时刻
	private List<LikeBean> mList = new ArrayList<LikeBean>();
	private LikeFragmentParseData likeFragmentParseData;
	public ParseData parseData;
	private SingleLayoutListView like_two_listView;
	private LikeListDataBean likeListDataBean;// 封装好的对象
	private LikeFirstAdapter mAdapter;
	private RelativeLayout like_two_null;
	/**
	 * Adapter index of the row whose unlike request is pending; only one is kept, so it holds the
	 * latest tap.
	 */
	private int isLikePosition;
	private String userId="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_like_second, container, false);
        // The cast requires the hosting activity to be LikeListActivity, otherwise a
        // ClassCastException is thrown.
        userId=((LikeListActivity)getActivity()).getUserID();
		initView();
		// initView must run first: the reply handler uses the parser, adapter and views it
		// creates.
		onRefresh();
		setListener();
		return view;
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		type = 1;
		// page advances before the checks and stays advanced even when no request is sent.
		page++;
		if (page <= totalPage) {
			// With totalPage 3, moving to page 3 fetches the last page and turns further loading
			// off.
			if (page == totalPage) {
				getAccountInfo(page);
				like_two_listView.setCanLoadMore(false);
			} else {
				// With page 3 and only 15 rows (fewer than 20), an earlier page came back short,
				// so loading stops without a request.
				if (mAdapter.getCount() < (page - 1) * pageSize) {
					like_two_listView.setCanLoadMore(false);
				} else {
					getAccountInfo(page);
					like_two_listView.setCanLoadMore(true);
				}
			}
		} else if (page > totalPage) {
			like_two_listView.setCanLoadMore(false);
		}

	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		type = 0;
		page = 1;
		getAccountInfo(page);
	}

	/**
	 * 注册监听
	 */
	public void setListener() {
		like_two_listView.setOnLoadListener(this);
		like_two_listView.setOnRefreshListener(this);
	}

	/**
	 * 初始化控件以及参数
	 */
	public void initView() {
		likeFragmentParseData = new LikeFragmentParseData();
		parseData=new ParseData();
		like_two_listView = (SingleLayoutListView) view
				.findViewById(R.id.like_two_listView);
		like_two_null = (RelativeLayout) view
				.findViewById(R.id.like_two_null);
		mAdapter = new LikeFirstAdapter(mList, getActivity());
		like_two_listView.setAdapter(mAdapter);
		like_two_listView.setDoRefreshOnUIChanged(true);
		like_two_listView.setAutoLoadMore(true);
		like_two_listView.setOnItemClickListener(this);
		mAdapter.setUnLikeOnClick(this);

	}

	/**
	 * 访问服务器，获取喜欢列表的内容
	 * 
	 * @param page
	 */
	public void getAccountInfo(int page) {
		// Sends a GET with userId, page, pageSize and showType 1; the TreeMap keeps the parameters
		// sorted by key. The reply arrives in OnDataRecv as ReqType.Likes.
		String url = AfinalWebservice.urlAddPathParams("userCenter", "likeList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Likes, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("page", page + "");
		paramReq.put("pageSize", pageSize + "");
		paramReq.put("showType", "1");
		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * 根据不同的条目返回，解析数据
	 */
	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case Likes:
			if (likeFragmentParseData != null) {
				try {
					boolean isGet = likeFragmentParseData.parsePostData(resp);
					if (isGet) {
						likeListDataBean = likeFragmentParseData
								.getLikeListDataBean();
						// totalPage is re-read from every reply, so onLoadMore's bounds follow the
						// server's latest count.
						totalPage = likeListDataBean.getTotalPage();
						// An empty page shows the placeholder; neither branch hides the other
						// view.
						if (likeListDataBean.getList().size() == 0) {
							like_two_null.setVisibility(View.VISIBLE);
						} else {
							like_two_listView.setVisibility(View.VISIBLE);
						}
						switch (type) {
						case 0:
							/**
							 * 第一次更新数据
							 */
							if (mAdapter != null) {
								if (mList != null) {
									mList.clear();
								}
								mList.addAll(likeListDataBean.getList());
								// After a refresh the adapter reads the reply's list itself, while
								// mList holds its own copy of the same rows.
								mAdapter.mList = likeListDataBean.getList();
								mAdapter.notifyDataSetChanged();
							}
							like_two_listView.onRefreshComplete();
							// A short first page ends paging. For example, 7 rows is fewer than 1
							// * pageSize, so load-more is disabled.
							if (mAdapter.getCount() < page * pageSize) {
								like_two_listView.setCanLoadMore(false);
							} else {
								like_two_listView.setCanLoadMore(true);
							}

							break;
						case 1:
							/**
							 * 加载更多更新数据
							 */
							if (mAdapter != null) {
								mList.addAll(likeListDataBean.getList());
								mAdapter.setList(likeListDataBean.getList());
								mAdapter.notifyDataSetChanged();
							}
							// Whether more pages may load was already decided in onLoadMore, not
							// here.
							like_two_listView.onLoadMoreComplete();
							break;

						}
					}
				} catch (JSONException e) {
					// Parse failures are only printed; the list and the refresh or load-more
					// indicator stay unchanged.
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
			break;
		case Cancel:
			try {
				boolean isResp=parseData.parsePostNoData(resp);
				if(isResp){
					// The row is removed only when parsePostNoData accepts the reply; the
					// placeholder then follows the adapter's remaining row count.
					mAdapter.removeItem(isLikePosition);
					if(mAdapter.mList.size()==0){
						like_two_null.setVisibility(View.VISIBLE);
						like_two_listView.setVisibility(View.GONE);
					}else{
						like_two_null.setVisibility(View.GONE);
						like_two_listView.setVisibility(View.VISIBLE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
	}

	/**
	 * 监听listview是否点着了
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one before indexing the adapter's list, so
		// position 1 maps to its first item.
		int performanceId=mAdapter.mList.get(position-1).getPerformanceId();
		Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
		intent.putExtra("performanceId", performanceId);
		startActivity(intent);
	}
	public void getunlike(int performanceId,String userId){
		// Sends a GET to user/likes/cancel with the item's performanceId and the user ID; the
		// reply arrives as ReqType.Cancel.
		String url = AfinalWebservice.urlAddPathParams("user", "likes",
				"cancel");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Cancel, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", performanceId+"");
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalGet(paramReq);
	
	}
	
	@Override
	public void unLikeOnclick(int position) {
		isLikePosition=position;
		// The adapter supplies its own index, so it is used without the one-row shift applied in
		// onItemClick.
		int performanceId=mAdapter.mList.get(position).getPerformanceId();
		getunlike(performanceId, userId);
	}
	
}
