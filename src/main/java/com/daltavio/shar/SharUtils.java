/*
 * Opens the general share popup with content supplied by the caller and reports each share result
 * as a short toast. shar creates a new SharePopupWindow on every call, initializes ShareSDK and
 * registers this object as the result callback. It then fills a ShareModel from the arguments plus
 * a fixed description, builds the window and shows it anchored to the given view.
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
public class SharUtils implements PlatformActionListener {

	private SharePopupWindow share;
	private Context mContext;

	public SharUtils(Context mContext) {
		this.mContext = mContext;

	}

	/**
	 * 分享
	 * 
	 * @param showPic	需要分享的图片
	 * @param title		分享的标题
	 * @param sharLink	需要分享的链接
	 * @param view		弹出窗口所依附的视图
	 */
	public void shar(String showPic, String title, String sharLink, View view) {
		// A fresh popup is made per call; the field only keeps the most recent one.
		share = new SharePopupWindow(mContext);
		ShareSDK.initSDK(mContext);
		share.setPlatformActionListener(this);

		ShareModel model = new ShareModel();
		model.setImageUrl(showPic);
		model.setTitle(title);
		model.setText("星河现场-内容最优质、视角最丰富的音乐现场直播");
		model.setUrl(sharLink);
		// 传递一个model
		share.setShareModel(model);
		// 显示窗口(设置layout在PopupWindow中显示的位置)
		share.showShareWindow();
		// BOTTOM with CENTER_HORIZONTAL and zero offsets puts the popup at the bottom centre of
		// the window that holds view.
		share.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * All three callbacks ignore their arguments and only toast cancel, success or error.
	 */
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
