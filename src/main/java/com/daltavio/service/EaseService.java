/*
 * Signs the app user into the chat SDK, first registering a chat account when one is needed.
 * onCreate compares the app user ID with the chat account name and password saved in
 * SharedPreferences. It then either registers through PhoneEasemobRegisterUtil or attaches a
 * connection listener for an existing account. Registration and login results come back as
 * messages on easeHandler: a successful registration leads to a login. Login results and
 * connection events set isLoginEase and broadcast it under "com.daltavio.ease.login". A LOGIN_CHAT
 * broadcast triggers another login attempt. Bound clients reach the instance through MsgBinder.
 */
package com.daltavio.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.daltavio.utils.PhoneEasemobRegisterUtil;
import com.daltavio.utils.SharedPreferencesUtils;

/**
 * 环信注册、登录与断线重连服务
 * 
 */
public class EaseService extends Service {
	public static final String LOGIN_CHAT = "com.heiyma.login.chat";
	
	
	/**
	 * Built during field initialisation, so it posts to the looper of the thread creating the
	 * service. It receives every result the register util reports.
	 */
	public Handler easeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 注册成功
			case PhoneEasemobRegisterUtil.REGISTER_SCUESSFULL:
				easemobRegisterUtil.loginEaseMob();
				break;

			// 注册失败
			case PhoneEasemobRegisterUtil.REGISTER_ERROR:
				// msg.obj must hold an Integer error code for this case; codes other than the two
				// handled below are ignored.
				int ret = (Integer) msg.obj;
				if (ret == -1001) {// 网络异常，不处理
				} else {
					// Instead of registering again, the existing account's name and password are
					// saved and a login is started with them.
					if (ret == -1015) {

						// 用户名已经注册过
						SharedPreferencesUtils.getInstance()
								.saveSpEasemobUser(context,easeUserName);
						SharedPreferencesUtils.getInstance()
								.saveSpEasemobPw(context,easeUserPw);
						easemobRegisterUtil.getLoginUserName(easeUserName);

						easemobRegisterUtil.loginEaseMob();
					}
				}
				break;
			// 连接成功
			case PhoneEasemobRegisterUtil.LOGIN_SCUESSFUL:
				isLoginEase = true;
				Intent intent3 = new Intent("com.daltavio.ease.login");
				intent3.putExtra("isLoginEase", isLoginEase);
				sendBroadcast(intent3);
				break;
				
			// 连接断开
			case PhoneEasemobRegisterUtil.LOGIN_ERROR:
				isLoginEase = false;
				Intent intent4 = new Intent("com.daltavio.ease.login");
				intent4.putExtra("isLoginEase", isLoginEase);
				sendBroadcast(intent4);
				break;
			default:
				break;
			}
		}
		
	};
	
	public Context context;
	public PhoneEasemobRegisterUtil easemobRegisterUtil;
	public Activity mActivity;
	public boolean isLoginEase = false;
	public String easeUserName = "";// 环信登录用户
	/**
	 * Only a default value: onCreate overwrites it with the stored password.
	 */
	public String easeUserPw = "123456";// 环信登录用户密码
	public String userID = "";// 黑妹登录用户


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Lets a bound client call registerEase or connectionChat on this instance directly.
		return new MsgBinder();
	}

	public class MsgBinder extends Binder {
		public EaseService getService() {
			return EaseService.this;
		}
	}

	@Override
	public void onCreate() {
		// Assigned first because easeHandler uses context when saving credentials.
		context = this;
		easemobRegisterUtil = new PhoneEasemobRegisterUtil(
				getApplicationContext(), easeHandler);

		chatReciver = new LoginChatReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LOGIN_CHAT);
		EaseService.this.registerReceiver(chatReciver, intentFilter);

		userID = SharedPreferencesUtils.getInstance().getSp(context);
		easeUserName = SharedPreferencesUtils.getInstance().getSpEasemobUser(
				context);// 环信登录用户
		easeUserPw = SharedPreferencesUtils.getInstance().getSpEasemobPw(
				context);// 环信登录用户密码

		// Examples: with no app ID and no stored chat name, the value from getPhoneIMei is
		// registered. With app ID "42" and stored name "42", the existing account connects. With
		// stored name "abc" and app ID "42", "42" is registered.
		if (userID.equals("")) {// 黑妹ID为空
			if (easeUserName == null || easeUserName.equals("")) {// 环信ID为空
				easeUserName = easemobRegisterUtil.getPhoneIMei();
				easemobRegisterUtil.getLoginUserName(easeUserName);
				easemobRegisterUtil.registerEaseMob();
			} else {// 环信ID不为空
				connectionChat(easeUserName);
			}

		} else {// 黑妹ID不为空
			if (easeUserName.equals("")) {//环信ID为空
				easeUserName = userID;
				easemobRegisterUtil.getLoginUserName(easeUserName);
				easemobRegisterUtil.registerEaseMob();
			} else {//环信ID不为空
				if (easeUserName.equals(userID)) {
					connectionChat(easeUserName);
				} else {
					easeUserName = userID;
					easemobRegisterUtil.getLoginUserName(easeUserName);
					easemobRegisterUtil.registerEaseMob();
				}

			}

		}

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		 // Undoes the registration made in onCreate before the service goes away.
		 unregisterReceiver(chatReciver);
		 chatReciver = null;
		super.onDestroy();
	}

	public LoginChatReciver chatReciver;

	private class LoginChatReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Any LOGIN_CHAT intent starts a login; its extras are not read.
			easemobRegisterUtil.loginEaseMob();
		}
	}

	/**
	 * 注册环信
	 * 
	 * @param easeUserName
	 */
	public void registerEase(String easeUserName) {
		this.easeUserName = easeUserName;
		easemobRegisterUtil.getLoginUserName(easeUserName);
		easemobRegisterUtil.registerEaseMob();
	}

	/**
	 * 连接环信
	 * 
	 * @param easeUserName
	 */
	public void connectionChat(String easeUserName) {// 登陆聊天
		// Only sets the name and adds a listener, without starting a login; each call adds one
		// more listener.
		this.easeUserName = easeUserName;
		easemobRegisterUtil.getLoginUserName(easeUserName);
		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
	}

	private class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
			isLoginEase = true;
			Intent intent = new Intent("com.daltavio.ease.login");
			intent.putExtra("isLoginEase", isLoginEase);
			sendBroadcast(intent);
		}

		@Override
		public void onDisconnected(final int error) {
			// Toasts and re-logins run on the activity's UI thread.
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1023) {
						// 显示帐号已经被移除
						showToast("显示帐号已经被移除");
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆
						showToast("显示帐号在其他设备登陆，重新登录！");
						easemobRegisterUtil.loginEaseMob();
					} else {
						// With a network present the login is retried; without one, the user only
						// sees a toast.
						if (NetUtils.hasNetwork(mActivity))
							// 连接不到聊天服务器，重新登录
							easemobRegisterUtil.loginEaseMob();
						else
							// 当前网络不可用，请检查网络设置
							showToast("当前网络不可用，请检查网络设置");
					}
				}
			});
		}

	}
	
	public void showToast (String text) {
		  Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
