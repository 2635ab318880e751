/*
 * Title-bar page that shows one fixed web page in a WebView. It registers with ActivityManager so
 * that a global exit finishes it, and its back button simply finishes it.
 */
package com.daltavio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.ActivityManager;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的舞台：显示舞台活动的网页
 */
public class MyStageActivity extends BaseActvity implements View.OnClickListener {
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.my_stage_webview)
	private WebView my_stage_webview;

	private static final String URL = "http://app.example/festival_new/my_stage.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout is set; the base onDestroy removes it again.
		ActivityManager.getInstance().addActivity(this);
		// Setting the layout triggers initView, initData (which starts the page load) and
		// setListener.
		setContentView(R.layout.activity_my_stage);
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("我的舞台");
	}

	@Override
	protected void initData() {
		my_stage_webview.loadUrl(URL);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button is the only view wired to this listener.
		case R.id.btn_left:
			finish();
			break;
		}
	}
}
