/*
 * Lets the signed-in user change their login password. Tapping save checks for a network, requires
 * both fields to be filled and the new password to be 6-20 letters or digits, then posts the user
 * id and both passwords to userCenter/updatePassword. The reply comes back through OnDataRecv,
 * which clears the wait indicator, shows the server message and closes the screen on success. The
 * eye icon toggles whether the new password is masked, tracked by isChecked.
 */
package com.daltavio.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class UpdataPwdActivity extends BaseActvity implements View.OnClickListener,RespListener {
	@ViewInject (id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	@ViewInject (id = R.id.tv_right)
	private TextView tv_right;
	@ViewInject (id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id=R.id.user_updata_old_pwd)
	private EditText user_updata_old_pwd;
	@ViewInject(id=R.id.user_updata_new_pwd)
	private EditText user_updata_new_pwd;
	@ViewInject(id=R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id=R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id=R.id.user_updata_pwd_check)
	private ImageView user_updata_pwd_check;
	/**
	 * True while the new-password field is masked; each tap on the eye icon flips it and swaps the
	 * input type and icon together.
	 */
	private boolean isChecked = true;
	private Context context;
	//所属用户id
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityManager.getInstance().addActivity(this);

		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_user_updata_pwd);
		context=this;
		// Read once at creation and sent as the userId parameter of every change request.
		userId=SharedPreferencesUtils.getInstance().getSp(context);
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("修改登录密码");
		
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
		user_updata_pwd_check.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_updata_pwd_check:
			if (isChecked) {
				// setInputType replaces the whole type, so the text class must be OR'd with the
				// variation or the field would lose its text behaviour.
				user_updata_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				user_updata_pwd_check.setImageResource(R.drawable.pwd_icon_pre);
				isChecked = false;
			} else {
				user_updata_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				user_updata_pwd_check.setImageResource(R.drawable.pwd_icon_nor);
				isChecked = true;
			}
			break;
		case R.id.btn_left:
			finish();
			break;
		case R.id.tv_right:
			if (TANetWorkUtil.isNetworkAvailable(context)) {
				String old_pwd = user_updata_old_pwd.getText().toString();
				String new_pwd = user_updata_new_pwd.getText().toString();
				if (TextUtils.isEmpty(old_pwd)){
					showToast("当前密码不能为空");
					return;
				}
				if (TextUtils.isEmpty(new_pwd)) {
					showToast("新密码不能为空");
					return;
				} else {
					String nePwd = user_updata_new_pwd.getText().toString();
					// Only ASCII letters and digits pass: "abc123" is accepted, "abc12" is too
					// short, and "abc-123" is rejected.
					if (nePwd.matches("^[0-9a-zA-Z]{6,20}$")) {
					} else {
						showToast("请输入6-20位密码(字母、数字或符号)");
						return;
					}
				}
				// Reached only when the network is up and both field checks have passed.
				updatePassword(old_pwd,new_pwd);
			} else {
				showToast("请检查网络");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	public void updatePassword(String old_pwd,String new_pwd ) {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"updatePassword");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.UpdatePassword, this);
		// A TreeMap keeps the parameters ordered by key: newPassword, oldPassword, operatorCode,
		// userId.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("oldPassword", old_pwd);
		paramReq.put("newPassword", new_pwd);
		paramReq.put("operatorCode", "2");
		// The reply is delivered to this activity as its RespListener, tagged UpdatePassword so
		// OnDataRecv can route it.
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		// Stopped before the type check, so the indicator from showLoadWait clears whatever the
		// reply holds.
		stopLoadWait();
		switch (resp.getReqType()) {
		case  UpdatePassword:
			try {
				// On success the server message is shown and the screen closes; on failure it
				// stays open so the user can correct the input and retry.
				if (parseData.parsePostNoData(resp)){
					showToast(parseData.getMsg());
					finish();
				}else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				// A parse error is only logged: no toast appears and the screen stays open.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
