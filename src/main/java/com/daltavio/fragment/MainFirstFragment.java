/*
 * Home screen of the app: a pull-to-refresh list of performances with a rotating poster banner in
 * its header, plus a version check when it starts. Requests go out through AfinalWebservice with
 * this fragment as listener, and every reply comes back to OnDataRecv, which branches on the
 * request type to fill the banner, the list or the update dialog. Paging state (page, type,
 * totalPage) links onRefresh and onLoadMore to the HomePage reply, and likePosition with
 * nearLikeListBeans links likeOnclick to the like and unlike replies. The hosting activity must be
 * a MainTabActivity, since onRefresh casts to it.
 */
package com.daltavio.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.MainFirstAdapter;
import com.daltavio.item.HomePageDataBean;
import com.daltavio.item.NearLikeListBean;
import com.daltavio.item.PerformListBean;
import com.daltavio.item.SlideInfo;
import com.daltavio.model.VersionModel;
import com.daltavio.parse.MainParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.slide.AutoScrollViewPager;
import com.daltavio.slide.PosterPagerAdapter;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.UpdateManager;
import com.daltavio.utils.VersionUtils;
import com.daltavio.view.MyProgressDialog;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * 首页
 */
@SuppressLint("NewApi")
public class MainFirstFragment extends Fragment implements SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadMoreListener, RespListener,
		MainFirstAdapter.ArtistIconListener, MainFirstAdapter.LikeListener,
		MainFirstAdapter.OnItemListener, PosterPagerAdapter.SlideListener {
	private MainFirstAdapter mAdapter;// 主页适配器
	private SingleLayoutListView main_one_listView;
	PosterPagerAdapter adapter;
	/**
	 * Backing list handed to the adapter at construction; refresh replies clear and refill it,
	 * load-more replies append to it.
	 */
	private List<PerformListBean> mList = new ArrayList<PerformListBean>();
	MainParseData mainParseData;
	/**
	 * Last page requested; onRefresh resets it to 1 and onLoadMore raises it before checking it
	 * against totalPage.
	 */
	private int page = 1;
	/**
	 * 0 while a refresh is pending, 1 while a load-more is pending; the HomePage reply and
	 * completeHomePage branch on it.
	 */
	int type = 0;
	/**
	 * Page count from the most recent HomePage reply; stays 0 until one arrives.
	 */
	private int totalPage;
	private HomePageDataBean homePageDataBean;
	private List<SlideInfo> slideList = new ArrayList<SlideInfo>();
	private List<View> views = new ArrayList<View>();
	private List<ImageView> dotList = new LinkedList<ImageView>();
	private int currentItem = 1;
	private int interval = 4000;
	/**
	 * Last pager position selected; initDot paints the dot at this index red.
	 */
	private int index = 0;
	String avatar = "";
	String nickName = "";
	String userId = "";
	/**
	 * Row of the last like tap; the like and unlike replies update the item at this row.
	 */
	int likePosition = -1;
	private AutoScrollViewPager viewPager;
	private LinearLayout dot;
	/**
	 * Liker list of the row in likePosition; likeOnclick points it at that item's own list so the
	 * replies edit the item's data in place.
	 */
	public List<NearLikeListBean> nearLikeListBeans;
	private View headView;
	public ParseData parseData;
	private LinearLayout no_network;
	/**
	 * Turns true on the first HomePage reply, so the wait dialog only covers the first load.
	 */
	public boolean isFirstLoad = false;
	protected MyProgressDialog waitDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_first, container,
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
		// initView has to run first: it creates the list view, adapter and parsers that the
		// requests, listeners and reply handling below rely on.
		initView(getView());
		initWaitDialog();
		if (!isFirstLoad) {
			showLoadWait("加载中...");
		}
		onRefresh();
		getCheckVersion();
		setListener();
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The header holding the banner pager and its dots is added to the list; initSlide and
		// onResume need viewPager and dot from it.
		headView = this.getActivity().getLayoutInflater()
				.inflate(R.layout.activity_main_head, main_one_listView, false);
		headView.setLayoutParams(layoutParams);
		main_one_listView.addHeaderView(headView);
		viewPager = (AutoScrollViewPager) headView
				.findViewById(R.id.home_viewpager);
		dot = (LinearLayout) headView.findViewById(R.id.home_container_view);
	}

	/**
	 * 初始化控件
	 */
	public void initView(View view) {
		// An empty userId counts as logged out; the request builders then leave the userId
		// parameter out.
		userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
		avatar = SharedPreferencesUtils.getInstance().getSpAvatar(
				getActivity());
		if (nearLikeListBeans == null) {
			nearLikeListBeans = new ArrayList<NearLikeListBean>();
		}
		updateManager = new UpdateManager(this.getActivity());
		parseData = new ParseData();
		mainParseData = new MainParseData();
		versionModel = new VersionModel();
		main_one_listView = (SingleLayoutListView) view
				.findViewById(R.id.main_one_listView);
		no_network = (LinearLayout) view.findViewById(R.id.no_network);
		// 0 表示无网络
		if (NetUtil.getNetworkState(this.getActivity()) != 0) {
			main_one_listView.setVisibility(View.VISIBLE);
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
			main_one_listView.setVisibility(View.GONE);
		}
		mAdapter = new MainFirstAdapter(getActivity(), getActivity()
				.getApplicationContext(), mList);
		main_one_listView.setAdapter(mAdapter);
		main_one_listView.setDoRefreshOnUIChanged(false);
		main_one_listView.setAutoLoadMore(true);
		// Tapping the no-network panel checks again and reloads only once a network is present;
		// otherwise the panel stays.
		no_network.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.getNetworkState(MainFirstFragment.this
						.getActivity()) != 0) {
					main_one_listView.setVisibility(View.VISIBLE);
					no_network.setVisibility(View.GONE);
					onRefresh();
				} else {
					no_network.setVisibility(View.VISIBLE);
					main_one_listView.setVisibility(View.GONE);
				}
			}
		});
	}

	public void initWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new MyProgressDialog(this.getActivity());
			waitDialog.setCancelable(true);
		}
	}

	public void showLoadWait(String msg) {
		waitDialog.setMessage(msg);
		waitDialog.show();
	}

	/**
	 * Hides rather than dismisses, so the same dialog can be shown again; onDestroy does the final
	 * dismiss.
	 */
	public void stopLoadWait() {
		if (waitDialog != null) {
			if (waitDialog.isShowing()) {
				waitDialog.hide();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (waitDialog != null)
			waitDialog.dismiss();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pager is set up in onActivityCreated, which runs before onResume, so it exists here.
		viewPager.startAutoScroll();
		avatar = SharedPreferencesUtils.getInstance().getSpAvatar(
				getActivity());
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());
		// A change in login state triggers a reload: from empty userId to a stored one, or from a
		// stored one to empty. Otherwise the list is left as is and setDoRefreshOnUIChanged gets
		// false.
		if (userId == null || userId.equals("")) {
			userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (!userId.equals("")) {
				onRefresh();
				main_one_listView.setDoRefreshOnUIChanged(true);
			} else {
				main_one_listView.setDoRefreshOnUIChanged(false);
			}
		} else {
			userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (userId.equals("")) {
				onRefresh();
				main_one_listView.setDoRefreshOnUIChanged(true);
			} else {
				main_one_listView.setDoRefreshOnUIChanged(false);
			}
		}
	}

	/**
	 * 设置监听
	 */
	public void setListener() {
		main_one_listView.setOnLoadListener(this);
		main_one_listView.setOnRefreshListener(this);
		mAdapter.setArtisIconOnClick(this);
		mAdapter.setLikeOnClick(this);
		mAdapter.setOnItemOnClick(this);
	}

	/**
	 * 初始化轮播
	 * 
	 * @param list
	 */
	public void initSlide(List<SlideInfo> list) {
		// Called with slideList itself, so the adapter and the page listener's modulo work on the
		// same list.
		adapter = new PosterPagerAdapter(getActivity(), list);
		initDot();
		viewPager.setAdapter(adapter);// 设置填充ViewPager页面的适配器
		// Starting far into a large position range leaves room to swipe both ways; the start is a
		// multiple of the slide count, so 5 slides give 2500, and 2500 % 5 = 0 maps to the first
		// dot.
		viewPager.setCurrentItem(slideList.size() * 500);
		viewPager.setInterval(interval);
		viewPager.startAutoScroll();
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new PosterPageChange());
		viewPager.setSlideBorderMode(1);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					viewPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					viewPager.startAutoScroll();
					break;
				case MotionEvent.ACTION_MOVE:
					viewPager.startAutoScroll();
					break;
				}

				// Returning false leaves the touch to the pager, so swiping still works while
				// auto-scroll is stopped and started.
				return false;
			}
		});
		adapter.slideOnClickLisitener(this);
	}

	/***
	 * 滑动图片监听
	 * 
	 */
	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Positions run far past the slide count, so the modulo maps them to a dot: with 5
			// slides, position 2503 lights dot 3. Every dot is reset to white first so only one
			// stays red.
			index = position;
			for (int i = 0; i < slideList.size(); i++) {
				dotList.get(i).setBackgroundResource(R.drawable.dot_white);
			}
			dotList.get(position % slideList.size()).setBackgroundResource(
					R.drawable.dot_red);
		}
	}

	/**
	 * 初始化轮播指示点
	 */
	@SuppressLint("HandlerLeak")
	public void initDot() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 10, 10, 10);
		// Rebuilding the banner removes the old dots and sets index back to 0, so the new first
		// dot is the red one.
		if (dot.getChildCount() != 0) {
			dot.removeAllViews();
			index = 0;
			if (dotList.size() != 0) {
				dotList.clear();
			}
		}
		// One dot per slide, with matching indexes, so dotList.get(position % size) in the page
		// listener stays in range.
		for (int i = 0; i < slideList.size(); i++) {
			ImageView point = new ImageView(getActivity());
			if (i == index) {
				point.setBackgroundResource(R.drawable.dot_red);
			} else {
				point.setBackgroundResource(R.drawable.dot_white);
			}
			point.setLayoutParams(lp);
			dotList.add(point);
			dot.addView(point);
		}
	}

	public boolean isExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	UpdateManager updateManager;
	VersionModel versionModel;

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh always starts again at page 1 and sets type 0, so the HomePage reply replaces
		// the list instead of appending; it also reloads the banner and asks the host activity to
		// load its data.
		type = 0;
		page = 1;
		getHomePage(page);
		getLoadFocusMap();
		((MainTabActivity) getActivity()).lodaData();
		// The community message refresh runs only once a CommunityFragment instance exists.
		if (CommunityFragment.getCommunityFragment() != null) {
			((MainTabActivity) getActivity()).communityMessage();
		}
	}

	public void onClickRefresh() {
		main_one_listView.smoothScrollToPosition(0);
		// 头部切换到刷新中状态
		main_one_listView.mHeadState = 2;
		main_one_listView.changeHeadViewByState();
		onRefresh();
	}

	/***
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// page is raised before the check, so it keeps growing even on calls that send no request.
		type = 1;
		page++;
		// Worked example with totalPage 3: page 2 is fetched only if at least (2 - 1) * 10 = 10
		// items are shown, and more loading stays on; page 3 equals totalPage, so it is fetched
		// and loading more is switched off; page 4 sends nothing.
		if (page <= totalPage) {
			if (page == totalPage) {
				getHomePage(page);
				main_one_listView.setCanLoadMore(false);
			} else {
				if (mAdapter.getCount() < (page - 1) * 10) {
					main_one_listView.setCanLoadMore(false);
				} else {
					getHomePage(page);
					main_one_listView.setCanLoadMore(true);
				}
			}
		} else if (page > totalPage) {
			main_one_listView.setCanLoadMore(false);
		}

	}

	/**
	 * 轮播点击监听跳转页面
	 */
	@Override
	public void slideOnClick(int position) {
		// Both branches open VideoPlayActivity with the slide's performanceId, so every play
		// status opens the same screen.
		int playStatus = slideList.get(position).getPlayStatus();
		if (playStatus == 0 || playStatus == 1) {
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("performanceId",
					slideList.get(position).performanceId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("performanceId",
					slideList.get(position).performanceId);
			startActivity(intent);
		}

	}

	/***
	 * 获取网络版本号
	 */
	public void getCheckVersion() {
		String urlPath = AfinalWebservice.CHECK_VERSION_URL;
		AfinalWebservice afwsVersion = new AfinalWebservice(urlPath,
				ReqParam.ReqType.CheckVersion, this);
		TreeMap<String, String> paramVersion = new TreeMap<String, String>();
		String version = VersionUtils.getVersionName(this.getActivity()
				.getApplicationContext());
		// The server gets the installed version name and the platform tag, and answers with a
		// VersionModel in the CheckVersion reply.
		String type = "ANDROID";
		paramVersion.put("versionNo", version);
		paramVersion.put("type", type);
		afwsVersion.parAfinalGet(paramVersion);
	}

	/***
	 * 获取轮播图列表
	 */
	public void getLoadFocusMap() {
		String urlPath = AfinalWebservice.urlAddPathParams("focusMap",
				"loadFocusMap");
		AfinalWebservice afwsList = new AfinalWebservice(urlPath,
				ReqParam.ReqType.LoadFocusMap, this);
		// A logged-in user's id is sent with the banner request; logged out, the request carries
		// no parameters.
		if (!userId.equals("")) {
			TreeMap<String, String> paramLogin = new TreeMap<String, String>();
			paramLogin.put("userId", userId);
			afwsList.parAfinalGet(paramLogin);
		} else {
			afwsList.noParAfinalGet();
		}

	}

	/**
	 * 首页
	 * 
	 * @param page
	 */
	public void getHomePage(int page) {
		String url = AfinalWebservice.urlAddPathParams("performance",
				"homePage");
		AfinalWebservice afws = new AfinalWebservice(url,
				ReqParam.ReqType.HomePage, this);
		// Every home page request carries the page number, and the userId too when one is stored.
		if (userId.equals("")) {
			TreeMap<String, String> param = new TreeMap<String, String>();
			param.put("page", String.valueOf(page));
			afws.parAfinalGet(param);
		} else {
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("userId", userId);
			params.put("page", String.valueOf(page));
			afws.parAfinalGet(params);
		}
	}

	// 点赞of表演
	public void getlike(int performanceId, String userId) {
		// The like and unlike requests differ only in path and request type; both send the
		// performance and the user id, and the reply handler picks its branch by that type.
		String urlPath = AfinalWebservice.urlAddPathParams("user", "likes");
		AfinalWebservice afwsAage = new AfinalWebservice(urlPath,
				ReqParam.ReqType.Likes, this);
		TreeMap<String, String> paramHome = new TreeMap<String, String>();
		paramHome.put("performanceId", performanceId + "");
		paramHome.put("userId", userId);
		afwsAage.parAfinalGet(paramHome);
	}

	// 取消点赞 of 表演
	public void getunlike(int performanceId, String userId) {
		String urlPath = AfinalWebservice.urlAddPathParams("user", "likes",
				"cancel");
		AfinalWebservice afwsAage = new AfinalWebservice(urlPath,
				ReqParam.ReqType.Cancel, this);
		TreeMap<String, String> paramHome = new TreeMap<String, String>();
		paramHome.put("performanceId", performanceId + "");
		paramHome.put("userId", userId);
		afwsAage.parAfinalGet(paramHome);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		// All requests in this fragment share this one listener, so the reply's request type
		// decides which branch runs.
		switch (resp.getReqType()) {
		case LoadFocusMap:
			if (mainParseData != null) {
				try {
					if (mainParseData.parseLoadFocusMap(resp)) {
						if (slideList != null && slideList.size() != 0) {
							slideList.clear();
						}
						// The parser's list becomes the new slideList, so initSlide and the dots
						// are rebuilt from what the server returned.
						slideList = mainParseData.getSlideInfos();
						initSlide(slideList);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			break;

		case Cancel:
			try {
				if (parseData.parsePostNoData(resp)) {
					// Looks for the current user in the liker list by comparing the user id as a
					// string; when there are several matches the last one wins. Nothing changes if
					// the user is not in the list.
					int nearSizes = nearLikeListBeans.size();
					NearLikeListBean nearLikeListBean = null;
					boolean isLike = false;
					for (int i = 0; i < nearSizes; i++) {
						if (String
								.valueOf(nearLikeListBeans.get(i).getUserId())
								.equals(userId)) {
							nearLikeListBean = nearLikeListBeans.get(i);
							isLike = true;
						}
					}
					if (isLike) {
						nearLikeListBeans.remove(nearLikeListBean);
						// Sets the liked flag to 2, the value likeOnclick reads as not liked, and
						// takes one off the count.
						mList.get(likePosition).setIsLikes(2);
						mList.get(likePosition)
								.setNearLikeList(nearLikeListBeans);
						mList.get(likePosition).setLikesCount(
								mList.get(likePosition).getLikesCount() - 1);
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
					// userId is parsed as an integer here, so a like only goes through for a
					// numeric stored id.
					nearLikeListBean.setUserId(Integer.parseInt(userId));
					// The current user goes to the front of the liker list, the flag becomes 1
					// (liked) and the count goes up by one.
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
		case CheckVersion:
			if (parseData != null) {
				try {
					if (parseData.parsePostOnlyData(resp, VersionModel.class)) {
						versionModel = (VersionModel) parseData
								.getObjectData();
						if (versionModel.isNeedUpdate()) {
							// forceType 1 gets a dialog with only the confirm button; any other
							// value adds a cancel button. Both confirm buttons start the download
							// only when external storage is mounted and show a toast otherwise.
							if (versionModel.getForceType() == 1) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								View view = LayoutInflater.from(getActivity())
										.inflate(R.layout.updata_warn_view,
												null);
								builder.setView(view);
								TextView set_update_version_no = (TextView) view.findViewById(R.id.set_update_version_no);
								TextView set_update_versioin_description = (TextView) view.findViewById(R.id.set_update_versioin_description);
								set_update_version_no.setText(versionModel.getVersionNo().toString());
								set_update_versioin_description.setText(versionModel.getDescription().toString());
								builder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (isExistSDCard()) {
													updateManager
															.checkUpdate(versionModel
																	.getUrl());
												} else {
													Toast.makeText(
															getActivity()
																	.getApplicationContext(),
															"请插入SD卡", 0)
															.show();
												}
											}
										});
								builder.show();
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										getActivity());
								View view = LayoutInflater.from(getActivity())
										.inflate(R.layout.updata_warn_view,
												null);
								builder.setView(view);
								TextView set_update_version_no = (TextView) view.findViewById(R.id.set_update_version_no);
								TextView set_update_versioin_description = (TextView) view.findViewById(R.id.set_update_versioin_description);
								set_update_version_no.setText(versionModel
										.getVersionNo().toString());
								set_update_versioin_description
										.setText(versionModel.getDescription()
												.toString());
								builder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (isExistSDCard()) {
													updateManager
															.checkUpdate(versionModel
																	.getUrl());
												} else {
													Toast.makeText(
															getActivity()
																	.getApplicationContext(),
															"请插入SD卡", 0)
															.show();
												}
											}
										});
								builder.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										});
								builder.show();
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			break;
		case HomePage:
			// The first reply, good or bad, closes the loading dialog before parsing, so a failed
			// first load never leaves it open.
			if (!isFirstLoad) {
				stopLoadWait();
				isFirstLoad = true;
			}
			try {
				if (mainParseData != null) {
					if (mainParseData.parsePostData(resp)) {
						homePageDataBean = mainParseData.getHomePageDataBean();
						// totalPage is refreshed from each reply, so onLoadMore always checks
						// against the server's latest count.
						totalPage = homePageDataBean.getTotalPage();
						switch (type) {
						case 0:
							if (mAdapter != null) {
								if (mList != null || mList.size() != 0) {
									mList.clear();
								}
								mList.addAll(homePageDataBean.getPerformList());
								mAdapter.mList = homePageDataBean
										.getPerformList();
								mAdapter.notifyDataSetChanged();
							}
							main_one_listView.onRefreshComplete();
							// The list's own rows are compared with page * 10: after a refresh
							// page is 1, so fewer than 10 items switch loading more off.
							if (mAdapter.getCount() < page * 10) {
								main_one_listView.setCanLoadMore(false);
							} else {
								main_one_listView.setCanLoadMore(true);
							}
							// Jumps back to the top after a refresh.
							main_one_listView.setSelection(0);
							break;
						case 1:
							if (mAdapter != null) {
								// For load-more, the new page is appended to mList and also handed
								// to the adapter through setList.
								mList.addAll(homePageDataBean.getPerformList());
								mAdapter.setList(homePageDataBean
										.getPerformList());
								mAdapter.notifyDataSetChanged();
							}
							main_one_listView.onLoadMoreComplete();
							break;
						default:
							break;
						}
					} else {
						// A failed parse or an exception still has to end the refresh or
						// load-more, or the list's header or footer would stay in its loading
						// state.
						completeHomePage();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				completeHomePage();
			} catch (NullPointerException e) {
				e.printStackTrace();
				completeHomePage();
			}
			break;
		default:
			break;
		}
	}

	private void completeHomePage() {
		// type says which operation is pending: 0 ends the pull-down refresh, any other value ends
		// load-more.
		if (type == 0) {
			main_one_listView.onRefreshComplete();
		} else {
			main_one_listView.onLoadMoreComplete();
		}
	}

	@Override
	public void artistIconOnclick(int position) {
		Intent intent = new Intent(getActivity(), ArtistsDetailsActivity.class);
		// The artist id comes from the adapter's own list at the tapped row.
		intent.putExtra("id", mAdapter.mList.get(position).getArtistId());
		startActivity(intent);
	}

	@Override
	public void likeOnclick(int position) {
		// Nothing happens unless the user is logged in. The row and its liker list are stored
		// first, because the reply handler has no other way to know which item to update.
		if (SharedPreferencesUtils.getInstance().isLogin(getActivity(), userId)) {
			likePosition = position;
			int isLike = mList.get(likePosition).getIsLikes();
			int performanceId = mList.get(likePosition).getPerformanceId();
			nearLikeListBeans = mList.get(likePosition).getNearLikeList();
			// 1 sends an unlike and 2 sends a like; any other value sends nothing.
			if (isLike == 1) {
				getunlike(performanceId, userId);
			} else if (isLike == 2) {
				getlike(performanceId, userId);
			}
		}
	}

	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
		// The row's performanceId is what VideoPlayActivity receives.
		intent.putExtra("performanceId", mList.get(position).getPerformanceId());
		startActivity(intent);
	}
}
