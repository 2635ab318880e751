/*
 * Shows a full-screen popup with a grid of share targets and, when a cell is tapped, sends fixed
 * promotional share content to the chosen platform through ShareSDK. A caller sets a ShareModel
 * and an optional PlatformActionListener, calls showShareWindow to build the popup's view, then
 * shows the popup itself. A tap passes the cell position to share, which maps positions 0 to 2
 * onto platform names, builds the parameters and then dismisses the popup. Of the model, only its
 * URL is read here; titles, texts and images are fixed per platform, and position 3 builds its own
 * parameters in qzone.
 */
package com.daltavio.shar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.daltavio.activity.R;

import java.util.List;

/**
 * 分享工具
 */
public class MyStageSharUtils extends PopupWindow {
	/**
	 * Result callback for the chosen platform; share attaches it only when it is non-null, while
	 * qzone attaches it as it is.
	 */
	private PlatformActionListener platformActionListener;
	/**
	 * Rebuilt by initShareParams before each non-QZone share, and only when a model is set.
	 */
	protected Platform.ShareParams shareParams;
	protected Context context;
	/**
	 * Its URL decides the share type and link; qzone reads it directly, so it has to be set before
	 * a grid cell is tapped.
	 */
	private ShareModel shareModel;
	
	public MyStageSharUtils(Context context) {
		this.context = context;
	}

	public ShareModel getShareModel() {
		return shareModel;
	}

	public void setShareModel(ShareModel shareModel) {
		this.shareModel = shareModel;
	}

	/**
	 * The Activity argument is not stored; only the context is kept.
	 */
	public MyStageSharUtils(Context cx, Activity activity) {
		this.context = cx;
	}


	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	/**
	 * Only builds and configures the popup; the caller still has to call showAtLocation afterwards
	 * to display it.
	 */
	@SuppressWarnings("deprecation")
	public void showShareWindow() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.share_layout, null);
		// Positions of the cells in this grid are the platform indices that share and getPlatform
		// switch on.
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		// 加载数据
		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);
		ImageView btn_cancel = (ImageView) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭窗口
				MyStageSharUtils.this.dismiss();
			}
		});

		// 设置弹出窗体的View
		this.setContentView(view);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0x80000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Registered after the window is configured; the listener keeps this popup so it can close
		// it once sharing has started.
		gridView.setOnItemClickListener(new ShareItemClickListener(this));
	}

	/**
	 * popupWindow中的grideview 的点击事件
	 */
	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		// 对应的popupwindow
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shares first and then closes the popup, even when share opens the market page
			// instead of sharing.
			share(position);
			pop.dismiss();
		}
	}

	/**
	 * 分享到所选位置对应的平台
	 * 
	 * @param position
	 *            所选平台的位置
	 */
	private void share(int position) {
		// Position 3 skips getPlatform and initShareParams and uses qzone, which adds a title
		// link, a comment and site fields.
		if (position == 3) {
			qzone();
		} else {
			// 获取分享平台接口
			Platform plat = ShareSDK.getPlatform(context,
					getPlatform(position));
			if (platformActionListener != null) {
				// 设置分享事件回调
				plat.setPlatformActionListener(platformActionListener);
			}
			// 初始化分享参数
			initShareParams(position);
			// Positions 0 and 2 (Wechat and WechatMoments) need the package com.tencent.mm; if it
			// is missing, a toast is shown and that package's market details page opens instead of
			// sharing.
			if (position == 0 || position == 2) {
				if (isAvilible(context, "com.tencent.mm")) {
					plat.share(shareParams);
				} else {
					Toast.makeText(context, "你未安装微信", Toast.LENGTH_SHORT)
							.show();
					Uri uri = Uri.parse("market://details?id=com.tencent.mm");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK is needed because the stored context may not be an Activity, and
					// starting an activity from a non-Activity context requires it.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
			} else {
				// 分享
				plat.share(shareParams);
			}
		}
	}

	/**
	 * 初始化分享的基本数据
	 * 
	 * @param position
	 *            所选平台的位置
	 */
	public void initShareParams(int position) {
		// With no model set, shareParams keeps whatever value it had before.
		if (shareModel != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			// 有链接时分享网页
			if (shareModel.getUrl() != null) {
				// Webpage type carrying the model's link when it has a URL, plain text otherwise;
				// the title, text and image below are set the same way in both cases.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(shareModel.getUrl());
			} else {
				// 否则分享文本
				sp.setShareType(Platform.SHARE_TEXT);
			}
			// 新浪微博使用单独的文案
			if (position == 1) {
				// Position 1 (SinaWeibo) gets its own copy with the download link inside the text,
				// plus a separate image.
				sp.setTitle("下载星河现场APP\u00a0http://app.example ,立即登上星河Indie舞台—独立音乐人的专享演出机会@星河现场 ");
				sp.setText("下载星河现场APP\u00a0http://app.example ,立即登上星河Indie舞台—独立音乐人的专享演出机会@星河现场");
				sp.setImageUrl("http://cdn.example/festival/indexshare/indie_weibo.jpg");
			} else {
				sp.setTitle("星河Indie — 独立音乐人的专享演出机会");
				sp.setText("专业的音响设备, 狂野的直播团队, 只等待一个才华肆意的你");
				sp.setImageUrl("http://cdn.example/festival/indexshare/indie_weixin.jpg");
			}

			// The field is assigned only after the whole object is built.
			shareParams = sp;
		}
	}

	/**
	 * Walks every installed package and compares names case-insensitively; an empty package list
	 * gives false.
	 */
	public boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * 获取分享平台名称
	 * 
	 * @param position
	 * @return
	 */
	private String getPlatform(int position) {
		// Any position outside 0 to 3 yields an empty name.
		String platform = "";
		switch (position) {
		// 微信
		case 0:
			platform = "Wechat";
			break;
		// 新浪微博
		case 1:
			platform = "SinaWeibo";
			break;
		// 微信朋友圈
		case 2:
			platform = "WechatMoments";
			break;
		// Qzone
		case 3:
			platform = "QZone";
			break;
		}
		return platform;
	}

	/**
	 * Builds QZone parameters from fixed copy and uses the model's URL as both the title link and
	 * the site link; no installed-package check is made.
	 */
	protected void qzone() {
		// 初始化分享参数－－定制化分享
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("星河Indie — 独立音乐人的专享演出机会");
		sp.setText("专业的音响设备, 狂野的直播团队, 只等待一个才华肆意的你");
		sp.setTitleUrl(shareModel.getUrl()); // 标题的超链接
		sp.setImageUrl("http://cdn.example/festival/indexshare/indie_weixin.jpg");
		sp.setComment("我对此分享内容的评论");
		sp.setSite("星河Indie — 独立音乐人的专享演出机会");
		sp.setSiteUrl(shareModel.getUrl());
		// 获取分享平台接口
		Platform qzone = ShareSDK.getPlatform(context, "QZone");
		// 设置分享事件回调
		qzone.setPlatformActionListener(platformActionListener);
		// 分享
		qzone.share(sp);
	}

}
