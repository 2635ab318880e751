/*
 * Shows a paged list of messages fetched from the "messageCenter/messageInfo" web service, and
 * opens a different screen when a message is tapped. onCreateView injects the views, builds the
 * adapter over mList, registers the refresh and load-more listeners, then calls onRefresh to
 * request page 1. Responses arrive in OnDataRecv. There the type field, set by onRefresh (0) or
 * onLoadMore (1), decides whether the new page replaces mList or is appended to it. The totalPage
 * value from the latest response bounds how far onLoadMore will go. The static field keeps the
 * most recently created instance, and getIntance returns it.
 */
package com.daltavio.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.ConvertCodeActivity;
import com.daltavio.activity.PersonActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.TopicDetailActivity;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.MessageCenterAdapter;
import com.daltavio.bean.MessageCenterBean;
import com.daltavio.datasource.MeeageCenterDataBean;
import com.daltavio.parse.MessageCenterParseData;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.SingleLayoutListView;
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

public class NoticeFragment extends Fragment implements RespListener,
		SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadMoreListener {
	@ViewInject(id = R.id.message_center_listview)
	private SingleLayoutListView message_center_listview;
	@ViewInject(id = R.id.message_center_listview_null)
	private RelativeLayout message_center_listview_null;
	private MessageCenterAdapter mAdapter;
	/**
	 * Page count reported by the last parsed response; it stays 0 until a response arrives, so an
	 * early onLoadMore just disables loading.
	 */
	private int totalPage;
	private int pageSize = 10;
	/**
	 * 0 means the pending response replaces the list and 1 means it is appended; it is set before
	 * each request because OnDataRecv reads it only when the reply comes back.
	 */
	private int type = 0;
	/**
	 * One-based number of the page most recently requested or attempted.
	 */
	private int page = 1;
	private List<MessageCenterBean> mList = new ArrayList<MessageCenterBean>();
	String userID;
	private MessageCenterParseData messageCenterParseData;
	private MeeageCenterDataBean meeageCenterDataBean;
	/**
	 * Assigned in onCreate, so it refers to whichever instance was created last.
	 */
	static NoticeFragment liveAngleFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notice, container, false);
		FinalActivity.initInjectedView(this, view);
		initView(view);
		setListener();
		// Loads the first page as soon as the view exists, without waiting for a pull-to-refresh.
		onRefresh();
		return view;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liveAngleFragment = this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	public static NoticeFragment getIntance() {
		return liveAngleFragment;
	}

	public void initView(View view) {
		// Sent as the userId request parameter and also passed on to PersonActivity.
		userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
		messageCenterParseData = new MessageCenterParseData();
		mAdapter = new MessageCenterAdapter(mList, getActivity());
		message_center_listview.setAdapter(mAdapter);
		message_center_listview.setDoRefreshOnUIChanged(true);
		message_center_listview.setAutoLoadMore(true);
		setOnItemOnlick();
	}

	public void setListener() {
		message_center_listview.setOnLoadListener(this);
		message_center_listview.setOnRefreshListener(this);

	}

	public void getAccountInfo(int page) {
		String url = AfinalWebservice.urlAddPathParams("messageCenter",
				"messageInfo");// 调用的接口方法名
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Message, this);
		// A TreeMap keeps the request parameters ordered by key name.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();// 参数名值对
		paramReq.put("userId", userID);
		paramReq.put("page", String.valueOf(page)); // 页码
		afinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case Message:
			try {
				if (messageCenterParseData.parsePostData(resp)) {
					meeageCenterDataBean = messageCenterParseData
							.getMeeageCenterDataBean();
					totalPage = meeageCenterDataBean.getTotalPage();
					// The placeholder-versus-list choice depends only on the page just received.
					if ((meeageCenterDataBean.getList().size()) == 0) {
						message_center_listview_null
								.setVisibility(android.view.View.VISIBLE);
						message_center_listview
								.setVisibility(android.view.View.GONE);
					} else {
						message_center_listview_null
								.setVisibility(android.view.View.GONE);
						message_center_listview
								.setVisibility(android.view.View.VISIBLE);
					}

					switch (type) {
					case 0:
						if (mAdapter != null) {
							if (mList == null && mList.size() == 0) {

							} else {
								mList.clear();
							}
							mList.addAll(meeageCenterDataBean.getList());
							mAdapter.mList = meeageCenterDataBean.getList();
							mAdapter.notifyDataSetChanged();
						}

						message_center_listview.onRefreshComplete();
						// The page size decides whether more pages can be loaded: with page 1 and
						// pageSize 10, seven items give 7 < 10 and disable load-more, while ten
						// items enable it.
						if (mAdapter.getCount() < page * pageSize) {

							message_center_listview.setCanLoadMore(false);
						} else {

							message_center_listview.setCanLoadMore(true);
						}

						break;
					case 1:

						// Load-more results are appended to mList, so earlier pages stay in place
						// for the click handler.
						if (mAdapter != null) {
							mList.addAll(meeageCenterDataBean.getList());
							mAdapter.setList(meeageCenterDataBean.getList());
							mAdapter.notifyDataSetChanged();

						}
						message_center_listview.onLoadMoreComplete();
						break;
					default:
						break;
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

	@Override
	public void onLoadMore() {
		// page is incremented before the checks, so it advances even when no request is sent.
		type = 1;
		page++;
		if (page <= totalPage) {
			// Example with totalPage 3: a load-more from page 2 makes page 3, disables further
			// loading and still requests page 3.
			if (page == totalPage) {
				message_center_listview.setCanLoadMore(false);
				getAccountInfo(page);

			} else if (mAdapter.getCount() < (page - 1) * pageSize) {

				message_center_listview.setCanLoadMore(false);
			} else {
				message_center_listview.setCanLoadMore(true);
				getAccountInfo(page);

			}
		} else if (page > totalPage) {
			message_center_listview.setCanLoadMore(false);
		}
	}

	@Override
	public void onRefresh() {
		type = 0;
		page = 1;
		getAccountInfo(page);
	}

	/**
	 * 点击不同类型的消息跳转到不同界面
	 * */
	public void setOnItemOnlick() {
		message_center_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The list position is one ahead of the mList index, so position 1 reads
						// the first element.
						int type = mList.get(position - 1).getType();
						String businessId = mList.get(position - 1)
								.getBusinessId();

						// Types 0 and 2 parse businessId with Integer.parseInt, which throws
						// NumberFormatException if the id is not numeric.
						if (type == 0) {
							Intent intent = new Intent(getActivity(),
									VideoPlayActivity.class);
							intent.putExtra("performanceId",
									Integer.parseInt(businessId));
							startActivity(intent);

						} else if (type == 1) {
							Intent intent = new Intent(getActivity(),
									ConvertCodeActivity.class);
							startActivity(intent);
						} else if (type == 2) {
							Intent intent = new Intent(getActivity(),
									ArtistsDetailsActivity.class);
							intent.putExtra("id", Integer.parseInt(businessId));
							startActivity(intent);
						} else if (type == 3) {
							String nickName = mList.get(position - 1)
									.getNickName();
							Intent intent = new Intent(getActivity(),
									PersonActivity.class);
							// The person screen gets both the current user's id and the message's
							// businessId as the followed user.
							intent.putExtra("userId", userID);
							intent.putExtra("followUserId", businessId);
							intent.putExtra("nickName", nickName);
							startActivity(intent);
						} else if (type == 4) {
							Intent intent = new Intent(getActivity(),
									TopicDetailActivity.class);
							intent.putExtra("commId", businessId);
							startActivity(intent);
						} else if (type == 5) {
							Intent intent = new Intent(getActivity(),
									TopicDetailActivity.class);
							intent.putExtra("commId", businessId);
							startActivity(intent);
						}
					}
				});
	}
}
