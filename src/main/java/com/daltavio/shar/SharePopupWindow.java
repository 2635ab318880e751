package com.daltavio.shar;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Share sheet (platform grid) used by the lists, the old home screen and the player: the grid and
 * platforms of MyStageSharUtils, sharing the ShareModel's own title, text, image and link on every
 * platform.
 */
public class SharePopupWindow extends MyStageSharUtils {

	public SharePopupWindow(Context context) {
		super(context);
	}

	public SharePopupWindow(Context context, Activity activity) {
		super(context, activity);
	}

	@Override
	public void initShareParams(int position) {
		ShareModel model = getShareModel();
		if (model != null) {
			Platform.ShareParams sp = new Platform.ShareParams();
			// 有链接时分享网页，否则分享文本
			sp.setShareType(model.getUrl() != null ? Platform.SHARE_WEBPAGE : Platform.SHARE_TEXT);
			sp.setUrl(model.getUrl());
			sp.setTitle(model.getTitle());
			sp.setText(model.getText());
			sp.setImageUrl(model.getImageUrl());
			shareParams = sp;
		}
	}

	/** QZone takes the model's link as the title and site links too. */
	@Override
	protected void qzone() {
		initShareParams(3);
		shareParams.setTitleUrl(getShareModel().getUrl());
		shareParams.setSite(getShareModel().getTitle());
		shareParams.setSiteUrl(getShareModel().getUrl());
		Platform qzone = ShareSDK.getPlatform(context, "QZone");
		qzone.setPlatformActionListener(getPlatformActionListener());
		qzone.share(shareParams);
	}
}
