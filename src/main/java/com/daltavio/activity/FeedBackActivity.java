/*
 * Feedback screen that collects a message and a contact string, checks that both are filled in,
 * and sends them with the stored user id as a report request. The reply comes back asynchronously
 * through OnDataRecv, because this activity is passed as the listener. A wait dialog bridges the
 * two steps: feedBack shows it and OnDataRecv stops it. On success the screen closes. If the
 * network is down when the screen is created, a panel is shown whose button leads to settings.
 */
package com.daltavio.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class FeedBackActivity extends BaseActvity  implements RespListener{
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;
	@ViewInject(id = R.id.et_feedback)
	EditText et_feedback;
	@ViewInject(id = R.id.et_feedback_contact)
	EditText et_feedback_contact;
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;

	private Context context;
	/**
	 * Filled from shared preferences in onCreate; userId is the value attached to each report
	 * request.
	 */
	private String userId, nickName, avatar, birthday, sex, userType, status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_feedback);
		context = this;
		MobclickAgent.openActivityDurationTrack(false); //禁止默认的页面统计方式，这样将不会再自动统计Activity
		// The panel is hidden first and shown again only if the network is unavailable at
		// creation; it is not rechecked later.
		no_network.setVisibility(View.GONE);
		userId = SharedPreferencesUtils.getInstance().getSp(context);
		avatar = SharedPreferencesUtils.getInstance().getSpAvatar(context);
		birthday = SharedPreferencesUtils.getInstance().getSpBirthday(context);
		sex = SharedPreferencesUtils.getInstance().getSpSex(context);
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(context);
		status = SharedPreferencesUtils.getInstance().getSpStatus(context);
		userType = SharedPreferencesUtils.getInstance().getSpUserType(context);
		if (!TANetWorkUtil.isNetworkAvailable(context)) {
			no_network.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The same name must reach both onPageStart and onPageEnd so the analytics agent can pair each
	 * page visit.
	 */
	private final String mPageName = "FeedBackActivity";

	@Override
	public void onResume() {
		// With automatic tracking disabled in onCreate, page counting relies on this start call
		// and the matching end call in onPause.
		super.onResume();
		//友盟
		MobclickAgent.onPageStart(mPageName); //统计页面
		//友盟
		MobclickAgent.onResume(context); //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟
		MobclickAgent.onPageEnd(mPageName);
		//友盟
		MobclickAgent.onPause(context);
	}

	@Override
	protected void initView() {
		// The right-hand text view acts as the send button; its clicks go to the validation branch
		// in onClick.
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("意见反馈");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setTextColor(Color.parseColor("#000000"));
		tv_right.setText("发送");
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		tv_center.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatch is by view id. tv_center is registered but falls to default, so tapping the
			// title does nothing.
			switch (v.getId()) {
				case R.id.btn_network:
					gosetting();
					break;
				case R.id.btn_left:
					finish();
					break;
				case R.id.tv_right:
					// The checks use the raw text, while trimming happens only when the request is
					// built in feedBack.
					if (TextUtils.isEmpty(et_feedback.getText().toString())){
						Toast.makeText(context, "反馈内容不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					if(TextUtils.isEmpty(et_feedback_contact.getText().toString())){
						Toast.makeText(context, "联系方式不能为空", Toast.LENGTH_LONG).show();
						return;
					}
					feedBack();
					break;

				default:
					break;
			}
		}
	};
	public void feedBack(){

		showLoadWait("请稍候，绑定账号中...");
		// The request is built here, and its ReqType.Report tag is what OnDataRecv switches on
		// when the reply arrives.
		String url = AfinalWebservice.urlAddPathParams("feedBack","report");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Report, this);
		// TreeMap keeps the parameters sorted by key, so they are ordered contact, content,
		// userId.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("content",et_feedback.getText().toString().trim());
		paramReq.put("contact", et_feedback_contact.getText().toString().trim());
		afinalWebservice.parAfinalGet(paramReq);

	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
			case Report:
				// The dialog is stopped before parsing, so it is also dismissed when parsing
				// throws.
				stopLoadWait();
				try {
					// A true result shows a toast and closes the screen. A false result leaves the
					// screen open with the input intact so the user can retry.
					if (parseData.parsePostNoData(resp)){
						showToast("发送成功");
						finish();
					}else{
						showToast("发送失败");
					}
				} catch (JSONException e) {
					// A JSON error is only printed; no toast appears and the screen stays open.
					e.printStackTrace();
				}
				break;

			default:
				break;
		}
	}
}
