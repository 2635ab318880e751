/*
 * Shows a paged list of the artists liked by the user whose id comes in the intent. onRefresh and
 * onLoadMore set the page and the mode, then call getAccountInfo, which sends a GET request. The
 * reply comes back through OnDataRecv as an Artists request type. The shared type field tells
 * OnDataRecv whether the reply answers a refresh (0) or a load-more (1). totalPage, taken from
 * each reply, limits how far onLoadMore will go.
 */
package com.daltavio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.ArtistsListAdapter;
import com.daltavio.bean.ArtistBean;
import com.daltavio.datasource.ArtistsListDataBean;
import com.daltavio.parse.ArtistsListParseData;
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

public class ArtistsListActivity extends BaseActvity implements View.OnClickListener, SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadMoreListener, RespListener
{
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.tv_right)
	private TextView tv_right;

	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;
	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	@ViewInject(id = R.id.artists_list_listview)
	private SingleLayoutListView artists_list_listview;
	private ArtistsListAdapter mAdapter;
	private ArtistsListDataBean artistsListDataBean;
	private ArtistsListParseData artistsListParseData;
	private String userId;
	/**
	 * page starts at 1, and each request asks for pageSize items. totalPage stays 0 until the
	 * first reply arrives, so a load-more before then stops at once.
	 */
	private int page = 1, pageSize = 10, totalPage, type = 0;
	private List<ArtistBean> list = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_artists_list);
		// Starts the first page load. The request uses userId, which initView reads from the
		// intent.
		onRefresh();
	}

	@Override
	protected void initView()
	{
		userId = getIntent().getStringExtra("userId");
		title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#000000"));
		mAdapter = new ArtistsListAdapter(list,this);
		artistsListParseData = new ArtistsListParseData();
		artists_list_listview.setAdapter(mAdapter);
		artists_list_listview.setDoRefreshOnUIChanged(false);
		artists_list_listview.setAutoLoadMore(true);
	}

	@Override
	protected void initData()
	{
		String userIDs = SharedPreferencesUtils.getInstance().getSp(getApplicationContext());
		// If the stored login id matches the viewed user, the title reads as "my" liked artists;
		// otherwise it reads as "their" liked artists.
		if (userIDs.equals(userId)) {
			tv_center.setText("我喜欢的音乐人");
		} else {
			tv_center.setText("TA喜欢的音乐人");
		}

	}
	@Override
	protected void setListener()
	{
		btn_left.setOnClickListener(this);
		artists_list_listview.setOnLoadListener(this);
		artists_list_listview.setOnRefreshListener(this);
		
	}

	/**
	 * 处理网络请求的返回数据
	 */
	@Override
	public void OnDataRecv(RespResult resp)
	{
		switch (resp.getReqType())
		{
		case Artists:
			try
			{
				if (artistsListParseData.parsePostData(resp))
				{
					artistsListDataBean = artistsListParseData.getArtistsListDataBean();
					totalPage = artistsListDataBean.getTotalPage();
					// type was set by whichever of onRefresh or onLoadMore sent the request, so a
					// reply is handled according to the most recent trigger.
					switch (type)
					{
					case 0:
					
						if(mAdapter!=null){
							list.addAll(artistsListDataBean.getList());
							// The adapter's list is replaced with just this page's items, while
							// the activity's own list keeps growing with every reply.
							mAdapter.mList = artistsListDataBean.getList();
							mAdapter.notifyDataSetChanged();
						}
					
						artists_list_listview.onRefreshComplete();
						// If fewer items than page × 10 are shown, the server has no further page.
						// For example, 7 items on page 1 gives 7 < 10, so load-more is turned off.
						if (mAdapter.getCount() < page * 10)
						{
							artists_list_listview.setCanLoadMore(false);
						} else
						{
							artists_list_listview.setCanLoadMore(true);
							
						}
						break;
					case 1:
						if (mAdapter != null)
						{
							list.addAll(artistsListDataBean.getList());
							// For load-more, the new page is handed to the adapter through setList
							// rather than by assigning mList directly.
							mAdapter.setList(artistsListDataBean.getList());
							mAdapter.notifyDataSetChanged();
						}
						artists_list_listview.onLoadMoreComplete();
						break;

					}
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onLoadMore()
	{
		type = 1;
		page++;
		if (page <= totalPage)
		{
			// On the last page it makes one final request and disables further loading. If the
			// adapter already holds fewer than (page − 1) × 10 items, the previous page was short
			// and no request is made. For example, with page 3, 15 < 20 stops it.
			if (page == totalPage)
			{
				getAccountInfo(page);
				artists_list_listview.setCanLoadMore(false);
			} else if ((mAdapter.getCount()) < ((page - 1) * 10))
			{
				artists_list_listview.setCanLoadMore(false);
			} else
			{
				artists_list_listview.setCanLoadMore(true);
				getAccountInfo(page);
			}
		} else if (page > totalPage)
		{
			// page has passed totalPage, so no request is sent and load-more stays off.
			artists_list_listview.setCanLoadMore(false);
		}
	}

	@Override
	public void onRefresh()
	{
		type = 0;
		page = 1;
		getAccountInfo(page);
	}

	/**
	 * 请求数据的方法
	 */
	public void getAccountInfo(int page)
	{
		String url = AfinalWebservice.urlAddPathParams("userCenter", "likeArtistList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Artists, this);
		// TreeMap keeps the query parameters sorted by key. This reply is routed to OnDataRecv,
		// because this activity is passed as the listener.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("page", page + "");
		paramReq.put("pageSize", pageSize + "");
		afinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void onClick(View v)
	{	
		switch(v.getId()){
		case R.id.btn_left:
			finish();
			break;
		}
	}

}
