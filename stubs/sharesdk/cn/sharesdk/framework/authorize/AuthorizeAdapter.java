// Stand-in for ShareSDK's AuthorizeAdapter: the hook for styling the authorize page. The
// stand-in has no authorize page, so nothing creates an adapter and it has no views to give.
package cn.sharesdk.framework.authorize;

import android.view.View;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	/** Called when the page is built; subclasses style it here. */
	public void onCreate() {
	}

	public void hideShareSDKLogo() {
	}

	public void disablePopUpAnimation() {
	}

	/** No page, so no title bar: null. */
	public TitleLayout getTitleLayout() {
		return null;
	}

	/** No page, so no body: null. */
	public View getBodyView() {
		return null;
	}
}
