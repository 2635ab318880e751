/*
 * Drives a two-step password recovery screen. The user enters an email and requests a verification
 * code, then submits the email together with that code; a successful reply opens ResetPwdActivity
 * carrying both values. Both requests post to the same URL and differ by operatorCode ("3" to
 * request the code, "4" for the next step); the sorted parameter map goes through
 * GetSaltUtils.saltURL before posting. Typing an email that ends in "@" shows a suggestion list
 * fed from the typed text, and picking an entry fills the field. Whenever either request starts, a
 * 60-second CountDownCode relabels and disables the send-code button until it finishes.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.adapter.EmilItemAdapter;
import com.daltavio.protocol.GetSaltUtils;
import com.daltavio.protocol.Protocol;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActvity {

	@ViewInject(id = R.id.tv_left)
	TextView tv_left;

	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.forget_pwd_mail)
	private EditText forget_pwd_mail;

	@ViewInject(id = R.id.forget_pwd_code)
	private EditText forget_pwd_code;

	@ViewInject(id = R.id.forget_pwd_next)
	private Button forget_pwd_next;

	@ViewInject(id = R.id.forget_pwd_sendcode)
	private Button forget_pwd_sendcode;

	@ViewInject(id = R.id.emil_lv)
	private ListView emil_lv;
	
	@ViewInject(id = R.id.touch_forget_layout)
	private LinearLayout touch_forget_layout;

	
	
	
	private Context context;

	EmilItemAdapter itemAdapter;
	
	private final String mPageName = "ForgetPwdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		context = ForgetPwdActivity.this;
		// Automatic activity duration tracking is turned off, so page time is recorded by the
		// onPageStart/onPageEnd calls in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		
		// One adapter serves the whole screen; the TextWatcher refreshes it with setDate rather
		// than building a new one.
		itemAdapter = new EmilItemAdapter(context);
		emil_lv.setAdapter(itemAdapter);
		

	}

	@Override
	protected void initView() {
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setBackgroundResource(R.drawable.all_back_bg);

		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("忘记密码");
		tv_right.setVisibility(View.GONE);
	}

	// 页面时长的统计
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
	
	
	@Override
	protected void setListener() {
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 请求邮箱验证码
		forget_pwd_sendcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(forget_pwd_mail.getText().toString())) {
					Toast.makeText(context, "邮箱不能为空!", Toast.LENGTH_LONG).show();
				} else {
					// TreeMap orders its keys alphabetically (account, operatorCode), so the map
					// always reaches saltURL in the same key order.
					TreeMap<String, String> treeMap = new TreeMap<String, String>();
					treeMap.put("account", forget_pwd_mail.getText().toString());
					// This value is all that separates the send-code request from the next-step
					// request, which posts "4" plus verifyCode to the same URL.
					treeMap.put("operatorCode", "3");

					Protocol.getInstance();
					asynForgetPwd(
							"https://app.example/festival/login/register",
							GetSaltUtils.getInstance().saltURL(treeMap));
				}

			}
		});
		// 忘记密码下一步
		forget_pwd_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty email blocks the request; the verification code is sent exactly as
				// typed, even when it is empty.
				if (TextUtils.isEmpty(forget_pwd_mail.getText().toString())) {
					Toast.makeText(context, "邮箱不能为空!", Toast.LENGTH_LONG).show();
				} else {
					String mial = forget_pwd_mail.getText().toString();
					String verifyCode = forget_pwd_code.getText().toString();
					TreeMap<String, String> treeMap = new TreeMap<String, String>();
					treeMap.put("account", mial);
					treeMap.put("operatorCode", "4");
					treeMap.put("verifyCode", verifyCode);

					Protocol.getInstance();
					asynForgetNext(
							"https://app.example/festival/login/register",
							GetSaltUtils.getInstance().saltURL(treeMap));
				}

			}
		});

		forget_pwd_mail.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String emils = s.toString();
				
				// For example, typing "abc@" shows the list and passes "abc@" to the adapter,
				// while the next keystroke, such as "abc@g", no longer ends in "@" and hides it
				// again.
				if (emils.endsWith("@")) {
					emil_lv.setVisibility(View.VISIBLE);
					itemAdapter.setDate(emils);
					itemAdapter.notifyDataSetChanged();
				}else {
					emil_lv.setVisibility(View.GONE);
				}
					
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		emil_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EmilItemAdapter adapter = (EmilItemAdapter) parent.getAdapter();
				// setText fires onTextChanged again, and that hides the list unless the chosen
				// text ends in "@". The explicit GONE on the next line hides it in that case too.
				forget_pwd_mail.setText(adapter.getItem(position));
				emil_lv.setVisibility(View.GONE);
			}
		});
		
		touch_forget_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 0 is the value of View.VISIBLE. Returning false leaves the touch unconsumed, so
				// the views inside the layout still receive it.
				if (emil_lv.getVisibility() == 0) {
					emil_lv.setVisibility(View.GONE);
				}
				
				return false;
			}
		});
	}

	// 点击下一步
	public void asynForgetNext(String url, AjaxParams params) {

		http.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Every request start creates a new timer. The one-second interval makes onTick
				// relabel the button with whole seconds left; for example, 59500 ms remaining
				// shows 59.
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
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("点击下一步返回的json" + t);
				pd.dismiss();

				try {
					JSONObject jsonObjects = new JSONObject(t);
					// optBoolean returns false when "success" is missing or not a boolean, so such
					// a reply counts as a failure and only the server's "msg" is shown.
					if (!jsonObjects.optBoolean("success")) {
						Toast.makeText(context, jsonObjects.optString("msg"), Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Returning here means a reply that cannot be parsed never opens the reset
					// screen.
					return;
				}

				// Only a reply whose success flag is true moves on to the reset screen.
				Intent intent = new Intent(context, ResetPwdActivity.class);
				// The "account" extra holds the literal "mail"; the typed address travels in
				// "email".
				intent.putExtra("account", "mail");
				intent.putExtra("email", forget_pwd_mail.getText().toString());
				intent.putExtra("verifyCode", forget_pwd_code.getText()
						.toString());
				startActivity(intent);
			}
		});
	}

	public void asynForgetPwd(String url, AjaxParams params) {

		http.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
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
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("发送验证码返回json" + t);
				pd.dismiss();
				// The raw reply is stored in strContent before it is parsed.
				strContent = t;
				try {
					JSONObject jsonObjects = new JSONObject(strContent);
					// The results of getInt and getBoolean are discarded. A missing or mistyped
					// "code" or "success" still throws JSONException, and the toast is then
					// skipped.
					jsonObjects.getInt("code");
					String msg = jsonObjects.getString("msg");
					jsonObjects.getBoolean("success");
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The countdown that locks the send-code button. It writes directly to the outer activity's
	 * button, so it must only run while that view exists.
	 */
	public class CountDownCode extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public CountDownCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the original label, enabled state and background all come
			// back together.
			forget_pwd_sendcode.setText("获取验证码");
			forget_pwd_sendcode.setEnabled(true);
			forget_pwd_sendcode.setBackgroundResource(R.drawable.user_get_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick disables the button and swaps in the unpressed background, so it cannot be
			// tapped while the countdown runs.
			forget_pwd_sendcode.setEnabled(false);
			forget_pwd_sendcode.setBackgroundResource(R.drawable.user_get_code_nopressed);
			forget_pwd_sendcode.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

}
