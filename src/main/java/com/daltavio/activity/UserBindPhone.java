/*
 * Lets the signed-in user bind a phone number or replace the bound one, using a two-step SMS code
 * flow. onCreate reads the stored user id and an "accuount" extra that sets the title and hint,
 * and setListener routes the back arrow, the save text and the send-code button to onClick.
 * onClick checks the network, empty fields and the number format, then calls sendCode or
 * bindAccount, which post form fields with this activity as the response listener. Replies come
 * back to OnDataRecv by request type: a successful code request starts a 60-second resend
 * countdown, and a successful bind closes the screen.
 */
package com.daltavio.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.ActivityManager;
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

public class UserBindPhone extends BaseActvity implements View.OnClickListener,
		RespListener {
	// ==========显示信息===========
	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center; // title显示的文字
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	private TextView tv_right;// 右边提示信息
	@ViewInject(id = R.id.user_bind_phone)
	private EditText user_bind_phone;
	@ViewInject(id = R.id.user_bind_phone_code)
	private EditText user_bind_phone_code;
	@ViewInject(id = R.id.user_bind_phone_sendcode)
	private Button user_bind_phone_sendcode;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;

	private Context context;
	private String accuount;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_user_bind_phone);
		context = this;
		// The id is read once here and reused by bindAccount, so the value stored when the screen
		// opened is the one sent to the server.
		userId = SharedPreferencesUtils.getInstance().getSp(context);
		Bundle bundle = getIntent().getExtras();
		accuount = bundle.getString("accuount");
		// Only "bind" and "updata" change the screen; any other value keeps the layout's default
		// title and hint.
		if (accuount.equals("bind")) {
			tv_center.setText("绑定手机");
		} else if (accuount.equals("updata")) {
			user_bind_phone.setHint("请输入新手机号");
			tv_center.setText("修改手机");
		}
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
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
		user_bind_phone_sendcode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone;
		String verifyCode;
		// One handler serves all three clickable views, branching on the view id.
		switch (v.getId()) {
		// 发送验证码按钮
		case R.id.user_bind_phone_sendcode:
			if (TANetWorkUtil.isNetworkAvailable(context)) {
				if (TextUtils.isEmpty(user_bind_phone.getText().toString())) {
					showToast("请输入手机号");
				} else {
					// A code request goes out only when the network is up, the field is non-empty
					// and the number passes the mobile-number check.
					if (MailUtils.isMobileNO(user_bind_phone.getText()
							.toString())) {
						sendCode();
					} else {
						Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG)
								.show();
					}
				}
			} else {
				showToast("请检查网络");
			}
			break;
		// 返回上一页
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_right:
			if (TANetWorkUtil.isNetworkAvailable(context)) {
				phone = user_bind_phone.getText().toString();
				verifyCode = user_bind_phone_code.getText().toString();
				// Checks run in order (network, phone, code, format) and only the first failure is
				// shown, so an empty code is reported even when the number is also malformed.
				if (TextUtils.isEmpty(phone)) {
					showToast("请输入手机号");
				} else if (TextUtils.isEmpty(verifyCode)) {
					showToast("请输入验证码");
				} else {
					if (MailUtils.isMobileNO(user_bind_phone.getText()
							.toString())) {
						bindAccount(phone, verifyCode);
					} else {
						showToast("请输入正确的手机号");
					}

				}
			} else {
				showToast("请检查网络");
			}
			break;
		}
	}

	/**
	 * Drives the send button during the resend wait. Each tick disables it and shows the seconds
	 * left, and finishing restores its label, background and clickability.
	 */
	public class CountDownCode extends CountDownTimer {
		// 参数依次为总时长,和计时的时间间隔
		public CountDownCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			user_bind_phone_sendcode.setText("获取验证码");
			user_bind_phone_sendcode.setEnabled(true);
			user_bind_phone_sendcode.setBackgroundResource(R.drawable.user_get_code);
		}

		// 计时过程显示
		@Override
		public void onTick(long millisUntilFinished) {
			user_bind_phone_sendcode.setEnabled(false);
			user_bind_phone_sendcode.setBackgroundResource(R.drawable.user_get_code_nopressed);
			// Integer division drops the fraction, so 59,400 ms left shows as "59s".
			user_bind_phone_sendcode.setText(millisUntilFinished / 1000 + "s"
					+ "后重发");
		}
	}

	/**
	 * 获取验证码
	 */
	public void sendCode() {
		// Sends the phone as typed, with fixed operatorCode and type values. The reply reaches
		// OnDataRecv tagged SendVerifyCode.
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"sendVerifyCode");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.SendVerifyCode, this);
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("phone", user_bind_phone.getText().toString());
		treeMap.put("operatorCode", "1");
		treeMap.put("type", "3");
		afinalWebservice.parAfinalPost(treeMap);
	}

	/**
	 * 绑定手机号
	 */
	public void bindAccount(String phone, String verifyCode) {
		// The wait dialog opened here is closed in the BindAccount branch of OnDataRecv.
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice
				.urlAddPathParams("userCenter", "bindAccount");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.BindAccount, this);
		TreeMap<String, String> treeMap = new TreeMap<String, String>();
		treeMap.put("userId", userId);
		treeMap.put("phone", phone);
		treeMap.put("operatorCode", "1");
		treeMap.put("verifyCode", verifyCode);
		afinalWebservice.parAfinalPost(treeMap);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		// The request type set in each AfinalWebservice constructor decides which branch handles
		// the reply.
		switch (resp.getReqType()) {
		case SendVerifyCode:
			try {
				if (parseData.parsePostNoData(resp)) {
					// The countdown starts only on success, so after a failed request the button
					// stays enabled for another try.
					CountDownCode countDownCode = new CountDownCode(60000, 1000);
					countDownCode.start();
					showToast(parseData.getMsg());
				} else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The keyboard is hidden after every code reply, whether it succeeded, failed or could
			// not be parsed.
			InputMethodManager imm = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(user_bind_phone.getWindowToken(), 2);
			}
			break;
		case BindAccount:
			// The dialog is closed before parsing, so it goes away even when parsing throws.
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					showToast(parseData.getMsg());
					// The screen closes only on success. On failure the entered number and code
					// stay so the user can correct them.
					finish();
				} else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}
}
