/*
 * An Android screen for binding a new email to the account or changing the current one: the user
 * types an address, requests a verification code, then saves. Typing a trailing "@" shows
 * suggested completions from EmilItemAdapter, and tapping one fills the field. Sending a code and
 * saving each check the network and validate the input, then post a request. Each reply comes back
 * through OnDataRecv, which branches on the request type. A successful code request starts a
 * 60-second countdown that locks the send button, and a successful bind closes the screen.
 */
package com.daltavio.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.EmilItemAdapter;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.MailUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class UserBindEmail extends BaseActvity implements View.OnClickListener,
		TextWatcher, AdapterView.OnItemClickListener, RespListener {
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	private Context context;
	@ViewInject(id = R.id.user_bind_emil_lv)
	private ListView user_bind_emil_lv;
	EmilItemAdapter itemAdapter;
	@ViewInject(id = R.id.user_bind_mail)
	private EditText user_bind_mail;
	@ViewInject(id = R.id.user_bind_mail_code)
	private EditText user_bind_mail_code;
	@ViewInject(id = R.id.user_bind_mail_sendcode)
	private Button user_bind_mail_sendcode;
	/**
	 * Read from shared preferences in onCreate and sent as "userId" only by bindAccount.
	 */
	private String userId;
	/**
	 * Mode passed by the launching intent; only "bind" and "updata" change the title and hint.
	 */
	private String accuount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_user_bind_email);
		context = this;

		itemAdapter = new EmilItemAdapter(context);
		user_bind_emil_lv.setAdapter(itemAdapter);
		userId = SharedPreferencesUtils.getInstance().getSp(context);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras with this key, because the result is dereferenced right
		// away. Any value other than the two checked below leaves the title and hint as they were.
		accuount = bundle.getString("accuount");
		if (accuount.equals("bind")) {
			tv_center.setText("绑定邮箱");
		} else if (accuount.equals("updata")) {
			user_bind_mail.setHint("请输入新邮箱");
			tv_center.setText("修改邮箱");
		}
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("绑定邮箱");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextColor(Color.parseColor("#000000"));
		tv_right.setText("保存");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		user_bind_mail.addTextChangedListener(this);
		user_bind_emil_lv.setOnItemClickListener(this);
		user_bind_mail_sendcode.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_right:
			// Checks run in order: network, empty email, empty code, then email format. The first
			// failing check shows a toast, and no request is sent.
			if (TANetWorkUtil.isNetworkAvailable(context)) {
				if (TextUtils.isEmpty(user_bind_mail.getText().toString())) {
					showToast("请输入邮箱");
				} else {
					if (TextUtils.isEmpty(user_bind_mail_code.getText()
							.toString())) {
						showToast("请输入验证码");
					} else {
						if (MailUtils.isEmail(user_bind_mail.getText()
								.toString())) {
							bindAccount();
						} else {
							showToast("请输入正确的邮箱");
						}
					}
				}
			} else {
				showToast("请检查网络");
			}
			break;
		case R.id.user_bind_mail_sendcode:
			// Only the email is required here; the code field is ignored until saving.
			if (TANetWorkUtil.isNetworkAvailable(context)) {
				if (TextUtils.isEmpty(user_bind_mail.getText().toString())) {
					Toast.makeText(context, "请输入邮箱", Toast.LENGTH_LONG).show();
				} else {
					if (MailUtils.isEmail(user_bind_mail.getText().toString())) {
						sendCode();
					} else {
						Toast.makeText(context, "请输入正确的邮箱",
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				showToast("请检查网络");
				return;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String emils = s.toString();
		// Completions are shown only while the text ends in "@". For example, "abc@" shows the
		// list, while "abc@q" or "" hides it. The adapter receives the whole typed text.
		if (emils.endsWith("@")) {
			user_bind_emil_lv.setVisibility(View.VISIBLE);

			itemAdapter.setDate(emils);

			itemAdapter.notifyDataSetChanged();

		} else {
			user_bind_emil_lv.setVisibility(View.GONE);

		}

	}

	// 邮箱补全
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EmilItemAdapter adapter = (EmilItemAdapter) parent.getAdapter();
		// setText fires afterTextChanged again, which hides the list unless the chosen item ends
		// in "@". The next line hides it in every case.
		user_bind_mail.setText(adapter.getItem(position));
		user_bind_emil_lv.setVisibility(View.GONE);
	}

	////////////////////////////// 绑定邮箱//////////////////////////////

	public void sendCode() {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"sendVerifyCode");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.SendVerifyCode, this);
		// TreeMap keeps the request parameters ordered by key.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("email", user_bind_mail.getText().toString());
		paramReq.put("operatorCode", "2");
		paramReq.put("type", "3");
		// The reply arrives asynchronously in OnDataRecv under ReqType.SendVerifyCode.
		afinalWebservice.parAfinalPost(paramReq);
	}

	public void bindAccount() {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"bindAccount");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.BindAccount, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("email", user_bind_mail.getText().toString());
		paramReq.put("operatorCode", "2");
		paramReq.put("verifyCode", user_bind_mail_code.getText().toString());
		// The reply arrives in OnDataRecv under ReqType.BindAccount.
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {

		// Each branch stops the wait dialog first, so it closes whether parsing succeeds, fails or
		// throws JSONException.
		switch (resp.getReqType()) {
		case SendVerifyCode: {
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// The countdown runs 60000 ms in 1000 ms steps. Each tick shows whole seconds
					// by integer division, so 59400 ms left shows "59s后重发".
					new CountDownCode(60000, 1000).start();
					showToast(parseData.getMsg());
				} else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 获取验证码后点击其他获取焦点，关闭键盘
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Runs whether or not the code was sent. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(user_bind_mail.getWindowToken(),
						2);
			}
		}
			break;
		case BindAccount:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					showToast(parseData.getMsg());
					// Only a successful bind closes the screen. On failure the server message is
					// shown and the inputs stay for a retry.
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
	 * 倒计時
	 * **/
	public class CountDownCode extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            总时长
		 * @param countDownInterval
		 *            间隔时间 间隔执行某个方法
		 */
		public CountDownCode(long millisInFuture, long countDownInterval) {
			// millisInFuture is the total duration and countDownInterval the spacing between
			// onTick calls, both in milliseconds.
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// The button is disabled again on every tick, and only onFinish re-enables it. This
			// blocks repeat code requests during the countdown.
			user_bind_mail_sendcode.setEnabled(false);
			user_bind_mail_sendcode
					.setBackgroundResource(R.drawable.user_get_code_nopressed);
			user_bind_mail_sendcode.setText(millisUntilFinished / 1000 + "s后重发");// 剩余时间
		}

		@Override
		public void onFinish() {
			// Restores the button label, enabled state and background that onTick changed.
			user_bind_mail_sendcode.setText("获取验证码");
			user_bind_mail_sendcode.setEnabled(true);
			user_bind_mail_sendcode
					.setBackgroundResource(R.drawable.user_get_code);
		}
	}

}
