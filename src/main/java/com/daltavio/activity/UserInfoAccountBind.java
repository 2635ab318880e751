/*
 * Shows which phone, email, password and social accounts are tied to the current user, and lets
 * the user bind, rebind or unbind them. On create and on every resume it posts the user id to
 * accountPwd. OnDataRecv stores the reply's phone, email, password flag and two social sids in
 * fields and redraws the rows. Row clicks read those fields to open a screen or call bindSns or
 * unBindSns. A social bind first runs ShareSDK authorization, whose callbacks post a message that
 * handleMessage turns into bindSns, and a successful bind or unbind reloads through accountPwd.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.daltavio.model.BindUserInfo;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.mob.tools.utils.UIHandler;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.HashMap;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 账号和密码
 */
public class UserInfoAccountBind extends BaseActvity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener, RespListener {

	/**
	 * Read from shared preferences in onCreate and sent as the userId parameter of all four
	 * requests.
	 */
	private String userId;

	private Context context;
	@ViewInject(id = R.id.ll_bind_phone)
	private LinearLayout ll_bind_phone;

	@ViewInject(id = R.id.ll_bind_email)
	private LinearLayout ll_bind_email;

	@ViewInject(id = R.id.ll_bind_pwd)
	private LinearLayout ll_bind_pwd;

	@ViewInject(id = R.id.tv_bind_phone)
	private TextView tv_bind_phone;

	@ViewInject(id = R.id.tv_bind_email)
	private TextView tv_bind_email;

	@ViewInject(id = R.id.tv_bind_pwd)
	private TextView tv_bind_pwd;

	// 顶部标题控件
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;

	@ViewInject(id = R.id.tv_bind_weixin)
	private TextView tv_bind_weixin;
	@ViewInject(id = R.id.tv_bind_sina)
	private TextView tv_bind_sina;

	/**
	 * Password flag from the last accountPwd reply; it picks the password screen once
	 * checkAllowUpdatePwd succeeds.
	 */
	private boolean isBindPwd;

	/**
	 * Null until the first accountPwd reply arrives, and the phone and email rows ignore clicks
	 * while null; an empty string means not bound.
	 */
	private String phone, email;

	/**
	 * Sids of the linked WeChat and Weibo accounts from accountPwd. A non-empty sid makes the
	 * button unbind with it; otherwise the button starts authorization.
	 */
	private String wxSid, wbSid;

	/**
	 * Filled by onComplete from the platform database; bindSns sends only sID.
	 */
	String userNickName = "";
	String sID = "";
	String userAvatar = "";
	String userToken = "";
	String userType = "1";

	/**
	 * Shared by every callback message, so the outcome travels in arg1 instead: 1 complete, 2
	 * error, 3 cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	/**
	 * Set to "wx" or "wb" by the last social button click; handleMessage reads it to choose
	 * operatorCode "1" or "2".
	 */
	private String type = "";

	boolean isShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		// 设置状态栏透明化
		TitleBarUtils.setTranslucentStatus(this);

		setContentView(R.layout.activity_user_info_account_bind);
		context = this;
		// The SDK is initialized here, before the social buttons call getPlatform.
		ShareSDK.initSDK(this);

		userId = SharedPreferencesUtils.getInstance().getSp(context);

		// onResume runs right after onCreate, so a first launch with network posts accountPwd from
		// both methods.
		if (TANetWorkUtil.isNetworkAvailable(context)) {
			accountPwd();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume picks up changes made in the phone, email and password screens
		// started from this one.
		if (TANetWorkUtil.isNetworkAvailable(context)) {
			accountPwd();
		}

	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("账号和密码");
		tv_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_bind_email.setOnClickListener(this);
		ll_bind_phone.setOnClickListener(this);
		ll_bind_pwd.setOnClickListener(this);
		tv_bind_weixin.setOnClickListener(this);
		tv_bind_sina.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_bind_email:
			// Null means account data has not loaded yet, so the click does nothing.
			if (email == null) {
				break;
			}
			// 绑定
			if (email.equals("")) {
				// An empty email opens UserBindEmail in "bind" mode; a non-empty one opens it in
				// "updata" mode, both under the "accuount" key.
				intent = new Intent(context, UserBindEmail.class);
				intent.putExtra("accuount", "bind");
				startActivity(intent);
			}
			// 换绑
			else if (!email.equals("")) {
				intent = new Intent(context, UserBindEmail.class);
				intent.putExtra("accuount", "updata");
				startActivity(intent);
			}

			break;
		case R.id.ll_bind_phone:
			// Same rule as the email row: null ignores the click, empty binds and non-empty
			// rebinds through UserBindPhone.
			if (phone == null) {
				break;
			}
			// 绑定
			if (phone.equals("")) {
				intent = new Intent(context, UserBindPhone.class);
				intent.putExtra("accuount", "bind");
				startActivity(intent);
			}
			// 换绑
			else if (!phone.equals("")) {
				intent = new Intent(context, UserBindPhone.class);
				intent.putExtra("accuount", "updata");
				startActivity(intent);
			}

			break;
		case R.id.ll_bind_pwd:
			// The server is asked first; the screen to open is chosen in OnDataRecv once the reply
			// arrives.
			if (TANetWorkUtil.isNetworkAvailable(context)) {
				checkAllowUpdatePwd();
			} else {
				showToast("请检查网络");
			}
			break;
		case R.id.tv_bind_weixin:
			type = "wx";
			// When the WeChat package is not installed, the click opens its store page instead of
			// binding.
			if (!isAvilible(this, "com.tencent.mm")) {
				Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
				Uri uri = Uri.parse("market://details?id=com.tencent.mm");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			} else {
				// A stored sid means the account is already linked, so the click unbinds with
				// operatorCode "1".
				if (wxSid != null && !wxSid.equals("")) {
					unBindSns("1", wxSid);
				} else {
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					// removeAccount(true) clears the cached login, so authorize skips its early
					// return and fetches a fresh profile through showUser.
					wechat.removeAccount(true);
					authorize(wechat);
				}
			}
			break;
		case R.id.tv_bind_sina:
			type = "wb";
			// Weibo follows the same bind or unbind rule with operatorCode "2", without an install
			// check.
			if (wbSid != null && !wbSid.equals("")) {
				unBindSns("2", wbSid);
			} else {
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				sina.removeAccount(true);
				authorize(sina);
			}

			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	/** 授权方法 */
	private void authorize(Platform plat) {
		// A valid session with a user id posts the callback message directly. Otherwise this
		// activity becomes the listener and showUser(null) runs the authorization that ends in
		// onComplete, onError or onCancel.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				UIHandler.sendEmptyMessage(MSG_ACTION_CCALLBACK, this);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Callbacks reach handleMessage through UIHandler; arg1 3 marks a cancel and carries the
		// platform.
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

		// Profile values are copied into fields before the message is sent, because handleMessage
		// receives only the message and bindSns reads sID from its field.
		userAvatar = platform.getDb().getUserIcon();

		userNickName = platform.getDb().getUserName();

		sID = platform.getDb().getUserId();

		userToken = platform.getDb().getToken();

		if (platform.getName().equals(Wechat.NAME)) {
			userType = "1";
		} else if (platform.getName().equals(SinaWeibo.NAME)) {
			userType = "2";
		}

		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Message msg = new Message();

		msg.what = MSG_ACTION_CCALLBACK;

		// arg1 2 marks an error; the Throwable rides in obj, but handleMessage only shows a toast.
		msg.arg1 = 2;

		msg.arg2 = action;

		msg.obj = t;

		UIHandler.sendMessage(msg, this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dispatches on arg1, since every callback shares the same what. Example: a Weibo
		// completion after a "wb" click gives arg1 1 and type "wb", so bindSns("2") runs.
		switch (msg.arg1) {
		case 1:
			if (type.equals("wx")) {
				bindSns("1");
			} else if (type.equals("wb")) {
				bindSns("2");
			}

			break;
		case 2:
			showToast("取消授权");
			break;
		case 3:
			showToast("取消授权");
			break;
		default:
			break;
		}
		return false;
	}

	public void bindSns(String operatorCode) {
		// userId userId 平台 ID wx、wb, 1 微信，2 微博 operatorCode
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams(
				"userCenter", "bindSns");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.BindSns, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("sid", sID);
		paramReq.put("operatorCode", operatorCode);
		afinalWebservice.parAfinalPost(paramReq);
	}

	public void accountPwd() {
		// userId

		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams(
				"userCenter", "accountPwd");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.AccountPwd, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalPost(paramReq);
	}

	public void unBindSns(String operatorCode, String sid) {
		// userId userId 平台 ID wx、wb, 1 微信，2 微博 operatorCode

		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams(
				"userCenter", "unBindSns");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.UnBindSns, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("sid", sid);
		paramReq.put("operatorCode", operatorCode);
		afinalWebservice.parAfinalPost(paramReq);

	}

	public void checkAllowUpdatePwd() {
		// userId

		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams(
				"userCenter", "checkAllowUpdatePwd");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CheckAllowUpdatePwd, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		// Every reply of the four request types arrives here, chosen by getReqType; a JSON parse
		// failure only prints its stack trace and changes no field.
		switch (resp.getReqType()) {
		case AccountPwd:
			stopLoadWait();
			try {
				// On success the parsed BindUserInfo replaces all five fields, so later clicks act
				// on the latest server state.
				if (parseData.parsePostOnlyData(resp, BindUserInfo.class)) {
					BindUserInfo userInfo = (BindUserInfo) parseData
							.getObjectData();
					phone = userInfo.getPhone();
					email = userInfo.getEmail();
					isBindPwd = userInfo.isBindPwd();
					wxSid = userInfo.getWxSid();
					wbSid = userInfo.getWbSid();

					// A linked platform shows "解绑" in gray on the nor background; an unlinked one
					// shows "绑定" in white on the pre background.
					if (wxSid != null && !wxSid.equals("")) {
						tv_bind_weixin.setText("解绑");
						tv_bind_weixin.setTextColor(Color.parseColor("#808080"));
						tv_bind_weixin
								.setBackgroundResource(R.drawable.user_info_bind_icon_nor);
					} else {
						tv_bind_weixin.setText("绑定");
						tv_bind_weixin
								.setTextColor(Color.parseColor("#ffffff"));
						tv_bind_weixin
								.setBackgroundResource(R.drawable.user_info_bind_icon_pre);
					}

					if (wbSid != null && !wbSid.equals("")) {
						tv_bind_sina.setText("解绑");
						tv_bind_sina.setTextColor(Color.parseColor("#808080"));
						tv_bind_sina
								.setBackgroundResource(R.drawable.user_info_bind_icon_nor);
					} else {
						tv_bind_sina.setText("绑定");
						tv_bind_sina.setTextColor(Color.parseColor("#ffffff"));
						tv_bind_sina
								.setBackgroundResource(R.drawable.user_info_bind_icon_pre);
					}

					// With no password set, the row shows a hint to bind an email or phone first.
					if (isBindPwd) {
						tv_bind_pwd.setText("");
					} else if (!isBindPwd) {
						tv_bind_pwd.setText("请先绑定邮箱或手机");
					}

					// 判断是否绑定
					if (!phone.equals("")) {
						tv_bind_phone.setText(phone);
					} else {
						tv_bind_phone.setText("未设置");
					}

					if (!email.equals("")) {
						tv_bind_email.setText(email);
					} else {
						tv_bind_email.setText("未设置");
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CheckAllowUpdatePwd:
			try {
				// On success, UpdataPwdActivity opens when isBindPwd is true and BindPwdActivity
				// when it is false, using the flag from the last accountPwd load. On failure the
				// wait dialog closes and the server message is shown.
				if (parseData.parsePostNoData(resp)) {
					if (isBindPwd) {
						Intent intent = new Intent(context,
								UpdataPwdActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								BindPwdActivity.class);
						startActivity(intent);
					}
				} else {
					stopLoadWait();
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case BindSns:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// A successful bind reloads account data, so the button switches to unbind;
					// the server message is shown in both outcomes.
					accountPwd();
					showToast(parseData.getMsg());
				} else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case UnBindSns:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// The same reload after unbinding returns the button to its bind state.
					accountPwd();
					showToast(parseData.getMsg());
				} else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}
}
