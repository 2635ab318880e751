/*
 * Shows one user's profile page: the follow, fan and comm counts, a follow or unfollow button, a
 * blurred header made from the avatar, up to three liked performances and up to three liked
 * artists. Start-up reads the profile's user id and nickname from the intent and the logged-in id
 * from SharedPreferences, then asks userCenter/accountInfo for the page data. Every request passes
 * this activity as its RespListener, so all replies come back through OnDataRecv, which switches
 * on the request type. A successful AccountInfo reply stores performDataBean and runs
 * showPersonData and then getArtistsData. Follow and unfollow go through comm and cancalComm, and
 * their replies update isFollow and the button.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.bean.ArtistBean;
import com.daltavio.bean.LikeBean;
import com.daltavio.datasource.PerformDataBean;
import com.daltavio.parse.PersonParseData;
import com.daltavio.shar.SharUtils;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.DataUtils;
import com.daltavio.utils.FastBlur;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.CircleImageView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * NewApi is suppressed for the whole class, and blur calls View.setBackground, which needs API
 * level 16. The class is its own click listener for the fixed header views and its own
 * RespListener for the three userCenter requests it makes.
 */
@SuppressLint("NewApi") 
public class PersonActivity extends BaseActvity implements OnClickListener, RespListener{
	/**上一层的back键**/
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	/**铅笔**/
	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right;
	/**个人中心标题**/
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	private TextView tv_right;
	/**整体背景**/
	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	/**标题栏**/
	@ViewInject(id = R.id.top_bg)
	private RelativeLayout top_bg;
	
	/**显示个人中心**/
	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;
	/**用户头像**/
	@ViewInject(id =R.id.person_info_userImg)
	private CircleImageView person_info_userImg;
	/**模糊背景的原图**/
	@ViewInject(id = R.id.title_bg)
	private ImageView title_bg;
	/**模糊背景**/
	@ViewInject(id = R.id.title_bg_bg)
	private ImageView title_bg_bg;
	/**用户昵称**/
	@ViewInject(id=R.id.person_info_nickname)
	private TextView person_info_nickname;
	@ViewInject(id = R.id.person_info_convert_code)
	private ImageView person_info_convert_code;
	/**关注数**/
	@ViewInject(id =R.id.person_follow_count_tv)
	private TextView person_follow_count_tv;
	/**粉丝数**/
	@ViewInject(id = R.id.person_fans_count_tv)
	private TextView person_fans_count_tv;
	/**私信按钮**/
	@ViewInject(id = R.id.person_info_new)
	private ImageView person_info_new;
	/**关注**/
	@ViewInject(id = R.id.person_follow_count_rl)
	private RelativeLayout person_follow_count_rl;
	/**粉丝**/
	@ViewInject(id = R.id.person_fans_count_rl)
	private RelativeLayout person_fans_count_rl;
	/**
	 * Shows getCommCount from the account info reply. Its row opens CommActivity with both user
	 * ids.
	 */
	@ViewInject(id = R.id.person_comm_count_tv)
	private TextView person_comm_count_tv;
	@ViewInject(id = R.id.person_comm_count_rl)
	private RelativeLayout person_comm_count_rl;
	/**关注按钮**/
	@ViewInject(id = R.id.person_comm_rl)
	private LinearLayout person_comm_rl;
	/**文字**/
	@ViewInject(id = R.id.person_comm_tv)
	private TextView person_comm_tv;
	/**没有关注的时候显示**/
	@ViewInject(id = R.id.person_comm_im)
	private ImageView person_comm_im;
	@ViewInject(id = R.id.person_info_vPrice_ll)
	private LinearLayout person_info_vPrice_ll;
	
	/**我喜欢的演出**/
	@ViewInject(id = R.id.tv_mylike)
	private TextView tv_mylike;
	/**多余的view**/
	@ViewInject(id = R.id.imageView2)
	private ImageView imageView2;
	/**我喜欢音乐人**/
	@ViewInject(id = R.id.tv_mylike_musice)
	private TextView tv_mylike_musice;
	/**选中直播多出来的部分**/
    @ViewInject(id=R.id.relativeLayout_one)
    private RelativeLayout relativeLayout_one;
	/**
	 * Hidden in initView, while the two liked-list sections are made visible there.
	 */
	@ViewInject(id = R.id.activity_person_below_null)
	private RelativeLayout activity_person_below_null;

	/**我喜欢的演出最下面的整体部分**/
	@ViewInject(id=R.id.activity_person_below_like)
	private LinearLayout activity_person_below_like;
	
	/**没有数据的时候**/
	@ViewInject(id=R.id.activity_person_below_like_null)
	private RelativeLayout activity_person_below_like_null;
	/**整体View**/
	@ViewInject(id=R.id.activity_person_below_like_title)
	private RelativeLayout activity_person_below_like_title;
	//第一部分
	/**第一场演出整体部分**/
	@ViewInject(id=R.id.activity_person_below_like_one)
	private RelativeLayout activity_person_below_like_one;
	/**直播状态**/
	@ViewInject(id=R.id.activity_person_below_like_one_playStatusText)
	private TextView activity_person_below_like_one_playStatusText;
	/**付费俱乐部标签**/
	@ViewInject(id=R.id.activity_person_below_like_one_isCharge)
	private ImageView activity_person_below_like_one_isCharge;
	/**显示图片**/
	@ViewInject(id=R.id.activity_person_below_like_one_showPic)
	private ImageView activity_person_below_like_one_showPic;
	/**第一场演出开始时间**/
	@ViewInject(id=R.id.activity_person_below_like_one_startTime)
	private TextView activity_person_below_like_one_startTime;
	/**第一场演出标题**/
	@ViewInject(id=R.id.activity_person_below_like_one_title)
	private TextView activity_person_below_like_one_title;
	/**第一场演出分享按钮**/
	@ViewInject(id=R.id.activity_person_below_like_one_shar)
	private ImageView activity_person_below_like_one_shar;
	/**整体View**/
	@ViewInject(id=R.id.activity_person_below_like_line_one)
	private RelativeLayout activity_person_below_like_line_one;
	//第二部分
	/**第二场演出整体部分**/
	@ViewInject(id=R.id.activity_person_below_like_two)
	private RelativeLayout activity_person_below_like_two;
	/**直播状态**/
	@ViewInject(id=R.id.activity_person_below_like_two_playStatusText)
	private TextView activity_person_below_like_two_playStatusText;
	/**付费俱乐部标签**/
	@ViewInject(id=R.id.activity_person_below_like_two_isCharge)
	private ImageView activity_person_below_like_two_isCharge;
	/**显示图片**/
	@ViewInject(id=R.id.activity_person_below_like_two_showPic)
	private ImageView activity_person_below_like_two_showPic;
	/**第二场演出开始时间**/
	@ViewInject(id=R.id.activity_person_below_like_two_startTime)
	private TextView activity_person_below_like_two_startTime;
	/**第二场演出标题**/
	@ViewInject(id=R.id.activity_person_below_like_two_title)
	private TextView activity_person_below_like_two_title;
	/**第二场演出分享按钮**/
	@ViewInject(id=R.id.activity_person_below_like_two_shar)
	private ImageView activity_person_below_like_two_shar;
	/**整体View**/
	@ViewInject(id=R.id.activity_person_below_like_line_two)
	private RelativeLayout activity_person_below_like_line_two;
	//第三部分
	/**第三场演出整体部分**/
	@ViewInject(id=R.id.activity_person_below_like_three)
	private RelativeLayout activity_person_below_like_three;
	/**直播状态**/
	@ViewInject(id=R.id.activity_person_below_like_three_playStatusText)
	private TextView activity_person_below_like_three_playStatusText;
	/**付费俱乐部标签**/
	@ViewInject(id=R.id.activity_person_below_like_three_isCharge)
	private ImageView activity_person_below_like_three_isCharge;
	/**显示图片**/
	@ViewInject(id=R.id.activity_person_below_like_three_showPic)
	private ImageView activity_person_below_like_three_showPic;
	/**第三场演出开始时间**/
	@ViewInject(id=R.id.activity_person_below_like_three_startTime)
	private TextView activity_person_below_like_three_startTime;
	/**第三场演出标题**/
	@ViewInject(id=R.id.activity_person_below_like_three_title)
	private TextView activity_person_below_like_three_title;
	/**第三场演出分享按钮**/
	@ViewInject(id=R.id.activity_person_below_like_three_shar)
	private ImageView activity_person_below_like_three_shar;
	//第四部分
	/**更多演出**/
	@ViewInject(id=R.id.activity_person_below_like_more)
	private RelativeLayout activity_person_below_like_more;
	/**更多演出文字部分**/
	@ViewInject(id=R.id.activity_person_below_like_more_tv)
	private TextView activity_person_below_like_more_tv;
	//下面是我喜欢的音乐人的部分
	/**我喜欢的音乐人部分**/
	@ViewInject(id=R.id.activity_person_below_musician)
	private LinearLayout activity_person_below_musician;
	/**没有数据的时候**/
	@ViewInject(id=R.id.activity_person_below_musician_null)
	private RelativeLayout activity_person_below_musician_null;
	//第一部分
	/**音乐人圆形图片**/
	@ViewInject(id=R.id.activity_person_below_musician_one_artistImg)
	private CircleImageView activity_person_below_musician_one_artistImg;
	/**音乐人名称**/
	@ViewInject(id=R.id.activity_person_below_musician_one_artistName)
	private TextView activity_person_below_musician_one_artistName;
	/**音乐人总部分**/
	@ViewInject(id=R.id.activity_person_below_musician_one)
	private RelativeLayout activity_person_below_musician_one;
	/**音乐人ICON信息整体部分**/
	@ViewInject(id=R.id.activity_person_below_musician_one_title)
	private RelativeLayout activity_person_below_musician_one_title;
	//第二部分
	/**音乐人圆形图片**/
	@ViewInject(id=R.id.activity_person_below_musician_two_artistImg)
	private CircleImageView  activity_person_below_musician_two_artistImg;
	/**音乐人名称**/
	@ViewInject(id=R.id.activity_person_below_musician_two_artistName)
	private TextView activity_person_below_musician_two_artistName;
	/**音乐人总部分**/
	@ViewInject(id=R.id.activity_person_below_musician_two)
	private RelativeLayout activity_person_below_musician_two;
	//第三部分
	/**音乐人圆形图片**/
	@ViewInject(id=R.id.activity_person_below_musician_three_artistImg)
	private CircleImageView  activity_person_below_musician_three_artistImg;
	/**音乐人名称**/
	@ViewInject(id=R.id.activity_person_below_musician_three_artistName)
	private TextView  activity_person_below_musician_three_artistName;
	/**音乐人总部分**/
	@ViewInject(id=R.id.activity_person_below_musician_three)
	private RelativeLayout activity_person_below_musician_three;
	//第四部分
	/**更多音乐人**/
	@ViewInject(id=R.id.activity_person_below_musician_more)
	private RelativeLayout  activity_person_below_musician_more;
	/**更多音乐人文字部分**/
	@ViewInject(id=R.id.activity_person_below_musician_more_tv)
	private TextView activity_person_below_musician_more_tv;
	/**scroll**/
	@ViewInject(id=R.id.yemama_sc)
	private ScrollView scrollView;
    /**
     * Parses the AccountInfo reply. OnDataRecv reads it, so it must be set before that reply is
     * handled.
     */
    private PersonParseData personParseData;
    /**
     * Logged-in user's id from SharedPreferences. The code treats an empty string as not logged
     * in: getAccountInfo then leaves out userId, and onResume tries to read it again.
     */
    private String userID;
    /**
     * Id of the user whose profile is shown, read from the "followUserId" intent extra. The
     * follow, fans, likes and artists lists all open for this id.
     */
    private String followUserId;
    /**
     * Nickname from the "nickName" intent extra, shown under the avatar and passed to the private
     * chat screen.
     */
    private String userName;
    // 0是没关注1是关注
    private int isFollow;
    /**
     * Stays null until the first AccountInfo reply parses without error. The private-chat click
     * checks it before reading the avatar URL.
     */
    private PerformDataBean performDataBean;
	/**
	 * Registers the activity with ActivityManager, makes the status bar translucent, sets the
	 * layout and sends the first AccountInfo request. The parser is created after that request, so
	 * OnDataRecv depends on it being set before the reply is handled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_person);
		getAccountInfo(followUserId,userID);
		personParseData=new PersonParseData();
	}
	@Override
	protected void initView() {
		// getExtras returns null when the intent has no extras, so the launching screen must
		// supply at least "followUserId" and "nickName".
		Bundle bundle = getIntent().getExtras();
		userID = SharedPreferencesUtils.getInstance().getSp(this);
		followUserId = bundle.getString("followUserId");
		userName = bundle.getString("nickName");
		activity_person_below_musician.setVisibility(View.VISIBLE);
		activity_person_below_like.setVisibility(View.VISIBLE);
		activity_person_below_null.setVisibility(View.GONE);
		// An ARGB value with alpha 00 makes both title bar layers fully transparent over the
		// header image.
		title_backgrond.setBackgroundColor(Color.parseColor("#00000000"));
		top_bg.setBackgroundColor(Color.parseColor("#00000000"));
		btn_left.setVisibility(View.VISIBLE);
		// The white back arrow is the only title bar button made visible here. It finishes the
		// activity in onClick.
		btn_left.setImageResource(R.drawable.commen_go_back_white_icon);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		person_info_convert_code.setOnClickListener(this);
		person_info_new.setOnClickListener(this);
		activity_person_below_like_more_tv.setOnClickListener(this);
		person_info_userImg.setOnClickListener(this);
		activity_person_below_musician_more_tv.setOnClickListener(this);
		person_info_nickname.setOnClickListener(this);
		relativeLayout_one.setOnClickListener(this);
		person_info_new.setOnClickListener(this);
		person_fans_count_rl.setOnClickListener(this);
		person_follow_count_rl.setOnClickListener(this);
		person_comm_count_rl.setOnClickListener(this);
		person_comm_rl.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// A profile whose id matches the logged-in id is the user's own page. It gets "my" labels,
		// and the private-message and follow buttons are hidden. INVISIBLE rather than GONE keeps
		// their space in the layout. followUserId must not be null here.
		if (followUserId.equals(userID)) {
			tv_mylike.setText("我喜欢的演出");
			tv_mylike_musice.setText("我喜欢的音乐人");
			person_info_new.setVisibility(View.INVISIBLE);
			person_comm_rl.setVisibility(View.INVISIBLE);
		} else {
			tv_mylike.setText("TA喜欢的演出");
			tv_mylike_musice.setText("TA喜欢的音乐人");
			person_info_new.setVisibility(View.VISIBLE);
			person_comm_rl.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		/**未登陆****/
		if (userID.equals("")) {
			userID = SharedPreferencesUtils.getInstance().getSp(this);
			if (!userID.equals("")) {
				// A network state of 0 is taken as offline. The page is not refetched and a toast
				// asks the user to check the network.
				if (NetUtil.getNetworkState(getApplicationContext())!= 0) {
					getAccountInfo(followUserId,userID);
					if (followUserId.equals(userID)) {
						tv_mylike.setText("我喜欢的演出");
						tv_mylike_musice.setText("我喜欢的音乐人");
						person_info_new.setVisibility(View.INVISIBLE);
						person_comm_rl.setVisibility(View.INVISIBLE);
					} else {
						tv_mylike.setText("TA喜欢的演出");
						tv_mylike_musice.setText("TA喜欢的音乐人");
						person_info_new.setVisibility(View.VISIBLE);
						person_comm_rl.setVisibility(View.VISIBLE);
					}
				}else {
					showToast("请检查网络！");
				}
			}
		}
	}
	/**点击的处理**/
	@Override
	public void onClick(View v) {
		// Each row and button opens a screen with the profile's id as "userId". The follow toggle
		// instead sends a request, and the back arrow finishes the activity.
		switch (v.getId()) {
		case R.id.person_info_new://私信按钮的点击
			// The chat screen opens only for a logged-in user, but the broadcast below is sent
			// either way. It also waits until an AccountInfo reply has set performDataBean, since
			// its avatar URL is read here.
			if(SharedPreferencesUtils.getInstance().isLogin(this,userID) && performDataBean != null){
				String urlString = performDataBean.getUserImg();
				Intent privateChat = new Intent(this,PrivateChatActivity.class);
				privateChat.putExtra("followUserId", followUserId);
				privateChat.putExtra("followUserUrl",urlString);
				privateChat.putExtra("followNickName",userName);
				startActivity(privateChat);
			}
			// Passes the chatted user's id to the "com.daltavio.pri.chat" receiver under
			// "nowChatUserID".
			Intent intentReciver = new Intent("com.daltavio.pri.chat");
			intentReciver.putExtra("nowChatUserID", followUserId);
			sendBroadcast(intentReciver);
			break;
		case R.id.person_follow_count_rl://关注的点击
			Intent followIntent = new Intent(this,FollowerActivity.class);
			followIntent.putExtra("userId", followUserId);
			startActivity(followIntent);
			break;
		case R.id.person_fans_count_rl://粉丝按钮的点击
			Intent fansIntent = new Intent(this,FansActivity.class);
			fansIntent.putExtra("userId", followUserId);
			startActivity(fansIntent);
			break;
		// Unlike the follow and fans rows, this row passes both ids: the logged-in user as
		// "userId" and the profile's user as "otherUserId".
		case R.id.person_comm_count_rl:
			Intent commIntent = new Intent(this,CommActivity.class);
			commIntent.putExtra("userId", userID);
			commIntent.putExtra("otherUserId", followUserId);
			startActivity(commIntent);
			break;
		case R.id.person_comm_rl://关注或取消关注
			// The button's look is not changed here. It changes only when the server reply in
			// OnDataRecv returns code 0, so a failed request leaves the button and isFollow as
			// they were. If isFollow is neither 0 nor 1, a click sends nothing.
			if(SharedPreferencesUtils.getInstance().isLogin(this,userID)){
				if (isFollow == 1) {
					cancalComm(userID, followUserId);
				} else if (isFollow == 0) {
					comm(userID, followUserId);
				}
			}
			break;
		case R.id.activity_person_below_like_more_tv://喜欢的演出更多
			Intent likeIntent = new Intent(this,LikeListActivity.class);
			likeIntent.putExtra("userId", followUserId);
			startActivity(likeIntent);
			break;
		case R.id.activity_person_below_musician_more_tv://进入我喜欢的音乐人的更多页面
			Intent musicIntent = new Intent(this,ArtistsListActivity.class);
			musicIntent.putExtra("userId", followUserId);
			startActivity(musicIntent);
			break;
			
		case R.id.btn_left://返回
			finish();
			break;
		default:
			break;
		}		
	}
	/**
	 * 关注
	 */
	public void comm(String userId, String followUserId) {
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"follow");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Comm, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);//发起人ID
		paramReq.put("followUserId", followUserId);
		afinalWebservice.parAfinalPost(paramReq);
	}
	
	/**
	 * 取消关注
	 */
	public void cancalComm(String userId, String followUserId) {
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"cancelFollow");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CancalComm, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("followUserId", followUserId);
		afinalWebservice.parAfinalPost(paramReq);
	}
	
	/**
	 * 请求后台的基础数据包括关注，粉丝，我喜欢的演出和音乐人
	 */
	public void getAccountInfo(String followUserId,String userId) {
		showLoadWait("正在加载...");
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"accountInfo");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.AccountInfo, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		SharedPreferencesUtils.getInstance().getSp(this);
		paramReq.put("followUserId", followUserId);
		/** 是未登录判断一下**/
		if(!userId.equals("")){
			paramReq.put("userId", userId);
		}
		afinalWebservice.parAfinalGet(paramReq);
	}
	
	/**
	 * 数据返回的处理
	 **/
	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case AccountInfo:
			// The wait dialog is closed before parsing, so it also goes away when the reply fails
			// to parse or parsePostData returns false.
			stopLoadWait();
			try {
				if (personParseData.parsePostData(resp)) {//获取数据
					// Artists are filled only after showPersonData returns, so an exception there
					// leaves the artist section as it was.
					performDataBean = personParseData.getPerformDataBean();
					showPersonData(performDataBean);
					getArtistsData(performDataBean);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case Comm://关注
			try {
				// parseData is not declared in this class. Here it reads the reply's result code,
				// and code 0 counts as success. The button states set here match the isFollow == 1
				// branch of showPersonData.
				parseData.parsePostNoData(resp);
				if (parseData.getCode()== 0) {
					person_comm_rl.setBackgroundResource(R.drawable.person_follow_icon_pre);
					person_comm_im.setVisibility(View.GONE);
					person_comm_tv.setText("已关注");
					isFollow = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CancalComm://取消关注
			try {
				parseData.parsePostNoData(resp);
				// Mirrors the Comm branch: on code 0 it restores the unfollowed look and sets
				// isFollow to 0.
				if (parseData.getCode()== 0) {
					person_comm_rl.setBackgroundResource(R.drawable.person_follow_icon);
					person_comm_tv.setText("关注");
					person_comm_im.setVisibility(View.VISIBLE);
					isFollow = 0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	public void setImageAlpha() {
		
	}
	/**
	 * The annotation sits above the Javadoc and applies to showPersonData. It silences deprecation
	 * warnings such as the one for buildDrawingCache and getDrawingCache in the blur listener.
	 */
	@SuppressWarnings("deprecation")
	/**
	 * 个人中心****整体数据的赋值****
	 * @param performDataBean 个人中心的数据
	 */
	public void showPersonData(PerformDataBean performDataBean) {
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(this);
		String urlString = performDataBean.getUserImg();
		// 头像
		 // The avatar and the blur source both use getUserImg.
		 loaderUtils.loadImage(person_info_userImg, urlString);
		// 模糊处理
		title_bg.setScaleType(ScaleType.FIT_XY);
		// 关注数
		person_follow_count_tv.setText(performDataBean.getFollowCount()+"");
		// 粉丝数
		person_fans_count_tv.setText(performDataBean.getFansCount()+"");
		person_comm_count_tv.setText(performDataBean.getCommCount()+"");
		isFollow = performDataBean.getIsFollow();
		if (isFollow == 1) {
			person_comm_rl.setBackgroundResource(R.drawable.person_follow_icon_pre);
			person_comm_im.setVisibility(View.GONE);
			person_comm_tv.setText("已关注");
		} else if (isFollow == 0) {
			person_comm_rl.setBackgroundResource(R.drawable.person_follow_icon);
			person_comm_tv.setText("关注");
			person_comm_im.setVisibility(View.VISIBLE);
			
		}
		// 未读私信标识
		if (performDataBean.isHasNewMsg()) {
			person_info_new.setImageResource(R.drawable.person_private_chat_icon);
		} else {
			person_info_new.setImageResource(R.drawable.person_private_chat_icon);
		}
		// 模糊背景的原图
		if (userID.equals("")) {
			title_bg.setBackgroundResource(R.drawable.person_bg_nor_icon);
		} else {
			// Loads the avatar into title_bg, which is the image the pre-draw listener captures
			// and blurs into title_bg_bg.
			loaderUtils.loadImageBitmap(title_bg, urlString);
		}
		//模糊处理的View
		title_bg.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The listener removes itself on its first call, so the blur runs once per
						// showPersonData call. It captures whatever title_bg has drawn at that moment,
						// and each later showPersonData call registers another one-shot listener.
						title_bg.getViewTreeObserver().removeOnPreDrawListener(
								this);
						title_bg.buildDrawingCache();
						Bitmap bmp = title_bg.getDrawingCache();
						blur(bmp, title_bg_bg);
						return true;
					}
				});
		// The nickname comes from the intent extra, not from the reply.
		person_info_nickname.setText(userName);
		//下面是喜欢的演出
		List<LikeBean> likeList = performDataBean.getLikesList();
		// Only sizes 0 to 3 have a case; any other size leaves all rows as they were, though the
		// share and click handlers below are still bound. Each case shows the rows it fills and
		// hides the others.
		switch (likeList.size()) {
		case 0:
			activity_person_below_like_null.setVisibility(View.VISIBLE);
			activity_person_below_like_one.setVisibility(View.GONE);
			activity_person_below_like_two.setVisibility(View.GONE);
			activity_person_below_like_three.setVisibility(View.GONE);
			activity_person_below_like_more.setVisibility(View.GONE);
			activity_person_below_like_line_one.setVisibility(View.GONE);
			activity_person_below_like_line_two.setVisibility(View.GONE);
			break;
		case 1:
			// With one row there is nothing to separate, so both divider lines stay hidden. The
			// "more" entry is still shown for any size from 1 to 3.
			activity_person_below_like_null.setVisibility(View.GONE);
			activity_person_below_like.setVisibility(View.VISIBLE);
			activity_person_below_like_title.setVisibility(View.VISIBLE);
			activity_person_below_like_one.setVisibility(View.VISIBLE);
			activity_person_below_like_two.setVisibility(View.GONE);
			activity_person_below_like_three.setVisibility(View.GONE);
			activity_person_below_like_line_one.setVisibility(View.GONE);
			activity_person_below_like_line_two.setVisibility(View.GONE);
			activity_person_below_like_more.setVisibility(View.VISIBLE);
			//列表
			activity_person_below_like_one_title.setText(likeList.get(0).getTitle());
			activity_person_below_like_one_showPic.setScaleType(ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_one_showPic, likeList.get(0).getShowPic());
			String startTime = DataUtils.getDateToString(likeList
					.get(0).getStartTime());
			activity_person_below_like_one_startTime.setText(startTime);
			activity_person_below_like_one_title.setText(likeList.get(0).getTitle());
			playStatas(activity_person_below_like_one_playStatusText,likeList,0);
			payTag(likeList,activity_person_below_like_one_isCharge,0);
			break;
		case 2:
			activity_person_below_like_null.setVisibility(View.GONE);
			activity_person_below_like_one.setVisibility(View.VISIBLE);
			// Two rows show only the first divider, the one between rows one and two. Three rows
			// show both dividers.
			activity_person_below_like_line_one.setVisibility(View.VISIBLE);
			activity_person_below_like_two.setVisibility(View.VISIBLE);
			activity_person_below_like_three.setVisibility(View.GONE);
			activity_person_below_like_line_two.setVisibility(View.GONE);
			activity_person_below_like_more.setVisibility(View.VISIBLE);
			//列表
			activity_person_below_like_one_showPic.setScaleType(ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_one_showPic, likeList.get(0).getShowPic());
			String startTime0 = DataUtils.getDateToString(likeList
					.get(0).getStartTime());
			activity_person_below_like_one_startTime.setText(startTime0);
			activity_person_below_like_one_title.setText(likeList.get(0).getTitle());
					
			activity_person_below_like_two_showPic.setScaleType(ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_two_showPic, likeList.get(1).getShowPic());
			String startTime1 = DataUtils.getDateToString(likeList
					.get(1).getStartTime());
			activity_person_below_like_two_startTime.setText(startTime1);
			activity_person_below_like_two_title.setText(likeList.get(1).getTitle());
			playStatas(activity_person_below_like_one_playStatusText,likeList,0);
			playStatas(activity_person_below_like_two_playStatusText,likeList,1);
			payTag(likeList,activity_person_below_like_one_isCharge,0);
			payTag(likeList,activity_person_below_like_two_isCharge,1);
			break;
		case 3:
			activity_person_below_like_null.setVisibility(View.GONE);
			activity_person_below_like_one.setVisibility(View.VISIBLE);
			activity_person_below_like_line_one.setVisibility(View.VISIBLE);
			activity_person_below_like_two.setVisibility(View.VISIBLE);
			activity_person_below_like_line_two.setVisibility(View.VISIBLE);
			activity_person_below_like_three.setVisibility(View.VISIBLE);
			activity_person_below_like_more.setVisibility(View.VISIBLE);
			//列表
			activity_person_below_like_one_showPic.setScaleType(ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_one_showPic, likeList.get(0).getShowPic());
			String startTime00 = DataUtils.getDateToString(likeList
					.get(0).getStartTime());
			activity_person_below_like_one_startTime.setText(startTime00);
			activity_person_below_like_one_title.setText(likeList.get(0).getTitle());
					
			activity_person_below_like_two_showPic.setScaleType(ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_two_showPic, likeList.get(1).getShowPic());
			String startTime11 = DataUtils.getDateToString(likeList
					.get(1).getStartTime());
			activity_person_below_like_two_startTime.setText(startTime11);
			activity_person_below_like_two_title.setText(likeList.get(1).getTitle());
			activity_person_below_like_three_showPic.setScaleType(ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_three_showPic, likeList.get(2).getShowPic());
			String startTime21 = DataUtils.getDateToString(likeList
					.get(2).getStartTime());
			activity_person_below_like_three_startTime.setText(startTime21);
			activity_person_below_like_three_title.setText(likeList.get(2).getTitle());
			
			playStatas(activity_person_below_like_one_playStatusText,likeList,0);
			playStatas(activity_person_below_like_two_playStatusText,likeList,1);
			playStatas(activity_person_below_like_three_playStatusText,likeList,2);
			payTag(likeList,activity_person_below_like_one_isCharge,0);
			payTag(likeList,activity_person_below_like_two_isCharge,1);
			payTag(likeList,activity_person_below_like_three_isCharge,2);
			break;
		}
		// Both binders attach listeners to all three rows, whatever the list size. A listener
		// reads its index only when it is clicked. For sizes 0 to 3, rows past the list's end are
		// GONE, and GONE views get no clicks.
		likeShar(likeList);
		likeListOnClick(likeList);
	}
	/**
	 * 我喜欢的音乐人
	 * @param performDataBean
	 */
	public void getArtistsData(PerformDataBean performDataBean) {
		List<ArtistBean> list = performDataBean.getArtistList();
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(this);
		switch (list.size()) {
		case 0://尚无数据
			activity_person_below_musician_null.setVisibility(View.VISIBLE);
			activity_person_below_musician_one.setVisibility(View.GONE);
			activity_person_below_musician_two.setVisibility(View.GONE);
			activity_person_below_musician_three.setVisibility(View.GONE);
			activity_person_below_musician_more.setVisibility(View.GONE);
			break;
		case 1:
			activity_person_below_musician_null.setVisibility(View.GONE);
			activity_person_below_musician_one.setVisibility(View.VISIBLE);
			activity_person_below_musician_two.setVisibility(View.GONE);
			activity_person_below_musician_three.setVisibility(View.GONE);
			activity_person_below_musician_more.setVisibility(View.VISIBLE);
			loaderUtils.loadImage(activity_person_below_musician_one_artistImg, 
					list.get(0).getArtistImg());
			activity_person_below_musician_one_artistName.setText(list.get(0).getArtistName());
			break;
		case 2:
			activity_person_below_musician_null.setVisibility(View.GONE);
			activity_person_below_musician_one.setVisibility(View.VISIBLE);
			activity_person_below_musician_two.setVisibility(View.VISIBLE);
			activity_person_below_musician_three.setVisibility(View.GONE);
			activity_person_below_musician_more.setVisibility(View.VISIBLE);
			loaderUtils.loadImage(activity_person_below_musician_one_artistImg, 
					list.get(0).getArtistImg());
			activity_person_below_musician_one_artistName.setText(list.get(0).getArtistName());
			loaderUtils.loadImage(activity_person_below_musician_two_artistImg, 
					list.get(1).getArtistImg());
			activity_person_below_musician_two_artistName.setText(list.get(1).getArtistName());
			break;
		case 3:
			activity_person_below_musician_null.setVisibility(View.GONE);
			activity_person_below_musician_one.setVisibility(View.VISIBLE);
			activity_person_below_musician_two.setVisibility(View.VISIBLE);
			activity_person_below_musician_three.setVisibility(View.VISIBLE);
			activity_person_below_musician_more.setVisibility(View.VISIBLE);
			loaderUtils.loadImage(activity_person_below_musician_one_artistImg, 
					list.get(0).getArtistImg());
			activity_person_below_musician_one_artistName.setText(list.get(0).getArtistName());
			loaderUtils.loadImage(activity_person_below_musician_two_artistImg, 
					list.get(1).getArtistImg());
			activity_person_below_musician_two_artistName.setText(list.get(1).getArtistName());
			loaderUtils.loadImage(activity_person_below_musician_three_artistImg, 
					list.get(2).getArtistImg());
			activity_person_below_musician_three_artistName.setText(list.get(2).getArtistName());
			break;
		}
		artistOnClick(list);
	}
	/**
	 * 状态处理
	 */
	public void playStatas(TextView textView,List<LikeBean> likeList,int position){
		int code = likeList.get(position).getPlayStatus();
		if(code==0){
			textView.setText("未开始");
			textView.setTextColor(Color.parseColor("#808080"));
		}else if (code==1){
			textView.setText("直播中");
			textView.setTextColor(Color.parseColor("#e24f32"));
		}else if (code==2){
			textView.setText("稍后回看");
			textView.setTextColor(Color.parseColor("#808080"));
		}else if (code==3){
			textView.setText("回看");
			textView.setTextColor(Color.parseColor("#808080"));
		}else if (code==4){
			textView.setText("结束");
			textView.setTextColor(Color.parseColor("#808080"));
		}else if (code==5){
			textView.setText("即将开始");
			textView.setTextColor(Color.parseColor("#808080"));
		}
	}
	/**
	 * 收费标签的处理
	 * @param likeList 封装好的数据
	 * @param imageView ImageView
	 * @param position 标签位置
	 */
	public void payTag(List<LikeBean> likeList,ImageView imageView,int position){
		// isCharge 1 shows the paid-club tag and 2 hides it. Any other value leaves the tag as the
		// layout or an earlier call left it.
		if (likeList.get(position).getIsCharge()==1){
			imageView.setVisibility(View.VISIBLE);
		} else if (likeList.get(position).getIsCharge()==2){
			imageView.setVisibility(View.GONE);
		}
	}
	/**
	 * 分享
	 */
	public void likeShar(final List<LikeBean> likeBeans){
		//第一场演出分享
		activity_person_below_like_one_shar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharUtils shar = new SharUtils(PersonActivity.this);
				shar.shar(likeBeans.get(0).getShowPic(), likeBeans.get(0).getTitle(), likeBeans.get(0).getShareLink(), activity_person_below_like_one_showPic);
			}
		});
		
		activity_person_below_like_two_shar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharUtils shar = new SharUtils(PersonActivity.this);
				shar.shar(likeBeans.get(1).getShowPic(), likeBeans.get(1).getTitle(), likeBeans.get(1).getShareLink(), activity_person_below_like_two_showPic);
			}
		});
	
		activity_person_below_like_three_shar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharUtils shar = new SharUtils(PersonActivity.this);
				shar.shar(likeBeans.get(2).getShowPic(), likeBeans.get(2).getTitle(), likeBeans.get(2).getShareLink(), activity_person_below_like_three_showPic);
			}
		});
		
	}
	/**
	 * 音乐人的点击
	 */
	public void artistOnClick(final List<ArtistBean> list){
		activity_person_below_musician_one_artistImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonActivity.this,ArtistsDetailsActivity.class);
				intent.putExtra("id", list.get(0).getId());
				startActivity(intent);
			}
		});
		activity_person_below_musician_two_artistImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonActivity.this,ArtistsDetailsActivity.class);
				intent.putExtra("id", list.get(1).getId());
				startActivity(intent);
			}
		});
		activity_person_below_musician_three_artistImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonActivity.this,ArtistsDetailsActivity.class);
				intent.putExtra("id", list.get(2).getId());
				startActivity(intent);
			}
		});
	}
	/**
	 * 演出喜欢的部分的点击
	 * @param list
	 */
	public void likeListOnClick(final List<LikeBean> list){
		activity_person_below_like_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int code = list.get(0).getPlayStatus();
				if (code==0||code==1) {
					Intent intent = new Intent(PersonActivity.this,VideoPlayActivity.class);
					intent.putExtra("performanceId",list.get(0).getPerformanceId());
					startActivity(intent);
				}else {
					Intent intent = new Intent(PersonActivity.this,VideoPlayActivity.class);
					intent.putExtra("performanceId",list.get(0).getPerformanceId());
					startActivity(intent);
				}
			}
		});
		activity_person_below_like_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int code = list.get(1).getPlayStatus();
				if (code==0||code==1) {
					Intent intent = new Intent(PersonActivity.this,VideoPlayActivity.class);
					intent.putExtra("performanceId",list.get(1).getPerformanceId());
					startActivity(intent);
				}else {
					Intent intent = new Intent(PersonActivity.this,VideoPlayActivity.class);
					intent.putExtra("performanceId",list.get(1).getPerformanceId());
					startActivity(intent);
				}
			}
		});
		activity_person_below_like_three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int code = list.get(2).getPlayStatus();
				if (code==0||code==1) {
					Intent intent = new Intent(PersonActivity.this,VideoPlayActivity.class);
					intent.putExtra("performanceId",list.get(2).getPerformanceId());
					startActivity(intent);
				}else {
					Intent intent = new Intent(PersonActivity.this,VideoPlayActivity.class);
					intent.putExtra("performanceId",list.get(2).getPerformanceId());
					startActivity(intent);
				}				
			}
		});
	}
	/**模糊处理**/
	private void blur(Bitmap bkg, View view) {
		float scaleFactor = 20; // 图片缩放比例；
		float radius = 4; // 模糊程度
		//创建被设置的底图
		Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		//对图片进行缩小
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the 20× reduction instead of picking single pixels, which
		// softens the result before the blur runs.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		//绘制图片
		canvas.drawBitmap(bkg, 0, 0, paint);
		
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		//显示到对应的控件上
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}
}
