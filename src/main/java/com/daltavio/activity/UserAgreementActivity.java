/*
 * Shows the web page named by the intent's "url" extra under a title bar that has only a back
 * button. It registers with ActivityManager so that a global exit finishes it too.
 */
package com.daltavio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 服务使用协议：显示 extra "url" 的网页
 */
public class UserAgreementActivity extends BaseActvity {
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.user_agreement_wb)
	WebView user_agreement_wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		// setContentView injects the WebView and runs the hooks, so loadUrl has to come after it.
		setContentView(R.layout.activity_user_agreement);
		user_agreement_wb.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("用户协议");
		tv_right.setVisibility(View.GONE);
	}

	/**
	 * Empty because the page load happens in onCreate.
	 */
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
	}
}
