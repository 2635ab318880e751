/*
 * Settings screen that shows the title bar and a switch for playing video over mobile data, and
 * routes clicks on its rows to a version check, feedback, about page, logout, network settings or
 * back. The switch state is kept as the string "true" or "false" in shared preferences through
 * SharedPreferencesUtils, and turning it on only saves "true" after a confirmation dialog. The
 * version check sends a GET request with this class as the listener, and the reply comes back
 * through OnDataRecv. That method parses a VersionModel and shows a forced-update, optional-update
 * or up-to-date dialog. MobclickAgent page tracking starts in onResume and ends in onPause.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.ActivityManager;
import com.daltavio.model.VersionModel;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.UpdateManager;
import com.daltavio.utils.VersionUtils;
import com.daltavio.view.SwitchView;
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
 * 
 * 设置页面
 * 
 */
public class SetActivity extends BaseActvity implements RespListener {
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;

	@ViewInject(id = R.id.ll_ver)
	LinearLayout ll_ver;
	@ViewInject(id = R.id.ll_feedback)
	LinearLayout ll_feedback;
	@ViewInject(id = R.id.ll_about)
	LinearLayout ll_about;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;

	@ViewInject(id = R.id.btn_exit)
	Button btn_exit;

	@ViewInject(id = R.id.tv_wifi)
	TextView tv_wifi;

	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.switch2)
	SwitchView switch2;

	private WifiManager wifiManager;
	/**
	 * Holds this activity, set in onCreate; the click handlers, dialogs and toasts use it as their
	 * Context.
	 */
	private Context context;
	UpdateManager updateManager;
	/**
	 * Set by OnDataRecv from the last parsed version reply; the update dialogs' confirm handlers
	 * read it later to get the download URL.
	 */
	VersionModel versionModel;
	/**
	 * Read from shared preferences in onCreate; an empty string counts as logged out and hides the
	 * exit button.
	 */
	private String userId;

	/**
	 * 页面的名字，供友盟统计用
	 */
	private final String mPageName = "SetActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers this screen with the app-wide ActivityManager singleton before the base class
		// setup runs.
		ActivityManager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_set);

		userId = SharedPreferencesUtils.getInstance().getSp(this);
		updateManager = new UpdateManager(this);
		context = this;
		// 关闭友盟在Activity中的自动统计
		MobclickAgent.openActivityDurationTrack(false);

		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		if (TANetWorkUtil.isNetworkAvailable(context)) {
			no_network.setVisibility(View.GONE);
		} else {
			no_network.setVisibility(View.GONE);
		}
		// Only a logged-in user, meaning a non-empty userId, gets the logout button.
		if (userId.equals("")) {
			btn_exit.setVisibility(View.GONE);
		} else {
			btn_exit.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面
		MobclickAgent.onPageStart(mPageName);
		// 统计时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("设置");
		tv_right.setVisibility(View.GONE);
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		// Any stored value other than exactly "false" or "true" leaves the switch in its default
		// state.
		String spSureNetStates = SharedPreferencesUtils.getInstance()
				.getSpSureNetStates(myContext);
		if (spSureNetStates.equals("false")) {
			switch2.toggleSwitch(false);
		} else if (spSureNetStates.equals("true")) {
			switch2.toggleSwitch(true);
		}

		// Switching on turns the switch on at once, but the preference stays unsaved until
		// showDilaog is answered. Switching off saves "false" straight away with no dialog.
		switch2.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

			@Override
			public void toggleToOn(View view) {
				switch2.toggleSwitch(true);
				showDilaog();
			}

			@Override
			public void toggleToOff(View view) {
				switch2.toggleSwitch(false);
				SharedPreferencesUtils.getInstance().saveSpSureNetStates(
						myContext, "false");
			}
		});

	}

	@Override
	protected void setListener() {
		// One shared listener dispatches on view id. tv_center and tv_right have no case in it, so
		// clicks on them do nothing.
		btn_left.setOnClickListener(onClick);
		tv_center.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		ll_ver.setOnClickListener(onClick);
		ll_feedback.setOnClickListener(onClick);
		ll_about.setOnClickListener(onClick);
		btn_exit.setOnClickListener(onClick);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 检测版本
			case R.id.ll_ver:
				setVersion();
				break;
			// 意见反馈
			case R.id.ll_feedback:
				Intent intent = new Intent(context, FeedBackActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing FeedBackActivity in the task is
				// brought forward and the activities above it are cleared, rather than a second
				// copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			// 关于我们
			case R.id.ll_about:
				Intent intent2 = new Intent(SetActivity.this,
						AboutUsActivity.class);
				startActivity(intent2);
				break;
			// 退出登录
			case R.id.btn_exit:
				// Logout confirmation: confirming calls clearSp and closes this screen, and
				// cancelling only dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SetActivity.this.context);
				builder.setMessage("确认退出当前登录账号么？");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SharedPreferencesUtils.getInstance().clearSp(context);
								finish();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				break;
			// 设置网络
			case R.id.btn_network:
				gosetting();
				break;
			case R.id.btn_left:
				finish();
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	public void showDilaog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
		builder.setMessage("在2G/3G/4G网络下播放视频将产生流量费用, 确认开启?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferencesUtils.getInstance().saveSpSureNetStates(
						myContext, "true");
				return;
			}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferencesUtils.getInstance().saveSpSureNetStates(
						myContext, "false");
				switch2.toggleSwitch(false);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 检测版本请求
	 * 
	 */
	public void setVersion() {
		// The installed version name and the fixed platform "ANDROID" become the query parameters;
		// the TreeMap passes them in key order, type then versionNo.
		String versionNo = VersionUtils.getVersionName(context);
		String type = "ANDROID";
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.CHECK_VERSION_URL;
		// Passing this as the listener means the reply arrives in OnDataRecv tagged
		// ReqType.CheckVersion, which closes the wait dialog opened above.
		AfinalWebservice aws = new AfinalWebservice(url, ReqParam.ReqType.CheckVersion,
				this);

		TreeMap<String, String> paramTreeMap = new TreeMap<String, String>();
		paramTreeMap.put("versionNo", versionNo);
		paramTreeMap.put("type", type);
		aws.parAfinalGet(paramTreeMap);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		// 查询版本
		case CheckVersion:
			// The wait dialog is stopped before parsing, so it closes in every outcome of this
			// case, including a failed parse or a JSONException.
			stopLoadWait();
			try {
				// On true, getObjectData holds the parsed VersionModel; on false, only a toast is
				// shown.
				if (parseData.parsePostOnlyData(resp, VersionModel.class)) {
					versionModel = (VersionModel) parseData.getObjectData();
					if (versionModel.isNeedUpdate()) {
						// forceType 1 means a forced update. The dialog is not cancelable and has
						// only a confirm button, so Back cannot close it.
						if (versionModel.getForceType() == 1) {
							// 强制更新
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setCancelable(false);
							LayoutInflater inflater = LayoutInflater
									.from(context);
							View view = inflater.inflate(
									R.layout.updata_warn_view, null);
							builder.setView(view);
							TextView set_update_versioin_description = (TextView) view
									.findViewById(R.id.set_update_versioin_description);
							TextView set_update_version_no = (TextView) view
									.findViewById(R.id.set_update_version_no);
							set_update_version_no.setText(versionModel.getVersionNo()
									.toString());
							set_update_versioin_description.setText(versionModel
									.getDescription().toString());
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The download through UpdateManager starts only when
											// isExistSDCard reports a card; otherwise a toast asks
											// for one.
											if (isExistSDCard()) {
												//升级版本
												updateManager
														.checkUpdate(versionModel.getUrl());
											} else {
												// Duration 0 is Toast.LENGTH_SHORT.
												Toast.makeText(context,
														"请插入SD卡", 0).show();
											}
										}
									});
							builder.show();
						} else {
							// 非强制更新
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							LayoutInflater inflater = LayoutInflater
									.from(context);
							View view = inflater.inflate(
									R.layout.updata_warn_view, null);
							builder.setView(view);
							TextView set_update_versioin_description = (TextView) view
									.findViewById(R.id.set_update_versioin_description);
							TextView set_update_version_no = (TextView) view
									.findViewById(R.id.set_update_version_no);
							set_update_version_no.setText(versionModel.getVersionNo()
									.toString());
							set_update_versioin_description.setText(versionModel
									.getDescription().toString());
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (isExistSDCard()) {
												updateManager
														.checkUpdate(versionModel.getUrl());
											} else {
												Toast.makeText(context,
														"请插入SD卡", 0).show();
											}
										}
									});
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.show();
						}

					} else {
						// isNeedUpdate false means the server reports this version as current.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("当前已是最新版本");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				} else {
					showToast("获取版本失败");
				}
			} catch (JSONException e) {
				// A malformed reply is only logged; no message is shown, and the wait dialog has
				// already been stopped.
				e.printStackTrace();
			}
			break;
		}
	}

}
