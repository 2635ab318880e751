/*
 * Lets the user pick how to register: by phone, by mail, or by signing in through WeChat or Sina
 * Weibo with ShareSDK. A platform tap clears any saved account and asks ShareSDK for the user's
 * profile. The ShareSDK callbacks copy that profile into this activity's fields and post a message
 * to UIHandler, and handleMessage then sends those fields to the snsLogin web service. OnDataRecv
 * handles the reply: it either saves the returned user and closes, or opens BindAccountActivity
 * with the third-party profile. The login request reads the fields written in onComplete, so it
 * only carries real data after a completed authorization.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.daltavio.ActivityManager;
import com.daltavio.model.UserModel;
import com.daltavio.titlebar.TitleBarUtils;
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

/**
 * Serves as its own click handler, ShareSDK listener, UIHandler callback and web response
 * listener, so all four paths share the user fields below.
 */
public class UserRegistrTyepActivity extends BaseActvity implements Handler.Callback, PlatformActionListener,
		RespListener {
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.user_registr_type_phone)
	private LinearLayout user_registr_type_phone;
	@ViewInject(id = R.id.user_registr_type_mail)
	private LinearLayout user_registr_type_mail;

	@ViewInject(id = R.id.user_registr_type_weixin)
	private ImageView user_registr_type_weixin;
	@ViewInject(id = R.id.user_registr_type_sina)
	private ImageView user_registr_type_sina;

	private Context context;
	private final String mPageName = "UserRegistrTyepActivity";
	/**
	 * The same message code is used for every ShareSDK outcome; arg1 tells them apart (1 complete,
	 * 2 error, 3 cancel).
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	/**
	 * Profile of the last completed third-party authorization; userType is "1" for WeChat and "2"
	 * for Sina Weibo, defaulting to "1".
	 */
	String userNickName = "";
	String userID = "";
	String userAvatar = "";
	String userToken = "";
	String userType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_user_registr_type);
		context = this;
		// ShareSDK is initialised here so that getPlatform works later in the click handler.
		ShareSDK.initSDK(this);
		// Automatic activity duration tracking is turned off so that the page calls in onResume
		// and onPause record this screen under mPageName.
		MobclickAgent.openActivityDurationTrack(false);

	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.GONE);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(context);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(context);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		user_registr_type_phone.setOnClickListener(onClick);
		user_registr_type_mail.setOnClickListener(onClick);
		user_registr_type_weixin.setOnClickListener(onClick);
		user_registr_type_sina.setOnClickListener(onClick);
		btn_left.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.user_registr_type_phone:
				Intent phoneIntent = new Intent(context, UserPhoneRegister.class);
				startActivity(phoneIntent);
				finish();
				break;
			case R.id.user_registr_type_mail:
				Intent mailIntent = new Intent(context, UserMailRegister.class);
				startActivity(mailIntent);
				finish();
				break;
			case R.id.user_registr_type_weixin:
				// When the WeChat package is reported missing, the app opens its market listing
				// instead of authorizing.
				if (!isAvilible(UserRegistrTyepActivity.this, "com.tencent.mm"))// 判断微信安装与否
				{
					Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
					Uri uri = Uri.parse("market://details?id=com.tencent.mm");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} else {
					if (TANetWorkUtil.isNetworkAvailable(context)) {
						Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
						// Removing the stored account makes authorize go past the isValid shortcut
						// and fetch the profile again.
						weChat.removeAccount(true);
						authorize(weChat);
					} else
						showToast("请检查网络");
				}
				break;
			case R.id.user_registr_type_sina:
				if (TANetWorkUtil.isNetworkAvailable(context)) {
					Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					sinaWeibo.removeAccount(true);
					authorize(sinaWeibo);
				} else
					showToast("请检查网络");
				break;
			case R.id.btn_left:
				Intent intent1 = new Intent(UserRegistrTyepActivity.this, UserChooseActivity.class);
				startActivity(intent1);
				finish();
				break;
			}
		}
	};

	/**
	 * If the platform already has a valid account with a user id, this posts a message with arg1
	 * left at 0, which handleMessage ignores. Otherwise it registers this activity as the
	 * listener, turns SSO off and calls showUser(null), which ends in onComplete, onError or
	 * onCancel.
	 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				UIHandler.sendEmptyMessage(MSG_ACTION_CCALLBACK, this);
				return;
			}
		}
		plat.setPlatformActionListener(UserRegistrTyepActivity.this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// The profile is read from the platform's stored account, not from the res map.
		userAvatar = platform.getDb().getUserIcon();
		userNickName = platform.getDb().getUserName();
		userID = platform.getDb().getUserId();
		userToken = platform.getDb().getToken();
		if (platform.getName().equals(Wechat.NAME)) {
			userType = "1";
		} else if (platform.getName().equals(SinaWeibo.NAME)) {
			userType = "2";
		}
		// The message is posted only after the fields are set, so thirdPartyLogin sees the new
		// profile when it runs on the UI thread.
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// For errors, obj carries the Throwable rather than the platform.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only a completed authorization (arg1 1) starts the login; errors and cancels change
		// nothing on screen.
		switch (msg.arg1) {
		case 1:
			thirdPartyLogin();
			break;
		}
		return false;
	}

	/**
	 * Posts sid, nickName, operatorCode and avatar to userCenter/snsLogin; userToken is not sent.
	 * The wait dialog stays up until OnDataRecv stops it.
	 */
	public void thirdPartyLogin() {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter", "snsLogin");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.SnsLogin, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("sid", userID);
		paramReq.put("nickName", userNickName);
		paramReq.put("operatorCode", userType);
		paramReq.put("avatar", userAvatar);
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case SnsLogin:
			stopLoadWait();
			try {
				// A true result means the reply held a UserModel, which parseData then returns.
				if (parseData.parsePostOnlyData(resp, UserModel.class)) {
					UserModel userModel = (UserModel) parseData.getObjectData();
					int userId = userModel.getUserId();
					String avatar = userModel.getAvatar();
					String birthday = userModel.getBirthday();
					int sex = userModel.getSex();
					String nickName = userModel.getNickName();
					int status = userModel.getStatus();
					// This local int shadows the userType field only inside this block; the string
					// field is the one put into the intent in the else branch.
					int userType = userModel.getUserType();
					// Numeric values are turned into strings with + "" before they are saved.
					SharedPreferencesUtils.getInstance().saveSp(myContext, userId + "", avatar, birthday, sex + "",
							nickName, status + "", userType + "");
					finish();
				} else {
					// Code -1 shows the server's message, and code 1 passes the third-party
					// profile to BindAccountActivity. Any other code leaves this screen open
					// without feedback.
					switch (parseData.getCode()) {
					case -1:
						showToast(parseData.getMsg());
						break;
					case 1:
						Intent intent = new Intent(context, BindAccountActivity.class);
						intent.putExtra("avatar", userAvatar);// 用户头像
						intent.putExtra("sID", userID);// 用户id
						intent.putExtra("nickName", userNickName);// 昵称
						intent.putExtra("userType", userType);// 账号类型
						intent.putExtra("intentType", "register");
						startActivity(intent);
						finish();
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
