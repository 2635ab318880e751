/*
 * Runs email-based password recovery. The user enters an address and requests a verification code,
 * then submits that code. Both requests are posted to the userCenter service, and each reply
 * returns through OnDataRecv, told apart by its request type. A successful send starts a 60-second
 * countdown on the send button. A successful check opens ResetPwdActivity with the email and code,
 * then closes this screen. Typing a trailing "@" shows suggestions from EmilItemAdapter, and
 * tapping one fills the email field.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.daltavio.ActivityManager;
import com.daltavio.adapter.EmilItemAdapter;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.MailUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * Implementing RespListener lets the AfinalWebservice requests built in sendCode and checkCode
 * deliver their replies to OnDataRecv on this instance.
 */
public class MailForgetPwdActivity extends BaseActvity implements
		RespListener {

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;
	
	@ViewInject(id = R.id.mail_forget_pwd_mail)
	private EditText mail_forget_pwd_mail;
	@ViewInject(id = R.id.mail_forget_pwd_code)
	private EditText forget_pwd_code;

	@ViewInject(id = R.id.mail_forget_pwd_sendcode)
	private Button forget_pwd_sendcode;
	@ViewInject(id = R.id.mail_forget_pwd_next)
	private Button forget_pwd_next;
	
	@ViewInject(id = R.id.mail_emil_lv)
	private ListView mail_emil_lv;
	@ViewInject(id = R.id.mail_touch_forget_layout)
	private LinearLayout mail_touch_forget_layout;
	

	private Context context;
	EmilItemAdapter itemAdapter;
	/**
	 * MobclickAgent records page start and end under this name in onResume and onPause.
	 */
	private final String mPageName = "ForgetPwdActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_mail_forget_pwd);
		context = this;
		// Automatic activity duration tracking is off, so page timing comes only from the
		// onPageStart and onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		// One adapter lives for the whole screen; the text watcher changes its data and refreshes
		// it rather than replacing it.
		itemAdapter =new EmilItemAdapter(context);
		mail_emil_lv.setAdapter(itemAdapter);
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("身份验证");
		tv_right.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(context); // 统计时长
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
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// An empty address stops with a toast before MailUtils.isEmail is consulted, so only
		// non-empty, accepted addresses reach sendCode.
		forget_pwd_sendcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String emial =mail_forget_pwd_mail.getText().toString();
				if (TextUtils.isEmpty(emial)) {
					Toast.makeText(context, "请输入邮箱", Toast.LENGTH_LONG).show();
					return;
				}
				if(MailUtils.isEmail(emial)){
					sendCode(emial);
				}else{
					showToast("请输入正确的邮箱");
				}
				
			}
		});

		forget_pwd_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String email =mail_forget_pwd_mail.getText().toString();
				String verifyCode = forget_pwd_code.getText().toString();
				// Email is checked before the code, so when both are empty only the email prompt
				// appears.
				if (TextUtils.isEmpty(email)) {
					Toast.makeText(context, "请输入邮箱", Toast.LENGTH_LONG).show();
					return;
				}
				if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
					return;
				}
					if(MailUtils.isEmail(email)){
						checkCode(email, verifyCode);
					}else{
					showToast("请输入正确的邮箱");
				}
				}
		});
		
		// Show mail domain suggestions once the input ends with "@"
		mail_forget_pwd_mail.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String emils=s.toString();
				// For example, "abc@" shows the list and "abc@q" hides it, because the check looks
				// only at the last character.
				if(emils.endsWith("@")){
					mail_emil_lv.setVisibility(View.VISIBLE);
					// The adapter receives the whole typed text, including the "@", as its data.
					itemAdapter.setDate(emils);
					itemAdapter.notifyDataSetChanged();
				}else{
					mail_emil_lv.setVisibility(View.GONE);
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
		mail_emil_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EmilItemAdapter adapter=(EmilItemAdapter) parent.getAdapter();
				// Replacing the field text fires onTextChanged again; the list is also hidden
				// explicitly here, since a chosen item that still ended with "@" would otherwise
				// keep it visible.
				mail_forget_pwd_mail.setText(adapter.getItem(position));
				mail_emil_lv.setVisibility(View.GONE);
			}
		});
		
		// Any touch on this layout hides the suggestion list; returning false leaves the event
		// unconsumed, so normal touch handling continues.
		mail_touch_forget_layout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mail_emil_lv.getVisibility()==View.VISIBLE){
					mail_emil_lv.setVisibility(View.GONE);
				}
				return false;
			}
			
		});
		
	}
	

	/**
	 * The loading dialog shown here is closed in the SendVerifyCode branch of OnDataRecv.
	 */
	public void sendCode(String emial) {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams(
				"userCenter", "sendVerifyCode");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.SendVerifyCode, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("email", emial);
		// The fixed operatorCode and type values are sent with both requests, alongside the email.
		paramReq.put("operatorCode", "2");
		paramReq.put("type", "2");
		afinalWebservice.parAfinalPost(paramReq);
	}

	/**
	 * Builds the same parameters as sendCode plus verifyCode, and its reply arrives in the
	 * CheckVerifyCode branch.
	 */
	public void checkCode(String email,String verifyCode) {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams(
				"userCenter",
				"checkVerifyCode");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CheckVerifyCode, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("email", email);
		paramReq.put("operatorCode", "2");
		paramReq.put("verifyCode", verifyCode);
		paramReq.put("type", "2");
		afinalWebservice.parAfinalPost(paramReq);
	}
	@Override
	public void OnDataRecv(RespResult resp) {
		// Each branch stops the loading dialog before parsing, so it closes on success, on a
		// server failure message and on a JSONException alike.
		switch (resp.getReqType()) {
		case SendVerifyCode:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// A new timer runs for 60000 ms with ticks every 1000 ms.
					new CountDownCode(60000, 1000).start();
				} else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CheckVerifyCode:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// Email and code are read from the fields when the reply arrives, so any edits
					// made while waiting are what ResetPwdActivity receives.
					Intent intent = new Intent(context, ResetPwdActivity.class);
					intent.putExtra("account", "mail");
					intent.putExtra("email",
							mail_forget_pwd_mail.getText().toString());
					intent.putExtra("verifyCode",
							forget_pwd_code.getText().toString());
					startActivity(intent);
					// Finishing here means going back from the reset screen skips this one.
					finish();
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

	/**
	 * Locks the send button while the countdown runs and restores it in onFinish.
	 */
	public class CountDownCode extends CountDownTimer {
		public CountDownCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button from triggering another send until
			// onFinish; the label uses integer seconds, so 59500 ms shows 59.
			forget_pwd_sendcode.setEnabled(false);
			forget_pwd_sendcode.setBackgroundResource(R.drawable.user_get_code_nopressed);
			forget_pwd_sendcode.setText(millisUntilFinished / 1000 + "s后重发");
		}

		@Override
		public void onFinish() {
			forget_pwd_sendcode.setText("获取验证码");
			forget_pwd_sendcode.setEnabled(true);
			forget_pwd_sendcode.setBackgroundResource(R.drawable.user_get_code);
		}

	}

}
