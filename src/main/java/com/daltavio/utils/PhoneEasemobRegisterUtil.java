/*
 * Registers and logs a user into the Easemob chat service, reporting each outcome to the caller's
 * Handler as a message code. Call getLoginUserName first so userName is set. registerEaseMob then
 * creates the account on a background thread and saves the name and password through
 * SharedPreferencesUtils. loginEaseMob signs in through an SDK callback. Both operations use the
 * fixed password held in userPw.
 */
package com.daltavio.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

//将手机注册到环信平台
public class PhoneEasemobRegisterUtil {

	Context context;
	//注册成功
	public static final int REGISTER_SCUESSFULL=289;
	//注册失败
	public static final int REGISTER_ERROR=290;
	//登陆成功
	public static final int LOGIN_SCUESSFUL=291;
	//登陆失败
	public static final int LOGIN_ERROR=292;
	//加入群聊室成功
	public static final int JOIN_ROOM_SCUESSFULL=293;
	//加入群聊室失败
	public static final int JOIN_ROOM_ERROR=294;
	
	//用户名
	String userName;
	//密码(已写死)
	String userPw="123456";
	private TelephonyManager telephonemanager;//声明telephonemanager
	private String deviceId;//声明IMEI
	Handler handler;//声明handler
	
	/**
	 * The TelephonyManager is fetched once here; getPhoneIMei reads the device id again on each
	 * call and stores it in deviceId.
	 */
	public PhoneEasemobRegisterUtil(Context context,Handler handler) {
		this.context=context;
		this.handler=handler;
		
		telephonemanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//初始化
	}
	
	/**
	 * Must run before registerEaseMob or loginEaseMob, otherwise they send a null userName.
	 */
	public void getLoginUserName(String userName){
		this.userName=userName;
		this.userPw="123456";
	}
	//得到手机唯一标识IMEI
	public String getPhoneIMei(){
		deviceId = telephonemanager.getDeviceId();
		return deviceId;
	}
	
	//注册到环信平台
	public void registerEaseMob(){
		// createAccountOnServer blocks, so it runs on a new thread; results go back through
		// handler to the thread that owns it.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(userName, userPw);//注册
					/*注册成功后用sharedPreferences保存用户名和密码*/
					
					SharedPreferencesUtils.getInstance().saveSpEasemobUser(context, userName);
					// Credentials are saved only after account creation succeeds; on an exception
					// nothing is stored.
					SharedPreferencesUtils.getInstance().saveSpEasemobPw(context, userPw);
					Message msg=new Message();
					msg.what=REGISTER_SCUESSFULL;
					handler.sendMessage(msg);
				} catch (EaseMobException e) {
					Message msg=new Message();
					msg.what=REGISTER_ERROR;
					// obj carries the SDK error code so the handler can tell failure causes apart;
					// login errors send no code.
					msg.obj=e.getErrorCode();//获取返回码
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	//登陆到环信平台
	public void loginEaseMob(){
		
		// The result arrives through this callback: onError drops its code and message and sends
		// only LOGIN_ERROR, while progress updates are ignored.
		EMChatManager.getInstance().login(userName,userPw, new EMCallBack() {//回调  
			@Override
			public void onSuccess() {
				Message msg=new Message();
				msg.what=LOGIN_SCUESSFUL;
				handler.sendMessage(msg);
			}
	
			@Override
			public void onProgress(int progress, String status) {
	
			}
	
			@Override
			public void onError(int code, String message) {
				Message msg=new Message();
				msg.what=LOGIN_ERROR;
				handler.sendMessage(msg);
			}
		});
	}
		
}
