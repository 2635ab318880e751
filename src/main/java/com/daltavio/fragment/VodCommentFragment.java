/*
 * Shows the comment list for a video performance, lets a signed-in user post comments, reply to
 * another user's message and send gifts, and plays a sliding banner for gift messages. Other code
 * drives it through commentHandler: INTENT_DATA_PERFORMID stores the performance id and loads the
 * history, JOIN_ROOM_STATE sets whether posting is allowed, and RESP_CONTENT_ITEM_* append
 * incoming messages. Each request answers through OnDataRecv, which builds the adapter or moves
 * the gift flow along: artist list, then gift list, then PortraitUpDialog, then DIALOG_DATA, then
 * the reward POST. The shared fields type, isReply/toUserID/toUserName and the
 * chatList/animationPostion banner queue carry state between these callbacks.
 */
package com.daltavio.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.daltavio.activity.ChargeCoinActivity;
import com.daltavio.activity.PlayActivity;
import com.daltavio.activity.R;
import com.daltavio.activity.UserChooseActivity;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.CommentAdapter;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.item.ChatMsgInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.parse.ChatMsgParse;
import com.daltavio.parse.LiveFragmentCommentParse;
import com.daltavio.parse.ParseData;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.Toast;
import com.daltavio.view.PortraitUpDialog;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;

/**
 * One instance serves as click, item-click, layout-change and web-response listener, so every
 * callback reads and writes the same fields below.
 */
public class VodCommentFragment extends Fragment implements View.OnClickListener,RespListener,AdapterView.OnItemClickListener,View.OnLayoutChangeListener{
	ListView comment_lv;
	EditText input_comment;
	TextView news_toast_tv, send_bt;
	ImageView gift_bt;
	RelativeLayout comment_data_layout, toast_layout2, toast_layout1,
	comment_send_layout;
	LinearLayout comment_probar_layout, comment_nodata_layout,
	honor_comment_llayout;
	LinearLayout img_comment_layout2, fanatical_layout2;
	ImageView img_icon_img2, gift_img2, kuangre_img2;
	TextView img_tv_name2, img_tv_content2;
	LinearLayout img_comment_layout1, fanatical_layout1;
	LinearLayout root_layout;
	ImageView img_icon_img1, gift_img1, kuangre_img1;
	TextView img_tv_name1, img_tv_content1;
	/**
	 * Set to the newest instance in onCreate and returned by getIntance; it is null until the
	 * first onCreate runs.
	 */
	static VodCommentFragment liveCommentFragment;
	LiveFragmentCommentParse commentParse;
	PortraitUpDialog upDialog;
	ChatMsgParse chatMsgParse;
	CommentAdapter commentAdapter;
	/**
	 * Set by afterTextChanged while the input is longer than 100 characters; both send paths
	 * refuse to post while it is true.
	 */
	boolean maxCounts=false;
	private final int pagesize = 20;
	/**
	 * Changed only by a JOIN_ROOM_STATE message on commentHandler; while false, sending and
	 * gifting post NO_JOIN_ROOM to the activity's handler instead.
	 */
	boolean isChatRoom = false;
	String performID = "", nickName = "", userID = "", toUserID = "",
			toUserName = "", userUrl = "";
	private ImageLoader imageLoader;
	boolean isJoinChatRoom = false;// 记录是否加入聊天室
	/**
	 * Both lists fill lazily on the first gift tap and are then reused, so later taps open the
	 * dialog without new requests.
	 */
	List<ArtistInfo> artistInfos = new ArrayList<ArtistInfo>();
	List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();
	/**
	 * Queue of gift messages for the banner, appended by sendMsg and by the portrait
	 * incoming-message case, and indexed by animationPostion.
	 */
	List<ChatMsgInfo> chatList = new ArrayList<ChatMsgInfo>();
	ParseData parseData;
	/**
	 * Index in chatList of the banner entry being shown or shown next; when a run drains the queue
	 * it is parked at chatList.size(), which is the index the next added entry will get.
	 */
	int animationPostion = 0;
	/**
	 * Message kind written into each ChatMsgInfo: "2" is set when a reply target is picked and "3"
	 * just before a gift message is sent. It is reset to "1" after every sendMsg and after every
	 * incoming message is handled.
	 */
	String type = "1";
	/**
	 * Codes read by commentHandler. sendMsg also reuses JOIN_ROOM_STATE as the what of the message
	 * it posts to the activity's handler, with a ChatMsgInfo as obj instead of a Boolean.
	 */
	public static final int RESP_CONTENT_ITEM_LAND = 291,
			RESP_CONTENT_ITEM_PORTRAIT = 292, INTENT_DATA_PERFORMID = 293,
			DIALOG_DATA = 294, JOIN_ROOM_STATE = 295, LAND_DIALOG_DIMISS = 296;
	/**
	 * True while a reply target picked in onItemClick is pending; it is cleared once the reply is
	 * sent or the keyboard closes.
	 */
	boolean isReply = false;
	private EMConversation conversation;
	/**
	 * Whether the list was scrolled to its last row when scrolling last stopped; incoming messages
	 * from others auto-scroll only while this is true.
	 */
	boolean isBottom = true;
	/**
	 * Filled from DIALOG_DATA and read later, when the Reward response arrives, to build the gift
	 * message text and banner.
	 */
	String artistName = "", giftUrl = "", giftName = "", giftHonor = "";

	public static VodCommentFragment getIntance() {
		return liveCommentFragment;
	}

	/**
	 * Entry point for other classes to post the codes above to this fragment.
	 */
	public Handler getCommentHandler() {
		return commentHandler;
	};

	public Handler chatHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Only inflates the layout; views are looked up in onActivityCreated.
		View view = inflater.inflate(R.layout.fragment_comment_detail, container, false);
		return view;
	}

	/**
	 * Screen height in pixels and a third of it; onLayoutChange treats a bottom shift larger than
	 * keyHeight as the keyboard opening or closing, e.g. 1920 gives 640.
	 */
	private int screenHeight = 0;
	private int keyHeight = 0;

	/**
	 * Records the instance, creates the parsers, reads the signed-in user from preferences (an
	 * empty userID means nobody is signed in) and sets up the shared ImageLoader with memory and
	 * disk caching and LIFO loading.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liveCommentFragment = this;
		commentParse = new LiveFragmentCommentParse();
		chatMsgParse = new ChatMsgParse();
		parseData = new ParseData();
		userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(getActivity());
		userUrl = SharedPreferencesUtils.getInstance().getSpAvatar(getActivity());
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(config);
		screenHeight = this.getActivity().getWindowManager()
				.getDefaultDisplay().getHeight(); // 获取屏幕高度
		keyHeight = screenHeight / 3;// 弹起高度为屏幕高度的1/3
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before setListener, because setListener uses the view fields that
		// initView assigns.
		initView(getView());
		setListener();
	}

	/**
	 * When nobody was signed in, the preferences are read again, so a login finished in
	 * UserChooseActivity takes effect on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (userID.equals("")) {
			userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
			nickName = SharedPreferencesUtils.getInstance().getSpNickName(getActivity());
			userUrl = SharedPreferencesUtils.getInstance().getSpAvatar(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a ChatMsgInfo from the signed-in user's data and the current type, shows it at once
	 * in the list and passes it to the host's handler; the host must be a VideoPlayActivity
	 * because of the cast. Gift messages are also queued for the banner.
	 */
	public void sendMsg(String imgUrl, String giftHonor, String reUserName,
			String reUserID, String msgContent) throws JSONException {
		ChatMsgInfo chatMsgInfo = new ChatMsgInfo();
		chatMsgInfo.setCreateTime(String.valueOf(getNowTimes()));
		chatMsgInfo.setGiftImgUrl(imgUrl);
		chatMsgInfo.setMsgContent(msgContent);
		chatMsgInfo.setType(type);
		chatMsgInfo.setUserID(userID);
		chatMsgInfo.setReUserID(reUserID);
		chatMsgInfo.setReUserName(reUserName);
		chatMsgInfo.setUserName(nickName);
		chatMsgInfo.setUserHeaderUrl(userUrl);
		chatMsgInfo.setGiftHonor(giftHonor);
		// Only gift messages whose honor is not "1" reach the banner; the type test short-circuits
		// first, so plain messages with an empty honor never reach that comparison.
		if (type.equals("3")&&!chatMsgInfo.getGiftHonor().equals("1")) {
			chatList.add(chatMsgInfo);
			honor_comment_llayout.setVisibility(View.VISIBLE);
			// Chooses the free banner slot. If slot 1 is busy, the position moves on and slot 2
			// shows the new entry: for example, with index 0 playing and a second gift added, size
			// becomes 2, the position becomes 1 and slot 2 shows index 1. The clamp keeps the
			// index at or below size - 1.
			if (toast_layout1.getVisibility() == View.VISIBLE
					&& toast_layout2.getVisibility() == View.GONE) {
				animationPostion++;
				if (animationPostion == chatList.size()
						|| animationPostion > chatList.size()) {
					animationPostion = chatList.size() - 1;
				}
				startChatLayoutAnimation(2);
			} else if (toast_layout1.getVisibility() == View.GONE
					&& toast_layout2.getVisibility() == View.VISIBLE) {
				animationPostion++;
				if (animationPostion == chatList.size()
						|| animationPostion > chatList.size()) {
					animationPostion = chatList.size() - 1;
				}
				startChatLayoutAnimation(1);
			} else if (toast_layout1.getVisibility() == View.GONE
					&& toast_layout2.getVisibility() == View.GONE) {
				startChatLayoutAnimation(1);
			}
		}
		comment_lv.setVisibility(View.VISIBLE);
		comment_nodata_layout.setVisibility(View.GONE);
		// The history response normally creates the adapter; this covers a message sent before
		// that response arrives.
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(getActivity(),
					new ArrayList<ChatMsgInfo>());
			comment_lv.setAdapter(commentAdapter);
		}
		commentAdapter.addListData(chatMsgInfo);
		commentAdapter.notifyDataSetChanged();
		// Scrolls to the last row 300 ms later rather than at once, after the adapter change has
		// been posted.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				comment_lv
						.setSelection(comment_lv.getCount() - 1);
			}
		}, 300);
		Message msg = new Message();
		msg.what = JOIN_ROOM_STATE;
		msg.obj = chatMsgInfo;
		((VideoPlayActivity) getActivity()).getLiveHandler().sendMessage(msg);
		type = "1";
	}

	/**
	 * Looks up every view. The banner has two mirror slots whose fields end in 1 and 2, used
	 * alternately by startChatLayoutAnimation.
	 */
	public void initView(View view) {
		root_layout = (LinearLayout) view.findViewById(R.id.root_layout);
		comment_send_layout = (RelativeLayout) view
				.findViewById(R.id.comment_send_layout);
		send_bt = (TextView) view.findViewById(R.id.send_bt);
		gift_bt = (ImageView) view.findViewById(R.id.gift_bt);
		comment_lv = (ListView) view.findViewById(R.id.comment_lv);
		input_comment = (EditText) view.findViewById(R.id.input_comment);

		comment_data_layout = (RelativeLayout) view
				.findViewById(R.id.comment_data_layout);
		comment_probar_layout = (LinearLayout) view
				.findViewById(R.id.comment_probar_layout);
		comment_nodata_layout = (LinearLayout) view
				.findViewById(R.id.comment_nodata_layout);
		honor_comment_llayout = (LinearLayout) view
				.findViewById(R.id.honor_comment_llayout);
		toast_layout2 = (RelativeLayout) view.findViewById(R.id.toast_layout2);
		img_comment_layout2 = (LinearLayout) view
				.findViewById(R.id.img_comment_layout2);
		img_icon_img2 = (ImageView) view.findViewById(R.id.img_icon_img2);
		img_tv_name2 = (TextView) view.findViewById(R.id.img_tv_name2);
		img_tv_content2 = (TextView) view.findViewById(R.id.img_tv_content2);
		gift_img2 = (ImageView) view.findViewById(R.id.gift_img2);
		fanatical_layout2 = (LinearLayout) view
				.findViewById(R.id.fanatical_layout2);
		kuangre_img2 = (ImageView) view.findViewById(R.id.kuangre_img2);

		toast_layout1 = (RelativeLayout) view.findViewById(R.id.toast_layout1);
		img_comment_layout1 = (LinearLayout) view
				.findViewById(R.id.img_comment_layout1);
		img_icon_img1 = (ImageView) view.findViewById(R.id.img_icon_img1);
		img_tv_name1 = (TextView) view.findViewById(R.id.img_tv_name1);
		img_tv_content1 = (TextView) view.findViewById(R.id.img_tv_content1);
		gift_img1 = (ImageView) view.findViewById(R.id.gift_img1);
		fanatical_layout1 = (LinearLayout) view
				.findViewById(R.id.fanatical_layout1);
		kuangre_img1 = (ImageView) view.findViewById(R.id.kuangre_img1);
		news_toast_tv = (TextView) view.findViewById(R.id.news_toast_tv);
	}

	/**
	 * Returns the current time in epoch milliseconds, stored as text in createTime.
	 */
	public long getNowTimes() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		long sysTimes = curDate.getTime();
		return sysTimes;
	}

	public void setListener() {
		root_layout.addOnLayoutChangeListener(this);
		send_bt.setOnClickListener(this);
		gift_bt.setOnClickListener(this);
		news_toast_tv.setOnClickListener(this);
		comment_lv.setOnItemClickListener(this);
		comment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// The at-bottom flag is only re-evaluated when scrolling stops.
				case SCROLL_STATE_IDLE:
					// Counts as the bottom when the last visible index is the final row, e.g. 29
					// of 30 rows; reaching it also hides the new-messages hint.
					if (comment_lv.getLastVisiblePosition() == comment_lv
							.getCount() - 1) {
						isBottom = true;
						news_toast_tv.setVisibility(View.GONE);
					} else {
						isBottom = false;
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The keyboard's send action runs the same checks in the same order as the send button:
		// chat room joined, signed in, non-empty text, length limit, then network.
		input_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					hideSI();
					if (!isChatRoom) {
						Message msg = new Message();
						// Not in the chat room yet: nothing is sent, and NO_JOIN_ROOM is passed to
						// the activity's handler instead.
						msg.what = PlayActivity.NO_JOIN_ROOM;
						((VideoPlayActivity) getActivity()).getLiveHandler().sendMessage(msg);
					} else {
						if (userID != null && !userID.equals("")) {
							if (input_comment.getText().toString()
									.equals("")
									|| input_comment.getText()
											.toString() == null) {
								showToast("输入内容不能为空");
							} else {
								if (!maxCounts) {
									if (NetUtil
											.getNetworkState(getActivity()) != 0) {
										try {
											// Plain messages pass the empty reply target; after a
											// row is tapped they carry that user. getReplyMessage
											// reads the input again, which works only because the
											// text is cleared after both calls.
											sendMsg(
													"",
													"",
													toUserName,
													toUserID,
													input_comment
															.getText()
															.toString());
											if (isReply) {
												isReply = false;
												getReplyMessage(
														toUserID,
														input_comment
																.getText()
																.toString());
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										input_comment.setText("");
										input_comment.setHint("跟大家聊聊吧...");
									} else {
										showToast("请查看网络是否连接!");
									}
								} else {
									showToast("内容不能超过100字");
								}
							}
						} else {
							Intent myStageIntent = new Intent(
									getActivity(),
									UserChooseActivity.class);
							startActivity(myStageIntent);
						}
					}
					handled = true;
				}
				return handled;
			}
		});

		// Non-empty input shows the send button in place of the gift button; clearing the text
		// swaps them back.
		input_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					send_bt.setTextColor(Color.parseColor("#f7941d"));
					send_bt.setClickable(true);
					send_bt.setVisibility(View.VISIBLE);
					gift_bt.setVisibility(View.GONE);
				} else {
					send_bt.setTextColor(Color.parseColor("#7e7e7e"));
					send_bt.setClickable(false);
					send_bt.setVisibility(View.GONE);
					gift_bt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Exactly 100 characters is still allowed; 101 sets the flag.
				if (s.length() > 100) {
					maxCounts=true;
				} else {
					maxCounts=false;
				}

			}
		});
		// Tapping or focusing the input while nobody is signed in hides the keyboard and opens the
		// login chooser.
		input_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 在此判断登录状态
				if (userID == null || userID.equals("")) {
					hideSI();
					Intent myStageIntent = new Intent(getActivity(),
							UserChooseActivity.class);
					startActivity(myStageIntent);
				}
			}
		});
		input_comment
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							if (userID == null || userID.equals("")) {
								hideSI();
								Intent myStageIntent = new Intent(getActivity(),
										UserChooseActivity.class);
								startActivity(myStageIntent);
							}
						}
					}
				});
	}

	/**
	 * Hides the keyboard for whichever view has focus; does nothing when no view has focus.
	 */
	private void hideSI() {
		View foucsView = getActivity().getCurrentFocus();
		if (foucsView != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(foucsView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Toggles the keyboard instead of showing it, so calling this while the keyboard is open
	 * closes it.
	 */
	private void showSI(View edittext) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Uses the app's own Toast helper from the utils package, not the platform class, with 0 as
	 * the duration argument.
	 */
	public void showToast(String text) {
		Toast.show(getActivity(), text, 0);
	}

	/**
	 * Fills slot 1 or 2 from chatList at animationPostion, so that index must be below
	 * chatList.size(). Falls back to a fixed name and the default head icon when the name or
	 * avatar is missing, then sets the background tier and honor digits and starts the slot's
	 * animation.
	 */
	public void startChatLayoutAnimation(int startPlace) {
		ChatMsgInfo chatMsgInfo = chatList.get(animationPostion);
		switch (startPlace) {
		case 1:
			toast_layout1.setVisibility(View.VISIBLE);
			img_tv_name1.setText(chatMsgInfo.getUserName() != null
					&& !chatMsgInfo.getUserName().equals("") ? chatMsgInfo
					.getUserName() : "匿名");
			if (chatMsgInfo.getUserHeaderUrl() != null
					&& !chatMsgInfo.getUserHeaderUrl().equals("")) {
				imageLoader.displayImage(chatMsgInfo.getUserHeaderUrl(),
						img_icon_img1);
			} else {
				img_icon_img1
						.setImageResource(R.drawable.person_head_portrait_icon);
			}
			// The content row is filled only for type "3", the only type the shown callers queue.
			if (chatMsgInfo.getType().equals("3")) {
				img_comment_layout1.setVisibility(View.VISIBLE);
				if (chatMsgInfo.getGiftImgUrl() != null
						&& !chatMsgInfo.getGiftImgUrl().equals("")) {
					imageLoader.displayImage(chatMsgInfo.getGiftImgUrl(),
							gift_img1);
				} else {
					gift_img1
							.setImageResource(R.drawable.person_head_portrait_icon);
				}
				img_tv_content1.setText(chatMsgInfo.getMsgContent());
			}
			setCommentLayoutBg(img_comment_layout1, chatMsgInfo.getGiftHonor());
			addHonorView(fanatical_layout1, chatMsgInfo.getGiftHonor());
			setItemAnimation1();
			break;
		case 2:
			toast_layout2.setVisibility(View.VISIBLE);
			img_tv_name2.setText(chatMsgInfo.getUserName() != null
					&& !chatMsgInfo.getUserName().equals("") ? chatMsgInfo
					.getUserName() : "匿名");
			if (chatMsgInfo.getUserHeaderUrl() != null
					&& !chatMsgInfo.getUserHeaderUrl().equals("")) {
				imageLoader.displayImage(chatMsgInfo.getUserHeaderUrl(),
						img_icon_img2);
			} else {
				img_icon_img2
						.setImageResource(R.drawable.person_head_portrait_icon);
			}
			if (chatMsgInfo.getType().equals("3")) {
				img_comment_layout2.setVisibility(View.VISIBLE);
				if (chatMsgInfo.getGiftImgUrl() != null
						&& !chatMsgInfo.getGiftImgUrl().equals("")) {
					imageLoader.displayImage(chatMsgInfo.getGiftImgUrl(),
							gift_img2);
				} else {
					gift_img2
							.setImageResource(R.drawable.person_head_portrait_icon);
				}
				img_tv_content2.setText(chatMsgInfo.getMsgContent());
			}
			setCommentLayoutBg(img_comment_layout2, chatMsgInfo.getGiftHonor());
			addHonorView(fanatical_layout2, chatMsgInfo.getGiftHonor());
			setItemAnimation2();
			break;
		}
	}

	/**
	 * Parses the honor as an integer and picks one of four backgrounds: below 50, below 1000,
	 * below 10000, or larger. For example, 75 gives gift_two and 1000 gives gift_three. Text that
	 * is not a number makes parseInt throw.
	 */
	public void setCommentLayoutBg(LinearLayout layout, String gitHonor) {
		int honorNumber = Integer.parseInt(gitHonor);
		if (honorNumber < 50) {
			layout.setBackgroundResource(R.drawable.gift_one);
		} else if (honorNumber < 1000) {
			layout.setBackgroundResource(R.drawable.gift_two);
		} else if (honorNumber < 10000) {
			layout.setBackgroundResource(R.drawable.gift_three);
		} else {
			layout.setBackgroundResource(R.drawable.gift_four);
		}
		// Forces the new background fully opaque in case its alpha was lowered.
		int alpha = layout.getBackground().getAlpha();
		if (alpha != 255) {
			layout.getBackground().setAlpha(255);
		}
	}

	/**
	 * Shows the honor as one image per digit, e.g. "350" becomes the three, five and zero images.
	 * Old digits are removed first because the slots are reused, and an empty string leaves the
	 * row empty.
	 */
	public void addHonorView(LinearLayout layout, String gitHonor) {
		if (!(layout.getChildCount() == 0))
			layout.removeAllViews();
		if (!gitHonor.equals("")) {
			char[] stringArr = gitHonor.toCharArray();
			int honorSizes = stringArr.length;
			for (int i = 0; i < honorSizes; i++) {
				// Each character must be a decimal digit, otherwise parseInt throws.
				int item = Integer.parseInt(String.valueOf(stringArr[i]));
				ImageView itemView = getItemView(item);
				layout.addView(itemView);
			}
		}
	}

	/**
	 * Maps 0 through 9 to their digit drawables; any other value returns an ImageView with no
	 * image.
	 */
	public ImageView getItemView(int honorNumber) {
		ImageView imageView = new ImageView(getActivity()
				.getApplicationContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		switch (honorNumber) {
		case 0:
			imageView.setImageResource(R.drawable.honor_zero);
			break;
		case 1:
			imageView.setImageResource(R.drawable.honor_one);
			break;
		case 2:
			imageView.setImageResource(R.drawable.honor_two);
			break;
		case 3:
			imageView.setImageResource(R.drawable.honor_three);
			break;
		case 4:
			imageView.setImageResource(R.drawable.honor_four);
			break;
		case 5:
			imageView.setImageResource(R.drawable.honor_five);
			break;
		case 6:
			imageView.setImageResource(R.drawable.honor_six);
			break;
		case 7:
			imageView.setImageResource(R.drawable.honor_seven);
			break;
		case 8:
			imageView.setImageResource(R.drawable.honor_eight);
			break;
		case 9:
			imageView.setImageResource(R.drawable.honor_nine);
			break;
		}
		return imageView;
	}

	/**
	 * Plays the slot 1 animation. When it ends, the slot either moves to the next queued entry or
	 * hides. For example, with size 3 and position 1 finishing, position 2 is shown next; when
	 * that finishes, position 3 equals the size, so the slot hides and the position stays at 3 for
	 * the next entry.
	 */
	public void setItemAnimation1() {
		Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.portrait_comment_translation_alph);
		toast_layout1.setAnimation(mAnimation);
		mAnimation.start();
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationPostion++;
				int sizes = chatList.size();
				if (animationPostion == chatList.size()
						|| animationPostion > chatList.size()) {
					animationPostion = chatList.size();
					toast_layout1.setVisibility(View.GONE);
				} else {
					startChatLayoutAnimation(1);
				}
			}
		});
	}

	/**
	 * Same chaining as setItemAnimation1 for slot 2. While both slots run they advance the same
	 * position, so each entry goes to whichever slot finishes first.
	 */
	public void setItemAnimation2() {
		Animation mAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.portrait_comment_translation_alph);
		toast_layout2.setAnimation(mAnimation);
		mAnimation.start();
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationPostion++;
				int sizes = chatList.size();
				if (animationPostion == chatList.size()
						|| animationPostion > chatList.size()) {
					animationPostion = chatList.size();
					toast_layout2.setVisibility(View.GONE);
				} else {
					startChatLayoutAnimation(2);
				}
			}
		});
	}

	/**
	 * GETs the room's message history with the performance id as keyId; the answer arrives in
	 * OnDataRecv as GetRoomMessageList.
	 */
	public void getRoomMessageList(String performanceId) {
		String url = AfinalWebservice.urlChatAddPathParams("message",
				"chatRoom", "getRoomMessageList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.GetRoomMessageList, VodCommentFragment.this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("keyId", performanceId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * First request of the gift chain; its response stores the artists and then requests the gift
	 * list.
	 */
	public void getShowArtistList(String userID, String performanceId) {
		String url = AfinalWebservice.urlAddPathParams("performance",
				"showArtistList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.ShowArtistList, VodCommentFragment.this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("performanceId", performanceId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	public void getGiftList() {
		String url = AfinalWebservice.urlAddPathParams("performance",
				"giftList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.GiftList, VodCommentFragment.this);
		afinalWebservice.noParAfinalGet();
	}

	/**
	 * POSTs the gift purchase; OnDataRecv sends the gift message on code 0 and offers the recharge
	 * screen on code 1.
	 */
	public void getReward(String artistId, String giftId) {
		String url = AfinalWebservice
				.urlAddPathParams("userCenter", "reward");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Reward, VodCommentFragment.this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("artistId", artistId);
		paramReq.put("giftId", giftId);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/**
	 * POSTs the reply to the server; the message itself was already shown locally by sendMsg.
	 */
	public void getReplyMessage(String toUserId, String content) {
		String url = AfinalWebservice.urlAddPathParams("performance",
				"replyMessage");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.ReplyMessage, VodCommentFragment.this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("toUserId", toUserId);
		paramReq.put("performanceId", performID);
		paramReq.put("content", content);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/**
	 * Dispatches the gift button, the send button and the new-messages hint.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gift_bt:
			if (userID != null && !userID.equals("")) {
				if (!isChatRoom) {
					Message msg = new Message();
					msg.what = PlayActivity.NO_JOIN_ROOM;
					((VideoPlayActivity) getActivity()).getLiveHandler().sendMessage(msg);
				} else {
					// Fetches whatever is still missing, and each response triggers the next step.
					// On a first tap, artist list, gift list and dialog all follow from one click;
					// later taps open the dialog directly.
					int artistSizes = artistInfos.size();
					int giftSizes = giftInfos.size();
					if (artistSizes == 0) {
						getShowArtistList(userID, String.valueOf(performID));
					} else {
						if (giftSizes == 0) {
							getGiftList();
						} else {
							// At most one gift dialog exists; upDialog is cleared by
							// LAND_DIALOG_DIMISS, a successful reward, or the recharge button.
							if (upDialog == null) {
								setDialogData(artistInfos, giftInfos);
							}
						}
					}
				}
			} else {
				Intent myStageIntent = new Intent(getActivity(),
						UserChooseActivity.class);
				startActivity(myStageIntent);
			}
			break;
		// Same checks as the keyboard's send action: room joined, signed in, non-empty text,
		// length limit, network.
		case R.id.send_bt:
			hideSI();
			if (!isChatRoom) {
				Message msg = new Message();
				msg.what = PlayActivity.NO_JOIN_ROOM;
				((VideoPlayActivity) getActivity()).getLiveHandler().sendMessage(msg);
			} else {
				if (userID != null && !userID.equals("")) {
					if (input_comment.getText().toString().equals("")
							|| input_comment.getText().toString() == null) {
						showToast("输入内容不能为空");
					} else {
						if (!maxCounts) {
							if (NetUtil.getNetworkState(getActivity()) != 0) {
								try {
									sendMsg("", "", toUserName, toUserID,
											input_comment.getText().toString());
									if (isReply) {
										isReply = false;
										getReplyMessage(toUserID, input_comment
												.getText().toString());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								input_comment.setText("");
								input_comment.setHint("跟大家聊聊吧...");
							} else {
								showToast("请查看网络是否连接!");
							}
						} else {
							showToast("内容不能超过100字");
						}
					}
				} else {
					Intent myStageIntent = new Intent(getActivity(),
							UserChooseActivity.class);
					startActivity(myStageIntent);
				}
			}

			break;
		// Jumps to the newest row and marks the list as at the bottom, so later incoming messages
		// scroll again. commentAdapter must already exist here.
		case R.id.news_toast_tv:
			news_toast_tv.setVisibility(View.GONE);
			commentAdapter.notifyDataSetChanged();
			comment_lv.setSelection(comment_lv.getCount() - 1);
			isBottom = true;
			break;
		}
	}

	/**
	 * Opens the gift dialog sized from the display metrics. When the usable height is below the
	 * physical height from getScreentHeight, e.g. 1794 against 1920, 80 px are added.
	 */
	public void setDialogData(List<ArtistInfo> artistInfos,
			List<GiftInfo> giftInfos) {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		// 设置虚拟键盘占的高度
		if (height < getScreentHeight()) {
			height += 80;
		}
		float density = metric.density;
		// Passes commentHandler, whose DIALOG_DATA and LAND_DIALOG_DIMISS cases carry the gift
		// flow on.
		upDialog = new PortraitUpDialog(getActivity(), commentHandler, density,
				width, height, artistInfos, giftInfos);
		upDialog.show();
	}

	// 获取屏幕物理高度
	public int getScreentHeight() {
		WindowManager w = getActivity().getWindowManager();
		Display d = w.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		d.getMetrics(metrics);
		int heightPixels = metrics.heightPixels;
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
			try {
				heightPixels = (Integer) Display.class
						.getMethod("getRawHeight").invoke(d);
			} catch (Exception e) {

			}

		} else if (Build.VERSION.SDK_INT >= 17) {
			try {
				Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class).invoke(d,
						realSize);
				heightPixels = realSize.y;
			} catch (Exception e) {
			}
		}
		return heightPixels;
	}

	/**
	 * Created with the thread's looper at construction, so messages run on the thread that created
	 * the fragment.
	 */
	Handler commentHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JOIN_ROOM_STATE:
				// obj must be a Boolean here, unlike the ChatMsgInfo that sendMsg posts under the
				// same code elsewhere.
				isChatRoom = (Boolean) msg.obj;
				break;
			// Appends an incoming message. The user's own messages always scroll to the end.
			// Others scroll only while isBottom holds, and otherwise show the new-messages hint.
			// Any NullPointerException drops the message silently.
			case RESP_CONTENT_ITEM_LAND:
				try {
					final ChatMsgInfo chatMsgInfo = (ChatMsgInfo) msg.obj;
					if (chatMsgInfo != null) {
						comment_lv.setVisibility(View.VISIBLE);
						comment_nodata_layout.setVisibility(View.GONE);
						commentAdapter.addListData(chatMsgInfo);
						if (!(chatMsgInfo.getUserID().equals(userID))) {
							if (isBottom) {
								news_toast_tv.setVisibility(View.GONE);
								commentAdapter.notifyDataSetChanged();
								comment_lv.setSelection(comment_lv.getCount() - 1);
							} else {
								news_toast_tv.setVisibility(View.VISIBLE);
								commentAdapter.notifyDataSetChanged();
							}
						} else {
							commentAdapter.notifyDataSetChanged();
							comment_lv.setSelection(comment_lv.getCount() - 1);
						}

					}
					type = "1";
				} catch (NullPointerException e) {

				}
				break;
			// Like the landscape case, but gift messages from other users are also queued for the
			// banner; the user's own gifts skip this because sendMsg already queued them.
			case RESP_CONTENT_ITEM_PORTRAIT:
				try {
					final ChatMsgInfo chatMsgInfo = (ChatMsgInfo) msg.obj;
					if (chatMsgInfo != null) {
						comment_lv.setVisibility(View.VISIBLE);
						comment_nodata_layout.setVisibility(View.GONE);
						commentAdapter.addListData(chatMsgInfo);
						if (!(chatMsgInfo.getUserID().equals(userID))) {
							if (isBottom) {
								news_toast_tv.setVisibility(View.GONE);
								commentAdapter.notifyDataSetChanged();
								comment_lv.setSelection(comment_lv.getCount() - 1);
							} else {
								news_toast_tv.setVisibility(View.VISIBLE);
								commentAdapter.notifyDataSetChanged();
							}
							if (chatMsgInfo.getType().equals("3")&&!chatMsgInfo.getGiftHonor().equals("1")) {
								chatList.add(chatMsgInfo);
								honor_comment_llayout.setVisibility(View.VISIBLE);
								if (toast_layout1.getVisibility() == View.VISIBLE
										&& toast_layout2.getVisibility() == View.GONE) {
									animationPostion++;
									if (animationPostion == chatList.size()
											|| animationPostion > chatList
													.size()) {
										animationPostion = chatList.size() - 1;
									}
									startChatLayoutAnimation(2);
								} else if (toast_layout1.getVisibility() == View.GONE
										&& toast_layout2.getVisibility() == View.VISIBLE) {
									animationPostion++;
									if (animationPostion == chatList.size()
											|| animationPostion > chatList.size()) {
										animationPostion = chatList.size() - 1;
									}
									startChatLayoutAnimation(1);
								} else if (toast_layout1.getVisibility() == View.GONE
										&& toast_layout2.getVisibility() == View.GONE) {
									startChatLayoutAnimation(1);
								}
							}
						} else {
							commentAdapter.notifyDataSetChanged();
							comment_lv.setSelection(comment_lv.getCount() - 1);
						}

					}
					type = "1";
				} catch (NullPointerException e) {

				}
				break;
			// Takes the id from the map's performanceId key and loads the history, which creates
			// the adapter the incoming cases use.
			case INTENT_DATA_PERFORMID:
				try {
					Map<String, String> liveMap = (Map<String, String>) msg.obj;
					performID = liveMap.get("performanceId");
					getRoomMessageList(performID);
				} catch (NullPointerException e) {

				}
				break;
			// Saves the artist and gift names for the message text, then buys the gift; the gift
			// message is sent only after the Reward response.
			case DIALOG_DATA:
				Map<String, String> dialogDataMap = (Map<String, String>) msg.obj;
				String artistID = dialogDataMap.get("artistID");
				String giftID = dialogDataMap.get("giftID");
				artistName = dialogDataMap.get("artistName");
				giftUrl = dialogDataMap.get("giftUrl");
				giftName = dialogDataMap.get("giftName");
				giftHonor = dialogDataMap.get("giftHonor");
				getReward(artistID, giftID);
				break;
			// The dialog has closed, so the next gift tap may open a new one.
			case LAND_DIALOG_DIMISS:
				upDialog = null;
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Handles every web response by its request type and updates the views or moves the gift flow
	 * to its next step.
	 */
	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case GetRoomMessageList:
			try {
				// Each successful history load replaces the adapter with the server list, so
				// entries added locally before it are not kept. An empty list shows the no-data
				// view but still installs an adapter for later messages.
				if (chatMsgParse != null && chatMsgParse.parseMessageList(resp)) {
					List<ChatMsgInfo> chatMsgInfos = new ArrayList<ChatMsgInfo>();

					chatMsgInfos = chatMsgParse.getMsgInfos();
					if (chatMsgInfos.size() != 0) {
						comment_lv.setVisibility(View.VISIBLE);
						comment_nodata_layout.setVisibility(View.GONE);

						// commentAdapter is created in this response, or by sendMsg if the list
						// never loaded. The incoming-message cases call it, so they rely on this
						// list having loaded first.
						commentAdapter = new CommentAdapter(getActivity(),
								chatMsgInfos);
						comment_lv.setAdapter(commentAdapter);
						comment_lv.setSelection(comment_lv.getCount() - 1);
					} else {
						commentAdapter = new CommentAdapter(getActivity(),
								chatMsgInfos);
						comment_lv.setAdapter(commentAdapter);
						comment_lv.setVisibility(View.GONE);
						comment_nodata_layout.setVisibility(View.VISIBLE);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				comment_lv.setVisibility(View.GONE);
				comment_nodata_layout.setVisibility(View.VISIBLE);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case ShowArtistList:
			try {
				// On success, the artists are stored and the gift list is requested next.
				if (commentParse != null && commentParse.parseShowArtistList(resp)) {
					artistInfos = commentParse.getArtistInfos();
					getGiftList();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case GiftList:
			try {
				// On success, the gifts are stored and the dialog opens unless one is already
				// showing.
				if (parseData != null && commentParse.parseGiftList(resp)) {
					giftInfos = commentParse.getGiftInfos();
					if (upDialog == null) {
						setDialogData(artistInfos, giftInfos);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		// Code 0 closes the dialog and sends the gift as a type "3" message. Code 1 asks for
		// confirmation and then opens ChargeCoinActivity. A failed parse shows a failure toast,
		// and any other code does nothing.
		case Reward:
			try {
				if (parseData != null) {
					if (parseData.parsePostNoData1(resp)) {
						if (parseData.getCode() == 0) {
							try {
								upDialog.dismiss();
								upDialog = null;
								// Set just before sendMsg so the message is built and queued as a
								// gift; sendMsg sets it back to "1".
								type = "3";
								sendMsg(giftUrl, giftHonor, "", "", "送给" + artistName
										+ giftName);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (parseData.getCode() == 1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivity());
							View view = LayoutInflater.from(getActivity()).inflate(
									R.layout.pay_up_dialog, null);
							builder.setView(view);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											upDialog.dismiss();
											upDialog = null;
											Intent intent = new Intent(
													getActivity(),
													ChargeCoinActivity.class);
											startActivity(intent);
										}
									});

							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.show();
						}
					} else {
						showToast("送给" + artistName + giftName + "失败");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		// Only a failed reply is reported; a successful one changes nothing, since the message is
		// already in the list.
		case ReplyMessage:
			try {
				if (parseData != null) {
					boolean reply = parseData.parsePostNoData(resp);
					if (!reply) {
						showToast("信息回复失败");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CommentAdapter adapter = (CommentAdapter) parent.getAdapter();
		ChatMsgInfo msgInfo = adapter.getItem(position);
		String itemUserID = msgInfo.getUserID();
		String itemMsgType = msgInfo.getType();
		if (userID != null && !userID.equals("")) {
			if (!itemUserID.equals(userID)) {
				isReply = true;
				input_comment.setHint("@" + msgInfo.getUserName() + ":");
				toUserID = msgInfo.getUserID();
				toUserName = msgInfo.getUserName();
				type = "2";
				input_comment.setText("");
				input_comment.setFocusable(true);
				input_comment.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input_comment, 0);
			}
		} else {

			Intent myStageIntent = new Intent(getActivity(),
					UserChooseActivity.class);
			startActivity(myStageIntent);
		}
	}

	/**
	 * Watches the root layout's bottom edge, and a zero edge on either side is ignored. Closing
	 * the keyboard grows the bottom by more than keyHeight, e.g. 1000 to 1800 with keyHeight 640,
	 * and that cancels a pending reply.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		/* 老界面 - 新界面 */
		if (oldBottom == 0 || bottom == 0) {

		} else if (oldBottom - bottom > keyHeight) {// 键盘弹起

		} else if (oldBottom != 0 && bottom != 0
				&& bottom - oldBottom > keyHeight) {// 键盘收缩
			// Drops the reply target and restores plain type "1", so text typed after closing the
			// keyboard is not sent as a reply.
			if (isReply) {
				isReply = false;
				input_comment.setText("");
				input_comment.setHint("跟大家聊聊吧...");
				toUserID = "";
				toUserName = "";
				type = "1";
			}
		}
	}
}
