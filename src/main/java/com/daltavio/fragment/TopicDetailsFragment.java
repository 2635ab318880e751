/*
 * Shows one community post in full: author, topic, linked performance, images, publish time,
 * praises and comments. On creation it binds the layout's views, reads the logged-in user from
 * shared preferences and the selected post id from MainTabActivity, then requests the post detail.
 * OnDataRecv parses each response: detail responses fill communityBean and the three lists, which
 * updateUI lays out. Praise and cancel-praise responses change the count and avatar row in place
 * without a reload. A new comment arrives as a message on updateUIHandler and is either inserted
 * locally or causes a reload. The static field holds the most recently created instance, so other
 * code can reach its handler.
 */
package com.daltavio.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltavio.activity.CommentDialogActivity;
import com.daltavio.activity.ImagePagerActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.PersonActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.CommunityCommentAdapter;
import com.daltavio.adapter.CommunityImagesAdapter;
import com.daltavio.bean.CommunityBean;
import com.daltavio.bean.CommunityCommentBean;
import com.daltavio.bean.CommunityImageBean;
import com.daltavio.bean.CommunityPraiseBean;
import com.daltavio.parse.ParseData;
import com.daltavio.parse.TopicDetailParse;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.TimeCompareUtils;
import com.daltavio.utils.Toast;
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

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 文件描述：主题帖子详情页
 */
public class TopicDetailsFragment extends Fragment implements View.OnClickListener,RespListener,CommunityCommentAdapter.ReplyCommentItem ,TitlePopup.OnItemPopuOnClickListener{
	/**
	 * Assigned in onCreateView; it is null until the first instance has created its view, and a
	 * later instance overwrites it.
	 */
	public static TopicDetailsFragment topicDetailsFragment;
	public static TopicDetailsFragment getIntance(){
		return topicDetailsFragment;
	}
	
	/**
	 * Every field with ViewInject is bound to the inflated layout by
	 * FinalActivity.initInjectedView, so these fields are null until onCreateView has run.
	 */
	@ViewInject(id=R.id.img_back_pay) ImageView img_back_pay;
	@ViewInject(id=R.id.data_scroll) ScrollView data_scroll;
	@ViewInject(id=R.id.community_usericon_img) CircleImageView userIcon;
	@ViewInject(id=R.id.community_nick_name_tv) TextView nickName;
	@ViewInject(id=R.id.community_topic_tv) TextView topicTv;
	@ViewInject(id=R.id.come_as_layout) RelativeLayout come_as_layout;
	@ViewInject(id=R.id.community_performance_name_tv) TextView performance_name;
	@ViewInject(id=R.id.image_rl) LinearLayout image_rl;
	@ViewInject(id=R.id.community_image_img) ImageView oneImage;
	@ViewInject(id=R.id.community_image_grv) NoScrollGridView image_grid;
	@ViewInject(id=R.id.community_time_tv) TextView community_time_tv;
	@ViewInject(id=R.id.zan_comment_layout) LinearLayout zan_comment_layout;
	@ViewInject(id=R.id.gridView1) RelativeLayout gridView1;
	@ViewInject(id=R.id.community_praise_img) ImageView praise_img;
	@ViewInject(id=R.id.tv_counts) TextView tv_counts;
	@ViewInject(id=R.id.community_praise_grv) LinearLayout praise_grid_view;
	@ViewInject(id=R.id.split_line) View split_line;
	@ViewInject(id=R.id.community_comment_lsv) NoScrollListView comment_list_view;
	@ViewInject(id=R.id.comment_list_layout) RelativeLayout comment_list_layout;
    @ViewInject(id=R.id.show_more_layout) LinearLayout show_more_layout;
    
	MainTabActivity mainTabActivity;
	/**
	 * An empty string means nobody is logged in, and the requests then leave out the userId
	 * parameter. onResume compares this value with the freshly read one to detect a login change.
	 */
	String userID = "";
		private String userIcons = "";
		private String userName = "";
	/**
	 * Id of the post on display, taken from MainTabActivity at creation and reused when onResume
	 * reloads.
	 */
	String commId = "";
	/**
	 * Pixel width, used both for the image grid width and for how many praise avatars fit in one
	 * row.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	
	/**
	 * After each detail load these fields point at the bean's own list objects, so adding to or
	 * removing from them also changes communityBean. The bean may return null lists, which is why
	 * later code checks each one.
	 */
	List<CommunityImageBean> imageList = new ArrayList<CommunityImageBean>();
	List<CommunityPraiseBean> praiseList = new ArrayList<CommunityPraiseBean>();
	List<CommunityCommentBean> commentList = new ArrayList<CommunityCommentBean>();
	
	CommunityBean communityBean;
	TopicDetailParse tDetailParse;
	CommunityImagesAdapter imagesAdapter;
	CommunityCommentAdapter commentAdapter;
	ParseData parseData;
	ImageLoaderUtils imageLoaderUtils;
	
    /**
     * Message code that makes the handler reload the detail of the post currently selected in
     * MainTabActivity.
     */
    public static final int DETAIL_COMMENT_ITEM = 2;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against a
		// container here.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_topic_detail, null);
		topicDetailsFragment = this;
		// Must come before initData and setListener, which both use injected views.
		FinalActivity.initInjectedView(this, view);
		mainTabActivity = (MainTabActivity) getActivity();
		// initData only starts the network request. communityBean stays null until OnDataRecv
		// handles the detail response.
		initData();
		setListener();
		return view;
	}
	
	/**
	 * 初始化数据
	 */
	protected void  initData(){
		tDetailParse = new TopicDetailParse();
		parseData = new ParseData();
		userID = SharedPreferencesUtils.getInstance().getSp(mainTabActivity);
		userIcons = SharedPreferencesUtils.getInstance().getSpAvatar(mainTabActivity);
		userName = SharedPreferencesUtils.getInstance().getSpNickName(mainTabActivity);
		
		// Runs before the two screen getters below are read.
		mainTabActivity.getScreenWidHeight();
		screenHeight = mainTabActivity.getScreenHeight();
		screenWidth = mainTabActivity.getScreenWidth();
		
		commId = mainTabActivity.getSelectCommId();
		commentData(commId);
	}
	/**
	 * 设置监听器
	 */
	protected void setListener(){
		img_back_pay.setOnClickListener(this);
		performance_name.setOnClickListener(this);
		oneImage.setOnClickListener(this);
		userIcon.setOnClickListener(this);
	}
	
	
	
	//被显示在屏幕上时调用，意外终止返回时，也会调用
	@Override
	public void onResume() {
		super.onResume();
		userIcons = SharedPreferencesUtils.getInstance().getSpAvatar(mainTabActivity);
		userName = SharedPreferencesUtils.getInstance().getSpNickName(mainTabActivity);
		// The user id is re-read and the detail is reloaded only when it differs from the stored
		// one, so a login change refreshes the page and the first show does not repeat initData.
		String oldUserID = userID;
		userID  = SharedPreferencesUtils.getInstance().getSp(getActivity());
		if(!userID.equals(oldUserID)){
			commentData(commId);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage runs its view updates there.
	 */
	Handler updateUIHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			//评论
			case CommentDialogActivity.ADD_COMMENT_ITEM:
				// msg.obj must be a String array with at least five entries: a numeric position, a
				// post id, the target user id (empty when commenting on the post itself), the
				// target nickname and the text.
				String[] commentItem = (String[]) msg.obj;
				int comPosition = Integer.parseInt(commentItem[0]);
				String itemCommId = commentItem[1];
				String toUserId = commentItem[2];
				String toUserName = commentItem[3];
				String content = commentItem[4];
				CommunityCommentBean commentBean = new CommunityCommentBean();
				commentBean.setContent(content);
				commentBean.setNickName(userName);
				commentBean.setToNickName(toUserName);
				// An empty target id is stored as 0, for example when the comment came from the
				// popup's comment action.
				commentBean.setToUserId(Integer.parseInt(toUserId.equals("") ? "0" : toUserId));//若是评论帖子则没有toUseId
				// parseInt throws NumberFormatException unless userID is numeric, so this needs a
				// logged-in user.
				commentBean.setUserId(Integer.parseInt(userID));//需获取当前登录用户ID
				// Inserted at index 0 so the new comment appears first. updateUI redraws the block,
				// which may have been hidden while the post had no comments.
				if(commentList == null){
					// The new list is attached to the bean because updateUI rereads the comments
					// through communityBean.getComment().
					commentList = new ArrayList<CommunityCommentBean>();
					communityBean.setComment(commentList);
				}
				commentList.add(0,commentBean);
				updateUI();
				break;
			//进入详情界面评论
			case DETAIL_COMMENT_ITEM:
				// Reads the id selected in MainTabActivity instead of the commId field, so it can
				// load a different post than the one shown at creation, and it leaves the field
				// unchanged.
				String cid = mainTabActivity.getSelectCommId();
				commentData(cid);
				break;
			default:
				break;
			}
		}
	};

	public Handler getUpdateUIHandler(){
		return updateUIHandler;
	}
	
	
	/**
	 * 请求社区详情及评论
	 */
	public void commentData(String commId){
		// Sends a GET with commId and, if logged in, userId. The reply comes back asynchronously
		// to OnDataRecv under the CommunityDetail type.
		String url = AfinalWebservice.urlAddPathParams("community", "communityDetail");
		AfinalWebservice aweb = new AfinalWebservice(url, ReqParam.ReqType.CommunityDetail,this);
		TreeMap<String,String> param = new TreeMap<String,String>();
		if(!userID.equals("")){
			param.put("userId", userID);
		}
		param.put("commId", commId);
		aweb.parAfinalGet(param);
	}
	
	/***
	 * 请求点赞数据
	 * @param commId
	 */
	public void praiseData(int commId){
		// POSTs a praise for the post. The Praise case of OnDataRecv handles the reply.
		String url = AfinalWebservice.urlAddPathParams("community", "praise");
		AfinalWebservice aweb = new AfinalWebservice(url, ReqParam.ReqType.Praise,this);
		TreeMap<String,String> param = new TreeMap<String,String>();
		if(!userID.equals("")){
			param.put("userId", userID);
		}
		param.put("commId", String.valueOf(commId));
		aweb.parAfinalPost(param);
	}
	
	/**
	 * 取消点赞
	 * @param commId
	 */
	public void cacelPraiseData(int commId){
		// POSTs the removal of the user's praise. The CancelPraise case of OnDataRecv handles the
		// reply.
		String url = AfinalWebservice.urlAddPathParams("community", "cancelPraise");
		AfinalWebservice aweb = new AfinalWebservice(url, ReqParam.ReqType.CancelPraise,this);
		TreeMap<String,String> param = new TreeMap<String,String>();
		if(!userID.equals("")){
			param.put("userId",userID);
		}
		param.put("commId", String.valueOf(commId));
		aweb.parAfinalPost(param);
	}
	
	@Override
	public void OnDataRecv(RespResult resp) {
		// Dispatches on the request type set when each AfinalWebservice was built. A JSONException
		// is only printed, which leaves the screen as it was.
		switch (resp.getReqType()) {
		//解析社区详情数据
		case CommunityDetail:
			try {
				if(tDetailParse.parsePostData(resp)){//解析
					communityBean = tDetailParse.getCommunityBean();
					imageList = communityBean.getImages();
					praiseList = communityBean.getPraise();
					commentList = communityBean.getComment();
					
					if(communityBean!=null){
						// A detail load rebuilds the whole view, and updateUI rereads every list
						// from the bean.
						updateUI();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		//请求点赞解析数据
		case Praise:
			try {
				if(parseData.parsePostNoData(resp)){
					// Marks the post as praised, so the popup offers 取消 the next time it opens.
					communityBean.setIsPraise(1);
					int praiseCount = communityBean.getPraiseCount();
					// Width is computed from the count before the praise.
					int tvWidth = getTvWidth(praiseCount);
					communityBean.setPraiseCount(praiseCount + 1);
					tv_counts.setText(praiseCount + 1 + "赞");
					// Shown explicitly because the post may have had no praises or comments
					// before, and updateUI would then have hidden this block.
					zan_comment_layout.setVisibility(LinearLayout.VISIBLE);
					gridView1.setVisibility(LinearLayout.VISIBLE);
					split_line.setVisibility(View.VISIBLE);
					CommunityPraiseBean praiseBean = new CommunityPraiseBean();
					praiseBean.setNickName(userName);
					praiseBean.setUserIcon(userIcons);
					praiseBean.setUserId(userID);
					if(praiseList == null){
						praiseList = new ArrayList<CommunityPraiseBean>();
						communityBean.setPraise(praiseList);
					}
					// The new avatar goes first. setCommentHeadPortrait then rebuilds the whole
					// row from the list.
					praiseList.add(0,praiseBean);
					setCommentHeadPortrait(praise_grid_view,screenWidth,tvWidth,praiseList,imageLoaderUtils);
				}else{
					showToast("赞失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
	    //请求取消点赞解析数据
		case CancelPraise:
			try {
				if(parseData.parsePostNoData(resp)){
					communityBean.setIsPraise(0);
					int praiseCount = communityBean.getPraiseCount();
					int tvWidth = getTvWidth(praiseCount);
					communityBean.setPraiseCount(praiseCount - 1);
					tv_counts.setText(praiseCount - 1 + "赞");   
					// The user's entry is removed before the size check, so a post whose only
					// praise was the user's hides the praise row. setVisibility(8) is View.GONE.
					cacelPraiseUpdateUI();
					if(praiseList.size()==0){
						gridView1.setVisibility(8);
						split_line.setVisibility(8);
					}
					setCommentHeadPortrait(praise_grid_view,screenWidth,tvWidth,praiseList,imageLoaderUtils);
				}else{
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
	 * 取消点赞更新点赞头像视图
	 */
	public void cacelPraiseUpdateUI(){
		// Removes only the first entry whose user id matches userID. The break is needed because
		// removal shifts the later elements while the loop bound is still the old size.
		int beanSizes = praiseList.size();
		if(beanSizes!=0){
			for(int  i=0; i<beanSizes;i++){
				if(praiseList.get(i).getUserId().equals(userID)){
					praiseList.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Resets the scroll to the top and fills the header fields. It then lays out the images, picks
	 * which parts of the praise and comment block are visible, and attaches the praise icon's
	 * popup. The ImageLoaderUtils made here is the one the praise cases later pass on.
	 */
	public void updateUI(){
		data_scroll.scrollTo(0, 0);
		imageLoaderUtils = new ImageLoaderUtils(mainTabActivity);
		//设置头像
		imageLoaderUtils.portraitImage(userIcon, communityBean.getUserIcon());
		nickName.setText(communityBean.getNickName());
		//设置主题
		if(communityBean.getTopic()!=null){
			topicTv.setText(communityBean.getTopic());
		}else{
			topicTv.setText("");
		}
		//设置剧目
		String performanceName = communityBean.getPerformanceName();
		if(performanceName!=null){
			come_as_layout.setVisibility(RelativeLayout.VISIBLE);
			performance_name.setText(performanceName);
		}else{
			come_as_layout.setVisibility(RelativeLayout.GONE);
		}
		
		//设置图片
		imageList = communityBean.getImages();
		ViewGroup.LayoutParams params = null;
		if(imageList!=null){
			image_rl.setVisibility(LinearLayout.VISIBLE);
			// A single image is shown at twice its zoom size in pixels, for example 150x100
			// becomes 300x200.
			if(imageList.size()==1){
				oneImage.setVisibility(ImageView.VISIBLE);
				image_grid.setVisibility(NoScrollGridView.GONE);
				params = oneImage.getLayoutParams();
				params.height = imageList.get(0).getZoomHeight()*2;
				params.width = imageList.get(0).getZoomWidth()*2;
				oneImage.setLayoutParams(params);
				oneImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoaderUtils.payRecordImage(oneImage, imageList.get(0).getZoomImgUrl());
			}else{
				image_grid.setVisibility(NoScrollGridView.VISIBLE);
				oneImage.setVisibility(ImageView.GONE);
				imagesAdapter = new CommunityImagesAdapter(imageList,mainTabActivity);
				params = image_grid.getLayoutParams();
				// Four images use 2 columns at two thirds of the width, giving a 2x2 grid. Other
				// counts use 3 columns over the screen width minus 110dp. For example, at 1080px
				// width and density 3, 110dp is 330px, so the width is 750px, or 500px for four
				// images.
				if(imageList.size()==4){
					params.width = (screenWidth-dip2px(mainTabActivity,110))*2/3;
					image_grid.setNumColumns(2);
				}else{
					params.width = screenWidth-dip2px(mainTabActivity,110);
					image_grid.setNumColumns(3);
				}
				image_grid.setLayoutParams(params);
				image_grid.setAdapter(imagesAdapter);
			}
			// The click handler rereads the images from the bean at click time and opens the pager
			// on the tapped index, passing the full-size URLs.
			image_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					//跳转到单图显示界面
					List<CommunityImageBean> imageList = communityBean.getImages();
					String [] urls=new String[imageList.size()];
					for(int i=0;i<imageList.size();i++){
						urls[i]=imageList.get(i).getImgUrl();
					}
					Intent intent=new Intent(getActivity(), ImagePagerActivity.class);
					intent.putExtra("image_urls",urls);
					intent.putExtra("image_index",arg2);
					
					getActivity().startActivity(intent);
					getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}
			});

		}else{
			image_rl.setVisibility(LinearLayout.GONE);
		}
		//设置日期
		if(communityBean.getPublishDate()!=null){
			community_time_tv.setVisibility(TextView.VISIBLE);
			community_time_tv.setText(getTimestamp(communityBean.getPublishDate()));
		}else{
			community_time_tv.setVisibility(TextView.GONE);
		}
		
		// Within this method the split line becomes visible only when both praises and comments
		// exist. The praise row and count label are filled only when the praise list is non-empty.
		praiseList = communityBean.getPraise();
		commentList = communityBean.getComment();
		int praiseCount = communityBean.getPraiseCount();
        int tvWidth = getTvWidth(praiseCount);
		if(praiseList!=null){
			if(commentList!=null){
				if(praiseList.size()==0&&commentList.size()==0){
					zan_comment_layout.setVisibility(LinearLayout.GONE);
				}else{
					zan_comment_layout.setVisibility(LinearLayout.VISIBLE);
					if(praiseList.size()!=0){
						gridView1.setVisibility(LinearLayout.VISIBLE);
						tv_counts.setText(praiseCount + "赞");
						setCommentHeadPortrait(praise_grid_view,screenWidth,tvWidth,praiseList,imageLoaderUtils);
						//设置评论
						if(commentList.size()!=0){//点赞列表中有评论内容
							comment_list_layout.setVisibility(LinearLayout.VISIBLE);
							split_line.setVisibility(View.VISIBLE);
							// A fresh adapter over the shared commentList is built on each call,
							// which is how a comment inserted by the handler appears after
							// updateUI.
							commentAdapter = new CommunityCommentAdapter(0, commentList,mainTabActivity);
							commentAdapter.setReplyCommentItem(this);
							comment_list_view.setAdapter(commentAdapter);
						}else{
							comment_list_layout.setVisibility(LinearLayout.GONE);
							split_line.setVisibility(8);
						}
					}else{//点赞列表只有评论的部分
						//设置评论 顶部视图显示
						gridView1.setVisibility(LinearLayout.GONE);
						comment_list_layout.setVisibility(LinearLayout.VISIBLE);
						split_line.setVisibility(8);
						commentAdapter = new CommunityCommentAdapter(0, commentList,mainTabActivity);
						commentAdapter.setReplyCommentItem(this);
						comment_list_view.setAdapter(commentAdapter);
					}
				}
			}else{//没有评论列表
				comment_list_layout.setVisibility(LinearLayout.GONE);
				split_line.setVisibility(8);
				if(praiseList.size()!=0){
					zan_comment_layout.setVisibility(LinearLayout.VISIBLE);
					gridView1.setVisibility(LinearLayout.VISIBLE);
					tv_counts.setText(praiseCount + "赞");
					setCommentHeadPortrait(praise_grid_view,screenWidth,tvWidth,praiseList,imageLoaderUtils);
				}
			}
		}else{
			if(commentList!=null){
				zan_comment_layout.setVisibility(LinearLayout.VISIBLE);
				if(commentList.size()!=0){
					//设置评论 顶部视图显示
					gridView1.setVisibility(LinearLayout.GONE);
					comment_list_layout.setVisibility(LinearLayout.VISIBLE);
					split_line.setVisibility(8);
					commentAdapter = new CommunityCommentAdapter(0, commentList,mainTabActivity);
					commentAdapter.setReplyCommentItem(this);
					comment_list_view.setAdapter(commentAdapter);
				}else{
					zan_comment_layout.setVisibility(LinearLayout.GONE);
				}
			}else{
				zan_comment_layout.setVisibility(LinearLayout.GONE);
			}
		}
		// The popup offers 赞 or 取消 depending on isPraise, plus 评论. The chosen item comes back
		// through onItemClick.
		praise_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The popup is 141dp wide and 35dp high, converted to pixels.
				TitlePopup titlePopup= new TitlePopup(mainTabActivity,dip2px(mainTabActivity,141),dip2px(mainTabActivity,35));
				if(communityBean.getIsPraise()==0){//未点赞
					titlePopup.addAction(new ActionItem(mainTabActivity,"赞",R.drawable.community_praise_icon,0));
				}else{//已赞
					titlePopup.addAction(new ActionItem(mainTabActivity,"取消",R.drawable.community_praise_icon,0));
				}
				titlePopup.addAction(new ActionItem(mainTabActivity,"评论",R.drawable.community_comment_icon,0));
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);

				titlePopup.show(v);
				titlePopup.setItemOnClickListener(TopicDetailsFragment.this);
			}
		});
	}
	
	public static float getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }
    /**
     * Despite the parameter name, the input is in dp. The result is rounded half up, for example
     * 30dp at density 2.75 gives 82.5 + 0.5 = 83px.
     */
    public static int dip2px( Context context, float px) {
        final float scale = TopicDetailsFragment.getScreenDensity(context);
        return (int)(px * scale + 0.5);
    }
    
    /**
	  * 把时间戳转换
	  * @param time
	  * @return String 格式如14年02月02日 10:30:00
	  */
	 @SuppressLint("SimpleDateFormat")
	public  String formatDate(String time) {
		 // time must be a millisecond epoch string, or Long.valueOf throws NumberFormatException.
		 // The format uses the default time zone.
		 Date date =new Date(Long.valueOf(time));
		 SimpleDateFormat sfd = new SimpleDateFormat("yy年MM月dd日 HH:mm:ss");
		 return sfd.format(date);
		}
	 
	
	/**设置头像
	 * @param praise_grid_view
	 * @param screenWidth
	 * @param tvWidth
	 * @param praiseList
	 * @param imageLoaderUtils
	 */
	public void setCommentHeadPortrait(LinearLayout praise_grid_view,final int screenWidth,final int tvWidth,
			final List<CommunityPraiseBean> praiseList,ImageLoaderUtils imageLoaderUtils){
		// Old avatars are removed first, so repeated calls do not stack rows.
		if(praise_grid_view.getChildCount()!=0){
			praise_grid_view.removeAllViews();
		}
		int listSizes = praiseList.size();
		int itemWidth = dip2px(mainTabActivity,30);//头像宽度
		// Only as many avatars as fit beside the count label are created, starting from the front
		// of the list.
		int showSizes = getPraiseCounts(listSizes,itemWidth,screenWidth,tvWidth);
		for(int i=0; i<showSizes;i++){
			CircleImageView circleImageView = new CircleImageView(mainTabActivity); 
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			// These margins are raw pixels, not dp.
			layoutParams.setMargins(5, 0, 5, 0);
			circleImageView.setLayoutParams(layoutParams);
			// Each avatar's view id is its index in praiseList, which the click handler below uses
			// to find the matching user.
			circleImageView.setId(i);
			circleImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int id = v.getId();
					Intent intent2 = new Intent(mainTabActivity,PersonActivity.class);
					intent2.putExtra("followUserId", praiseList.get(id).getUserId());
					intent2.putExtra("nickName", praiseList.get(id).getNickName());
					mainTabActivity.startActivity(intent2);
				}
			});
			imageLoaderUtils.portraitImage(circleImageView, praiseList.get(i).getUserIcon());
			praise_grid_view.addView(circleImageView);
		}
	}
	
	/**获取可以显示头像的数量
	 * @param listSizes
	 * @param itemWidth
	 * @param screenWidth
	 * @param tvWidth
	 * @return
	 */
	public int getPraiseCounts(int listSizes,int itemWidth,int screenWidth,int tvWidth){
		// Example at density 3 with 5 praises: tvWidth is 90, so dip2px(200) gives 600px, and a
		// 1080px screen leaves 480px. With itemWidth 90, each slot is 95, so 480/95 is 5 with 5
		// left over.
		int gridLayoutWidth = screenWidth - dip2px(mainTabActivity,(110+tvWidth));//头像区域宽度为屏幕宽度减去(110+tvWidth)dp
		int itemCounts = gridLayoutWidth/(itemWidth+5);
		int surplusWidth = gridLayoutWidth%(itemWidth+5);
		int showSizes = 0;
		// When the leftover is narrower than one avatar, one extra avatar is still allowed. In the
		// example, 5 < 90, so up to 6 are shown. A wider leftover allows only the full slots.
		if(surplusWidth<itemWidth){
			if(listSizes>itemCounts+1){
				showSizes = itemCounts+1;
			}else{
				showSizes = listSizes;
			}
		}else{
			if(listSizes>itemCounts){
				showSizes = itemCounts;
			}else{
				showSizes = listSizes;
			}
		}
		return showSizes;
	}
	/***
	 * 根据赞的个数来获取赞的TvWidth长度
	 * @param praiseCount
	 * @return
	 */
	public int getTvWidth(int praiseCount){
		// Chooses a label width by digit count: 1 digit 30dp, 2 digits 40dp, 3 digits 50dp, 4
		// digits 60dp, more 70dp. The result is in pixels, for example 150 praises gives 50dp.
		int tvWidth;
		if(praiseCount>9999){
			 tvWidth = dip2px(mainTabActivity,70);
		}else if(praiseCount>999){
			 tvWidth = dip2px(mainTabActivity,60);
		}else if(praiseCount>99){
			 tvWidth = dip2px(mainTabActivity,50);
		}else if(praiseCount>9){
			 tvWidth = dip2px(mainTabActivity,40);
		}else{
			 tvWidth = dip2px(mainTabActivity,30);
		}
		return tvWidth;
	}
	
	
	public void showToast(String text){
		Toast.show(getActivity(),text, 0);
	}
	
	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		// getView is null before onCreateView, and in that case only the superclass call runs.
		if (getView() != null) {
			getView().setVisibility(menuVisibile?View.VISIBLE:View.GONE);
		}
	}
	
	/**
	 * 按钮点击回调响应方式
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_pay:
			mainTabActivity.showIndexView(1);
			
			break;
		//头像点击
		case R.id.community_usericon_img:
			Intent intent2 = new Intent(getActivity(),PersonActivity.class);
			intent2.putExtra("userId", userID);
			// Passes both the viewer's id and the post author's id to the profile screen.
			intent2.putExtra("followUserId", communityBean.getUserId());
			intent2.putExtra("nickName", communityBean.getNickName());
			startActivity(intent2);
			break;
		//图片点击
		case R.id.community_image_img:
			//跳转到单图显示界面
			List<CommunityImageBean> imageList = communityBean.getImages();
			// The pager gets the full-size URLs, whereas the single image on screen was loaded
			// from the zoom URL. The start index is 0 because only one image is shown here.
			String [] urls=new String[imageList.size()];
			for(int i=0;i<imageList.size();i++){
				urls[i]=imageList.get(i).getImgUrl();
			}
			Intent intent1=new Intent(getActivity(), ImagePagerActivity.class);
			intent1.putExtra("image_urls", urls);
			intent1.putExtra("image_index", 0);
			
			getActivity().startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			break;
		//点击剧目名称，进入剧目详情
		case R.id.community_performance_name_tv:
			Intent intent3 = new Intent(getActivity(), VideoPlayActivity.class);
			// performanceId must be a numeric string, or parseInt throws NumberFormatException.
			int performanceId = Integer.parseInt(communityBean.getPerformanceId());
			intent3.putExtra("performanceId", performanceId);
			getActivity().startActivity(intent3);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void replyItem(int comPosition, CommunityCommentBean commentBean) {
		// Replies are only allowed when logged in and never to the user's own comment. The intent
		// carries the comment's author as the reply target.
		if (SharedPreferencesUtils.getInstance().isLogin(getActivity(), userID)) {
			if (!String.valueOf(commentBean.getUserId()).equals(userID)) {
				Intent intent = new Intent(getActivity(), CommentDialogActivity.class);
				intent.putExtra("commId", String.valueOf(communityBean.getId()));
				intent.putExtra("toUserId", String.valueOf(commentBean.getUserId()));
				intent.putExtra("toUserName", commentBean.getNickName());
				intent.putExtra("type", "item");
				intent.putExtra("position", comPosition);
				intent.putExtra("intentType", CommentDialogActivity.DETAIL_FRAGMENT_TPOIC);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		// Items are matched by their title text, so these strings must equal the ones added to the
		// popup in updateUI.
		if(item.mTitle.equals("赞")){
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(), userID)) {
				praiseData(communityBean.getId());
			}
		}else if(item.mTitle.equals("取消")){
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(), userID)) {
				cacelPraiseData(communityBean.getId());
			}
		}else if(item.mTitle.equals("评论")){
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(), userID)) {
				Intent intent = new Intent(getActivity(), CommentDialogActivity.class);
				intent.putExtra("commId", String.valueOf(communityBean.getId()));
				// An empty target id and name mark a comment on the post itself. The handler turns
				// the empty id into 0.
				intent.putExtra("toUserId", "");
				intent.putExtra("toUserName","");
				intent.putExtra("type", "item");
				// Here position is the index of the popup item, not a comment position.
				intent.putExtra("position", position);
				intent.putExtra("intentType", CommentDialogActivity.DETAIL_FRAGMENT_TPOIC);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 把时间戳转换为显示时间，今天、昨天、前天的只显示时分
	 * @return
	 */
	public String getTimestamp(String dateTime){
		// Starts from the full "yyyy年MM月dd日 HH:mm" text. Outside the current year that text is
		// kept. Within the year, today, yesterday and the day before replace the date part with a
		// word.
		Date paramDate=new Date(Long.valueOf(dateTime));
		String  result= new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(paramDate);
		long oldTime=  paramDate.getTime();
		Calendar localCalendar= GregorianCalendar.getInstance();
		localCalendar.setTime(paramDate);
		int year=localCalendar.get(Calendar.YEAR);
		boolean isSame=TimeCompareUtils.isSameYear(year);
		if(!isSame){
			result=new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(paramDate);
		}else{
			if(TimeCompareUtils.isSameDay(oldTime)){
				// The first 12 characters are the four-digit year, 年, month, 月, day, 日 and the
				// space, so substring(12) leaves only "HH:mm", for example "今天14:30". Other days
				// in the same year keep the full date.
				result="今天"+result.substring(12, result.length());
			}else if(TimeCompareUtils.isYesterday(oldTime)){
				result="昨天"+result.substring(12, result.length());
			}else if(TimeCompareUtils.isBeforeYesterday(oldTime)){
				result="前天"+result.substring(12, result.length());
			}
		}
		return result;
	}
}
