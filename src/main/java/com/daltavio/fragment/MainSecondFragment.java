/*
 * Shows a paged list of performances from the "performance/demandList" service, with
 * pull-to-refresh, automatic load-more, like and unlike toggling, and jumps to a video screen or
 * an artist screen. Every request passes this fragment as its listener, so all replies come back
 * through OnDataRecv, which branches on the request type. The fields page, type and totalPage link
 * each request to its reply: onRefresh sets type 0 and page 1 so the reply replaces the list,
 * while onLoadMore sets type 1 and advances page so the reply is appended. Like actions record
 * likePosition and that item's near-like list before sending, and the reply edits that same item.
 */
package com.daltavio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.MainFirstAdapter;
import com.daltavio.item.HomePageDataBean;
import com.daltavio.item.NearLikeListBean;
import com.daltavio.item.PerformListBean;
import com.daltavio.parse.MainParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.MyProgressDialog;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 主页面第二个fragment
 * 
 */
@SuppressLint("NewApi")
public class MainSecondFragment extends Fragment implements
		SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadMoreListener, RespListener,
		MainFirstAdapter.LikeListener, MainFirstAdapter.OnItemListener,
		MainFirstAdapter.ArtistIconListener {
	/**
	 * Built over mList, but a refresh reply sets the adapter's own mList field to the fetched page
	 * list, and artistIconOnclick reads from that field rather than from this fragment's mList.
	 */
	private MainFirstAdapter mAdapter;
	private SingleLayoutListView main_two_listView;
	private List<PerformListBean> mList = new ArrayList<PerformListBean>();
	private LinearLayout no_network;
	/**
	 * One-based page of the last list request. A refresh resets it to 1, and onLoadMore increments
	 * it before deciding whether to fetch, so it advances even when no request is sent.
	 */
	private int page = 1;
	/**
	 * Tells the DemandList reply what to do with its rows: 0 replaces the list, 1 appends to it.
	 * It is set just before each request.
	 */
	private int type = 0;
	/**
	 * Copied from each successful list reply and zero before the first one. A load-more before
	 * then finds page greater than totalPage and turns loading off.
	 */
	private int totalPage;
	private HomePageDataBean homePageDataBean;
	MainParseData mainParseData;
	public ParseData parseData;
	/**
	 * During a like action this points at the clicked item's near-like list, assigned in
	 * likeOnclick, and the reply handlers edit it and set it back on that item.
	 */
	public List<NearLikeListBean> nearLikeListBeans;
	String userId;
	private String avatar = "";
	private String nickName = "";
	/**
	 * Stays -1 until the first like click. The Likes and Cancel replies index mList with it.
	 */
	int likePosition = -1;
	/**
	 * False until the first list reply arrives, so the waiting dialog is shown and stopped only
	 * once.
	 */
	public boolean isFirstLoad = false; // 是否第一次进来
	protected MyProgressDialog waitDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_second, container,
				false);
		return view;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: onRefresh reads userId and the adapter, and setListener needs
		// mAdapter to exist.
		initView(getView());
		initWaitDialog();
		if (isFirstLoad == false) {
			showLoadWait("加载中...");
		}
		onRefresh();
		setListener();
	}

	public void initView(View view) {
		if (nearLikeListBeans == null) {
			nearLikeListBeans = new ArrayList<NearLikeListBean>();
		}
		mainParseData = new MainParseData();
		parseData = new ParseData();
		userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
		avatar = SharedPreferencesUtils.getInstance().getSpAvatar(
				getActivity());
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());
		main_two_listView = (SingleLayoutListView) view
				.findViewById(R.id.main_two_listView);
		no_network = (LinearLayout) view.findViewById(R.id.no_network);

		// A state of 0 is treated as offline. The list is hidden and the no-network panel is
		// shown, and tapping that panel re-checks the state and reloads.
		if (NetUtil.getNetworkState(getActivity()) != 0) {
			main_two_listView.setVisibility(View.VISIBLE);
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
			main_two_listView.setVisibility(View.GONE);
		}
		mAdapter = new MainFirstAdapter(getActivity(), getActivity()
				.getApplicationContext(), mList);
		main_two_listView.setAdapter(mAdapter);
		// Starts off. onResume turns it on only after the login state has changed.
		main_two_listView.setDoRefreshOnUIChanged(false);
		main_two_listView.setAutoLoadMore(true);
		no_network.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.getNetworkState(getActivity()) != 0) {
					main_two_listView.setVisibility(View.VISIBLE);
					no_network.setVisibility(View.GONE);
					onRefresh();
				} else {
					no_network.setVisibility(View.VISIBLE);
					main_two_listView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Created once and reused by every showLoadWait call.
	 */
	public void initWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new MyProgressDialog(getActivity());
			waitDialog.setCancelable(true);
		}
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param msg
	 */
	public void showLoadWait(String msg) {
		waitDialog.setMessage(msg);
		waitDialog.show();
	}

	/**
	 * 关闭提示对话框
	 */
	public void stopLoadWait() {
		if (waitDialog != null && waitDialog.isShowing()) {
			// Hidden rather than dismissed, so the same dialog can be shown again. onDestroy is
			// what dismisses it.
			waitDialog.hide();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		avatar = SharedPreferencesUtils.getInstance().getSpAvatar(
				getActivity());
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());
		// The list reloads only when the login state has flipped. For example, a user id that was
		// empty and is now set (a login) refreshes the list, and so does a set id that is now
		// empty (a logout). An unchanged state only turns refresh-on-UI-change off.
		if (userId == null || userId.equals("")) {
			userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (!userId.equals("")) {
				onRefresh();
				main_two_listView.setDoRefreshOnUIChanged(true);
			} else {
				main_two_listView.setDoRefreshOnUIChanged(false);
			}
		} else {
			userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (userId.equals("")) {
				onRefresh();
				main_two_listView.setDoRefreshOnUIChanged(true);
			} else {
				main_two_listView.setDoRefreshOnUIChanged(false);
			}
		}

	}

	/* 设置监听 */
	public void setListener() {
		main_two_listView.setOnLoadListener(this);// 加载更多
		main_two_listView.setOnRefreshListener(this);// 下拉刷新
		mAdapter.setLikeOnClick(this);// 点赞
		mAdapter.setOnItemOnClick(this); // 点击事件
		mAdapter.setArtisIconOnClick(this); // 头像点击
	}

	/**
	 * 加载更多时调用
	 */
	@Override
	public void onLoadMore() {
		// Assumes 10 rows per page. For example, with totalPage 3 and page 1 going to 2: 2 is
		// below 3, and 10 rows are loaded, which is at least (2-1)*10, so page 2 is fetched and
		// loading stays on. The next call reaches page 3, equal to totalPage, so it fetches page 3
		// and turns loading off.
		type = 1;
		page = page + 1;
		if (page <= totalPage) {
			if (page == totalPage) {
				getDemandList(page);
				main_two_listView.setCanLoadMore(false);
			} else {
				// 每页10条
				if (mAdapter.getCount() < (page - 1) * 10) {
					main_two_listView.setCanLoadMore(false);
				} else {
					getDemandList(page);
					main_two_listView.setCanLoadMore(true);
				}

			}
		} else if (page > totalPage) {
			main_two_listView.setCanLoadMore(false);
		}

	}

	public void onClickRefresh() {
		main_two_listView.smoothScrollToPosition(0);
		// Sets the list's header state field directly and redraws the header before reloading, so
		// the header shows a refresh without a pull gesture.
		main_two_listView.mHeadState = 2;
		main_two_listView.changeHeadViewByState();
		onRefresh();
	}

	/**
	 * 当出现下拉时候刷新数据调用
	 */
	@Override
	public void onRefresh() {
		type = 0;
		page = 1;
		getDemandList(page);
		((MainTabActivity) getActivity()).lodaData();
		if (CommunityFragment.getCommunityFragment() != null) {
			((MainTabActivity) getActivity()).communityMessage();
		}

	}

	/**
	 * 获取演出列表
	 */
	public void getDemandList(int page) {
		String url = AfinalWebservice.urlAddPathParams("performance",
				"demandList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.DemandList, this);
		// TreeMap keeps the query parameters ordered by key.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("page", String.valueOf(page));
		afinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case Cancel:
			try {
				if (parseData.parsePostNoData(resp)) {
					// The whole near-like list is scanned for the current user's id, and the last
					// match found is the one removed. isLikes 2 marks the item as not liked, the
					// same value likeOnclick checks.
					int nearSizes = nearLikeListBeans.size();
					NearLikeListBean nearLikeListBean = null;
					boolean isLike = false;
					for (int i = 0; i < nearSizes; i++) {
						if (String.valueOf(nearLikeListBeans.get(i).getUserId())
								.equals(userId)) {
							nearLikeListBean = nearLikeListBeans.get(i);
							isLike = true;
						}
					}
					if (isLike == true) {
						nearLikeListBeans.remove(nearLikeListBean);
						mList.get(likePosition).setIsLikes(2);
						mList.get(likePosition).setLikesCount(
								mList.get(likePosition).getLikesCount() - 1);
						mList.get(likePosition).setNearLikeList(
								nearLikeListBeans);
						mAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Likes:
			try {
				if (parseData.parsePostNoData(resp)) {
					NearLikeListBean nearLikeListBean = new NearLikeListBean();
					nearLikeListBean.setAvatar(avatar);
					nearLikeListBean.setNickName(nickName);
					nearLikeListBean.setUserId(Integer.parseInt(userId));
					// The current user is inserted at the front of the likers, and isLikes 1 marks
					// the item as liked.
					nearLikeListBeans.add(0, nearLikeListBean);
					mList.get(likePosition).setIsLikes(1);
					mList.get(likePosition).setLikesCount(
							mList.get(likePosition).getLikesCount() + 1);
					mList.get(likePosition).setNearLikeList(nearLikeListBeans);
					mAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case DemandList:
			// The dialog is stopped on the first reply even if parsing it then fails.
			if (isFirstLoad == false) {
				stopLoadWait();
				isFirstLoad = true;
			}
			if (mainParseData == null) {
				return;
			} else {
				try {
					if (mainParseData.parsePostData(resp)) {
						homePageDataBean = mainParseData.getHomePageDataBean();
						totalPage = homePageDataBean.getTotalPage();
						switch (type) {
						case 0:
							if (mAdapter != null) {
								if (mList != null) {
									mList.clear();
								}
								mList.addAll(homePageDataBean.getPerformList());
								mAdapter.mList = homePageDataBean
										.getPerformList();
								mAdapter.notifyDataSetChanged();
							}
							main_two_listView.onRefreshComplete();
							// For example, a refresh returning 7 rows gives 7, which is below
							// 1*10, so load-more is turned off. A full 10 rows leaves it on.
							if (mAdapter.getCount() < page * 10) {
								main_two_listView.setCanLoadMore(false);
							} else {
								main_two_listView.setCanLoadMore(true);
							}
							main_two_listView.setSelection(0);
							break;
						case 1:
							if (mAdapter != null) {
								// mList gains the new rows, while setList is handed only this
								// page's list.
								mList.addAll(homePageDataBean.getPerformList());
								mAdapter.setList(homePageDataBean
										.getPerformList());
								mAdapter.notifyDataSetChanged();
							}
							main_two_listView.onLoadMoreComplete();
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

		}
	}

	/**
	 * 取消点赞
	 */
	public void getunlike(int performanceId, String userId) {
		String url = AfinalWebservice.urlAddPathParams("user", "likes",
				"cancel");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Cancel, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", performanceId + "");
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * 点赞
	 */
	public void getlike(int performanceId, String userId) {
		String url = AfinalWebservice.urlAddPathParams("user", "likes");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Likes, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", performanceId + "");
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/** 点击点赞 */
	@Override
	public void likeOnclick(int position) {
		if (SharedPreferencesUtils.getInstance()
				.isLogin(getActivity(), userId)) {
			likePosition = position;
			// Runs only when isLogin returns true. isLikes 1 sends an unlike, 2 sends a like, and
			// any other value sends nothing.
			int isLike = mList.get(likePosition).getIsLikes();
			int performanceId = mList.get(likePosition).getPerformanceId();
			nearLikeListBeans = mList.get(likePosition).getNearLikeList();
			if (isLike == 1) { // 取消点赞
				getunlike(performanceId, userId);
			} else if (isLike == 2) { // 点赞
				getlike(performanceId, userId);
			}
		}
	}

	/** 点击整各页面跳入详情界面 */
	@Override
	public void onItemClick(int position) {
		// Opens the video screen with the item's performanceId.
		int performanceId = mList.get(position).getPerformanceId();
		Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
		intent.putExtra("performanceId", performanceId);
		startActivity(intent);
	}

	/** 点击头像跳到个人其主页面 */
	@Override
	public void artistIconOnclick(int position) {
		Intent intent = new Intent(getActivity(), ArtistsDetailsActivity.class);
		// Reads the artist id from the adapter's own list rather than from mList.
		intent.putExtra("id", mAdapter.mList.get(position).getArtistId());
		startActivity(intent);
	}
}
