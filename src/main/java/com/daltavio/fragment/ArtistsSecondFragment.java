/*
 * Shows a paged list of an artist's performances inside ArtistsDetailsActivity, fetched from the
 * artistShow endpoint and drawn through ArtistsFirstAdapter. onRefresh and onLoadMore set the
 * shared page and type fields and then call postArtists. The response arrives later in OnDataRecv,
 * which uses type to either replace or append performList. A like tap goes through aLikeOnclick,
 * which stores the row in likePosition so the Likes or Cancel response can flip that row's isLikes
 * flag. Tapping an item opens VideoPlayActivity for that performance.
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
public class ArtistsSecondFragment extends Fragment implements RespListener, SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadMoreListener, ArtistsFirstAdapter.ALikeListener, AdapterView.OnItemClickListener {

	private SingleLayoutListView details_second_listview;
	private RelativeLayout artists_details_second_null;
	private int artistId;
	/**
	 * Set from each artistShow response; onLoadMore compares page against it to decide whether
	 * another request is sent.
	 */
	private int totalPage;
	private View view;
	private int page = 1;
	private ArtistsFirstAdapter adapter;
	private List<LikeBean> performList = new ArrayList<LikeBean>();
	/**
	 * 0 means the next artistShow response replaces the list (refresh) and 1 means it is appended
	 * (load more); OnDataRecv reads it, so it must be set before postArtists is called.
	 */
	private int type = 0;
	private LikeListDataBean dataBean;
	private LikeFragmentParseData parseData;
	private ParseData likeParseData;
	private String userId;
	/**
	 * Row index from the last like tap; OnDataRecv updates this row when a Likes or Cancel
	 * response succeeds.
	 */
	private int likePosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty id is treated as logged out: the list is hidden, the empty view is shown, and
		// postArtists leaves out the userId parameter.
		userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
		parseData = new LikeFragmentParseData();
		likeParseData = new ParseData();
		view = inflater.inflate(R.layout.fragment_artists_details_second, container, false);
		details_second_listview = (SingleLayoutListView) view.findViewById(R.id.artists_details_second_listview);
		artists_details_second_null = (RelativeLayout) view.findViewById(R.id.artists_details_second_null);
		if (!userId.equals("") && userId != null) {
			details_second_listview.setVisibility(View.VISIBLE);
			artists_details_second_null.setVisibility(View.GONE);
		} else {
			details_second_listview.setVisibility(View.GONE);
			artists_details_second_null.setVisibility(View.VISIBLE);
		}
		// The host must be ArtistsDetailsActivity, otherwise this cast throws ClassCastException.
		artistId = ((ArtistsDetailsActivity) getActivity()).getArtistId();
		postArtists(page);
		onRefresh();
		adapter = new ArtistsFirstAdapter(performList, getActivity());
		details_second_listview.setAdapter(adapter);
		details_second_listview.setOnLoadListener(this);
		details_second_listview.setOnRefreshListener(this);
		adapter.setUnLikeOnClick(this);
		details_second_listview.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the user logged in while this fragment was paused, re-read the id and reload page 1
		// so the request now carries userId.
		if (userId.equals("")) {
			userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (!userId.equals("")) {
				onRefresh();
			}
		}
	}

	@Override
	public void onLoadMore() {
		type = 1;
		page++;
		// Page is incremented first, and pages are taken to hold 10 rows. With totalPage 5 and
		// page now 3, a count of 15 is below (3-1)*10 = 20, so the previous page came back short
		// and loading stops without a request. A count of 20 requests page 3 and keeps loading on.
		// Reaching the last page still requests it but turns further loading off.
		if (page <= totalPage) {
			if (page == totalPage) {
				details_second_listview.setCanLoadMore(false);
				postArtists(page);
			} else if (adapter.getCount() < (page - 1) * 10) {
				details_second_listview.setCanLoadMore(false);
			} else {
				details_second_listview.setCanLoadMore(true);
				postArtists(page);
			}

		} else if (page > totalPage) {
			details_second_listview.setCanLoadMore(false);
		}
	}

	@Override
	public void onRefresh() {
		type = 0;
		page = 1;
		postArtists(page);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case Cancel:
			try {
				// On success the row in likePosition becomes 2, the not-liked value that
				// aLikeOnclick checks.
				if (likeParseData.parsePostNoData(resp)) {
					performList.get(likePosition).setIsLikes(2);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Likes:
			try {
				if (likeParseData.parsePostNoData(resp)) {
					performList.get(likePosition).setIsLikes(1);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Artists:
			if(null != parseData ){
				try {
					if (parseData.parsePostData(resp)) {
						dataBean = parseData.getLikeListDataBean();
						totalPage = dataBean.getTotalPage();
						// An empty page hides the list and shows the empty view, for load-more
						// responses as well as refreshes.
						if (dataBean.getList().size() == 0) {
							details_second_listview.setVisibility(View.GONE);
							artists_details_second_null.setVisibility(View.VISIBLE);
						} else {
							details_second_listview.setVisibility(View.VISIBLE);
							artists_details_second_null.setVisibility(View.GONE);
						}
						switch (type) {
						case 0:
							if (null != adapter) {
								if (null != performList) {
									performList.clear();
								}
								performList.addAll(dataBean.getList());
								adapter.mList = dataBean.getList();
								adapter.notifyDataSetChanged();
							}
							details_second_listview.onRefreshComplete();
							// Example: page 1 returning 7 rows gives 7 < 10, so load-more is
							// turned off; 10 rows leave it on.
							if (adapter.getCount() < (page) * 10) {
								details_second_listview.setCanLoadMore(false);
							} else {
								details_second_listview.setCanLoadMore(true);
							}
							break;
						case 1:
							if (null != adapter) {
								performList.addAll(dataBean.getList());
								adapter.setList(dataBean.getList());
								adapter.notifyDataSetChanged();
							}
							// setCanLoadMore is not changed here; onLoadMore already decided it
							// before sending the request.
							details_second_listview.onLoadMoreComplete();
							break;
		
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			
			break;
		default:
			break;
		}
	}

	public void postArtists(int page) {
		// Both branches send artistId, page and showType 1, and userId is added only when an id is
		// stored.
		String url = AfinalWebservice.urlAddPathParams("userCenter", "artistShow");
		AfinalWebservice mAfinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Artists, this);
		if (userId.equals("")) {
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("artistId", String.valueOf(artistId));
			paramReq.put("page", String.valueOf(page));
			paramReq.put("showType", "1");
			mAfinalWebservice.parAfinalGet(paramReq);
		} else {
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("userId", userId);
			paramReq.put("artistId", String.valueOf(artistId));
			paramReq.put("page", String.valueOf(page));
			paramReq.put("showType", "1");
			mAfinalWebservice.parAfinalGet(paramReq);
		}
	}
	public void getlike(int performanceId, String userId) {
		String url = AfinalWebservice.urlAddPathParams("user", "likes");
		AfinalWebservice mAfinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Likes, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", performanceId + "");
		paramReq.put("userId", userId);
		mAfinalWebservice.parAfinalGet(paramReq);
	}

	public void getunlike(int performanceId, String userId) {
		String url = AfinalWebservice.urlAddPathParams("user", "likes", "cancel");
		AfinalWebservice mAfinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Cancel, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", performanceId + "");
		paramReq.put("userId", userId);
		mAfinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void aLikeOnclick(int position) {
		// The toggle runs only for a user that isLogin accepts. isLikes 1 is treated as liked, so
		// the tap sends a cancel; 2 sends a like; any other value sends nothing.
		if (SharedPreferencesUtils.getInstance().isLogin(getActivity(), userId)) {
			likePosition = position;
			int isLike = performList.get(likePosition).getIsLikes();
			int performanceId = performList.get(likePosition).getPerformanceId();
			if (isLike == 1) {
				getunlike(performanceId, userId);
			} else if(isLike ==2){
				getlike(performanceId, userId);
			}  
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A VideoPlayActivity instance that already exists is removed from ActivityManager before
		// a new one is started.
		VideoPlayActivity mVideoPlayActivity = VideoPlayActivity.getIntance();
			if (mVideoPlayActivity != null) {
				ActivityManager.getInstance().removeActivity(mVideoPlayActivity);
			}
		Intent intent = new Intent(getActivity(),VideoPlayActivity.class);
		// position is offset by one for the list header
		intent.putExtra("performanceId", performList.get(position-1).getPerformanceId());
		startActivity(intent);
	}

}
