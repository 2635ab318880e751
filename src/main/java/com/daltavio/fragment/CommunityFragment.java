/*
 * Shows a paged community feed in a pull-to-refresh list and lets the user like, unlike and
 * comment on posts. Every list request goes through loadData, and the reply comes back in
 * OnDataRecv; the type field decides whether a page replaces the list (refresh) or is appended
 * (load more), while page and totalPage track paging. Like and unlike requests first record the
 * tapped row in clickPosition, so their reply handlers patch that row locally instead of
 * reloading. New comments arrive through commentHandler as a string array. A refresh is triggered
 * by the UPDATE_ADD_TOPIC broadcast, by a change in the stored login id, or by onClickRefresh;
 * onCreateView publishes the instance for getCommunityFragment.
 */
package com.daltavio.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltavio.activity.CommentDialogActivity;
import com.daltavio.activity.ImagePagerActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.R;
import com.daltavio.adapter.CommunityAdapter;
import com.daltavio.adapter.CommunityCommentAdapter;
import com.daltavio.bean.CommunityBean;
import com.daltavio.bean.CommunityCommentBean;
import com.daltavio.bean.CommunityImageBean;
import com.daltavio.bean.CommunityPraiseBean;
import com.daltavio.datasource.CommunityDataBean;
import com.daltavio.parse.CommunityParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.Toast;
import com.daltavio.view.ActionItem;
import com.daltavio.view.MyProgressDialog;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.view.TitlePopup;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

@SuppressLint("NewApi")
public class CommunityFragment extends Fragment implements RespListener,
		View.OnClickListener, SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadMoreListener,
		CommunityAdapter.ImageShowAmination,
		TitlePopup.OnItemPopuOnClickListener,
		CommunityCommentAdapter.ReplyCommentItem {

	/**
	 * These views are filled by FinalActivity.initInjectedView in onCreateView and stay null
	 * before that call.
	 */
	@ViewInject(id = R.id.community_listview)
	private SingleLayoutListView community_listview;
	@ViewInject(id = R.id.no_perform_layout)
	LinearLayout no_perform_layout;
	@ViewInject(id = R.id.more_perform_layout)
	LinearLayout more_perform_layout;

	/**
	 * Set to this in every onCreateView, so it refers to the fragment whose view was created most
	 * recently.
	 */
	public static CommunityFragment communityFragment;
	/**
	 * Broadcast action heard by updateNewData, which scrolls to the top and reloads page 1.
	 */
	public static final String UPDATE_ADD_TOPIC = "com.daltavio.add.topic";

	public static CommunityFragment getCommunityFragment() {
		return communityFragment;
	}

	/**
	 * 0 means refresh (replace the list) and 1 means load more (append). OnDataRecv and
	 * listLoadFailed both read it to choose the list update and the completion call.
	 */
	private int type = 0;
	private CommunityAdapter commentAdapter;
	private CommunityDataBean communityDataBean;
	private CommunityParseData communityParseData;
	/**
	 * An empty userID means no user is logged in. loadData then omits userId, and onResume
	 * compares old and new values to detect login or logout.
	 */
	private String userID = "";
	private String userName = "";
	private String userIcon = "";
	/**
	 * One-based page number. onLoadMore increments it before requesting, and listLoadFailed
	 * decrements it after a failed load-more.
	 */
	private int page = 1;
	private int totalPage;
	private List<CommunityBean> mList = new ArrayList<CommunityBean>();
	ParseData parseData;
	/**
	 * Row index of the last popup-menu tap. The Praise and CancelPraise replies update whatever
	 * row it holds when they arrive.
	 */
	int clickPosition = 0;
	/**
	 * Stays false until the first list reply, so the wait dialog is shown only for the initial
	 * load.
	 */
	public boolean isFirstLoad = false; // 是否第一次加载
	protected MyProgressDialog waitDialog = null; // 等待加载进度条

	public Handler getCommentHandler() {

		return commentHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		communityFragment = this;
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_community, null);
		// Must run before init, because init uses community_listview.
		FinalActivity.initInjectedView(this, view);

		init();
		setLisenter();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_ADD_TOPIC);
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(updateNewData, intentFilter);
		return view;
	}

	public void init() {
		communityParseData = new CommunityParseData();
		parseData = new ParseData();
		// The stored id, nickname and avatar are reused to build like and comment entries locally,
		// without a reload.
		userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
		userName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());
		userIcon = SharedPreferencesUtils.getInstance().getSpAvatar(
				getActivity());

		// 加载界面
		initWaitDialog();
		if (!isFirstLoad) {
			showLoadWait("加载中...");
		}

		loadData(page);

		commentAdapter = new CommunityAdapter(mList, getActivity()
				.getApplicationContext());
		commentAdapter.setImageShowAmination(this);
		commentAdapter.setOnPopuOnClickListener(this);
		commentAdapter.setReplyCommentItem(this);
		community_listview.setAdapter(commentAdapter);
		community_listview.setOnRefreshListener(this);
		community_listview.setOnLoadListener(this);
		community_listview.setDoRefreshOnUIChanged(false);
		community_listview.setAutoLoadMore(true);
	}

	public void initWaitDialog() {
		if (waitDialog == null) {// 实例化对象
			waitDialog = new MyProgressDialog(getActivity());
			waitDialog.setCancelable(true); // 设置按下返回键可以取消
		}
	}

	// 显示加载过程对话框
	public void showLoadWait(String msg) {

		waitDialog.setMessage(msg);
		waitDialog.show();
	}

	// 隐藏对话框
	public void stopLoadWait() {
		if (waitDialog != null && waitDialog.isShowing()) {
			// Hides rather than dismisses so the dialog can be shown again; onDestroy dismisses
			// it.
			waitDialog.hide();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Nickname and avatar are re-read on every resume so later local like and comment entries
		// use current values.
		userName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());
		userIcon = SharedPreferencesUtils.getInstance().getSpAvatar(
				getActivity());
		// 登录状态发生变化时刷新列表
		if (userID != null && !userID.equals("")) {
			// Previously logged in: refresh only if the stored id is now empty, meaning a logout.
			// Non-empty to non-empty does not reload.
			userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (userID.equals("")) {
				onRefresh();
			}
		} else {
			userID = SharedPreferencesUtils.getInstance().getSp(getActivity());

			// Previously logged out: refresh only if an id now exists, meaning a login happened
			// while the fragment was paused.
			if (!userID.equals("")) {
				onRefresh();
			}

		}
	}

	/**
	 * 接收发送完成刷新界面数据的广播
	 */
	BroadcastReceiver updateNewData = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			community_listview.setSelection(0);
			// 刷新数据
			onRefresh();
		}
	};

	/**
	 * Requests one page of the list with page, deviceId and, only when logged in, userId. The
	 * TreeMap keeps the parameters sorted by key.
	 */
	public void loadData(int page) {
		String url = AfinalWebservice.urlAddPathParams("community",
				"communityList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Community, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		if (!userID.equals("")) {
			paramReq.put("userId", userID);
		}
		paramReq.put("page", String.valueOf(page));
		paramReq.put("deviceId", MainTabActivity.getIntance().getPhoneDeviceId());
		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * POSTs a like for the post id; the reply is handled in the Praise case of OnDataRecv.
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

	public void cacelPraiseData(int commId) {
		String url = AfinalWebservice.urlAddPathParams("community",
				"cancelPraise");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CancelPraise, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("commId", String.valueOf(commId));
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void onLoadMore() {
		// Example with totalPage 3: page becomes 2, and if fewer than 10 rows are loaded,
		// load-more is turned off without a request; otherwise page 2 loads. Page 3 equals
		// totalPage, so load-more is switched off and the last page is still fetched.
		type = 1;
		page++;
		if (page <= totalPage) {
			if (page == totalPage) {
				community_listview.setCanLoadMore(false);
				loadData(page); // 最后一页
			} else if (commentAdapter.getCount() < (page - 1) * 10) {
				community_listview.setCanLoadMore(false);
			} else {
				community_listview.setCanLoadMore(true);
				loadData(page);
			}
		} else {
			if (page > totalPage) {
				community_listview.setCanLoadMore(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 in replace mode and also asks MainTabActivity to reload its other
		// modules.
		type = 0;
		page = 1;
		loadData(page);
		((MainTabActivity) getActivity()).lodaData();// 更新各个模块的数据
	}

	public void onClickRefresh() {
		community_listview.smoothScrollToPosition(0);
		// The header is forced into its refreshing state and redrawn because this refresh starts
		// from code, not from a pull gesture.
		community_listview.mHeadState = 2; // 刷新中状态
		community_listview.changeHeadViewByState();
		onRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(updateNewData);
		if (waitDialog != null) {
			waitDialog.dismiss();

		}
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case Community:
			// The first list reply closes the wait dialog, whether parsing succeeds or not.
			if (!isFirstLoad) {
				stopLoadWait();
				isFirstLoad = true;
			}
			try {
				if (communityParseData.parsePostData(resp)) {
					communityDataBean = communityParseData
							.getCommunityDataBean();

					// 无数据
					if (communityDataBean.getTotalCount() == 0) {
						more_perform_layout.setVisibility(View.GONE);
						no_perform_layout.setVisibility(View.VISIBLE);
					} else {
						more_perform_layout.setVisibility(View.VISIBLE);
						no_perform_layout.setVisibility(View.GONE);
					}

					// 总页数
					totalPage = communityDataBean.getTotalPage();

					switch (type) {

					case 0:
						if (commentAdapter != null) {
							// On refresh, mList is emptied and refilled, while the adapter is
							// pointed at the parsed list itself, not at mList.
							if (mList == null || mList.size() == 0) {
							} else {
								mList.clear();
							}
							mList.addAll(communityDataBean.getCommunityList());
							commentAdapter.mList = communityDataBean
									.getCommunityList();
							commentAdapter.notifyDataSetChanged();
						}
						community_listview.onRefreshComplete();
						// Fewer rows than page * 10 means the first page was not full. For
						// example, 7 rows is less than 10, so load-more is disabled; 10 rows keeps
						// it on.
						if (commentAdapter.getCount() < page * 10) {
							community_listview.setCanLoadMore(false);
						} else {
							community_listview.setCanLoadMore(true);
						}
						community_listview.setSelection(0);
						((MainTabActivity) getActivity()).communityMessage();
						break;
					case 1:
						if (commentAdapter != null) {
							// mList gains the new page, and the adapter is handed only that page
							// through setList.
							mList.addAll(communityDataBean.getCommunityList());
							commentAdapter.setList(communityDataBean
									.getCommunityList());
							commentAdapter.notifyDataSetChanged();
						}
						community_listview.onLoadMoreComplete();
						break;

					default:
						break;
					}

				} else {
					// A failed parse rolls back the paging state in the same way as a
					// JSONException.
					listLoadFailed();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				listLoadFailed();
			}

			break;
		case Praise:
			try {
				// On success the row is marked liked, the current user is put first among the
				// likers (creating the list if needed), and the count goes up by one.
				if (parseData.parsePostNoData(resp)) {
					mList.get(clickPosition).setIsPraise(1);
					CommunityPraiseBean praiseBean = new CommunityPraiseBean();
					praiseBean.setNickName(userName);
					praiseBean.setUserIcon(userIcon);
					praiseBean.setUserId(userID);
					if (mList.get(clickPosition).getPraise() == null) {
						mList.get(clickPosition).setPraise(new ArrayList<CommunityPraiseBean>());
					}
					mList.get(clickPosition).getPraise().add(0, praiseBean);
					mList.get(clickPosition).setPraiseCount(
							mList.get(clickPosition).getPraiseCount() + 1);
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
				if (parseData.parsePostNoData(resp)) {
					// 取消赞
					cacelPraiseUpdateUI();
					mList.get(clickPosition).setPraiseCount(
							mList.get(clickPosition).getPraiseCount() - 1);
					commentAdapter.notifyDataSetChanged();
				} else {
					showToast("取消赞失败！");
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
	 * A failed load-more undoes page++ so the next attempt asks for the same page; a failed
	 * refresh only closes the header.
	 */
	private void listLoadFailed() {
		if (type == 1) {
			page--;
			community_listview.onLoadMoreComplete();
		} else {
			community_listview.onRefreshComplete();
		}
	}

	// 取消赞界面更新
	public void cacelPraiseUpdateUI() {
		// Removes only the first liker whose id equals userID. The loop breaks right after remove,
		// so the shifted indexes are never read.
		mList.get(clickPosition).setIsPraise(0);
		List<CommunityPraiseBean> praiseBeans = mList.get(clickPosition)
				.getPraise();
		int beanSizes = praiseBeans.size();
		if (beanSizes == 0) {
		} else {
			for (int i = 0; i < beanSizes; i++) {
				if (praiseBeans.get(i).getUserId().equals(userID)) {
					praiseBeans.remove(i);
					break;
				} else {
					continue;
				}
			}
		}
	}

	/*
	 * 设置监听
	 */

	public void setLisenter() {

	}

	public void showToast(String text) {
		Toast.show(getActivity(), text, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		if (this.getView() != null) {
			// Hides the root view whenever the fragment's menu is marked invisible, and shows it
			// again when visible.
			this.getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
		}
	}


	/**
	 * 点击查看大图
	 */
	@Override
	public void onShowView(int listPosition, int selPosition) {
		// Collects the post's image URLs in order. selPosition is the tapped image's index, passed
		// as image_index.
		List<CommunityImageBean> imageList = mList.get(listPosition)
				.getImages();
		String urls[] = new String[imageList.size()];
		for (int i = 0; i < imageList.size(); i++) {
			urls[i] = imageList.get(i).getImgUrl();
		}
		Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", selPosition);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.my_scale_action,
				R.anim.my_alpha_action);
	}

	/**
	 * 赞、取消、评论的点击事件
	 */
	@Override
	public void onItemClick(ActionItem item, int position) {
		// Stored before any request so the Praise or CancelPraise reply knows which row to patch.
		// The action is chosen by the item's title text, and each action first checks login.
		clickPosition = position;
		if (item.mTitle.equals("赞")) {
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				praiseData(mList.get(position).getId());
			}

		} else if (item.mTitle.equals("取消")) {
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				cacelPraiseData(mList.get(position).getId());
			}
		} else if (item.mTitle.equals("评论")) {
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				Intent intent = new Intent(getActivity(),
						CommentDialogActivity.class);
				intent.putExtra("commId",
						String.valueOf(mList.get(position).getId()));
				// Empty target id and name mark a top-level comment on the post rather than a
				// reply to a person.
				intent.putExtra("toUserId", "");
				intent.putExtra("toUserName", "");
				intent.putExtra("type", "list");
				// commentHandler expects the post's row index in element 0 of the array it
				// receives.
				intent.putExtra("position", position);
				intent.putExtra("intentType", CommentDialogActivity.COMMUNITY_FRAGMENT);
				startActivity(intent);
			}
		}
	}

	public Handler commentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case CommentDialogActivity.ADD_COMMENT_ITEM:
				// Array layout read here: [0] row index, [2] target user id, [3] target nickname,
				// [4] content. Element 1 is not used.
				String[] commentItem = (String[]) msg.obj;
				int position = Integer.parseInt(commentItem[0]);// 帖子位置
				String toUserId = commentItem[2];// 被回复人id
				String toUserName = commentItem[3];// 被回复人昵称
				String content = commentItem[4];// 评论内容

				CommunityCommentBean communityBean = new CommunityCommentBean();
				communityBean.setContent(content);
				communityBean.setNickName(userName);
				communityBean.setToNickName(toUserName);
				// A top-level comment has an empty target id, which is mapped to 0 because
				// Integer.parseInt("") would throw NumberFormatException.
				if (toUserId.equals("")) {
					toUserId = "0";
				}
				communityBean.setToUserId(Integer.parseInt(toUserId));
				communityBean.setUserId(Integer.parseInt(userID));

				if (mList.get(position).getComment() == null) {
					mList.get(position).setComment(new ArrayList<CommunityCommentBean>());
				}
				// Caps the shown comments at 11. A list of 11 drops its last entry before the new
				// one is put first, so it stays at 11.
				if (mList.get(position).getComment().size() < 11) {
					mList.get(position).getComment().add(0, communityBean);
					commentAdapter.notifyDataSetChanged();
				} else {
					mList.get(position)
							.getComment()
							.remove(mList.get(position).getComment().size() - 1);
					mList.get(position).getComment().add(0, communityBean);
					commentAdapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * 回复列表条目
	 */
	@Override
	public void replyItem(int comPosition, CommunityCommentBean commentBean) {
		if (SharedPreferencesUtils.getInstance().isLogin(getActivity(), userID)) {
			// Replying is offered only to a logged-in user, and never on their own comment; ids
			// are compared as strings.
			if (!String.valueOf(commentBean.getUserId()).equals(userID)) {
				Intent intent = new Intent(getActivity(),
						CommentDialogActivity.class);
				intent.putExtra("commId",
						String.valueOf(mList.get(comPosition).getId()));
				intent.putExtra("toUserId",
						String.valueOf(commentBean.getUserId()));
				intent.putExtra("toUserName", commentBean.getNickName());
				intent.putExtra("type", "list");
				intent.putExtra("position", comPosition);
				intent.putExtra("intentType", CommentDialogActivity.COMMUNITY_FRAGMENT);
				startActivity(intent);
			}
		}
	}

	/**
	 * 大家都在说条目事件
	 */
	@Override
	public void onItemListView(int listPosition) {
		// Records the selected row and post id on MainTabActivity. If a TopicDetailsFragment
		// exists, it is told to update with message code 2, and then view index 3 is shown.
		MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
		mainTabActivity.setSelectPosition(listPosition);
		String commId = String.valueOf(mList.get(listPosition).getId());
		mainTabActivity.setSelectCommId(commId);
		TopicDetailsFragment fragment = TopicDetailsFragment.getIntance();
		if (fragment != null) {
			Message msg = new Message();
			msg.what = 2;
			fragment.getUpdateUIHandler().sendMessage(msg);
		}

		mainTabActivity.showIndexView(3);
	}
}
