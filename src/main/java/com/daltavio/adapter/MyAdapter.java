/*
 * Restyles ShareSDK's authorization page when it is created. It hides the SDK logo and the title
 * bar's second child, and sets a fixed, centred title on an orange bar. It also replaces the
 * default pop-up animation with a horizontal slide.
 */
package com.daltavio.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 * 网站授权适配器
 */
public class MyAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {

		// 隐藏标题栏上的ShareSDK图标
		hideShareSDKLogo();

		// 获取标题栏布局返回的对象
		TitleLayout llTitle = getTitleLayout();
		TextView tvTitle = llTitle.getTvTitle();
		tvTitle.setText("野马现场");
		llTitle.setBackgroundColor(Color.parseColor("#E0871E"));
		tvTitle.setGravity(Gravity.CENTER);

		// 隐藏标题栏右上角的按钮
		llTitle.getChildAt(1).setVisibility(View.GONE);

		// 禁用授权Activity的默认动画
		disablePopUpAnimation();

		// 添加滑动动画
		View rv = (View) getBodyView().getParent();
		// The body's parent starts one full width of itself to the left and slides to its resting
		// place over 1000 ms, with no vertical movement.
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(1000);
		rv.setAnimation(ta);
	}
}
