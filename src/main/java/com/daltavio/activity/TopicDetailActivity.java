/*
 * Shows one community post in detail and lets the signed-in user praise it, cancel a praise,
 * comment on it or reply to a comment. initData reads the user from SharedPreferencesUtils and the
 * screen size, then requests the post. OnDataRecv receives every response, sorted by request type,
 * and updates the post bean and the image, praise and comment lists that these fields hold.
 * updateUI rebuilds the whole screen from those fields, and the praise callbacks and
 * commentHandler change the lists in place before redrawing. imageLoaderUtils and the praise
 * button's listener only exist after updateUI has run once, so praising is only possible after the
 * post has loaded.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.adapter.CommunityCommentAdapter;
import com.daltavio.adapter.CommunityImagesAdapter;
import com.daltavio.bean.CommunityBean;
import com.daltavio.bean.CommunityCommentBean;
import com.daltavio.bean.CommunityImageBean;
import com.daltavio.bean.CommunityPraiseBean;
import com.daltavio.parse.ParseData;
import com.daltavio.parse.TopicDetailParse;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.TimeCompareUtils;
import com.daltavio.view.ActionItem;
import com.daltavio.view.CircleImageView;
import com.daltavio.view.NoScrollGridView;
import com.daltavio.view.NoScrollListView;
import com.daltavio.view.TitlePopup;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * One activity that acts as the click listener, the network response listener, the comment-row
 * reply callback and the popup-menu callback, so all user actions and server replies meet in this
 * class.
 */
public class TopicDetailActivity extends BaseActvity implements View.OnClickListener,RespListener,CommunityCommentAdapter.ReplyCommentItem,TitlePopup.OnItemPopuOnClickListener {

	@ViewInject(id = R.id.gridView1)//赞layout
	RelativeLayout gridView1;
	
	@ViewInject(id = R.id.tv_counts)//赞人数
	TextView tv_counts;
	
	@ViewInject(id = R.id.community_praise_grv)//赞图标layout
	LinearLayout praise_grid_view;
	
	@ViewInject(id = R.id.community_time_tv)//时间
	TextView community_time_tv;
	
	@ViewInject(id = R.id.community_praise_img)//赞按钮
	ImageView praise_img;
	
	@ViewInject(id = R.id.community_image_grv)//图片
	NoScrollGridView image_grid;
	
	@ViewInject(id = R.id.community_image_img)//图片
	ImageView oneImage;
	
	@ViewInject(id = R.id.community_comment_lsv)//评论
	NoScrollListView comment_list_view;
	
	@ViewInject(id = R.id.community_nick_name_tv)//昵称
	TextView nickName;
	
	@ViewInject(id = R.id.community_topic_tv)//话题
	TextView topicTv;
	
	@ViewInject(id = R.id.community_usericon_img)//头像
	CircleImageView userIcon;
	
	@ViewInject(id = R.id.community_performance_name_tv)//来自节目
	TextView performance_name;
	
	@ViewInject(id = R.id.zan_comment_layout)//赞和评论的布局容器
	LinearLayout zan_comment_layout;
	
	@ViewInject(id = R.id.show_more_layout)//查看更多评论
	LinearLayout show_more_layout;
	
	@ViewInject(id = R.id.come_as_layout)//来自的布局
	RelativeLayout come_as_layout;
	
	@ViewInject(id = R.id.split_line)//分割线
	View split_line;
	
	@ViewInject(id = R.id.comment_list_layout)//评论列表布局
	RelativeLayout comment_list_layout;
	
	@ViewInject(id = R.id.image_rl)//图片布局
	LinearLayout image_rl;
	
	@ViewInject(id = R.id.img_back_pay)//返回按钮
	ImageView img_back_pay;
	
	CommunityImagesAdapter imagesAdapter;
	TopicDetailParse tDetailParse ; //社区详情的解析对象
	ImageLoaderUtils imageLoaderUtils;//图片解析类
	CommunityCommentAdapter commentAdapter;
	ParseData parseData;//点赞的解析对象
	/**
	 * An empty string means no one is logged in; the three request methods then leave out the
	 * userId parameter.
	 */
	String userID = "";
	private String userIcons="";
	private String userName = "";
	String commId = "";
	CommunityBean communityBean ;
	/**
	 * Filled by getScreenWidHeight in initData and used as the pixel budget for the image grid and
	 * the praise avatar row.
	 */
	int screenWidth = 0;//屏幕宽高
	int screenHeight = 0;
	
	/**
	 * Static handle to the most recently created instance, set in onCreate; nothing here clears it
	 * when the activity finishes.
	 */
	public static TopicDetailActivity topicDetailsFragment;	
	public static TopicDetailActivity getIntance(){
		return topicDetailsFragment;
	}
	
	public int intentType = 0;
	
	List<CommunityImageBean> imageList = new ArrayList<CommunityImageBean>(); //图片集合
	List<CommunityPraiseBean> praiseList = new ArrayList<CommunityPraiseBean>();//赞集合
	List<CommunityCommentBean> commentList = new ArrayList<CommunityCommentBean>();//评论集合
	
	/**
	 * Runs on the main thread, so updateUI can touch views directly.
	 */
	public Handler commentHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CommentDialogActivity.ADD_COMMENT_ITEM://评论成功后，把新评论插入列表顶部
				
				// msg.obj must be a String array with at least five entries: 0 must parse as an
				// int, 2 is the target user id, 3 the target name and 4 the text; entry 1 is not
				// read.
				String[] commentItem = (String[]) msg.obj;
				Integer.parseInt(commentItem[0]);
				String toUserId = commentItem[2];
				String toUserName = commentItem[3];
				String content = commentItem[4];
				
				// This local communityBean is a comment bean that shadows the post field of the
				// same name; updateUI below still reads the field.
				CommunityCommentBean communityBean = new CommunityCommentBean();
				communityBean.setContent(content);
				communityBean.setNickName(userName);
				communityBean.setToNickName(toUserName);
				// An empty target id marks a comment on the post itself and is stored as 0, so
				// parseInt does not fail.
				if(toUserId.equals("")){
					toUserId = "0";
				}
				communityBean.setToUserId(Integer.parseInt(toUserId));
				// userID must be numeric here, so this path expects a logged-in user.
				communityBean.setUserId(Integer.parseInt(userID));
				// The new comment is inserted at the top, not appended. updateUI redraws the block,
				// which may have been hidden while the post had no comments.
				if(commentList == null){
					commentList = new ArrayList<CommunityCommentBean>();
				}
				commentList.add(0, communityBean);
				updateUI();
				break;

			default:
				break;
			}
		}
		
	}; 
	
	public Handler getCommentHandler(){
		return commentHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topicDetailsFragment=this;
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_topic_detail);
		
	}
	
	@Override
	protected void initView() {
		
	}
	/**
	 * Screen size is read before the request is sent, so getPraiseCounts has a width to work with
	 * when the reply arrives.
	 */
	@Override
	protected void initData() {
		userID = SharedPreferencesUtils.getInstance().getSp(this);
		userIcons=SharedPreferencesUtils.getInstance().getSpAvatar(this);
		userName= SharedPreferencesUtils.getInstance().getSpNickName(this);
		tDetailParse = new TopicDetailParse();
		parseData = new ParseData();
		userID = SharedPreferencesUtils.getInstance().getSp(this);
		getScreenWidHeight();
		// The post id comes from the "commId" intent extra and is sent as-is in the detail
		// request.
		commId = getIntent().getStringExtra("commId");
		commentData(commId);
		
	}
	
	@Override
	protected void setListener() {
		img_back_pay.setOnClickListener(this);
		performance_name.setOnClickListener(this);
		oneImage.setOnClickListener(this);
		userIcon.setOnClickListener(this);
		
	}
	
	//获取手机屏幕的宽高
	@Override
	public void getScreenWidHeight(){
		DisplayMetrics dm = new DisplayMetrics();  
		  getWindowManager().getDefaultDisplay().getMetrics(dm);  
		  screenWidth = dm.widthPixels;  
		  screenHeight = dm.heightPixels;
	}
	
	
	//请求话题详情数据
	public void commentData(String commId) {
		
		String url = AfinalWebservice.urlAddPathParams("community",
				"communityDetail");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CommunityDetail, this);

		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		
		//判断用户是否登陆，如果未登陆不传入参数
		if(!userID.equals("")){
			paramReq.put("userId",userID);
		}
		paramReq.put("commId", commId);
		afinalWebservice.parAfinalGet(paramReq);
		
	}
	
	//请求点赞数据
	public void praiseData(int commId){
		
		String url = AfinalWebservice.urlAddPathParams("community",
				"praise");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Praise, this);

		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		//判断用户是否登陆，如果未登陆不传入参数
		if(!userID.equals("")){
			paramReq.put("userId",userID);
		}
		paramReq.put("commId",String.valueOf(commId));
		afinalWebservice.parAfinalPost(paramReq);
		
	}
	
	//取消点赞
	public void cacelPraiseData(int commId){
		
		String url = AfinalWebservice.urlAddPathParams("community",
				"cancelPraise");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CancelPraise, this);

		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		//判断用户是否登陆，如果未登陆不传入参数
		if(!userID.equals("")){
			paramReq.put("userId",userID);
		}
		paramReq.put("commId",String.valueOf(commId));
		afinalWebservice.parAfinalPost(paramReq);
		
	}
	
	
	@Override
	public void OnDataRecv(RespResult resp) {
		
		// Every request made by this class lists this object as its listener, so all replies
		// arrive here and are told apart by request type.
		switch (resp.getReqType()) {
		case CommunityDetail://社区话题详情解析
			try {
				
				if (tDetailParse.parsePostData(resp)) {
					// The three lists replace earlier ones, so later praise changes and new
					// comments work on the lists of this load.
					communityBean = tDetailParse.getCommunityBean();
					imageList = communityBean.getImages();	//图片集合
					praiseList = communityBean.getPraise(); //检赞集合
					commentList = communityBean.getComment();//评论集合
					
					if (communityBean != null) {
						
						updateUI();//更新UI
						
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Praise://点赞成功后更新UI
			
			try {
				
				if (parseData.parsePostNoData(resp)) {
					
					// Setting the flag to 1 makes the next popup offer "取消" instead of "赞".
					communityBean.setIsPraise(1);
					
					// The label width is taken from the count before the +1.
					int praiseCount = communityBean.getPraiseCount();//原来的赞的数量
					// For example, 9 praises give getTvWidth(9), the 30 dp band, while the label
					// then reads "10赞".
					int tvWidth = getTvWidth(praiseCount); //获取tv宽度
					
					praiseCount = praiseCount+1;//数量加1
					communityBean.setPraiseCount(praiseCount);
					tv_counts.setText(praiseCount+"赞");//赞的数量
					
					// Shown unconditionally, because a post with no praises and no comments had
					// this whole block hidden by updateUI.
					zan_comment_layout.setVisibility(View.VISIBLE);
					gridView1.setVisibility(View.VISIBLE);//赞显示
					split_line.setVisibility(View.VISIBLE);//分割线显示
					
					//对集合添加自己的头像
					CommunityPraiseBean praiseBean = new CommunityPraiseBean();
					praiseBean.setNickName(userName);
					praiseBean.setUserIcon(userIcons);
					praiseBean.setUserId(userID);
					if(praiseList == null){
						praiseList = new ArrayList<CommunityPraiseBean>();
					}
					// Inserted at index 0 so the user's own avatar is drawn first and is not cut
					// off when getPraiseCounts limits the row.
					praiseList.add(0,praiseBean);
					//设置赞的头像
					setCommentHeadPortrait(praise_grid_view, screenWidth, tvWidth, praiseList, imageLoaderUtils);
					
				} else {
					showToast("赞失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case CancelPraise://取消点赞的回调
			try {
				
				if (parseData.parsePostNoData(resp)) {
					
					// Resetting the flag to 0 makes the next popup offer "赞" again.
					communityBean.setIsPraise(0);
					int praiseCount = communityBean.getPraiseCount();//原来的赞的数量
					int tvWidth = getTvWidth(praiseCount); //获取tv宽度
					
					praiseCount = praiseCount-1;//数量减1
					communityBean.setPraiseCount(praiseCount);
					tv_counts.setText(praiseCount+"赞");//赞的数量
					
					// Removes the user's own entry before the emptiness check below, so a post
					// whose only praise was the user's hides the praise row.
					cacelPraiseUpdateUI();
					
					if(praiseList.size() ==0){
					
						// Only the praise row and split line are hidden; the comment list and the
						// outer block keep their state.
						gridView1.setVisibility(View.GONE);//赞隐藏
						split_line.setVisibility(View.GONE);//分割线隐藏
					
					}
					
					// With an empty list the row is cleared and no avatars are added.
					setCommentHeadPortrait(praise_grid_view, screenWidth, tvWidth, praiseList, imageLoaderUtils);
					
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
	 * 取消点赞时更新点赞UI 
	 */
	public void cacelPraiseUpdateUI(){
		
		// Removes at most one entry: the first whose userId equals userID as a string. Returning
		// right after remove keeps the loop from reading past the shortened list.
		int beanSizes =praiseList.size();
		
		if(beanSizes != 0){
			for (int i = 0; i < beanSizes; i++) {
				if(praiseList.get(i).getUserId().equals(userID)){
					
					praiseList.remove(i);//移除自己的头像
					return;
				}
			}

		}else{
			return;
		}
	}
	
	/**
	 * 更正UI
	 */
	public void updateUI(){
		
		// A new loader is created on each redraw; the praise callbacks reuse whichever one was
		// made last.
		imageLoaderUtils = new ImageLoaderUtils(myContext);
		//图片：
		imageLoaderUtils.portraitImage(userIcon, communityBean.getUserIcon());
		
		nickName.setText(communityBean.getNickName());//昵称
		// A null topic clears the text instead of leaving what an earlier redraw put there.
		if(communityBean.getTopic() !=null){
			topicTv.setText(communityBean.getTopic());//话题
		}else{
			topicTv.setText("");//话题
		}
		
		if(communityBean.getPerformanceName() !=null){
			come_as_layout.setVisibility(View.VISIBLE);
			performance_name.setText(communityBean.getPerformanceName());//来自节目
		}else{
			come_as_layout.setVisibility(View.GONE);
		}
		
		
		
		//图片列表
		if(imageList !=null)
		{
			image_rl.setVisibility(View.VISIBLE);
			// A non-null but empty list falls to the grid branch and shows an empty grid.
			if(imageList.size() == 1){//只有一张图片
				
				oneImage.setVisibility(View.VISIBLE);
				image_grid.setVisibility(View.GONE);
				
				//缩放图片的加载
				ViewGroup.LayoutParams params = oneImage.getLayoutParams();
				// The zoom size is doubled and used as raw pixels, with no dp conversion; for
				// example, a 150×100 zoom gives a 300×200 px view.
				params.height = imageList.get(0).getZoomHeight() * 2;
				params.width = imageList.get(0).getZoomWidth() * 2;
				oneImage.setLayoutParams(params);

				oneImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageLoaderUtils.payRecordImage(oneImage, imageList.get(0).getZoomImgUrl());
				
			}else{
				
				image_grid.setVisibility(View.VISIBLE);
				oneImage.setVisibility(View.GONE);
				//图片列表
				imagesAdapter = new CommunityImagesAdapter(imageList,myContext);
				//对图片的宽高进行判断
				ViewGroup.LayoutParams params = image_grid.getLayoutParams();
				// Four images get two columns at two thirds of the width, giving a 2×2 block; any
				// other count uses three columns. On a 1080 px screen at density 3, 110 dp is 330
				// px, so the grid is 750 px wide, or 500 px for four images.
				if (imageList.size()==4) {
					params.width = ((screenWidth-dip2px(myContext, 110))*2)/3;
					image_grid.setNumColumns(2);
				}else{
					params.width = screenWidth-dip2px(myContext, 110);
					image_grid.setNumColumns(3);
				}
				image_grid.setLayoutParams(params);
				image_grid.setAdapter(imagesAdapter);
			}
			//图片列表点击事件
			image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					List<CommunityImageBean> imageList = communityBean.getImages();	//图片集合
					String[] urls = new String[imageList.size()];
					for (int i = 0; i < imageList.size(); i++) {
						
						urls[i] = imageList.get(i).getImgUrl();
						
					}
					Intent intent = new Intent(TopicDetailActivity.this, ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					startActivity(intent);
					overridePendingTransition(R.anim.my_scale_action,	R.anim.my_alpha_action);
				}
			});
			
		}else{
			image_rl.setVisibility(View.GONE);
		}
		
		//时间
		if(communityBean.getPublishDate() !=null)
		{
			community_time_tv.setVisibility(View.VISIBLE);
			// getTimestamp expects publishDate to be epoch milliseconds as a string.
			community_time_tv.setText(getTimestamp(communityBean.getPublishDate()));
		}else{
			community_time_tv.setVisibility(View.GONE);
		}
		
		
		int praiseCount = communityBean.getPraiseCount(); //赞的数量
		
		// Sizes the space held back for the "N赞" label so getPraiseCounts knows how much width is
		// left for avatars.
		int tvWidth = getTvWidth(praiseCount); //获取tv宽度
		
		//赞和评论布局
		if (praiseList != null) {
			
			if (commentList !=null) {
				if (praiseList.size() ==0 && commentList.size() ==0) {
					zan_comment_layout.setVisibility(View.GONE);
				}else {
					zan_comment_layout.setVisibility(View.VISIBLE);//赞的布局
					
					if (praiseList.size() !=0) {
						gridView1.setVisibility(View.VISIBLE);
						tv_counts.setText(praiseCount+"赞");//赞的数量
						setCommentHeadPortrait(praise_grid_view, screenWidth, tvWidth, praiseList, imageLoaderUtils);
						
						if (commentList.size() !=0) {
							comment_list_layout.setVisibility(View.VISIBLE);
							split_line.setVisibility(View.VISIBLE);
							
							// A new adapter is built on each redraw over the current commentList,
							// and replies tapped in it come back through replyItem.
							commentAdapter = new CommunityCommentAdapter(0,commentList, myContext);
							commentAdapter.setReplyCommentItem(this);
							comment_list_view.setAdapter(commentAdapter);		
							
						}else{
							comment_list_layout.setVisibility(View.GONE);
							split_line.setVisibility(View.GONE);
							
						}
						
					}else{
						gridView1.setVisibility(View.GONE);
						
						comment_list_layout.setVisibility(View.VISIBLE);
						split_line.setVisibility(View.GONE);
						
						commentAdapter = new CommunityCommentAdapter(0, commentList, myContext);
						commentAdapter.setReplyCommentItem(this);
						comment_list_view.setAdapter(commentAdapter);		
						
					}
					
				}
				
			}else{
				comment_list_layout.setVisibility(View.GONE);
				split_line.setVisibility(View.GONE);
				if (praiseList.size() !=0) {
					zan_comment_layout.setVisibility(View.VISIBLE);
					gridView1.setVisibility(View.VISIBLE);
					tv_counts.setText(praiseCount+"赞");//赞的数量
					setCommentHeadPortrait(praise_grid_view, screenWidth, tvWidth, praiseList, imageLoaderUtils);
				}
				
			}
			
			
		}else{
			
			if (commentList !=null) {
				
				zan_comment_layout.setVisibility(View.VISIBLE);
				
				if (commentList.size() !=0) {
					gridView1.setVisibility(View.GONE);
					
					comment_list_layout.setVisibility(View.VISIBLE);
					split_line.setVisibility(View.GONE);
					
					commentAdapter = new CommunityCommentAdapter(0, commentList, myContext);
					commentAdapter.setReplyCommentItem(this);
					comment_list_view.setAdapter(commentAdapter);		
					
				}else{
					zan_comment_layout.setVisibility(View.GONE);
					
				}
				
			}else{
				
				zan_comment_layout.setVisibility(View.GONE);
				
			}
			
		}
		
		//赞、评论、取消赞 按钮的点击
		praise_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The popup is 141 by 35 dp, converted to pixels.
				TitlePopup titlePopup = new TitlePopup(myContext, dip2px(myContext, 141), dip2px(myContext, 35));
				//给标题栏弹窗添加子类
				if (communityBean.getIsPraise() ==0) {
					titlePopup.addAction(new ActionItem(myContext, "赞",
							R.drawable.community_praise_icon,0));
				}else{
					titlePopup.addAction(new ActionItem(myContext, "取消",
							R.drawable.community_praise_icon,0));
				}
				titlePopup.addAction(new ActionItem(myContext, "评论",
							R.drawable.community_comment_icon,0));
				
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
				titlePopup.setItemOnClickListener(TopicDetailActivity.this);
				
				
			}
		});
		
		
	}
	
	
	
	/***************************************** 把单位为dp 转化为PX *******************************************************/

    public static float getScreenDensity(Context context) {
         
          return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 30 at density 2.75 gives 82.5 + 0.5 = 83.
     */
    public static int dip2px(Context context, float px) {

          float scale = getScreenDensity(context);

          return (int) (px * scale + 0.5);
    }
    
    /**
     * 赞的头像显示列表
     * @param praise_grid_view
     * @param screenWidth
     * @param tvWidth
     * @param praiseList
     * @param imageLoaderUtils
     */
    public void setCommentHeadPortrait(LinearLayout praise_grid_view,int screenWidth,int tvWidth,List<CommunityPraiseBean> praiseList,ImageLoaderUtils imageLoaderUtils){
    	
    	if (praise_grid_view.getChildCount() != 0) {
			praise_grid_view.removeAllViews();
		}
		int listSizes = praiseList.size(); //赞列表的数量
		int itemWidth = dip2px(myContext, 30);//赞头像的宽度
		//算出真正显示头像的个数showSizes。
		int showSizes = getPraiseCounts(listSizes, itemWidth, screenWidth, tvWidth);
		for (int i = 0; i < showSizes; i++) {
			CircleImageView circleImageView = new CircleImageView(myContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			layoutParams.setMargins(5, 0, 5, 0);
			circleImageView.setLayoutParams(layoutParams);
			// The view id is the list index, so the click handler can find the bean at that
			// position. The row is rebuilt whenever the list changes, so the ids stay in step with
			// it.
			circleImageView.setId(i);
			circleImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 int id = v.getId();
		  	    	 Intent intent2=new Intent(TopicDetailActivity.this,PersonActivity.class);
		  	    	 // praiseList is read when the click happens, not when the view is built.
		  	    	 intent2.putExtra("followUserId",praiseList.get(id).getUserId());
		  	    	 intent2.putExtra("nickName",praiseList.get(id).getNickName());
		  	    	 startActivity(intent2);
				}
			});
			imageLoaderUtils.portraitImage(circleImageView, praiseList.get(i).getUserIcon());
			praise_grid_view.addView(circleImageView);
		}
    }
    
    
    /**
     * 计算一行能显示的赞头像个数
     * @param listSizes
     * @param itemWidth
     * @param screenWidth
     * @param tvWidth
     */
    public int getPraiseCounts(int listSizes,int itemWidth,int screenWidth,int tvWidth){
    	
    	// tvWidth arrives in pixels from getTvWidth and is added to 110 before dip2px. Example at
    	// density 3: tvWidth 90 gives dip2px(200) = 600, so 1080 - 600 = 480 px.
    	int gridLayoutWidth = screenWidth - dip2px(myContext, 110+tvWidth); //赞头像列表的总宽度
		// Each avatar is counted as itemWidth + 5. With itemWidth 90 the slot is 95, so 480 px
		// gives 5 slots with 5 px left over.
		int itemCounts =gridLayoutWidth/(itemWidth+5);//头像列表除以一个头像的宽度的整数值。
		int surplusWidth = gridLayoutWidth%(itemWidth+5);//头像列表除以一个头像的宽度的余值。
		int showSizes = 0;
		// A remainder smaller than one avatar adds one more slot: the 5 px remainder above turns 5
		// into 6. The result is the smaller of that count and the list size, so an empty list
		// gives 0.
		if (surplusWidth < itemWidth) {// 余值如果小于头像的宽度的话，头像个数加 1
			itemCounts = itemCounts+1;
			
			if (listSizes >itemCounts) {//列表大于显示的头像个数
				showSizes = itemCounts;
			}else{
				showSizes = listSizes;
			}
			
			
		}else {
			if (listSizes >itemCounts) {
				showSizes = itemCounts;
			}else{
				showSizes = listSizes;
			}
		}	
		    return showSizes;
    	
    }
    
    
    /**
     * 根据数字显示不同的tv宽度
     * @param praiseCount
     * @return
     */
    public int getTvWidth(int praiseCount){
		
    	int tvWidth;
		
		  if (praiseCount >9999) {
			  tvWidth = dip2px(myContext, 70);
		}else if (praiseCount >999) {
			tvWidth = dip2px(myContext, 60);
			
		}else if (praiseCount>99) {
			tvWidth = dip2px(myContext, 50);
		} else if (praiseCount >9) {
			tvWidth = dip2px(myContext, 40);
			
		}else{
			tvWidth = dip2px(myContext, 30);
		}
		
		return tvWidth;
		
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_pay:
			finish();
			break;
		case R.id.community_usericon_img://用户头像点击
			if (communityBean == null) {
				break;
			}
			Intent intent2=new Intent(this,PersonActivity.class);
			// Passes both the viewer's id and the post author's id, so the profile screen gets
			// both.
			intent2.putExtra("userId",userID);
			intent2.putExtra("followUserId",communityBean.getUserId());
			intent2.putExtra("nickName",communityBean.getNickName());
			startActivity(intent2);
			break;
		// The single image view is only visible after updateUI has loaded the post; it opens the
		// pager at index 0 with the full-size URLs.
		case R.id.community_image_img://图片点击事件
			List<CommunityImageBean> imageList = communityBean.getImages();	//图片集合
			String[] urls = new String[imageList.size()];
			for (int i = 0; i < imageList.size(); i++) {
				
				urls[i] = imageList.get(i).getImgUrl();
				
			}
			Intent intent1 = new Intent(this, ImagePagerActivity.class);
			intent1.putExtra("image_urls", urls);
			intent1.putExtra("image_index", 0);
			startActivity(intent1);
			overridePendingTransition(R.anim.my_scale_action,	R.anim.my_alpha_action);
			break;
		case R.id.community_performance_name_tv://节目名称
			if (communityBean == null) {
				break;
			}
			
			Intent intent = new Intent(this, VideoPlayActivity.class);
			// performanceId must be a numeric string; parseInt throws NumberFormatException
			// otherwise.
			int performanceId =Integer.parseInt(communityBean.getPerformanceId());
			intent.putExtra("performanceId", performanceId);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}


	@Override
	public void replyItem(int comPosition, CommunityCommentBean commentBean) {
		// Replying needs a login, and a user cannot reply to a comment of their own; the ids are
		// compared as strings.
		if (SharedPreferencesUtils.getInstance().isLogin(this, userID) && !(String.valueOf(commentBean.getUserId())).equals(userID)) {//自己的评论不能再评论
			
			Intent intent = new Intent(this, CommentDialogActivity.class);
			intent.putExtra("commId", String.valueOf(communityBean.getId()));
			intent.putExtra("toUserId", String.valueOf(commentBean.getUserId()));
			intent.putExtra("toUserName", commentBean.getNickName());
			intent.putExtra("type", "item");// 区别是回复item 还是回复主体
			// The adapter's row position is forwarded along with type "item".
			intent.putExtra("position", comPosition);// 列表的位置
			intent.putExtra("intentType", CommentDialogActivity.DETAIL_ACTIVITY_TOPIC);// 回复来自哪里
			startActivity(intent);
		}
	}


	@Override
	public void onItemClick(ActionItem item, int position) {
		 // Dispatch is by the item's title text, so these strings must match the labels added in
		 // updateUI.
		 if(item.mTitle.equals("赞") ){
		        	//点赞
					if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
						
						// Nothing is sent when isLogin is false.
						praiseData(communityBean.getId());
						
					}
					
					
		 }else if(item.mTitle.equals("取消") ){
			 if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
					
				 cacelPraiseData(communityBean.getId());
					
				}
		 }else if(item.mTitle.equals("评论")){
				if (SharedPreferencesUtils.getInstance().isLogin(this, userID)) {
					Intent intent = new Intent(this, CommentDialogActivity.class);
					intent.putExtra("commId", String.valueOf(communityBean.getId()));
					// Empty target id and name mark a comment on the post itself; when the comment
					// is added, commentHandler maps the empty id to 0.
					intent.putExtra("toUserId", "");
					intent.putExtra("toUserName", "");
					intent.putExtra("type", "item");// 区别是回复item 还是回复主体
					// Here position is the popup item's index, not a comment row.
					intent.putExtra("position", position);// 列表的位置
					intent.putExtra("intentType", CommentDialogActivity.DETAIL_ACTIVITY_TOPIC);// 回复来自哪里
					
					startActivity(intent);
					
				}
		 }
    }

	/**
	 * dateTimes must be a numeric millisecond string; Long.valueOf throws otherwise.
	 */
	public String getTimestamp(String dateTimes) {
		  
	        Date paramDate = new Date(Long.valueOf(dateTimes).longValue());
	        
	        SimpleDateFormat  format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	        
	        String str = format.format(paramDate);
	        
	        // These are the post's own milliseconds, which are passed to TimeCompareUtils.
	        long currentTime = paramDate.getTime();
	        
	        Calendar localCalendar = GregorianCalendar.getInstance();
			localCalendar.setTime(paramDate);
			
			// Posts from another year keep the full date with the year; same-year posts older than
			// the day before yesterday also keep the full string.
			int year = localCalendar.get(Calendar.YEAR);// 帖子的年，下面用于跟当前年比较，
			
			if(!TimeCompareUtils.isSameYear(year)){//非今年的日期
				
				 format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.CHINA);
				
				str = format.format(paramDate);
				
			}else if(TimeCompareUtils.isSameDay(currentTime)){// 今天
			
				// In the pattern, the year (4 chars), 年, month (2), 月, day (2), 日 and a space take
				// 12 characters, so substring(12) leaves just "HH:mm" after the day word.
				str = "今天"+ str.substring(12, str.length());

			}else if(TimeCompareUtils.isYesterday(currentTime)){
				
				str = "昨天"+ str.substring(12, str.length());
				
			}else if(TimeCompareUtils.isBeforeYesterday(currentTime)){
			
				str = "前天"+ str.substring(12, str.length());
			
			}
			
		
	        return str;
	    }
	
		
}
