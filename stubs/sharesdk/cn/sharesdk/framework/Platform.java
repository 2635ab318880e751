// Stand-in for ShareSDK's Platform: no real sign-in or sharing happens (share only keeps its
// params for tests). showUser and share answer onCancel on the main thread, unless
// ShareSDK.completeNext has prepared an account for this platform: then they answer onComplete
// and the platform holds that account.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	// The action numbers reported to the listener.
	private static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_SHARE = 9;

	/** What to share; the stand-in only holds the values. */
	public static class ShareParams {
		private int shareType;
		private String url;
		private String title;
		private String text;
		private String imageUrl;
		private String titleUrl;
		private String comment;
		private String site;
		private String siteUrl;

		public ShareParams() {
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		/** Test hook (not called by the app): what this share carries, one line each. */
		@Override
		public String toString() {
			return title + "\n" + text + "\n" + imageUrl + "\n" + url + "\n" + titleUrl;
		}
	}

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb(null, null, null, null);
	private boolean valid;
	private ShareParams lastShared;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** True once a sign-in completed, until removeAccount. */
	public boolean isValid() {
		return valid;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void removeAccount(boolean removeCookie) {
		valid = false;
		db = new PlatformDb(null, null, null, null);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disableSSO) {
	}

	/** Signs in and reads the user; see the class comment for the answer. */
	public void showUser(String account) {
		answer(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		lastShared = params;
		answer(ACTION_SHARE);
	}

	/** Test hook (not called by the app): the params of this platform's last share. */
	public ShareParams getLastShared() {
		return lastShared;
	}

	private void answer(final int action) {
		final PlatformDb prepared = ShareSDK.takePrepared(name);
		if (prepared != null) {
			db = prepared;
			valid = true;
		}
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (prepared != null) {
					l.onComplete(Platform.this, action, new HashMap<String, Object>());
				} else {
					l.onCancel(Platform.this, action);
				}
			}
		});
	}
}
