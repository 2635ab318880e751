/*
 * Opens the stage share popup for one link and toasts each share result. shar builds a new
 * MyStageSharUtils, initializes ShareSDK, registers this object as the callback and passes a
 * ShareModel. Of that model, the popup reads only the URL, so the title and text set here do not
 * reach the shared content.
 */
package com.daltavio.shar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * 分享的工具类
 */
public class StageSharUtils implements PlatformActionListener {
	
	private MyStageSharUtils share;
	private Context mContext;

	public StageSharUtils(Context mContext){
		this.mContext=mContext;
		
	}

	public void shar( String sharLink,View view) {
		share = new MyStageSharUtils(mContext);
		ShareSDK.initSDK(mContext);
		share.setPlatformActionListener(this);

		ShareModel model = new ShareModel();
		model.setTitle("星河Indie — 独立音乐人的专享演出机会");
		model.setText("专业的音响设备, 狂野的直播团队, 只等待一个才华肆意的你");
		model.setUrl(sharLink);
		// 传递一个model
		share.setShareModel(model);
		// 显示窗口(设置layout在PopupWindow中显示的位置)
		share.showShareWindow();
		// showShareWindow has to run first, because it sets the content view and size that
		// showAtLocation then displays.
		share.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	@Override
	public void onCancel(Platform arg0, int arg1) {
		Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		Toast.makeText(mContext, "分享错误", Toast.LENGTH_SHORT).show();
	}

}
