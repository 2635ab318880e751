/*
 * Runs the login screen. A user signs in either with a phone number or email plus a password,
 * posted to the userCenter login endpoint, or through the Wechat or SinaWeibo ShareSDK platform,
 * whose profile is then posted to the snsLogin endpoint. Server replies arrive in OnDataRecv,
 * which saves the returned user profile through SharedPreferencesUtils, registers or connects the
 * chat user through MainTabActivity's ease service, and finishes the screen. The platform
 * callbacks pack their outcome into a Message whose arg1 is 1, 2 or 3 and hand it to UIHandler,
 * which passes it on to handleMessage. The profile fields set in onComplete are shared state that
 * thirdPartyLogin and the bind-account branch read later.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.daltavio.ActivityManager;
import com.daltavio.adapter.EmilItemAdapter;
import com.daltavio.model.UserModel;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.MailUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.mob.tools.utils.UIHandler;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class LoginActivity extends BaseActvity implements Handler.Callback,
		PlatformActionListener, RespListener {

	private Context context;
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.user_login)
	private TextView user_login; // 登录
	@ViewInject(id = R.id.user_login_mail)
	private EditText user_login_mail; // 邮箱
	@ViewInject(id = R.id.user_login_pwd)
	private EditText user_login_pwd; // 密码
	@ViewInject(id = R.id.user_forget_pwd)
	private TextView user_forget_pwd; // 忘记密码
	@ViewInject(id = R.id.top_bg)
	private RelativeLayout top_bg; // 标题框背景
	/**
	 * Tags every message sent by the platform callbacks; handleMessage never checks it and
	 * branches on arg1 instead.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	@ViewInject(id = R.id.iv_sina)
	ImageView iv_sina; // 新浪微博
	@ViewInject(id = R.id.iv_weixin)
	ImageView iv_weixin; // 微信
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond; // 没网络背景
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network; // 没网络页面
	@ViewInject(id = R.id.btn_network)
	Button btn_network; // 没网设置页面
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right; // 跳过
	@ViewInject(id = R.id.btn_right)
	ImageView btn_right;
	@ViewInject(id = R.id.emil_lv)
	private ListView emil_lv;

	@ViewInject(id = R.id.touch_login_layout)
	private LinearLayout touch_login_layout;

	/**
	 * Fed the typed text through setDate whenever the email box ends with "@".
	 */
	EmilItemAdapter itemAdapter;

	private final String mPageName = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with ActivityManager before super.onCreate runs.
		ActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		TitleBarUtils.setTranslucentStatus(this);
		ShareSDK.initSDK(this);
		// The injected views such as no_network are read right after this, so the layout has to be
		// set first.
		setContentView(R.layout.activity_login);
		context = this;
		// Automatic activity timing is switched off, so page time is counted only by the
		// onPageStart and onPageEnd calls in onResume and onPause under mPageName.
		MobclickAgent.openActivityDurationTrack(false);
		// Network state is checked only here, when the screen is created.
		if (TANetWorkUtil.isNetworkAvailable(context)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.VISIBLE);
		}

		itemAdapter = new EmilItemAdapter(context);
		emil_lv.setAdapter(itemAdapter);

	}

	@Override
	protected void initView() {
		top_bg.setBackgroundColor(Color.parseColor("#000000"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("登录");
		tv_right.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(context);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(context);
	}

	@Override
	protected void setListener() {
		iv_sina.setOnClickListener(onClick);
		iv_weixin.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		user_login.setOnClickListener(onClick);
		user_forget_pwd.setOnClickListener(onClick);
		btn_left.setOnClickListener(onClick);

		user_login_mail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Suggestions show only while the last character is "@": "abc@" shows the list,
				// and "abc@g" hides it again.
				String emils = s.toString();
				if (emils.endsWith("@")) {
					emil_lv.setVisibility(View.VISIBLE);
					itemAdapter.setDate(emils);
					itemAdapter.notifyDataSetChanged();
				} else {
					emil_lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		emil_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen item replaces the whole box. This setText fires onTextChanged again,
				// which keeps the list hidden unless the item ends with "@".
				EmilItemAdapter adapter = (EmilItemAdapter) parent.getAdapter();
				user_login_mail.setText(adapter.getItem(position));
				emil_lv.setVisibility(View.GONE);
			}
		});
		
		this.touch_login_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(emil_lv.getVisibility() == View.VISIBLE){
					emil_lv.setVisibility(View.GONE);
				}
				// Returning false lets the touch go on to the child views, so tapping to close the
				// list does not swallow the tap.
				return false;
			}
		});

	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.user_forget_pwd:
				intent = new Intent(context, UserForgetPwdTypeActivity.class);
				startActivity(intent);
				break;
			case R.id.user_login: // 登录
				// The checks run in this order: network, empty account, empty password, then
				// format. Each early break leaves the whole switch case without sending a request.
				if (TANetWorkUtil.isNetworkAvailable(context)) {
					String mail = user_login_mail.getText().toString();
					String pwd = user_login_pwd.getText().toString();

					if(TextUtils.isEmpty(mail)){
						showToast("请输入邮箱/手机号");
						break;
					}
					
					if(TextUtils.isEmpty(pwd)){
						showToast("请输入密码");
						break;
					}
					
					// The phone pattern is tried before the email pattern. The loginType chosen
					// here decides whether localLogin sends the input under "phone" (1) or "email"
					// (2).
					if (MailUtils.isMobileNO(mail)) {
						loginType = 1;
						localLogin(loginType, mail, pwd);
					} else if (MailUtils.isEmail(mail)) {
						loginType = 2;
						localLogin(loginType, mail, pwd);
					} else {
						showToast("请输入正确的邮箱/手机号");
					}
				} else {
					showToast("请检查网络");
				}
				break;
			case R.id.iv_weixin:// 微信登录
				// If the package is missing, the store page for it opens instead of starting
				// authorization.
				if (!isAvilible(LoginActivity.this, "com.tencent.mm")) {
					Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
					Uri uri = Uri.parse("market://details?id="
							+ "com.tencent.mm");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					if (TANetWorkUtil.isNetworkAvailable(context)) {
						showLoadWait("微信登录中...");
						MobclickAgent.onEvent(context, "wechatLogin");
						Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
						// The platform's stored account is removed before authorize, so the cached
						// shortcut there is normally skipped and a fresh showUser call is made.
						wechat.removeAccount(true);
						authorize(wechat);
					} else {
						showToast("请检查网络");
					}
				}
				break;
			case R.id.iv_sina:
				if (TANetWorkUtil.isNetworkAvailable(context)) {
					showLoadWait("新浪登录中...");
					MobclickAgent.onEvent(context, "sinaLogin");
					Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
					sina.removeAccount(true);
					authorize(sina);
				} else {
					showToast("请检查网络");
				}
				break;
			case R.id.btn_network:
				gosetting();
				break;
			// Same route as the hardware back key in onKeyDown: open the chooser screen and close
			// this one.
			case R.id.btn_left:
				intent = new Intent(LoginActivity.this,
						UserChooseActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 本地登录
	 */
	public void localLogin(int type, String mail, String pwd) {
		// The wait dialog opened here is closed in OnDataRecv under ReqType.Login. Only type 1 or
		// 2 adds any fields; any other type posts an empty map.
		showLoadWait("请稍候，登录中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter", "login");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Login, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		switch (type) {
		case 1:
			paramReq.put("phone", mail);
			paramReq.put("password", pwd);
			break;
		case 2:
			paramReq.put("email", mail);
			paramReq.put("password", pwd);
			break;
		default:
			break;
		}
		afinalWebservice.parAfinalPost(paramReq);
	}

	/**
	 * These profile fields are filled in onComplete and then sent by thirdPartyLogin or passed on
	 * to BindAccountActivity.
	 */
	String userNickName = "";
	String sID = "";
	String userAvatar = "";
	String userToken = "";
	/**
	 * Operator code sent to the server: "1" after a Wechat authorization and "2" after SinaWeibo;
	 * it starts as "1".
	 */
	String userType = "1";

	/**
	 * 第三方登录
	 * 
	 */
	public void thirdPartyLogin() {
		// Reads the fields captured in onComplete, so it has to run after that callback.
		// handleMessage case 1 makes sure of this order.
		String url = AfinalWebservice
				.urlAddPathParams("userCenter", "snsLogin");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.SnsLogin, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("sid", sID);
		paramReq.put("nickName", userNickName);
		paramReq.put("operatorCode", userType);
		paramReq.put("avatar", userAvatar);
		afinalWebservice.parAfinalPost(paramReq);
	}

	/**
	 * 1 means phone login, 2 email login, and 3 is set by handleMessage once a platform
	 * authorization succeeds.
	 */
	int loginType = 1;
	String intentActivity = "";
	String artistsID = "";
	String performID = "";
	int positionTab = 1;

	@Override
	public void OnDataRecv(RespResult resp) {
		// 判断请求的类型
		switch (resp.getReqType()) {
		// 登录请求
		case Login:
			// The dialog is stopped before parsing, so a JSONException only prints the trace and
			// leaves the user on this screen.
			stopLoadWait();
			try {
				if (parseData.parsePostOnlyData(resp, UserModel.class)) {
					UserModel userModel = (UserModel) parseData
							.getObjectData();
					int userId = userModel.getUserId();
					String avatar = userModel.getAvatar();
					String birthday = userModel.getBirthday();
					int sex = userModel.getSex();
					String nickName = userModel.getNickName();
					int status = userModel.getStatus();
					int userType = userModel.getUserType();
					SharedPreferencesUtils.getInstance().saveSp(myContext,
							userId + "", avatar, birthday, sex + "", nickName,
							status + "", userType + "");
					// If a chat session is already marked as logged in, it is ended and the flag
					// cleared before the chat user is registered under the new userId.
					if (MainTabActivity.isLoginEase) {
						MainTabActivity.isLoginEase = false;
						EMChatManager.getInstance().logout();
						MainTabActivity.getEaseService()
								.registerEase(String.valueOf(userId));
					} else {
						MainTabActivity.getEaseService()
								.registerEase(String.valueOf(userId));
					}
					finish();
				} else {
					// When parsing fails, the server's own message is shown and the screen stays
					// open.
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 第三方登录
		case SnsLogin:
			stopLoadWait();
			try {
				// parsePostOnlyData is true only for code 0; codes -1 and 1 come from a non-empty reply
				if (parseData.parsePostOnlyData(resp, UserModel.class)
						|| !resp.toString().equals("")) {
					// -1 shows the server message, 0 completes the login, and 1 sends the user to
					// bind a phone; any other code does nothing and the screen stays open.
					switch (parseData.getCode()) {
					case -1:// 服务器异常
						showToast(parseData.getMsg());
						break;
					case 0:
						UserModel userModel = (UserModel) parseData
								.getObjectData();
						int userId = userModel.getUserId();
						String avatar = userModel.getAvatar();
						String birthday = userModel.getBirthday();
						int sex = userModel.getSex();
						String nickName = userModel.getNickName();
						int status = userModel.getStatus();
						int userTypes = userModel.getUserType();
						SharedPreferencesUtils.getInstance().saveSp(myContext,
								userId + "", avatar, birthday, sex + "",
								nickName, status + "", userTypes + "");
						// 环信登录操作
						String easeUserName = SharedPreferencesUtils
								.getInstance().getSpEasemobUser(context);
						// If the stored chat user matches this userId, the chat service connects
						// with it. Otherwise the userId is registered, for example after another
						// account used the device.
						if (easeUserName != null
								&& easeUserName.equals(String.valueOf(userId))) {
								if (MainTabActivity.isLoginEase) {
									MainTabActivity.isLoginEase = false;
									EMChatManager.getInstance().logout();
									MainTabActivity.getEaseService()
											.connectionChat(
													String.valueOf(userId));
								} else {
									MainTabActivity.getEaseService()
											.connectionChat(
													String.valueOf(userId));
								}

						} else {
								if (MainTabActivity.isLoginEase) {
									MainTabActivity.isLoginEase = false;
									EMChatManager.getInstance().logout();
								}
								MainTabActivity.getEaseService()
										.registerEase(
												String.valueOf(userId));
						}
						finish();
						break;
					case 1:// 手机号为空，跳转到绑定手机号界面
						// Passes the profile captured in onComplete on to BindAccountActivity,
						// with intentType "login".
						Intent intent = new Intent(context,
								BindAccountActivity.class);
						intent.putExtra("avatar", userAvatar);
						intent.putExtra("sID", sID);
						intent.putExtra("nickName", userNickName);
						intent.putExtra("userType", userType);
						intent.putExtra("intentType", "login");
						startActivity(intent);
						finish();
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

	/**
	 * 授权
	 */
	private void authorize(Platform plat) {
		// When the platform is already valid and has a user id, a message is posted without asking
		// for the profile again.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				UIHandler.sendEmptyMessage(MSG_ACTION_CCALLBACK, this);
				return;
			}
		}
		// The listener has to be set before showUser, because the profile result comes back only
		// through onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only cancellation stops the wait dialog here; for errors, handleMessage stops it in case
		// 2.
		stopLoadWait();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// The fields are copied from the platform's stored data before sendMessage, so
		// thirdPartyLogin sees them when handleMessage runs.
		userAvatar = platform.getDb().getUserIcon();
		userNickName = platform.getDb().getUserName();
		sID = platform.getDb().getUserId();
		userToken = platform.getDb().getToken();
		// A platform with any other name leaves userType at its previous value.
		if (platform.getName().equals(Wechat.NAME)) {
			userType = "1";
		} else if (platform.getName().equals(SinaWeibo.NAME)) {
			userType = "2";
		}
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// The Throwable, not the platform, goes in obj; handleMessage reads only arg1.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// arg1 carries the outcome: 1 success, which goes on to the snsLogin request; 2 error; 3
		// cancel.
		switch (msg.arg1) {
		case 1: // 授权登录成功
			loginType = 3;
			thirdPartyLogin();
			break;
		case 2: // 授权登录错误
			stopLoadWait();
			showToast("取消授权");
			break;
		case 3: // 取消授权
			showToast("取消授权");
			break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns to UserChooseActivity and finishes this screen before the default
		// key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LoginActivity.this,
					UserChooseActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
