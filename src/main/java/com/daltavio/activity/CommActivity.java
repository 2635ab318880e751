/*
 * Shows one user's community topics as a paged list with pull-to-refresh and load-more. The list
 * also supports praising, cancelling a praise, commenting, replying and opening images or topic
 * details. initView reads the stored login details and the otherUserId extra, builds the adapter
 * and requests page 1. Every request names this activity as listener, so results return through
 * OnDataRecv, which routes on the request type. The fields type and page, set by onRefresh and
 * onLoadMore, tell OnDataRecv whether to replace or append rows. clickPosition, set by
 * onItemClick, tells it which row a praise reply belongs to. New comments arrive as messages on
 * commentHandler.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavio.adapter.CommunityAdapter;
import com.daltavio.adapter.CommunityCommentAdapter;
import com.daltavio.bean.CommunityBean;
import com.daltavio.bean.CommunityCommentBean;
import com.daltavio.bean.CommunityImageBean;
import com.daltavio.bean.CommunityPraiseBean;
import com.daltavio.datasource.CommunityDataBean;
import com.daltavio.parse.CommunityParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.ActionItem;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.view.TitlePopup;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class CommActivity extends BaseActvity implements RespListener,
		View.OnClickListener, SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadMoreListener, CommunityAdapter.ImageShowAmination,
		TitlePopup.OnItemPopuOnClickListener, CommunityCommentAdapter.ReplyCommentItem {

	/**
	 * Assigned in onCreate so that code holding no reference can reach the most recently created
	 * instance through getCommunityFragment.
	 */
	public static CommActivity communityFragment;
	private CommunityParseData communityParseData;
	ParseData parseData;
	@ViewInject(id = R.id.community_listview)
	private SingleLayoutListView community_listview;
	@ViewInject(id = R.id.more_perform_layout)
	LinearLayout more_perform_layout;
	@ViewInject(id = R.id.no_perform_layout)
	LinearLayout no_perform_layout;

	private CommunityDataBean communityDataBean;
	/**
	 * 0 means the pending list request is a refresh that replaces rows; 1 means a load-more that
	 * appends them.
	 */
	private int type = 0;
	private CommunityAdapter commentAdapter;
	private int totalPage;
	private String userID="";
	private String otherUserId = "";
	private String userName = "";
	private String userIcon = "";
	/**
	 * Page number of the last list request, starting at 1; the paging checks treat each page as 10
	 * rows.
	 */
	private int page = 1;
	private List<CommunityBean> mList = new ArrayList<>();
	/**
	 * Row index of the last popup action; praise replies read it to know which row to update.
	 */
	int clickPosition = 0;
	@ViewInject(id = R.id.community_title)
	private TextView community_title;
	@ViewInject(id = R.id.img_back_pay)
	private ImageView img_back_pay;

	public static CommActivity getCommunityFragment() {
		return communityFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		communityFragment = this;
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.fragment_community);
	}


	/**
	 * userId and otherUserId are sent only when non-empty, and page is always sent; the reply
	 * comes back to OnDataRecv tagged Community.
	 */
	public void loadData(int page){
		String url = AfinalWebservice.urlAddPathParams("community", "personCommList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Community, this);
		TreeMap<String, String> paramReq = new TreeMap<>();
		if(!userID.equals("")){
			paramReq.put("userId", userID);
		}
		if(!otherUserId.equals("")){
			paramReq.put("otherUserId", otherUserId);
		}

		paramReq.put("page", String.valueOf(page));
		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * Posts a praise for the topic as the current user; the reply arrives as the Praise case of
	 * OnDataRecv.
	 */
	public void praiseData(int commId){
		String url = AfinalWebservice.urlAddPathParams("community", "praise");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Praise, this);
		TreeMap<String, String> paramReq = new TreeMap<>();
		paramReq.put("userId", userID);
		paramReq.put("commId", String.valueOf(commId));
		afinalWebservice.parAfinalPost(paramReq);
	}

	/**
	 * Mirror of praiseData against the cancel endpoint; its reply is the CancelPraise case.
	 */
	public void cacelPraiseData(int commId){
		String url = AfinalWebservice.urlAddPathParams("community", "cancelPraise");

		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CancelPraise, this);
		TreeMap<String, String>  paramReq = new TreeMap<>();
		paramReq.put("userId", userID);
		paramReq.put("commId", String.valueOf(commId));
		afinalWebservice.parAfinalPost(paramReq);

	}



	/**
	 * page is advanced before the checks, so it already names the page about to be fetched. On the
	 * last page, loading is switched off but that page is still requested. Earlier, if fewer rows
	 * are shown than the previous pages should hold, no request is made. For example, with page
	 * now 3 and totalPage 5, fewer than (3-1)*10 = 20 rows means an earlier page came back short.
	 */
	@Override
	public void onLoadMore() {
		type = 1;
		page++;

		if (page <= totalPage) {
				if (page == totalPage) {
					community_listview.setCanLoadMore(false);
					loadData(page);
				} else {
					if (commentAdapter.getCount() < (page - 1) * 10) {
						community_listview.setCanLoadMore(false);
					} else {
						community_listview.setCanLoadMore(true);
						loadData(page);
					}
				}

		}else if(page>totalPage){
			community_listview.setCanLoadMore(false);
		}
	}


	/**
	 * Resets to page 1 and marks the reply as a replacement.
	 */
	@Override
	public void onRefresh() {
		type = 0;
		page = 1;
		loadData(page);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
			case Community: // 话题列表
				try {
					if (communityParseData.parsePostData(resp)) {
						communityDataBean = communityParseData.getCommunityDataBean();
						totalPage = communityDataBean.getTotalPage();

						// A total count of 0 swaps the list layout for the empty layout.
						if(communityDataBean.getTotalCount()==0){
							more_perform_layout.setVisibility(View.GONE);
							no_perform_layout.setVisibility(View.VISIBLE);
						}else{
							more_perform_layout.setVisibility(View.VISIBLE);
							no_perform_layout.setVisibility(View.GONE);
						}
						switch (type) {
							case 0:
								if (commentAdapter != null) {
									if (mList != null || mList.size() != 0) {
										mList.clear();
									}
									mList.addAll(communityDataBean.getCommunityList());
									commentAdapter.mList = communityDataBean.getCommunityList();
									commentAdapter.notifyDataSetChanged();
								}
								community_listview.onRefreshComplete();

								// After a refresh, loading more is offered only if the first page
								// was full; for example, 7 rows on page 1 gives 7 < 10, so it is
								// disabled.
								if (commentAdapter.getCount() < page * 10) {
									community_listview.setCanLoadMore(false);
								} else {
									community_listview.setCanLoadMore(true);
								}

								break;
							case 1:
								// The appended page goes into mList and to the adapter's setList.
								if (commentAdapter != null) {
									mList.addAll(communityDataBean.getCommunityList());
									commentAdapter.setList(communityDataBean.getCommunityList());
									commentAdapter.notifyDataSetChanged();
								}
								community_listview.onLoadMoreComplete();

								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case Praise:
				try {
					if(parseData.parsePostNoData(resp)){
						// 1 marks the row as praised by the current user; the user is also added
						// to its praiser list and the count goes up by one, so the row updates
						// without a reload.
						mList.get(clickPosition).setIsPraise(1); // 1已经点赞
						CommunityPraiseBean praiseBean = new CommunityPraiseBean();
						praiseBean.setNickName(userName);
						praiseBean.setUserIcon(userIcon);
						praiseBean.setUserId(userID);
						if (mList.get(clickPosition).getPraise() == null) {
							mList.get(clickPosition).setPraise(new ArrayList<CommunityPraiseBean>());
						}
						mList.get(clickPosition).getPraise().add(praiseBean);
						mList.get(clickPosition).setPraiseCount(mList.get(clickPosition).getPraiseCount()+1);
						commentAdapter.notifyDataSetChanged();
					}else{
						showToast("赞失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case CancelPraise:
				try {
					// On success the user's praise entry is removed and the count is lowered by
					// one; on failure a toast is shown and the row is left as it was.
					if(parseData.parsePostNoData(resp)){
						cacelPraiseUpdateUI();
						mList.get(clickPosition).setPraiseCount(mList.get(clickPosition).getPraiseCount()-1);
						commentAdapter.notifyDataSetChanged();
					}else{
						showToast("取消赞失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * Clears the praised flag and removes the first praise entry whose user id matches the current
	 * user. It returns right after that removal, so the loop never reads past the shortened list.
	 */
	public void cacelPraiseUpdateUI(){
		mList.get(clickPosition).setIsPraise(0);
		List<CommunityPraiseBean> praiseBeans = mList.get(clickPosition).getPraise();
		int beanSizes = praiseBeans.size();
		if(beanSizes!=0){
			for (int i = 0; i < beanSizes; i++) {
				if(praiseBeans.get(i).getUserId().equals(userID)){
					praiseBeans.remove(i);
					return;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back_pay: //返回
				finish();
				break;
		}
	}


	@Override
	protected void initView() {
		communityParseData = new CommunityParseData();
		parseData = new ParseData();
		// The stored login id, nickname and avatar are later used to build local praise and
		// comment entries for the current user.
		userID = SharedPreferencesUtils.getInstance().getSp(this);
		otherUserId = getIntent().getStringExtra("otherUserId");
		userName = SharedPreferencesUtils.getInstance().getSpNickName(this);
		userIcon = SharedPreferencesUtils.getInstance().getSpAvatar(this);
		// The parsers above are created before this first request because OnDataRecv uses them to
		// read every reply.
		loadData(page);


		commentAdapter = new CommunityAdapter(mList,this);

		commentAdapter.setImageShowAmination(this);
		commentAdapter.setOnPopuOnClickListener(this);
		commentAdapter.setReplyCommentItem(this);

		community_listview.setAdapter(commentAdapter);
		community_listview.setOnRefreshListener(this);
		community_listview.setOnLoadListener(this);
		// Automatic load-more calls onLoadMore; refresh is left to the user's pull rather than to
		// layout changes.
		community_listview.setDoRefreshOnUIChanged(false);
		community_listview.setAutoLoadMore(true);
	}

	@Override
	protected void initData() {
		img_back_pay.setVisibility(View.VISIBLE);
		// The title shows "my topics" when the listed user is the logged-in user, and "their
		// topics" otherwise.
		if(userID.equals(otherUserId)){
			community_title.setText("我的话题");
		}else{
			community_title.setText("TA的话题");
		}

	}

	@Override
	protected void setListener() {
		img_back_pay.setOnClickListener(this);
	}

	/**
	 * Collects every image URL of the tapped row in order and opens the pager at the tapped
	 * image's index.
	 */
	@Override
	public void onShowView(int listPosition, int selPosition) {
		List<CommunityImageBean> imageList = mList.get(listPosition)
				.getImages();
		String[] urls = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				urls[i] = imageList.get(i).getImgUrl();
				
			}
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", selPosition);
			startActivity(intent);
			overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
	}

	/**
	 * Chooses the action by the popup item's title: praise, cancel, or comment. Each action runs
	 * only if isLogin approves the stored user id.
	 */
	@Override
	public void onItemClick(ActionItem item, int position) {
		clickPosition = position;
		if(item.mTitle.equals("赞")){
			if(SharedPreferencesUtils.getInstance().isLogin(this,userID)){
				praiseData(mList.get(position).getId());
			}
		}else if(item.mTitle.equals("取消")){
			if(SharedPreferencesUtils.getInstance().isLogin(this,userID)) {
				cacelPraiseData(mList.get(position).getId());
			}
		}else if(item.mTitle.equals("评论")) { // 评论
			if(SharedPreferencesUtils.getInstance().isLogin(this,userID)){
				// Empty toUserId and toUserName mean a comment on the topic itself rather than a
				// reply; position lets the new comment be put back into this row.
				Intent intent = new Intent(this,CommentDialogActivity.class);
				intent.putExtra("commId", String.valueOf(mList.get(position).getId()));
				intent.putExtra("toUserId", "");
				intent.putExtra("toUserName", "");
				intent.putExtra("type", "list");
				intent.putExtra("position", position);
				intent.putExtra("intentType", CommentDialogActivity.MY_TOPIC);
				startActivity(intent);
			}

		}
	}

	/**
	 * Replying is skipped when the tapped comment was written by the current user.
	 */
	@Override
	public void replyItem(int comPosition, CommunityCommentBean commentBean) {
		if(SharedPreferencesUtils.getInstance().isLogin(this,userID)) {
			if(!String.valueOf(commentBean.getUserId()).equals(userID)){
				Intent intent = new Intent(this,CommentDialogActivity.class);
				intent.putExtra("commId", String.valueOf(mList.get(comPosition).getId()));
				intent.putExtra("toUserId", String.valueOf(commentBean.getUserId()));
				intent.putExtra("toUserName", commentBean.getNickName());
				intent.putExtra("type", "list");
				intent.putExtra("position", comPosition);
				intent.putExtra("intentType", CommentDialogActivity.MY_TOPIC);
				startActivity(intent);
			}
		}
	}

	/**
	 * msg.obj is a String array with the row position, user id, target user id, target name and
	 * content, in that order. The new comment is credited to the stored login id and nickname.
	 */
	public Handler commentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case CommentDialogActivity.ADD_COMMENT_ITEM: // new reply posted from the comment dialog
					String [] commentItem = (String[]) msg.obj;
					int position = Integer.parseInt(commentItem[0]);
					String userId = commentItem[1];
					String toUserId = commentItem[2];
					String toUserName = commentItem[3];
					String content = commentItem[4];
					CommunityCommentBean communityBean = new CommunityCommentBean();
					communityBean.setContent(content);
					communityBean.setNickName(userName);
					communityBean.setToNickName(toUserName);
					// An empty target id becomes "0" so that Integer.parseInt does not throw.
					if(toUserId.equals("")){
						toUserId="0";
					}
					communityBean.setToUserId(Integer.parseInt(toUserId));
					communityBean.setUserId(Integer.parseInt(userID));
					if (mList.get(position).getComment() == null) {
						mList.get(position).setComment(new ArrayList<CommunityCommentBean>());
					}
					// Inserted at index 0 so the newest comment is shown first.
					mList.get(position).getComment().add(0,communityBean);
					commentAdapter.notifyDataSetChanged();
					break;

			}
		}
	};


	public Handler getCommentHandler(){
		return commentHandler;
	}

	/**
	 * Opens the topic detail screen for the tapped row, passing its id as a string and intentType
	 * 2.
	 */
	@Override
	public void onItemListView(int listPosition) {
		CommunityBean communityBean = mList.get(listPosition);
		String commId = String.valueOf(communityBean.getId());
		Intent intent = new Intent(this, TopicDetailActivity.class);
		intent.putExtra("commId",commId);
		intent.putExtra("intentType", 2);
		startActivity(intent);
	}

}
