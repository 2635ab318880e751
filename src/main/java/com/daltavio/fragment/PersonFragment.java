/*
 * Shows the user's profile tab: account data from the userCenter/accountInfo service fills the
 * header counts, balance and a blurred header image, plus up to three liked shows and three
 * artists. Login state is whether userID is empty; initView, onResume and showPersonData branch on
 * it, and onResume rereads it to catch logins and logouts made elsewhere. onCreateView injects
 * views, then runs initView, setListener and getAccountInfo; OnDataRecv parses the reply and
 * passes the bean to showPersonData and getArtistsData, which rebind the slot listeners to the new
 * lists. Other code can reach the live instance through getIntance and post refresh messages to
 * its Handler.
 */
package com.daltavio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltavio.activity.ArtistsDetailsActivity;
import com.daltavio.activity.ArtistsListActivity;
import com.daltavio.activity.ChargeCoinActivity;
import com.daltavio.activity.CommActivity;
import com.daltavio.activity.ConvertCodeActivity;
import com.daltavio.activity.FansActivity;
import com.daltavio.activity.FollowerActivity;
import com.daltavio.activity.LikeListActivity;
import com.daltavio.activity.MainTabActivity;
import com.daltavio.activity.MessageCenterActivity;
import com.daltavio.activity.PayRecordListActivity;
import com.daltavio.activity.PersonSetActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.SetActivity;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.bean.ArtistBean;
import com.daltavio.bean.LikeBean;
import com.daltavio.datasource.PerformDataBean;
import com.daltavio.parse.PersonParseData;
import com.daltavio.shar.SharUtils;
import com.daltavio.utils.DataUtils;
import com.daltavio.utils.FastBlur;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.CircleImageView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * Suppresses lint's API-level check for the whole class; blur calls View.setBackground, which
 * exists only from API 16.
 */
@SuppressLint("NewApi")
public class PersonFragment extends Fragment implements View.OnClickListener,
		RespListener {
	/**
	 * Holds the instance whose view was created last. It is set in onCreateView and cleared in
	 * onDestroy, so getIntance returns null before the first view and after destruction, and with
	 * two live instances it holds only the newest.
	 */
	public static PersonFragment personFragment;

	/**
	 * Returns the shared static instance, which can be null; callers must check it before using
	 * it, for example before calling getHandler.
	 */
	public static PersonFragment getIntance() {
		return personFragment;
	}

	/**
	 * Nickname read from preferences in initView and onResume; showPersonData writes this value to
	 * the nickname view rather than any name carried in the account reply.
	 */
	private String userName;
	// 主播数据
	@ViewInject(id = R.id.activity_person_below_musician)
	private LinearLayout activity_person_below_musician;

	/**
	 * Shown instead of the artist and like sections while no user id is stored.
	 */
	@ViewInject(id = R.id.activity_person_below_null)
	private RelativeLayout activity_person_below_null;
	/**
	 * Placeholder that getArtistsData shows when the artist list is empty.
	 */
	@ViewInject(id = R.id.activity_person_below_musician_null)
	private RelativeLayout activity_person_below_musician_null;
	// 一个主播info
	@ViewInject(id = R.id.activity_person_below_musician_one)
	private RelativeLayout activity_person_below_musician_one;
	@ViewInject(id = R.id.activity_person_below_musician_one_artistImg)
	private CircleImageView activity_person_below_musician_one_artistImg;
	@ViewInject(id = R.id.activity_person_below_musician_one_artistName)
	private TextView activity_person_below_musician_one_artistName;
	@ViewInject(id = R.id.activity_person_below_musician_one_title)
	private RelativeLayout activity_person_below_musician_one_title;
	// 两个主播info
	@ViewInject(id = R.id.activity_person_below_musician_two)
	private RelativeLayout activity_person_below_musician_two;
	@ViewInject(id = R.id.activity_person_below_musician_two_artistImg)
	private CircleImageView activity_person_below_musician_two_artistImg;
	@ViewInject(id = R.id.activity_person_below_musician_two_artistName)
	private TextView activity_person_below_musician_two_artistName;
	// 三个主播info
	@ViewInject(id = R.id.activity_person_below_musician_three)
	private RelativeLayout activity_person_below_musician_three;
	@ViewInject(id = R.id.activity_person_below_musician_three_artistImg)
	private CircleImageView activity_person_below_musician_three_artistImg;
	@ViewInject(id = R.id.activity_person_below_musician_three_artistName)
	private TextView activity_person_below_musician_three_artistName;

	/**
	 * Set to INVISIBLE rather than GONE when logged out, so it keeps its space in the layout; only
	 * onResume makes it visible again after a login.
	 */
	@ViewInject(id = R.id.linearlayout_two)
	private LinearLayout linearlayout_two;
	@ViewInject(id = R.id.activity_person_below_musician_more_tv)
	private TextView activity_person_below_musician_more_tv;
	@ViewInject(id = R.id.activity_person_below_musician_more)
	private RelativeLayout activity_person_below_musician_more;
	// 喜欢数据
	@ViewInject(id = R.id.activity_person_below_like_one_title)
	private TextView activity_person_below_like_one_title;
	@ViewInject(id = R.id.activity_person_below_like_two_title)
	private TextView activity_person_below_like_two_title;
	@ViewInject(id = R.id.activity_person_below_like_three_title)
	private TextView activity_person_below_like_three_title;

	@ViewInject(id = R.id.activity_person_below_like_one_playStatusText)
	private TextView activity_person_below_like_one_playStatusText;
	@ViewInject(id = R.id.activity_person_below_like_two_playStatusText)
	private TextView activity_person_below_like_two_playStatusText;
	@ViewInject(id = R.id.activity_person_below_like_three_playStatusText)
	private TextView activity_person_below_like_three_playStatusText;

	@ViewInject(id = R.id.activity_person_below_like_one_startTime)
	private TextView activity_person_below_like_one_startTime;
	@ViewInject(id = R.id.activity_person_below_like_two_startTime)
	private TextView activity_person_below_like_two_startTime;
	@ViewInject(id = R.id.activity_person_below_like_three_startTime)
	private TextView activity_person_below_like_three_startTime;

	/**
	 * Container for the like section; initView and onResume toggle it by login state, and the
	 * one-item case in showPersonData also forces it visible.
	 */
	@ViewInject(id = R.id.activity_person_below_like)
	private LinearLayout activity_person_below_like;

	@ViewInject(id = R.id.activity_person_below_like_one)
	private RelativeLayout activity_person_below_like_one;// 一张的info;
	@ViewInject(id = R.id.activity_person_below_like_two)
	private RelativeLayout activity_person_below_like_two;// 两张的info;
	@ViewInject(id = R.id.activity_person_below_like_three)
	private RelativeLayout activity_person_below_like_three;// 三张的info;

	@ViewInject(id = R.id.activity_person_below_like_line_one)
	private RelativeLayout activity_person_below_like_line_one;// 一张的线;
	@ViewInject(id = R.id.activity_person_below_like_line_two)
	private RelativeLayout activity_person_below_like_line_two;// 二张的线;

	@ViewInject(id = R.id.activity_person_below_like_title)
	private RelativeLayout activity_person_below_like_title;// 喜欢的标题;
	@ViewInject(id = R.id.activity_person_below_like_null)
	private RelativeLayout activity_person_below_like_null;// 没有演出的时候显示的信息;

	/**
	 * The more row is shown for one to three likes and hidden when there are none.
	 */
	@ViewInject(id = R.id.activity_person_below_like_more)
	private RelativeLayout activity_person_below_like_more;// 更多;

	@ViewInject(id = R.id.activity_person_below_like_more_tv)
	private TextView activity_person_below_like_more_tv;// 喜欢更多的点击事件;

	/**
	 * The follow, fans and comment counts are written as text by showPersonData.
	 */
	@ViewInject(id = R.id.person_comm_count_tv)
	private TextView person_comm_count_tv;
	@ViewInject(id = R.id.person_follow_count_tv)
	private TextView person_follow_count_tv;
	@ViewInject(id = R.id.person_fans_count_tv)
	private TextView person_fans_count_tv;
	@ViewInject(id = R.id.person_info_vPrice)
	private TextView person_info_vPrice;
	@ViewInject(id = R.id.person_info_userImg)
	private CircleImageView person_info_userImg; // 头像userimg
	@ViewInject(id = R.id.person_info_nickname)
	private TextView person_info_nickname;

	@ViewInject(id = R.id.person_info_new)
	private ImageView person_info_new;

	@ViewInject(id = R.id.person_info_convert_code)
	private ImageView person_info_convert_code;
	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id = R.id.imageView2)
	private ImageView imageView2;

	@ViewInject(id = R.id.tv_right)
	private ImageView tv_right; // set
	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right; // 兑换码
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.person_info_vPrice_two)
	private TextView person_info_vPrice_two; // 点卷数
	@ViewInject(id = R.id.person_info_vPrice_one)
	private ImageView person_info_vPrice_one; // 点卷数标签

	/**
	 * Receives the reply's userImg when logged in; its drawn pixels are the source for the blurred
	 * copy in title_bg_bg.
	 */
	@ViewInject(id = R.id.title_bg)
	private ImageView title_bg; // 背景图片
	/**
	 * Gets a blurred, downscaled copy of title_bg as its background from blur; nothing else here
	 * gives it an image.
	 */
	@ViewInject(id = R.id.title_bg_bg)
	private ImageView title_bg_bg; // 毛玻璃效果图片
	@ViewInject(id = R.id.yemama_sc)
	private ScrollView scrollView; // scrollview
	@ViewInject(id = R.id.top_bg)
	private RelativeLayout top_bg; // 上部布局
	@ViewInject(id = R.id.relativeLayout_one)
	private RelativeLayout relativeLayout_one; // 名字+点卷区域
	@ViewInject(id = R.id.person_info_vPrice_ll)
	private LinearLayout person_info_vPrice_ll; // 点卷

	@ViewInject(id = R.id.person_comm_count_rl)
	private RelativeLayout person_comm_count_rl; // 评论rl
	@ViewInject(id = R.id.person_follow_count_rl)
	private RelativeLayout person_follow_count_rl; // 关注 rl
	@ViewInject(id = R.id.person_fans_count_rl)
	private RelativeLayout person_fans_count_rl; // 粉丝rl

	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond; // 整个的背景
	@ViewInject(id = R.id.person_buy_list_list_ll)
	private LinearLayout person_buy_list_list_ll; // 观看记录
	@ViewInject(id = R.id.person_coin_list_ll)
	private LinearLayout person_coin_list_ll; // 购买记录

	@ViewInject(id = R.id.activity_person_below_like_one_isCharge)
	private ImageView activity_person_below_like_one_isCharge; // 一张的pay-标签

	@ViewInject(id = R.id.activity_person_below_like_one_shar)
	private ImageView activity_person_below_like_one_shar;
	@ViewInject(id = R.id.activity_person_below_like_two_shar)
	private ImageView activity_person_below_like_two_shar;
	@ViewInject(id = R.id.activity_person_below_like_three_shar)
	private ImageView activity_person_below_like_three_shar;

	@ViewInject(id = R.id.activity_person_below_like_two_isCharge)
	private ImageView activity_person_below_like_two_isCharge; // 二张的pay-标签
	@ViewInject(id = R.id.activity_person_below_like_three_isCharge)
	private ImageView activity_person_below_like_three_isCharge; // 三张的pay-标签

	/**
	 * Parser for the account reply; it is created in onCreateView before the first request, so
	 * OnDataRecv can use it.
	 */
	private PersonParseData personParseData;
	/**
	 * Last parsed account bean; it is replaced on each successful AccountInfo reply.
	 */
	private PerformDataBean performDataBean;
	@ViewInject(id = R.id.activity_person_below_like_one_showPic)
	private ImageView activity_person_below_like_one_showPic;
	@ViewInject(id = R.id.activity_person_below_like_two_showPic)
	private ImageView activity_person_below_like_two_showPic;
	@ViewInject(id = R.id.activity_person_below_like_three_showPic)
	private ImageView activity_person_below_like_three_showPic;

	/**
	 * Message codes for msgRemindHandler. This one refreshes only the message icon, while
	 * UPDATE_UI also requests the account data again.
	 */
	public static final int UPDATE_REMIND_STATE = 0x0123;
	public static final int UPDATE_UI = 0X0124;

	/**
	 * Exposes the Handler so other screens can post UPDATE_REMIND_STATE or UPDATE_UI; the messages
	 * run on the Looper the Handler was built on.
	 */
	public Handler getHandler() {
		return msgRemindHandler;
	}

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the fragment. Its view updates are valid only if that thread is the main thread.
	 */
	Handler msgRemindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_REMIND_STATE:
				// The plain icon appears only when noticeData is false and chatData is true; any
				// other pair, for example both true, shows the icon with the dot. statUpdateUI
				// applies the same shape of rule to the stored preference flags.
				if (!MainTabActivity.noticeData && MainTabActivity.chatData) {
					btn_left.setImageResource(R.drawable.person_news_nor_icon);
				} else {
					btn_left.setImageResource(R.drawable.person_news_nor_point_icon);
				}
				break;
			case UPDATE_UI:
				// Sends a new account request. The screen changes only when its reply reaches
				// OnDataRecv, while the icon below is set at once.
				getAccountInfo();
				if (!MainTabActivity.noticeData && MainTabActivity.chatData) {
					btn_left.setImageResource(R.drawable.person_news_nor_icon);
				} else {
					btn_left.setImageResource(R.drawable.person_news_nor_point_icon);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * An empty string means logged out throughout the class, and in that state it is still sent as
	 * the userId parameter. initView and onResume overwrite it from getSp.
	 */
	private String userID = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Assigned before anything else so getIntance works as soon as the view exists.
		personFragment = this;
		// Inflated with no parent, so the root's XML layout parameters are not resolved against
		// the container; the view is still returned for the fragment to attach.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_person, null);
		// Fills the @ViewInject fields from the inflated view. initView and setListener
		// dereference those fields, so this call must run first.
		FinalActivity.initInjectedView(this, view);
		personParseData = new PersonParseData();
		initView();
		setListener();
		// Requests account data even when userID is empty; the reply then feeds showPersonData,
		// which picks the default background in that case.
		getAccountInfo();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The nickname is refreshed on every resume; it reaches the screen through showPersonData.
		userName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());
		// An empty stored id means the fragment was logged out at its last check. A non-empty id
		// now means a login happened while it was away, so the logged-in sections are shown and
		// the data is fetched.
		if (userID.equals("")) {
			userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (!userID.equals("")) {
				// 获取数据
				activity_person_below_musician.setVisibility(View.VISIBLE);
				activity_person_below_like.setVisibility(View.VISIBLE);
				activity_person_below_null.setVisibility(View.GONE);
				person_info_vPrice.setVisibility(View.VISIBLE);
				person_info_vPrice_one.setVisibility(View.VISIBLE);
				person_info_vPrice_two.setVisibility(View.VISIBLE);
				linearlayout_two.setVisibility(View.VISIBLE);
				getAccountInfo();
			}
		} else {
			// Was logged in: re-read the id and reset to the logged-out placeholder if it is now
			// empty. Staying logged in refetches, so edits made on other screens show.
			userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
			if (userID.equals("")) {
				activity_person_below_musician.setVisibility(View.GONE);
				activity_person_below_like.setVisibility(View.GONE);
				activity_person_below_null.setVisibility(View.VISIBLE);
				person_info_vPrice.setVisibility(View.VISIBLE);
				person_info_vPrice_one.setVisibility(View.GONE);
				person_info_vPrice_two.setVisibility(View.GONE);
				linearlayout_two.setVisibility(View.INVISIBLE);
				// Resets the avatar and nickname to the logged-out prompt and blanks the balance
				// text, undoing what the last reply drew.
				person_info_userImg
						.setImageResource(R.drawable.person_head_portrait_icon);
				person_info_nickname.setText("点击登录");
				person_info_vPrice.setText("");
			} else {
				getAccountInfo();
			}
		}
		// Refreshes the message icon from the stored read flags on every resume, after any fetch
		// has been started.
		statUpdateUI();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so the field does not keep holding the destroyed fragment.
		personFragment = null;
	}

	/**
	 * Sets the message icon from the two stored read flags. The icon is plain only when chat is
	 * read and notices are not (true/false); true/true, or a false chat flag, shows the dot.
	 */
	public void statUpdateUI() {
		// 查看是否有未读消息
		boolean isChatRead = SharedPreferencesUtils.getInstance()
				.getSpChatIsRead(getActivity());
		boolean isNoticeRead = SharedPreferencesUtils.getInstance()
				.getSpNoticeIsRead(getActivity());
		if (isChatRead && !isNoticeRead) {
			btn_left.setImageResource(R.drawable.person_news_nor_icon);
		} else {
			btn_left.setImageResource(R.drawable.person_news_nor_point_icon);
		}
	}

	/**
	 * Sets the first visible state from preferences, before any reply arrives. Logged out shows
	 * the placeholder and the balance text but hides the balance icon and count; logged in shows
	 * the artist and like sections.
	 */
	public void initView() {
		userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
		userName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());

		// 判断是否登陆，显示相应的内容
		if (userID.equals("")) {
			activity_person_below_musician.setVisibility(View.GONE);
			activity_person_below_like.setVisibility(View.GONE);
			activity_person_below_null.setVisibility(View.VISIBLE);
			person_info_vPrice.setVisibility(View.VISIBLE);
			person_info_vPrice_one.setVisibility(View.GONE);
			person_info_vPrice_two.setVisibility(View.GONE);
		} else {
			activity_person_below_musician.setVisibility(View.VISIBLE);
			activity_person_below_like.setVisibility(View.VISIBLE);
			activity_person_below_null.setVisibility(View.GONE);
			person_info_vPrice.setVisibility(View.VISIBLE);
			person_info_vPrice_one.setVisibility(View.VISIBLE);
			person_info_vPrice_two.setVisibility(View.VISIBLE);
		}
		// 透明背景
		title_backgrond.setBackgroundColor(Color.parseColor("#00000000"));
		top_bg.setBackgroundColor(Color.parseColor("#00000000"));
		btn_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);

		// These drawables are set as backgrounds, while statUpdateUI and the Handler change
		// btn_left with setImageResource. The dot icon therefore draws over this background rather
		// than replacing it.
		tv_right.setBackgroundResource(R.drawable.person_set_icon);
		btn_left.setBackgroundResource(R.drawable.person_news_nor_icon);
		btn_right.setBackgroundResource(R.drawable.person_convert_code_pre_icon);

		if (userID.equals("")) {
			linearlayout_two.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Routes each of these clicks to onClick, which dispatches on the view id. The like, share and
	 * artist slots get their own listeners later, from showPersonData and getArtistsData.
	 */
	public void setListener() {
		btn_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		person_info_convert_code.setOnClickListener(this);
		person_info_new.setOnClickListener(this); // 消息
		activity_person_below_like_more_tv.setOnClickListener(this); // 喜欢更多
		person_buy_list_list_ll.setOnClickListener(this); // 查看观看记录
		person_coin_list_ll.setOnClickListener(this); // 查看购买记录
		person_info_userImg.setOnClickListener(this); // userimg
		activity_person_below_musician_more_tv.setOnClickListener(this);// musician_more
		person_info_nickname.setOnClickListener(this);
		relativeLayout_one.setOnClickListener(this);
		person_fans_count_rl.setOnClickListener(this);
		person_follow_count_rl.setOnClickListener(this);
		person_comm_count_rl.setOnClickListener(this);
	}

	/**
	 * Login-gated targets call isLogin with the current userID and open their screen only on true.
	 * Follow, fans, comments, the like list, the artist list and settings open without that check
	 * and pass userID as it is, which may be empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The name-and-balance area only calls isLogin and ignores the result; any effect comes
		// from isLogin itself.
		case R.id.relativeLayout_one:
			SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID);
			break;
		case R.id.person_info_userImg:
			// 头像
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				Intent personIntent = new Intent(getActivity(),
						PersonSetActivity.class);
				startActivity(personIntent);
			}
			break;
		case R.id.person_info_nickname:
			// 昵称
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				Intent personIntent = new Intent(getActivity(),
						PersonSetActivity.class);
				startActivity(personIntent);
			}
			break;
		case R.id.person_follow_count_rl:
			// 关注
			Intent followIntent = new Intent(getActivity(),
					FollowerActivity.class);
			// FollowerActivity, FansActivity, LikeListActivity and ArtistsListActivity receive the
			// id under the key userId.
			followIntent.putExtra("userId", userID);
			startActivity(followIntent);
			break;
		case R.id.person_fans_count_rl:
			// 粉丝
			Intent fansIntent = new Intent(getActivity(), FansActivity.class);
			fansIntent.putExtra("userId", userID);
			startActivity(fansIntent);
			break;
		case R.id.person_comm_count_rl:
			// 评论
			Intent commIntent = new Intent(getActivity(), CommActivity.class);
			// CommActivity receives the same id under the key otherUserId instead of userId.
			commIntent.putExtra("otherUserId", userID);
			startActivity(commIntent);
			break;
		case R.id.activity_person_below_like_more_tv:
			// 喜欢更多
			Intent likeIntent = new Intent(getActivity(), LikeListActivity.class);
			likeIntent.putExtra("userId", userID);
			startActivity(likeIntent);
			break;
		case R.id.activity_person_below_musician_more_tv:
			// 主播更多
			Intent musicIntent = new Intent(getActivity(),
					ArtistsListActivity.class);
			musicIntent.putExtra("userId", userID);
			startActivity(musicIntent);
			break;
		case R.id.person_buy_list_list_ll:
			// 查看观看记录
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				Intent payIntent = new Intent(getActivity(),
						PayRecordListActivity.class);
				startActivity(payIntent);
			}
			break;
		case R.id.person_coin_list_ll:
			// 查看购买——》充值记录
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				Intent chargeIntent = new Intent(getActivity(),
						ChargeCoinActivity.class);
				startActivity(chargeIntent);
			}
			break;
		case R.id.btn_left:
			// 跳转消息页面
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				Intent messageIntent = new Intent(getActivity(),
						MessageCenterActivity.class);
				startActivity(messageIntent);
			}
			break;
		case R.id.btn_right:
			// 兑换码
			if (SharedPreferencesUtils.getInstance().isLogin(getActivity(),
					userID)) {
				Intent convertIntent = new Intent(getActivity(),
						ConvertCodeActivity.class);
				startActivity(convertIntent);
			}
			break;
		case R.id.tv_right:
			// 设置
			Intent setIntent = new Intent(getActivity(), SetActivity.class);
			startActivity(setIntent);
			break;
		default:
			break;
		}
	}

	/** 发送请求 */
	public void getAccountInfo() {

		// Builds the userCenter/accountInfo URL and sends userId as a GET parameter. This fragment
		// is the listener, so the reply arrives in OnDataRecv tagged AccountInfo.
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"accountInfo");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.AccountInfo, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);

		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * Handles only AccountInfo replies. On a successful parse the bean is stored and drawn, the
	 * header and likes first and then the artists. A false parse or a JSONException leaves the
	 * screen as it was, the latter printing only a stack trace.
	 */
	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case AccountInfo:
			try {
				if (personParseData.parsePostData(resp)) {
					performDataBean = personParseData.getPerformDataBean();
					showPersonData(performDataBean);
					getArtistsData(performDataBean);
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
	 * Writes the account bean into the header and the like section. Each count goes through + ""
	 * to become text, for example 12 becomes "12"; an int passed straight to setText would be read
	 * as a string resource id.
	 */
	public void showPersonData(final PerformDataBean performDataBean) {
		// 头像
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(getActivity());
		String urlString = performDataBean.getUserImg();
		// The avatar comes from the stored preference value, not from the reply; the reply's
		// userImg goes to the header background further down.
		String userString = SharedPreferencesUtils.getInstance().getSpAvatar(
				getActivity());
		loaderUtils.loadImage(person_info_userImg,userString);

		// FIT_XY stretches the loaded header image to the view's bounds and ignores its aspect
		// ratio.
		title_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		person_follow_count_tv.setText(performDataBean.getFollowCount() + "");
		person_fans_count_tv.setText(performDataBean.getFansCount() + "");
		person_comm_count_tv.setText(performDataBean.getCommCount() + "");
		person_info_vPrice.setText(performDataBean.getvPrice() + "");
		person_info_nickname.setText(userName);
		// 判断有无新消息
		if (performDataBean.isHasNewMsg()) {
			person_info_new.setImageResource(R.drawable.person_news_pre_icon);
		} else {
			person_info_new.setImageResource(R.drawable.person_news_nor_icon);
		}
		// 背景图片
		if (userID.equals("")) {
			title_bg.setBackgroundResource(R.drawable.person_bg_nor_icon);
		} else {
			loaderUtils.loadImageBitmap(title_bg,urlString);
		}
		// 模糊图片
		title_bg.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						title_bg.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// buildDrawingCache renders title_bg into a cached bitmap, and
						// getDrawingCache returns that bitmap as the source for blur.
						title_bg.buildDrawingCache();
						Bitmap bmp = title_bg.getDrawingCache();
						blur(bmp, title_bg_bg);
						return true;
					}
				});
		// 喜欢数据
		List<LikeBean> likeList = performDataBean.getLikesList();

		// Only sizes 0 to 3 are laid out. A longer list changes none of the like views here. Each
		// case shows the slots it fills and hides the others.
		switch (likeList.size()) {
		// An empty list shows the like placeholder and hides every slot, both dividers and the
		// more row.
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
			activity_person_below_like_null.setVisibility(View.GONE);
			activity_person_below_like.setVisibility(View.VISIBLE);
			activity_person_below_like_title.setVisibility(View.VISIBLE);
			activity_person_below_like_one.setVisibility(View.VISIBLE);
			activity_person_below_like_two.setVisibility(View.GONE);
			activity_person_below_like_three.setVisibility(View.GONE);
			activity_person_below_like_line_one.setVisibility(View.GONE);
			activity_person_below_like_line_two.setVisibility(View.GONE);
			activity_person_below_like_more.setVisibility(View.VISIBLE);
			activity_person_below_like_one_title
					.setText(likeList.get(0).getTitle());
			activity_person_below_like_one_showPic
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// payRecordImage loads the show picture into the slot; the CENTER_CROP set just before
			// fills the slot and crops any overflow.
			loaderUtils.payRecordImage(activity_person_below_like_one_showPic,likeList.get(0).getShowPic());

			String startTime = DataUtils.getDateToString(likeList.get(0)
					.getStartTime());
			activity_person_below_like_one_startTime.setText(startTime);
			activity_person_below_like_one_title
					.setText(likeList.get(0).getTitle());
			// The status text and the paid tag are filled by helpers that index the list by slot
			// position, 0 for the first slot.
			playStatas(activity_person_below_like_one_playStatusText, likeList,
					0);
			payTag(likeList, activity_person_below_like_one_isCharge, 0);
			break;
		// Two items fill slots one and two and show only the divider between them.
		case 2:
			activity_person_below_like_null.setVisibility(View.GONE);
			activity_person_below_like_one.setVisibility(View.VISIBLE);
			activity_person_below_like_line_one.setVisibility(View.VISIBLE);
			activity_person_below_like_two.setVisibility(View.VISIBLE);
			activity_person_below_like_three.setVisibility(View.GONE);
			activity_person_below_like_line_two.setVisibility(View.GONE);
			activity_person_below_like_more.setVisibility(View.VISIBLE);

			// 一张
			activity_person_below_like_one_showPic
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_one_showPic,likeList.get(0).getShowPic());
			String startTime_like = DataUtils.getDateToString(likeList.get(0)
					.getStartTime());
			activity_person_below_like_one_startTime.setText(startTime_like);
			activity_person_below_like_one_title
					.setText(likeList.get(0).getTitle());

			// 两张
			activity_person_below_like_two_showPic
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_two_showPic,likeList.get(1).getShowPic());

			String startTime_like1 = DataUtils.getDateToString(likeList.get(1)
					.getStartTime());
			activity_person_below_like_two_startTime.setText(startTime_like1);
			activity_person_below_like_two_title
					.setText(likeList.get(1).getTitle());

			playStatas(activity_person_below_like_one_playStatusText, likeList,
					0);
			playStatas(activity_person_below_like_two_playStatusText, likeList,
					1);
			payTag(likeList, activity_person_below_like_one_isCharge, 0);
			payTag(likeList, activity_person_below_like_two_isCharge, 1);
			break;
		// Three items fill every slot and show both dividers.
		case 3:
			activity_person_below_like_null.setVisibility(View.GONE);
			activity_person_below_like_one.setVisibility(View.VISIBLE);
			activity_person_below_like_line_one.setVisibility(View.VISIBLE);
			activity_person_below_like_two.setVisibility(View.VISIBLE);
			activity_person_below_like_line_two.setVisibility(View.VISIBLE);
			activity_person_below_like_three.setVisibility(View.VISIBLE);
			activity_person_below_like_more.setVisibility(View.VISIBLE);

			// 一张
			activity_person_below_like_one_showPic
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_one_showPic,likeList.get(0).getShowPic());
			String startTime_like2 = DataUtils.getDateToString(likeList.get(0)
					.getStartTime());
			activity_person_below_like_one_startTime.setText(startTime_like2);
			activity_person_below_like_one_title
					.setText(likeList.get(0).getTitle());

			// 两张
			activity_person_below_like_two_showPic
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_two_showPic,likeList.get(1).getShowPic());
			String startTime_like3 = DataUtils.getDateToString(likeList.get(1)
					.getStartTime());
			activity_person_below_like_two_startTime.setText(startTime_like3);
			activity_person_below_like_two_title
					.setText(likeList.get(1).getTitle());

			// 三张
			activity_person_below_like_three_showPic
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			loaderUtils.payRecordImage(activity_person_below_like_three_showPic,likeList.get(2).getShowPic());
			String startTime_like4 = DataUtils.getDateToString(likeList.get(2)
					.getStartTime());
			activity_person_below_like_three_startTime.setText(startTime_like4);
			activity_person_below_like_three_title
					.setText(likeList.get(2).getTitle());

			playStatas(activity_person_below_like_one_playStatusText, likeList,
					0);
			playStatas(activity_person_below_like_two_playStatusText, likeList,
					1);
			playStatas(activity_person_below_like_three_playStatusText,
					likeList, 2);

			payTag(likeList, activity_person_below_like_one_isCharge, 0);
			payTag(likeList, activity_person_below_like_two_isCharge, 1);
			payTag(likeList, activity_person_below_like_three_isCharge, 2);
			break;
		default:
			break;
		}
		// Both run for every list size. Their listeners read the list when clicked, so they use
		// this response's list until the next showPersonData replaces them.
		likeShar(likeList);
		likeListOnClick(likeList);
	}

	/**
	 * Fills up to three artist slots the same way as the likes, then binds their click listeners
	 * to this list. An empty list shows the artist placeholder and hides the more row; sizes above
	 * three change no artist views.
	 */
	public void getArtistsData(PerformDataBean performDataBean) {
		List<ArtistBean> list = performDataBean.getArtistList();
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(getActivity());
		switch (list.size()) {
		case 0:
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
			loaderUtils.loadImage(activity_person_below_musician_one_artistImg,list.get(0).getArtistImg());
			activity_person_below_musician_one_artistName.setText(list.get(0)
					.getArtistName());
			break;
		case 2:
			activity_person_below_musician_null.setVisibility(View.GONE);
			activity_person_below_musician_one.setVisibility(View.VISIBLE);
			activity_person_below_musician_two.setVisibility(View.VISIBLE);
			activity_person_below_musician_three.setVisibility(View.GONE);
			activity_person_below_musician_more.setVisibility(View.VISIBLE);
			loaderUtils.loadImage(activity_person_below_musician_one_artistImg,list.get(0).getArtistImg());
			activity_person_below_musician_one_artistName.setText(list.get(0)
					.getArtistName());
			loaderUtils.loadImage(activity_person_below_musician_two_artistImg,list.get(1).getArtistImg());
			activity_person_below_musician_two_artistName.setText(list.get(1)
					.getArtistName());
			break;
		case 3:
			activity_person_below_musician_null.setVisibility(View.GONE);
			activity_person_below_musician_one.setVisibility(View.VISIBLE);
			activity_person_below_musician_two.setVisibility(View.VISIBLE);
			activity_person_below_musician_three.setVisibility(View.VISIBLE);
			activity_person_below_musician_more.setVisibility(View.VISIBLE);
			loaderUtils.loadImage(activity_person_below_musician_one_artistImg,list.get(0).getArtistImg());
			activity_person_below_musician_one_artistName.setText(list.get(0)
					.getArtistName());
			loaderUtils.loadImage(activity_person_below_musician_two_artistImg,list.get(1).getArtistImg());
			activity_person_below_musician_two_artistName.setText(list.get(1)
					.getArtistName());
			loaderUtils.loadImage(activity_person_below_musician_three_artistImg,list.get(2).getArtistImg());
			activity_person_below_musician_three_artistName.setText(list.get(2)
					.getArtistName());
			break;
		default:
			break;
		}
		// Runs for every list size, so the image listeners always read the newest list.
		artistOnClick(list);
	}

	/** 直播状态 */
	public void playStatas(TextView textView, List<LikeBean> likeList,
			int position) {
		// Maps the item's playStatus to a label: 0 not started, 1 live, 2 replay later, 3 replay,
		// 4 ended, 5 starting soon. Only code 1 uses a colour other than #808080. Any other code
		// leaves the text and colour the view already had.
		int code = likeList.get(position).getPlayStatus();
		if (code == 0) {
			textView.setText("未开始");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 1) {
			textView.setText("直播中");
			textView.setTextColor(Color.parseColor("#e24f32"));
		} else if (code == 2) {
			textView.setText("稍后回看");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 3) {
			textView.setText("回看");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 4) {
			textView.setText("结束");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 5) {
			textView.setText("即将开始");
			textView.setTextColor(Color.parseColor("#808080"));
		}
	}

	/** 付费 免费 */
	public void payTag(List<LikeBean> likeList, ImageView imageView,
			int position) {

		// An isCharge of 1 shows the paid tag and 2 hides it. Any other value leaves the tag's
		// visibility as it was, so a slot keeps the state from its earlier item.
		if (likeList.get(position).getIsCharge() == 1) {
			// 付费
			imageView.setVisibility(View.VISIBLE);
		} else if (likeList.get(position).getIsCharge() == 2) {
			// 免费
			imageView.setVisibility(View.GONE);
		}
	}

	/** 喜欢的分享 */
	public void likeShar(final List<LikeBean> likeBeans) {
		// Each share icon reads its item by fixed index when clicked. It passes showPic, title,
		// share link and the slot's ImageView to a new SharUtils.
		activity_person_below_like_one_shar
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharUtils sharUtils = new SharUtils(getActivity());
						sharUtils.shar(likeBeans.get(0).getShowPic(),
								likeBeans.get(0).getTitle(), likeBeans.get(0)
										.getShareLink(),
								activity_person_below_like_one_showPic);

					}
				});
		activity_person_below_like_two_shar
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharUtils sharUtils = new SharUtils(getActivity());
						sharUtils.shar(likeBeans.get(1).getShowPic(),
								likeBeans.get(1).getTitle(), likeBeans.get(1)
										.getShareLink(),
								activity_person_below_like_two_showPic);

					}
				});
		activity_person_below_like_three_shar
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharUtils sharUtils = new SharUtils(getActivity());
						sharUtils.shar(likeBeans.get(2).getShowPic(),
								likeBeans.get(2).getTitle(), likeBeans.get(2)
										.getShareLink(),
								activity_person_below_like_three_showPic);

					}
				});

	}

	/** 点击主播 */
	public void artistOnClick(final List<ArtistBean> list) {
		// Each artist image opens ArtistsDetailsActivity with that slot's artist id under the key
		// id, read from the list captured when the listener was bound.
		activity_person_below_musician_one_artistImg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ArtistsDetailsActivity.class);
						intent.putExtra("id", list.get(0).getId());
						startActivity(intent);
					}
				});

		activity_person_below_musician_two_artistImg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ArtistsDetailsActivity.class);
						intent.putExtra("id", list.get(1).getId());
						startActivity(intent);
					}
				});

		activity_person_below_musician_three_artistImg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ArtistsDetailsActivity.class);
						intent.putExtra("id", list.get(2).getId());
						startActivity(intent);
					}
				});

	}

	/** 点击喜欢的点击事件 */
	public void likeListOnClick(final List<LikeBean> list) {

		// For every play status, a click on the slot opens VideoPlayActivity with that item's
		// performanceId, read from the list captured at bind time.
		activity_person_below_like_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int code = list.get(0).getPlayStatus();
				if (code == 0 || code == 1) {
					Intent intent = new Intent(getActivity(),
							VideoPlayActivity.class);
					intent.putExtra("performanceId", list.get(0)
							.getPerformanceId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							VideoPlayActivity.class);
					intent.putExtra("performanceId", list.get(0)
							.getPerformanceId());
					startActivity(intent);
				}

			}
		});
		activity_person_below_like_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int code = list.get(1).getPlayStatus();
				if (code == 0 || code == 1) {
					Intent intent = new Intent(getActivity(),
							VideoPlayActivity.class);
					intent.putExtra("performanceId", list.get(1)
							.getPerformanceId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							VideoPlayActivity.class);
					intent.putExtra("performanceId", list.get(1)
							.getPerformanceId());
					startActivity(intent);
				}

			}
		});
		activity_person_below_like_three
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						int code = list.get(2).getPlayStatus();
						if (code == 0 || code == 1) {
							Intent intent = new Intent(getActivity(),
									VideoPlayActivity.class);
							intent.putExtra("performanceId", list.get(2)
									.getPerformanceId());
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(),
									VideoPlayActivity.class);
							intent.putExtra("performanceId", list.get(2)
									.getPerformanceId());
							startActivity(intent);
						}

					}
				});
	}

	/** 毛玻璃效果 */
	private void blur(Bitmap bkg, View view) {
		// Downscales by 20 before blurring: a 1080x600 target gives a 54x30 overlay, and the int
		// cast truncates, so a width of 1090 also gives 54. The radius of 4 applies to the small
		// bitmap, so it spreads across about 80 pixels once stretched back.
		float scaleFactor = 20;
		float radius = 4;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Translating by the target's position over 20, then scaling by 1/20, draws the source at
		// one twentieth size with the point under the target's top-left at the overlay's origin.
		// For example, a top of 120 shifts the drawing up by 6 overlay pixels.
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// FILTER_BITMAP_FLAG turns on bilinear filtering, so the 1/20 downscale averages pixels
		// instead of sampling single ones.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);

		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		// The blurred bitmap becomes a BitmapDrawable background, which stretches it back to the
		// view's full bounds.
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	// 在其他tab被选中的时候设置
	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		// Hides the root view with GONE when the menu is hidden and shows it when visible. getView
		// is null before onCreateView, which is why the check is there.
		super.setMenuVisibility(menuVisibile);
		if (this.getView() != null) {
			this.getView().setVisibility(menuVisibile ? View.VISIBLE : View.GONE);
		}
	}
}
