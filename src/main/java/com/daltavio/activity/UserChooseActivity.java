/*
 * Entry screen for users who are not signed in: a looping background video with buttons to
 * register, log in, read the service agreement or close. onCreate sends a user who already has a
 * stored id straight to the main tab screen and finishes itself. initData starts the video, and
 * setListener attaches one shared click listener to every button. Page timing is reported by hand
 * in onResume and onPause, because automatic activity tracking is turned off in onCreate.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.annotation.view.ViewInject;

public class UserChooseActivity extends BaseActvity {
	@ViewInject(id = R.id.user_choose_register)
	Button user_choose_register;
	@ViewInject(id = R.id.user_choose_login)
	Button user_choose_login;
	@ViewInject(id = R.id.no_network)
	LinearLayout no_network;
	@ViewInject(id = R.id.btn_network)
	Button btn_network;
	@ViewInject(id = R.id.user_agreement)
	TextView user_agreement;
	@ViewInject(id = R.id.user_choose_cloose)
	private ImageView user_choose_cloose;

	@ViewInject(id = R.id.videoView)
	VideoView myVideoView;

	private Context mContext;
	private final String mPageName = "UserChooseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_user_choose);
		TitleBarUtils.setTranslucentStatus(this);
		mContext = this;
		Intent intent = getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (null != uri) {
				uri.getQueryParameter("data");
			}
		}

		// The no-network panel starts hidden. Its button opens the system settings through
		// gosetting.
		no_network.setVisibility(View.GONE);
		// setFlags replaces every existing paint flag, which is why anti-aliasing is switched back
		// on right after adding the underline.
		user_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		user_agreement.getPaint().setAntiAlias(true);

		// 开启友盟调试模式
		MobclickAgent.setDebugMode(true);
		// 关闭默认的Activity页面统计
		MobclickAgent.openActivityDurationTrack(false);

		// 判断登录状态
		String userId = SharedPreferencesUtils.getInstance().getSp(
				mContext);
		SharedPreferencesUtils.getInstance()
				.getSpAvatar(mContext);
		SharedPreferencesUtils.getInstance().getSpBirthday(
				mContext);
		SharedPreferencesUtils.getInstance().getSpSex(mContext);
		SharedPreferencesUtils.getInstance().getSpNickName(
				mContext);
		SharedPreferencesUtils.getInstance()
				.getSpStatus(mContext);
		SharedPreferencesUtils.getInstance().getSpUserType(
				mContext);
		// Any non-empty stored id counts as signed in. Finishing here keeps Back on the main
		// screen from returning to this one.
		if (!TextUtils.isEmpty(userId)) {
			Intent intent1 = new Intent(mContext, MainTabActivity.class);
			startActivity(intent1);
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, since default activity
		// tracking is disabled.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		// The video is a resource bundled with the app, addressed by an android.resource URI built
		// from the package name.
		myVideoView
				.setVideoURI(Uri.parse("android.resource://" + getPackageName()
						+ "/2131034112"));
		myVideoView.start();

		// Once prepared, playback starts and is set to loop. The completion listener below reloads
		// the same resource and starts it again.
		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				mp.setLooping(true);
			}
		});
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				myVideoView.setVideoURI(Uri
						.parse("android.resource://"+getPackageName()+"/2131034112"));
				myVideoView.start();
			}

		});
	}

	@Override
	protected void setListener() {

		user_choose_register.setOnClickListener(onClick);
		user_choose_login.setOnClickListener(onClick);
		btn_network.setOnClickListener(onClick);
		user_agreement.setOnClickListener(onClick);
		user_choose_cloose.setOnClickListener(onClick);
	}

	/**
	 * A single listener for all five views, branching on the view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// ==========登录权限====================
			case R.id.user_choose_register:
				// Register and login both need a network and finish this screen after starting the
				// next, so Back does not come back here.
				if (TANetWorkUtil.isNetworkAvailable(mContext)) {
					Intent intentRegister = new Intent(mContext,
							UserRegistrTyepActivity.class);
					startActivity(intentRegister);
					finish();
				} else {
					showToast("请检查网络");
				}

				break;
			case R.id.user_choose_login:
				if (TANetWorkUtil.isNetworkAvailable(mContext)) {
					Intent intentLogin = new Intent(mContext,
							LoginActivity.class);
					startActivity(intentLogin);
					finish();
				} else {
					showToast("请检查网络");
				}

				break;
			// 服务使用协议的界面
			case R.id.user_agreement:
				// The agreement page leaves this screen open, so Back returns to it.
				if (TANetWorkUtil.isNetworkAvailable(mContext)) {
					Intent intent = new Intent(mContext,
							UserAgreementActivity.class);
					String url = "http://app.example/festival_new/user_protocol.html";
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					showToast("请检查网络");
				}

				break;
			// Close just finishes this screen without starting another.
			case R.id.user_choose_cloose:
				finish();
				break;
			case R.id.btn_network:
				gosetting();
				break;
			}
		}
	};
}
