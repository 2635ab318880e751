/*
 * Shows the about screen with a transparent title bar and a back button. onCreate registers the
 * activity with the shared ActivityManager, loads the layout and runs an entrance animation on the
 * text block. Tapping btn_left closes the screen.
 */
package com.daltavio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class AboutUsActivity extends BaseActvity implements View.OnClickListener
{
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;
	@ViewInject(id = R.id.about_us_text)
	private RelativeLayout about_us_text;
	@ViewInject(id = R.id.top_bg)
	private RelativeLayout top_bg;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_abuout_us);
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.about_us_anim);
		about_us_text.startAnimation(anim);
		// Fill-after keeps the text block at the animation's last frame once it ends, rather than
		// jumping back to its layout position.
		anim.setFillAfter(true);
	}

	@Override
	protected void initView()
	{

		// "#00000000" has zero alpha, so the title bar and top area are fully transparent and the
		// layout behind them shows through.
		title_backgrond.setBackgroundColor(Color.parseColor("#00000000"));
		top_bg.setBackgroundColor(Color.parseColor("#00000000"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_white_icon);
		tv_right.setVisibility(View.GONE);

	}

	@Override
	protected void initData()
	{

	}

	@Override
	protected void setListener()
	{
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_left:
			// The back icon only closes this screen; there is no other clickable view.
			finish();
			break;
		}
	}

}
