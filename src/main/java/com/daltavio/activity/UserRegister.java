/*
 * Registration screen where a user either signs up by email with a mailed verification code or
 * signs in through Sina Weibo or WeChat. In the email path, the send button posts the address with
 * operatorCode 1 and starts a 60-second cooldown on the button. The next button checks the fields
 * and posts the code with operatorCode 2; when the server reports success, it hands email,
 * password and code to UserCompleteInfoActivity1. In the social path, the ShareSDK callbacks store
 * the platform user's id, name, avatar, token and type in fields, then post a message that
 * handleMessage turns into an snsLogin request. A result of 0 from LoginEngine saves the profile
 * and opens MainActivity.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.daltavio.adapter.EmilItemAdapter;
import com.daltavio.engine.LoginEngine;
import com.daltavio.model.UserModel;
import com.daltavio.protocol.GetSaltUtils;
import com.daltavio.utils.MailUtils;
import com.daltavio.protocol.Protocol;
import com.daltavio.utils.SharedPreferencesUtils;
import com.mob.tools.utils.UIHandler;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册
 */
public class UserRegister extends BaseActvity implements Handler.Callback,PlatformActionListener {
	private static final String TAG = "UserRegister";
	@ViewInject(id= R.id.touch_register_layout)
	private LinearLayout touch_register_layout;
	@ViewInject(id= R.id.user_register_sendcode)
	private Button user_register_sendcode;
	@ViewInject(id= R.id.user_register_next)
	private Button user_register_next;
	@ViewInject(id= R.id.user_register_code)
	private EditText user_register_code;
	@ViewInject(id= R.id.user_register_mail)
	private EditText user_register_mail;
	@ViewInject(id= R.id.user_register_pwd)
	private EditText user_register_pwd;
	@ViewInject(id= R.id.registr_iv_sina)
	private ImageView registr_iv_sina;
	@ViewInject(id= R.id.registr_iv_weixin)
	private ImageView registr_iv_weixin;
	@ViewInject(id= R.id.emil_lv)
	private ListView emil_lv;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;// 左
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;// 中
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;// 右

	/**
	 * Set to this activity in onCreate; used as the Context for toasts, dialogs and intents,
	 * including inside the async callbacks.
	 */
	private Context context;
	EmilItemAdapter itemAdapter;

	/**
	 * The only what value posted by the three platform callbacks; handleMessage switches on arg1
	 * instead (1 complete, 2 error, 3 cancel).
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	/**
	 * These fields are filled by onComplete on the callback's thread and read later by
	 * handleMessage on the UI thread, so the message must be sent only after they are assigned.
	 */
	String userNickName="";
	String userID = "";
	String userAvatar = "";
	String userToken = "";
	/**
	 * Starts as "1" and is changed only for Sina Weibo ("1") or WeChat ("2"); any other platform
	 * name keeps the previous value.
	 */
	String userType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_registr);
		context = this;
		ShareSDK.initSDK(this);
		MobclickAgent.openActivityDurationTrack(false);
		// The adapter must exist before setListener runs, because the email TextWatcher and the
		// list's click handler both use it.
		itemAdapter = new EmilItemAdapter(context);
		emil_lv.setAdapter(itemAdapter);

	}

	@Override
	protected void initView() {
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setBackgroundResource(R.drawable.all_back_bg);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("注册");
		tv_right.setVisibility(View.GONE);

	}
	private final String mPageName = "UserRegister";
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(context);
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

	/**
	 * Back goes to UserChooseActivity instead of the previous screen, and the event is still
	 * passed on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, UserChooseActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void setListener() {
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserRegister.this,UserChooseActivity.class);
				startActivity(intent);
				finish();
			}
		});

		user_register_sendcode.setOnClickListener(new View.OnClickListener() {//发送

			@Override
			public void onClick(View v) {

				if(TANetWorkUtil.isNetworkAvailable(context)){
					// The same field text is read again for the request, so what is checked is
					// what is sent.
					if(MailUtils.isEmail(user_register_mail.getText().toString())){
						// TreeMap keeps keys sorted, so saltURL receives them in the order
						// account, operatorCode.
						TreeMap<String, String> treeMap = new TreeMap<String, String>();
						treeMap.put("account", user_register_mail.getText().toString());
						treeMap.put("operatorCode", "1");
						Protocol.getInstance();
						asynSendCode("http://festival.example/festival/userCenter/register",
								GetSaltUtils.getInstance().saltURL(treeMap));
					}else{
						Toast.makeText(context,"邮箱格式错误", Toast.LENGTH_LONG).show();
					}


				}else{
					showToast("请检查网络");
				}

			}
		});

		// Checks run in a fixed order, and only the first failure is reported: empty email, empty
		// password, empty code, then the password pattern.
		user_register_next.setOnClickListener(new View.OnClickListener() {// 校验
			@Override
			public void onClick(View v) {
				if(TANetWorkUtil.isNetworkAvailable(context)){
					String mail = user_register_mail.getText().toString();
					String passwords = user_register_pwd.getText().toString();
					String code = user_register_code.getText().toString();
					if (TextUtils.isEmpty(mail)) {
						Toast.makeText(context, "邮箱不能为空!", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(passwords)){
						Toast.makeText(context, "密码不能为空!", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(code)){
						Toast.makeText(context, "验证码不能为空!", Toast.LENGTH_SHORT).show();
					}else if(!passwords.matches("^[0-9a-zA-Z]{6,15}$")){
						Toast.makeText(context, "密码由6-15数字和字母组成的！", Toast.LENGTH_SHORT).show();
					}else{
						TreeMap<String, String> treeMap = new TreeMap<String, String>();
						treeMap.put("account", mail);
						treeMap.put("verifyCode", code);
						// operatorCode 2 marks a code check on the same register URL that the send
						// request uses with operatorCode 1.
						treeMap.put("operatorCode","2");
						Protocol.getInstance();
						asynVerifyCode("http://festival.example/festival/userCenter/register",
								GetSaltUtils.getInstance().saltURL(treeMap));
					}
				}else{
					showToast("请检查网络");
				}
			}
		});

		registr_iv_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the WeChat app package is not installed, the store's details page for it is
				// opened and no authorization is attempted.
				if (!isAvilible(UserRegister.this, "com.tencent.mm")) {
					Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT).show();
					Uri uri = Uri.parse("market://details?id=" + "com.tencent.mm");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}else{
					if(TANetWorkUtil.isNetworkAvailable(context)){
						Platform plat = ShareSDK.getPlatform(Wechat.NAME);
						// Clearing the stored account before showUser makes every tap go through
						// authorization again instead of reusing earlier credentials.
						plat.removeAccount(true);
						authorize(plat);
					}else{
						showToast("请检查网络");
					}
				}

			}
		});
		registr_iv_sina.setOnClickListener(new View.OnClickListener() {//sina_login

			@Override
			public void onClick(View v) {
				if(TANetWorkUtil.isNetworkAvailable(context)){
					// Unlike WeChat, no installed-app check is made here; only network
					// availability is tested.
					Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
					plat.removeAccount(true);
					authorize(plat);
				}else{
					showToast("请检查网络");
				}


			}
		});


		user_register_mail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String emils = s.toString();
				// The suggestion list shows only while the text ends with "@". For example, typing
				// "bob@" shows it, and adding "g" hides it again.
				if (emils.endsWith("@")) {
					emil_lv.setVisibility(View.VISIBLE);
					// The adapter gets the text typed so far, which it uses to build the list
					// items.
					itemAdapter.setDate(emils);
					itemAdapter.notifyDataSetChanged();

				}else{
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EmilItemAdapter adapter = (EmilItemAdapter) parent.getAdapter();
				// setText fires onTextChanged again; the list is then hidden explicitly in case
				// the chosen item still ends with "@".
				user_register_mail.setText(adapter.getItem(position));
				emil_lv.setVisibility(View.GONE);
			}
		});
		// Touching anywhere in the layout dismisses an open suggestion list.
		touch_register_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (emil_lv.getVisibility() == View.VISIBLE) {
					emil_lv.setVisibility(View.GONE);
				}

				// Returning false leaves the touch unconsumed, so child views still get their
				// normal touch handling.
				return false;
			}
		});

	}

	// 注册网络请求
	public void asynSendCode(String url, AjaxParams params) {
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {

				super.onStart();
				// The 60-second cooldown starts when the request starts, not when it succeeds, so
				// the button stays disabled even if the request fails.
				new CountDownCode(60 * 1000, 1000).start();
				showDialog(getString(R.string.loading), context);

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pd.dismiss();
				// The failure message from the HTTP layer is shown to the user as-is.
				strContent = strMsg;
				Toast.makeText(context, strContent, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);// {"msg":"","code":0,"success":true}
				pd.dismiss();
				strContent = t;
				System.out.println("注册发送验证码返回json"+t);
				JSONObject jsonObjects = null;
				try {
					jsonObjects = new JSONObject(strContent);
					// Only msg is used here; code and success are read but ignored, so the
					// server's message is shown whatever the outcome. A missing key throws and
					// lands in the catch, so no toast appears.
					jsonObjects.getInt("code");
					String msg = jsonObjects.getString("msg");
					jsonObjects.getBoolean("success");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The keyboard is hidden after any success response, even one that failed to
				// parse.
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(user_register_mail.getWindowToken(), 2);
				}
			}
		});
	}

	// 验证注册网络请求
	public void asynVerifyCode(String url, AjaxParams params) {
		http.post(url, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showDialog(getString(R.string.loading), context);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed verify request only dismisses the loading dialog and shows the user
				// nothing.
				super.onFailure(t, errorNo, strMsg);
				pd.dismiss();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);// {"msg":"","code":0,"success":true}
				pd.dismiss();
				strContent = t;
				System.out.println("校验验证码json" + t);

				JSONObject jsonObjects = null;
				try {
					jsonObjects = new JSONObject(strContent);
					jsonObjects.getInt("code");
					jsonObjects.getString("msg");
					// Only success decides the outcome; any false value is reported as a wrong
					// code.
					boolean sucessful = jsonObjects.getBoolean("success");
					if (sucessful) {
						String mail = user_register_mail.getText().toString();
						String passwords = user_register_pwd.getText().toString();
						Intent intent = new Intent(context, UserCompleteInfoActivity1.class);
						// The literal "mail" is passed under the "account" key, while the typed
						// address travels separately under "mail".
						intent.putExtra("account", "mail");
						intent.putExtra("mail", mail);
						intent.putExtra("passwords", passwords);
						intent.putExtra("verifyCode", user_register_code.getText().toString());
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	//第三方登录
	private void asynGet(String url, AjaxParams params) {
		// Unlike the other two requests, this callback does not call the superclass methods.
		http.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {

				showDialog(getString(R.string.loading), context);
				System.out.println("第三方登录onStart");
			}

			@Override
			public void onLoading(long count, long current) {

				System.out.println("第三方登录onLoading");
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				System.out.println("第三方登录onFailure");
				pd.dismiss();
				strContent = strMsg;
			}

			@Override
			public void onSuccess(String t) {
				pd.dismiss();
				strContent = t;
				System.out.println("新浪微博第三方请求服务json" + strContent);
				// On any non-zero result from parseJSON, the dialog is dismissed and the user
				// stays on this screen with no message.
				if(LoginEngine.getInstance().parseJSON(t) == 0){
					int userId = UserModel.getInstance().getUserId();
					String avatar = UserModel.getInstance().getAvatar();
					String birthday = UserModel.getInstance().getBirthday();
					int sex = UserModel.getInstance().getSex();
					String nickName = UserModel.getInstance().getNickName();
					int status = UserModel.getInstance().getStatus();
					int userType = UserModel.getInstance().getUserType();
					// Numeric fields are stored as strings; for example, userId 15 becomes "15"
					// and sex 1 becomes "1".
					SharedPreferencesUtils.getInstance().saveSp(myContext, userId+"", avatar, birthday, sex+"", nickName, status+"", userType+"");
					Intent intent = new Intent(context,MainActivity.class);
					startActivity(intent);
					finish();
				}
			}

		});
	}
	//第三方授权相关操作
	private void authorize(Platform plat) {
		// The listener must be set before showUser, because the result arrives only through
		// onComplete, onError or onCancel on this activity.
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel and error send no user data, only the arg1 code and the action; onComplete sends
		// the platform as obj and onError sends the Throwable.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform platform, int action,HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// These values come from the platform's local store, which showUser fills in before
		// calling onComplete.
		userAvatar = platform.getDb().getUserIcon();
		userNickName = platform.getDb().getUserName();
		userID = platform.getDb().getUserId();
		userToken = platform.getDb().getToken();
		if(platform.getName().equals(SinaWeibo.NAME)){
			userType = "1";
		}else if(platform.getName().equals(Wechat.NAME)){
			userType = "2";
		}
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The error is only printed here; handleMessage takes no action for arg1 2.
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Only case 1 does any work; error and cancel are received and ignored.
		switch(msg.arg1) {
			//成功
			case 1:{

				// TreeMap sorts the keys, so saltURL sees them as avatar, nickName, sid, token,
				// type.
				TreeMap<String, String> treeMap = new TreeMap<String, String>();
				treeMap.put("sid",userID);
				treeMap.put("nickName", userNickName);
				treeMap.put("type", userType+"");
				treeMap.put("avatar", userAvatar);
				treeMap.put("token", userToken);
				Protocol.getInstance();
				asynGet("http://festival.example/festival/userCenter/snsLogin", GetSaltUtils.getInstance().saltURL(
						treeMap));
			} break;
			//错误
			case 2:{
			} break;
			//取消
			case 3:{
			} break;
		}
		// Returning false reports the message as not handled by this callback.
		return false;
	}

	/**
	 * Drives the send-code button through the cooldown. It needs the enclosing activity's button,
	 * so it is an inner class.
	 */
	public class CountDownCode extends CountDownTimer {
		public CountDownCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			user_register_sendcode.setEnabled(false);
			user_register_sendcode.setBackgroundResource(R.drawable.user_get_code_nopressed);
			// Integer division truncates. For example, 42750 ms left shows "42" before the resend
			// text.
			user_register_sendcode.setText(millisUntilFinished / 1000 + "s后重送");

		}

		@Override
		public void onFinish() {
			// At the end of the countdown, the label, enabled state and background are restored
			// together, undoing each change made in onTick.
			user_register_sendcode.setText("获取验证码");
			user_register_sendcode.setEnabled(true);
			user_register_sendcode.setBackgroundResource(R.drawable.user_get_code);

		}
	}

}
