/*
 * Shows a paged list of an artist's shows inside ArtistsDetailsActivity, lets a logged-in user
 * like or unlike each show, and opens VideoPlayActivity when a row is tapped. onCreateView wires
 * the list and adapter and calls onRefresh, which resets to page 1 and calls postArtists;
 * onLoadMore requests the next page. Each request passes this fragment as its listener, and the
 * replies are handled in OnDataRecv by request type. The field type tells OnDataRecv whether a
 * list reply replaces the rows (refresh) or appends them (load more), and likePosition tells it
 * which row a like reply belongs to.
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

import com.daltavio.ActivityManager;
import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.ArtistsFirstAdapter;
import com.daltavio.bean.LikeBean;
import com.daltavio.datasource.LikeListDataBean;
import com.daltavio.parse.LikeFragmentParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.utils.SharedPreferencesUtils;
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
public class ArtistsFirstFragment extends Fragment implements RespListener,
		SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadMoreListener,
		ArtistsFirstAdapter.ALikeListener, AdapterView.OnItemClickListener {

	private View view;
	/**
	 * page is the 1-based page most recently requested; each request asks for pageSize (5) rows.
	 */
	private int page = 1, pageSize = 5;

	private LikeFragmentParseData parseData;
	private LikeListDataBean dataBean;

	/**
	 * Set from each Artists reply and compared with page in onLoadMore; it stays 0 until the first
	 * reply arrives.
	 */
	private int totalPage;

	private ArtistsFirstAdapter adapter;
	private SingleLayoutListView artists_details_first_listview;
	private List<LikeBean> performList = new ArrayList<LikeBean>();

	/**
	 * 0 means refresh and 1 means load more. It is set just before a request and read when the
	 * reply arrives, so a reply is handled under whichever mode was set last.
	 */
	private int type = 0;
	private int artistId;
	private String userId = "";
	private ParseData likeParseData;
	/**
	 * Index into performList of the row whose like or unlike request is pending. Only one is kept,
	 * so a second tap before the reply overwrites it.
	 */
	private int likePosition;
	private RelativeLayout artists_details_first_listview_null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userId = SharedPreferencesUtils.getInstance().getSp(getActivity());

		parseData = new LikeFragmentParseData();

		view = inflater.inflate(R.layout.fragment_artists_details_first,
				container, false);
		artists_details_first_listview = (SingleLayoutListView) view
				.findViewById(R.id.artists_details_first_listview);
		artists_details_first_listview_null = (RelativeLayout) view
				.findViewById(R.id.artists_details_first_listview_null);
		// With no stored user id, the empty layout is shown in place of the list.
		if (!userId.equals("") && userId!=null) {
			artists_details_first_listview.setVisibility(View.VISIBLE);
			artists_details_first_listview_null.setVisibility(View.GONE);
		} else {
			artists_details_first_listview_null.setVisibility(View.VISIBLE);
			artists_details_first_listview.setVisibility(View.GONE);
		}
		// The host must be ArtistsDetailsActivity. artistId is read before onRefresh runs, because
		// postArtists sends it.
		artistId = ((ArtistsDetailsActivity) getActivity()).getArtistId();

		likeParseData = new ParseData();
		// The adapter is created over performList before the first refresh, so the first reply has
		// somewhere to go.
		adapter = new ArtistsFirstAdapter(performList, getActivity());
		artists_details_first_listview.setAdapter(adapter);
		// 触发下拉刷新
		onRefresh();
		// 列表刷新完数据后是否刷新
		artists_details_first_listview.setDoRefreshOnUIChanged(true);
		artists_details_first_listview.setAutoLoadMore(true);

		// 加载更多
		artists_details_first_listview.setOnLoadListener(this);
		//刷新监听
		artists_details_first_listview.setOnRefreshListener(this);
		//点赞监听
		adapter.setUnLikeOnClick(this);

		artists_details_first_listview.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only when there was no user id before, for example after a login on another screen, is
		// it read again. If one is now found, the list is reloaded so requests carry userId.
		if (userId.equals("")) {
			userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (!userId.equals("")) {
				onRefresh();
			}
		}
	}

	/**
	 * 请求艺人演出列表
	 * @param page
	 */
	public void postArtists(int page) {
		String url = AfinalWebservice.urlAddPathParams("userCenter", "artistShow");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Artists, this);
		// The two branches send the same artistId, page, pageSize and showType "0"; the only
		// difference is that the logged-in branch adds userId.
		if (userId.equals("")) {
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("artistId", String.valueOf(artistId));
			paramReq.put("page", String.valueOf(page));
			paramReq.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
			paramReq.put("showType", "0");
			afinalWebservice.parAfinalGet(paramReq);
		} else {
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("artistId", String.valueOf(artistId));
			paramReq.put("page", String.valueOf(page));
			paramReq.put("pageSize", new StringBuilder(String.valueOf(pageSize)).toString());
			paramReq.put("userId", userId);
			paramReq.put("showType", "0");
			afinalWebservice.parAfinalGet(paramReq);
		}
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		// 点赞
		case Likes:
			try {
				if (likeParseData.parsePostNoData(resp)) {
					// 1 marks a show as liked and 2 as not liked, the same values aLikeOnclick
					// checks.
					performList.get(likePosition).setIsLikes(1);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 取消点赞
		case Cancel:
			try {
				if (likeParseData.parsePostNoData(resp)) {
					performList.get(likePosition).setIsLikes(2);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case Artists:
			if (parseData != null) {
				try {
					if (parseData.parsePostData(resp)) {
						dataBean = parseData.getLikeListDataBean();
						
						totalPage = dataBean.getTotalPage();
						// This check runs on every Artists reply, load-more pages included.
						if (dataBean.getList().size()==0) {
							artists_details_first_listview_null.setVisibility(View.VISIBLE);
							artists_details_first_listview.setVisibility(View.GONE);
						} else {
							artists_details_first_listview.setVisibility(View.VISIBLE);
							artists_details_first_listview_null.setVisibility(View.GONE);
						}
						switch (type) {
						// 刷新
						case 0:
							if (adapter != null) {
								if (performList != null) {
									performList.clear();
								}
								performList.addAll(dataBean.getList());
								adapter.mList = dataBean.getList();
								adapter.notifyDataSetChanged();
							}
							// After a refresh page is 1, so a reply of 3 rows gives 3 < 1 * 5 and
							// automatic load-more is switched off; a full 5 rows leaves it on.
							artists_details_first_listview.onRefreshComplete();
							// 设置判断列表是否还有数据,如果没有,停止自动加载更多
							if (adapter.getCount() < page * pageSize) {
								artists_details_first_listview.setCanLoadMore(false);
							} else {
								artists_details_first_listview.setCanLoadMore(true);
							}
							break;
						// 加载更多
						case 1:
							if (adapter != null) {
								performList.addAll(dataBean.getList());
								adapter.setList(dataBean.getList());
								adapter.notifyDataSetChanged();
							}
							artists_details_first_listview.onLoadMoreComplete();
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

		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		type = 1;

		// page is advanced before the checks. With totalPage 3 and page going to 3, load-more is
		// turned off and the last page is requested. With page going to 2, no request is made if
		// the adapter holds fewer than (2 - 1) * 5 = 5 rows. Once page passes totalPage nothing is
		// sent, and only onRefresh resets page.
		page++;
		if (page <= totalPage) {
			if (page == totalPage) {
				artists_details_first_listview.setCanLoadMore(false);
				postArtists(page);
			} else if (adapter.getCount() < (page-1) * pageSize) {
				artists_details_first_listview.setCanLoadMore(false);
			} else {
				artists_details_first_listview.setCanLoadMore(true);
				postArtists(page);
			}

		} else if (page > totalPage) {
			artists_details_first_listview.setCanLoadMore(false);
		}

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {

		// Resetting to refresh mode and page 1 makes the reply replace the existing rows instead
		// of appending to them.
		type = 0;
		page = 1;

		postArtists(page);
	}

	/**
	 * 点赞
	 * @param performanceId
	 * @param userId
	 */
	public void getlike(int performanceId, String userId){
		// The reply arrives in OnDataRecv as Likes and sets the row at likePosition to 1.
		String url = AfinalWebservice.urlAddPathParams("user", "likes");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Likes, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", new StringBuilder(String.valueOf(performanceId)).toString());
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalGet(paramReq);
	}
	
	/**
	 * 取消点赞
	 * @param performanceId
	 * @param userId
	 */
	public void getunlike(int performanceId, String userId){
		// Same parameters as getlike, sent to the cancel path. The reply arrives as Cancel and
		// sets the row to 2.
		String url = AfinalWebservice.urlAddPathParams("user", "likes","cancel");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Cancel, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", new StringBuilder(String.valueOf(performanceId)).toString() );
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void aLikeOnclick(int position) {
		// Nothing happens unless isLogin is true. A row with 1 sends an unlike, a row with 2 sends
		// a like, and any other value sends nothing.
		boolean isLogin =SharedPreferencesUtils.getInstance().isLogin(getActivity(), userId);
		if (isLogin) {
			likePosition = position;
			int isLike = performList.get(likePosition).getIsLikes();
			int performanceId = performList.get(likePosition).getPerformanceId();
			// 取消点赞
			if (isLike == 1) {
				getunlike(performanceId, userId);
			}
			// 点赞
			else if (isLike == 2) {
				getlike(performanceId, userId);
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//点击进入直播或回顾
		VideoPlayActivity livePlayActivity = VideoPlayActivity.getIntance();
		// Any existing player instance is removed through ActivityManager before a new one is
		// started.
		if (livePlayActivity != null) {
			ActivityManager.getInstance().removeActivity(livePlayActivity);
		}

		
		Intent intent = new Intent(getActivity(),VideoPlayActivity.class);
		// The list position is one ahead of performList, so position 1 opens the first show.
		intent.putExtra("performanceId", performList.get(position-1).getPerformanceId());
		startActivity(intent);
	}

}
