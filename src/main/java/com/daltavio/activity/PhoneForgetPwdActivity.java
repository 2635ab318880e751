/*
 * Runs the phone-number branch of password recovery. The user requests an SMS verification code,
 * then submits it, and on success the app opens ResetPwdActivity. setListener validates the input
 * locally and calls sendCode or checkCode. Each posts to the userCenter service with this activity
 * as the RespListener, so both replies come back through OnDataRecv, which tells them apart by
 * request type. A successful send locks the send button behind a 60-second CountDownCode. A
 * suggestion list also appears under the input field whenever its text ends with "@".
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

public class PhoneForgetPwdActivity extends BaseActvity implements RespListener {
	/**
	 * Passed to both onPageStart in onResume and onPageEnd in onPause, so the two calls always use
	 * the same page name.
	 */
	private final String mPageName = "ForgetPwdActivity";
	private Context context;

	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.phone_touch_forget_layout)
	private LinearLayout touch_forget_layout;

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.phone_forget_pwd_mail)
	private EditText phone_forget_pwd_mail;
	@ViewInject(id = R.id.phone_forget_pwd_code)
	private EditText phone_forget_pwd_code;
	@ViewInject(id = R.id.phone_forget_pwd_sendcode)
	private Button phone_forget_pwd_sendcode;
	@ViewInject(id = R.id.phone_forget_pwd_next)
	private Button phone_forget_pwd_next;
	@ViewInject(id = R.id.phone_emil_lv)
	private ListView phone_emil_lv;
	EmilItemAdapter itemAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the shared ActivityManager singleton.
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_phone_forget_pwd);
		context = this;

		// Turns off automatic activity-duration tracking in the Umeng analytics library, so page
		// time is recorded by the manual onPageStart and onPageEnd calls instead.
		MobclickAgent.openActivityDurationTrack(false);
		// The text watcher fills this adapter, and the item-click listener reads back from it.
		itemAdapter = new EmilItemAdapter(context);
		phone_emil_lv.setAdapter(itemAdapter);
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
	protected void initData() {

	}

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
	protected void setListener() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}

		});

		phone_forget_pwd_sendcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check runs before the format check, so a blank field gets the
				// enter-your-number message rather than the invalid-number one.
				if (TextUtils.isEmpty(phone_forget_pwd_mail.getText()
						.toString())) {
					Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG)
							.show();
				} else if(MailUtils.isMobileNO(phone_forget_pwd_mail.getText()
						.toString())){
					sendCode(phone_forget_pwd_mail.getText().toString());
				}else {
					showToast("请输入正确的手机号");
				}
			}

		});

		phone_forget_pwd_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = phone_forget_pwd_mail.getText().toString();
				String verifyCode = phone_forget_pwd_code.getText().toString();
				// The checks run in order: empty phone, empty code, then phone format. So a
				// malformed number with an empty code reports the missing code first.
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(context, "请输入手机号", Toast.LENGTH_LONG)
							.show();

				} else if (TextUtils.isEmpty(verifyCode)) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG)
							.show();
				} else if(MailUtils.isMobileNO(phone)){
					checkCode(phone, verifyCode);
				}else {
					Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		phone_forget_pwd_mail.addTextChangedListener(new TextWatcher() {

			// Show mail domain suggestions once "@" has been typed
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String emils = s.toString();
				// The list is shown only while the text ends with "@". Typing any further
				// character hides it again.
				if (emils.endsWith("@")) {
					phone_emil_lv.setVisibility(View.VISIBLE);
					// The adapter receives the whole typed text, not just the part after "@".
					itemAdapter.setDate(emils);
					itemAdapter.notifyDataSetChanged();
				} else {
					phone_emil_lv.setVisibility(View.GONE);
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

		phone_emil_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				EmilItemAdapter adapter = (EmilItemAdapter) parent.getAdapter();
				// The chosen entry replaces the entire field text, and then the list is hidden.
				phone_forget_pwd_mail.setText(adapter.getItem(position));
				phone_emil_lv.setVisibility(View.GONE);
			}
		});
		// Any touch on the surrounding layout closes an open suggestion list. Returning false
		// leaves the event unconsumed, so normal touch handling still goes ahead.
		touch_forget_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (phone_emil_lv.getVisibility() == View.VISIBLE) {
					phone_emil_lv.setVisibility(View.GONE);
				}
				return false;
			}
		});

	}

	/**
	 * Reads the phone value straight from the input field. Its reply arrives in OnDataRecv as
	 * SendVerifyCode.
	 */
	public void sendCode(String phone) {
		// This loading indicator stays up until OnDataRecv calls stopLoadWait.
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"sendVerifyCode");
		AfinalWebservice afinalWebservice;
		afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.SendVerifyCode, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("phone", phone_forget_pwd_mail.getText().toString());
		paramReq.put("operatorCode", "1");
		paramReq.put("type", "2");
		afinalWebservice.parAfinalPost(paramReq);
	}

	public void checkCode(String phone, String verifyCode) {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"checkVerifyCode");
		AfinalWebservice afinalWebservice;
		afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.CheckVerifyCode, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		// Sends the same operatorCode and type as sendCode, plus the entered code. The reply is
		// routed to the CheckVerifyCode branch.
		paramReq.put("phone", phone);
		paramReq.put("operatorCode", "1");
		paramReq.put("verifyCode", verifyCode);
		paramReq.put("type", "2");
		afinalWebservice.parAfinalPost(paramReq);
	}

	/**
	 * Keeps the send button disabled for the whole countdown and counts down the seconds on it.
	 * When the time runs out, the button is restored.
	 */
	public class CountDownCode extends CountDownTimer {

		public CountDownCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			phone_forget_pwd_sendcode.setEnabled(false);
			phone_forget_pwd_sendcode
					.setBackgroundResource(R.drawable.user_get_code_nopressed);
			// Integer division truncates. For example, 59999 ms or 59000 ms both display 59, and
			// the last tick before finishing shows 0 or 1.
			phone_forget_pwd_sendcode.setText(millisUntilFinished / 1000
					+ "s后重发");
		}

		@Override
		public void onFinish() {
			phone_forget_pwd_sendcode.setText("获取验证码");
			phone_forget_pwd_sendcode.setEnabled(true);
			phone_forget_pwd_sendcode
					.setBackgroundResource(R.drawable.user_get_code);
		}

	}

	@Override
	public void OnDataRecv(RespResult resp) {
		// stopLoadWait is called in both handled branches before parsing, so the loading indicator
		// closes even if parsing throws.
		switch (resp.getReqType()) {
		case SendVerifyCode:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// 60000 ms in total with a 1000 ms tick gives roughly a one-minute lockout. A
					// new timer is created for each successful send.
					CountDownCode downTimer = new CountDownCode(60000, 1000);
					downTimer.start();
				} else {
					showToast("发送验证码失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case CheckVerifyCode:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// The phone number and code are read from the fields when the reply arrives,
					// not taken from the values that were posted.
					Intent intent = new Intent(context, ResetPwdActivity.class);
					intent.putExtra("account", "phone");
					intent.putExtra("phone", phone_forget_pwd_mail.getText()
							.toString());
					intent.putExtra("verifyCode", phone_forget_pwd_code
							.getText().toString());

					startActivity(intent);
					// Finishing this screen means Back from the reset screen does not return here.
					finish();
				} else {
					// When the check fails, the message parsed from the server reply is shown.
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
