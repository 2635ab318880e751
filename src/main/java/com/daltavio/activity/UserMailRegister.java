/*
 * Runs the email sign-up screen: the user types an address, requests a verification code, enters a
 * password and the code, and moves on once the server accepts the code. Click handlers check
 * network state and input, then sendCode or checkCode posts to the user-center service with this
 * activity as listener, and OnDataRecv routes each reply by its request type. An accepted send
 * starts a CountDownCode that locks the send button for sixty seconds. An accepted check passes
 * address, password and code to UserCompleteInfoActivity1. An address ending in "@" opens a
 * suggestion list whose chosen item replaces the address.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import cn.sharesdk.framework.ShareSDK;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.EmilItemAdapter;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.MailUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 注册绑定邮箱界面用户注册
 */
public class UserMailRegister extends BaseActvity implements RespListener{
	
	/**
	 * Holds this activity once onCreate runs; it is used for toasts, analytics calls and intents.
	 */
	private Context context;
	private static final String TAG = "UserRegister";
	/**
	 * Passed to MobclickAgent page start and end; it equals TAG, so the page is reported as
	 * "UserRegister".
	 */
	private final String mPageName = TAG;
	@ViewInject(id=R.id.user_register_mail) private EditText user_register_mail;
	@ViewInject(id=R.id.user_register_mail_pwd) private EditText user_register_mail_pwd;
	@ViewInject(id=R.id.user_register_mail_code) private EditText user_register_mail_code;
	@ViewInject(id=R.id.user_register_mail_next) private Button user_register_mail_next;
	@ViewInject(id=R.id.user_register_mail_sendcode) private Button user_register_mail_sendcode;
	@ViewInject(id=R.id.emil_lv) private ListView emil_lv;
	@ViewInject(id=R.id.touch_register_mail_layout) private LinearLayout touch_register_mail_layout;
	@ViewInject(id=R.id.btn_left) ImageView btn_left;
	@ViewInject(id=R.id.title_backgrond) RelativeLayout title_backgrond;
	@ViewInject(id=R.id.tv_left)  TextView tv_left;
	@ViewInject(id=R.id.tv_center)  TextView tv_center;
	@ViewInject(id=R.id.tv_right)  TextView tv_right;
	
	String userNickName = "";
	EmilItemAdapter itemAdapter;
	String userID = "";
	String userAvatar = "";
	String userToken = "";
	String userType = "1";
	/**
	 * Registers the activity with ActivityManager, sets the layout and binds the suggestion
	 * adapter. Disabling automatic activity duration tracking leaves page timing to the
	 * onPageStart and onPageEnd calls below.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_user_mail_registr);
		context = this;
		ShareSDK.initSDK(this);
		MobclickAgent.openActivityDurationTrack(false);
		// Created and bound once here; the text watcher later feeds it new text instead of
		// replacing it.
		itemAdapter = new EmilItemAdapter(context);
		emil_lv.setAdapter(itemAdapter);
	}

	@Override
	protected void initView() {
		
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("邮箱注册");
		tv_right.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so each visible period is
		// timed.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key and the title back button both open UserRegistrTyepActivity and finish this
		// screen, so it is replaced rather than popped.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(UserMailRegister.this, UserRegistrTyepActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(UserMailRegister.this, UserRegistrTyepActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		user_register_mail_sendcode.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Checks run in order: network, then empty address, then format; only an address
				// passing all three reaches sendCode.
				if (TANetWorkUtil.isNetworkAvailable(context)) {
					if (TextUtils.isEmpty(user_register_mail.getText().toString())) {
						showToast("请输入邮箱");
						return;
					}
					if (MailUtils.isEmail(user_register_mail.getText().toString())) {
						sendCode(user_register_mail.getText().toString());
					} else{
						showToast("请输入正确的邮箱");
					}
				} else {
					showToast("请检查网络");
				}
			}
		});
		
		
		user_register_mail_next.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				if (TANetWorkUtil.isNetworkAvailable(context)) {
					String mail = user_register_mail.getText().toString();
					String passwords = user_register_mail_pwd.getText().toString();
					String code = user_register_mail_code.getText().toString();
					// The first failing check shows its toast and returns, so an empty address is
					// reported even if the password is also empty.
					if (TextUtils.isEmpty(mail)) {
						Toast.makeText(context, "请输入邮箱", Toast.LENGTH_SHORT).show();
						return;
					} else if (TextUtils.isEmpty(passwords)) {
						Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
						return;
					}  else if (TextUtils.isEmpty(code)) {
						Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
						return;
					}  else if  (!passwords.matches("^[0-9a-zA-Z]{6,20}$")) {
						Toast.makeText(context, "请输入6-20位密码(字母、数字或符号)", Toast.LENGTH_SHORT).show();
						return;
					} 
					
					// Address format is tested last, after the password rule, and only then does
					// checkCode post the address and code.
					if (MailUtils.isEmail(mail)) {
						checkCode(mail,code);
					} else{
						showToast("请输入正确的邮箱");
					}
						
				} else {
					showToast("请检查网络");
				}
			}
		});
	      
		user_register_mail.addTextChangedListener(new TextWatcher() {
			

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String emils = s.toString();
				// The list shows only while the text ends with "@": "abc@" shows it, and typing
				// "abc@q" hides it again.
				if (emils.endsWith("@")) {
					emil_lv.setVisibility(View.VISIBLE);
					itemAdapter.setDate(emils);
					itemAdapter.notifyDataSetChanged();
				}
				else {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// setText fires onTextChanged again, which hides the list unless the chosen item
				// ends with "@"; the next line hides it either way.
				EmilItemAdapter adapter = (EmilItemAdapter)parent.getAdapter();
				user_register_mail.setText(adapter.getItem(position));
				emil_lv.setVisibility(View.GONE);
			}
		});
		
		touch_register_mail_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the layout dismisses the suggestion list; returning false leaves the
				// touch unconsumed, so normal handling still runs.
				if (emil_lv.getVisibility() == View.VISIBLE) {
					emil_lv.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
	}

	public void sendCode(String emial){
		// The request type given here is what lets OnDataRecv route the reply to the
		// SendVerifyCode branch.
		String url=AfinalWebservice.urlAddPathParams("userCenter", "sendVerifyCode");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.SendVerifyCode, this);
		// TreeMap keeps keys in sorted order, so the parameters go out as email, operatorCode,
		// type.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("email", emial);
		paramReq.put("operatorCode", "2");
		paramReq.put("type", "1");
		afinalWebservice.parAfinalPost(paramReq);
	}
	
	public void checkCode(String email, String verifyCode) {
		// The wait indicator shown here is cleared in the CheckVerifyCode branch of OnDataRecv.
		showLoadWait("请稍候，绑定账号中...");
		String url=AfinalWebservice.urlAddPathParams("userCenter", "checkVerifyCode");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.CheckVerifyCode, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("email", email);
		paramReq.put("operatorCode", "2");
		paramReq.put("verifyCode", verifyCode);
		paramReq.put("type", "1");
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		
		// Each reply carries the request type set when its AfinalWebservice was built; other types
		// are ignored.
		switch (resp.getReqType()) {
		
		case SendVerifyCode:
			try {
				if (parseData.parsePostNoData(resp)) {
					// The timer runs 60 × 1000 = 60000 ms in total and ticks every 1000 ms.
					millisInFuture = 60;
					new CountDownCode(millisInFuture*1000, 1000).start();
					showToast(parseData.getMsg());
				} else {
					millisInFuture = 0;
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CheckVerifyCode:
			 // Called before parsing, so the indicator is cleared on success, on a rejected code
			 // and on a JSONException.
			 stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// Values are read again from the fields when the reply arrives and passed on
					// as extras, with "account" set to "mail".
					String mail = user_register_mail.getText().toString();
					String passwords = user_register_mail_pwd.getText().toString();
					String verifyCode = user_register_mail_code.getText().toString();
					
					Intent intent = new Intent(context, UserCompleteInfoActivity1.class);
					intent.putExtra("account", "mail");
					intent.putExtra("mail", mail);
					intent.putExtra("verifyCode", verifyCode);
					intent.putExtra("passwords", passwords);
					startActivity(intent);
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
	 * Holds seconds; it is multiplied by 1000 when the timer starts.
	 */
	private int millisInFuture = 60;
	
	/**
	 * Declared as an inner class so its callbacks can reach the send button of this activity.
	 */
	public class CountDownCode extends CountDownTimer { // 参数 millisInFuture 倒计时总时间, countDownInterval 每次回调的间隔
		public CountDownCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and shows the remaining whole seconds; integer
			// division turns 45500 ms into "45s后重发".
			user_register_mail_sendcode.setEnabled(false);
			user_register_mail_sendcode.setBackgroundResource(R.drawable.user_get_code_nopressed);
			user_register_mail_sendcode.setText(millisUntilFinished / 1000 + "s后重发");
		}
		@Override
		public void onFinish() {
			// Restores the label, enabling and normal background so a new code can be requested.
			user_register_mail_sendcode.setText("获取验证码");
			user_register_mail_sendcode.setEnabled(true);
			user_register_mail_sendcode.setBackgroundResource(R.drawable.user_get_code);
		}
	}

}
