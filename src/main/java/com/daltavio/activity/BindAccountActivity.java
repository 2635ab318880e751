/*
 * Links an external account, identified by sID and userType, to a user record, or creates a
 * standalone account from it, using data passed in the launching intent's extras. onCreate reads
 * those extras and shows the avatar and nickname; the two buttons then send asynchronous POSTs
 * through AfinalWebservice with this activity as the listener. OnDataRecv tells the replies apart
 * by request type, stores the returned user profile in shared preferences and finishes the screen.
 * A successful bind also resets the chat login through MainTabActivity's static flag and service
 * before finishing.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.daltavio.ActivityManager;
import com.daltavio.HeimaApplication;
import com.daltavio.model.UserModel;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.CircleImageView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 绑定账号
 * */
public class BindAccountActivity extends BaseActvity implements View.OnClickListener, RespListener{
	
	private Context context;                   
	protected HeimaApplication app;  
	
	/**
	 * Only "login" and "register" do anything on back; any other value leaves the back icon inert.
	 */
	private String intentType;              // 跳转类型      
	/**
	 * Sent as "sid" in both requests.
	 */
	private String sID;                           
	/**
	 * Sent as "operatorCode" in both requests.
	 */
	private String userType;                
	private String avatar;     
	private String nickName;     
	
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
	@ViewInject(id = R.id.bind_account_icon)
	private CircleImageView bind_account_icon;        // 用户图像
	@ViewInject(id = R.id.bind_account_nickname)
	private TextView bind_account_nickname;           // 用户昵称
	@ViewInject(id = R.id.bind_account_bind_btn)
	private Button bind_account_bind_btn;             // 绑定账号按钮
	@ViewInject(id = R.id.bind_account_create_btn)
	private TextView bind_account_create_btn;         // 单独创建
	
	
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置状态栏透明(在setContentView之前调用)
		TitleBarUtils.setTranslucentStatus(this);
		// 将当前Activity添加到公共类中
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_bind_account);
		context = this;
		app = (HeimaApplication) context.getApplicationContext();

		// All five fields are filled from the extras once, here; avatar and nickname are sent back
		// to the server as given.
		Bundle bundle = getIntent().getExtras();  
		avatar = bundle.getString("avatar");  
		sID = bundle.getString("sID"); 
		nickName = bundle.getString("nickName"); 
		userType = bundle.getString("userType");  
		intentType = bundle.getString("intentType");  
		
		// Empty or missing values skip the update, so the layout's default image or text stays in
		// place.
		if(avatar != null && !avatar.equals("")){
			app.loader.displayImage(avatar,bind_account_icon,app.options);
		}
		if(nickName != null && !nickName.equals("")){
			bind_account_nickname.setText(nickName);
		}
	}
	
	@Override
	protected void initView() {
		// Dark title bar with a white centered title; the right-hand text is hidden because this
		// screen has no right action.
		title_backgrond.setBackgroundColor(Color.parseColor("#292929"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#ffffff"));
		tv_center.setText("账号绑定");
		tv_right.setVisibility(View.GONE);
	}
	@Override
	protected void initData() {
	}
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);                     // 返回图标
		bind_account_bind_btn.setOnClickListener(this);        // 绑定账号按钮
		bind_account_create_btn.setOnClickListener(this);      // 单独创建
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:              // 返回图标
			// Starts the screen matching where the user came from, then finishes this one so it is
			// not left under it.
			if(intentType.equals("login")){
				Intent intent = new Intent(context,LoginActivity.class);
				startActivity(intent);
				finish();
			}else if(intentType.equals("register")){
				Intent intent = new Intent(context,UserRegistrTyepActivity.class);
				startActivity(intent);
				finish();
			}
			break;
			
		case R.id.bind_account_bind_btn:       // 绑定账号按钮
			accountBind();
			break;
			
		case R.id.bind_account_create_btn:     // 单独创建按钮
			accountIndie();
			break;
			
		default:
			break;
		}
	}
	
	    /**
	     * 校验账号密码是否绑定
	     * */
		public void accountBind(){

			// The wait dialog stays up until OnDataRecv reaches the matching case and calls
			// stopLoadWait.
			showLoadWait("请稍候，绑定账号中...");

			// Both requests use the same listener, so the ReqType passed here is what lets
			// OnDataRecv tell the two replies apart.
			String createUrlAppendPath = AfinalWebservice.urlAddPathParams("userCenter", "bindSnsBack");
			AfinalWebservice ws = new AfinalWebservice(createUrlAppendPath, ReqParam.ReqType.BindSnsBack, this);      
			/** 参数封装 */
			TreeMap<String, String> paramReq = new TreeMap<String, String>();  
			paramReq.put("sid", sID);
			paramReq.put("operatorCode", userType);
			ws.parAfinalPost(paramReq);

		}
		
		/**
		 * 单独直接创建账号
		 * */
		public void accountIndie(){

			showLoadWait("请稍候，绑定账号中...");

			// Besides sid and operatorCode, the new account is sent the nickname and avatar
			// received in the extras.
			String createUrlAppendPath = AfinalWebservice.urlAddPathParams("userCenter", "accountIndie");
			AfinalWebservice ws = new AfinalWebservice(createUrlAppendPath, ReqParam.ReqType.AccountIndie, this);      
			/** 参数封装 */
			TreeMap<String, String> paramReq = new TreeMap<String, String>();  
			paramReq.put("sid", sID);
			paramReq.put("nickName", nickName);
			paramReq.put("operatorCode", userType);
			paramReq.put("avatar", avatar);
			ws.parAfinalPost(paramReq);

		}

		@Override
		public void OnDataRecv(RespResult resp) {

			switch (resp.getReqType()) {

			/**
			 * 校验账号密码是否绑定
			 */
			case BindSnsBack:
				stopLoadWait();

				try {
					// On a true result getObjectData holds the parsed UserModel; on false a toast
					// is shown and the screen stays open so the user can retry.
					if (parseData.parsePostOnlyData(resp, UserModel.class)) {

						UserModel uModel = (UserModel) parseData.getObjectData();

						int userId = uModel.getUserId();
						String avatar = uModel.getAvatar();
						String birthday = uModel.getBirthday();
						int sex = uModel.getSex();
						String nickname = uModel.getNickName();
						int status = uModel.getStatus();
						int userType = uModel.getUserType();
						// Numeric fields are stored as strings, e.g. userId 42 is saved as "42".
						SharedPreferencesUtils.getInstance().saveSp(myContext,
								userId + "", avatar, birthday, sex + "", nickname,
								status + "", userType + "");
						// 重新连接环信
						String ease = SharedPreferencesUtils.getInstance().getSpEasemobUser(context);
						// 判断用户与环信是否为同一个用户
						if (ease != null && ease.equals(String.valueOf(userId))) {
								// The stored chat user matches the new userId, so the same id is
								// reconnected; if a chat session is active, the flag is cleared
								// and that session logged out first.
								if (MainTabActivity.isLoginEase) {
									MainTabActivity.isLoginEase = false;
									EMChatManager.getInstance().logout();// 登出环信
									MainTabActivity.getEaseService().connectionChat(String.valueOf(userId));
								} else {
									MainTabActivity.getEaseService().connectionChat(String.valueOf(userId));
								}
						} else {
								// 环信注册并登录环信
								if (MainTabActivity.isLoginEase) {
									// A different or absent chat user means a chat user must be
									// registered for userId, after ending any active session.
									MainTabActivity.isLoginEase = false;
									EMChatManager.getInstance().logout();// 登出环信
								}
								MainTabActivity.getEaseService().registerEase(String.valueOf(userId));
						}
						finish();
					} else {
						showToast("绑定失败！");
					}
				} catch (JSONException e) {
					// A parse error is only printed; the dialog is already closed and the screen
					// stays open.
					e.printStackTrace();
				}
				break;

			/**
			 * 单独直接创建账号
			 */
			case AccountIndie:
				stopLoadWait();
				
				try {
					if (parseData.parsePostOnlyData(resp, UserModel.class)) {

						UserModel uModel = (UserModel) parseData.getObjectData();

						int userId = uModel.getUserId();
						String avatar = uModel.getAvatar();
						String birthday = uModel.getBirthday();
						int sex = uModel.getSex();
						String nickname = uModel.getNickName();
						int status = uModel.getStatus();
						int userType = uModel.getUserType();
						// Stores the same profile fields as the bind case but does not touch the
						// chat login.
						SharedPreferencesUtils.getInstance().saveSp(myContext,
								userId + "", avatar, birthday, sex + "", nickname,
								status + "", userType + "");
						finish();
					} else {
						showToast("绑定失败！");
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
