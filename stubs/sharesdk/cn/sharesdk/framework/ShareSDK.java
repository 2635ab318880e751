// Stand-in for ShareSDK's ShareSDK: hands out one Platform per name. completeNext is a test
// hook, the only way to make a sign-in or share complete.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class ShareSDK {

	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static final Map<String, PlatformDb> PREPARED = new HashMap<String, PlatformDb>();

	/** Nothing to set up in the stand-in. */
	public static void initSDK(Context context) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	/**
	 * Test hook (not called by the app): the next showUser or share of the named platform
	 * answers onComplete, and the platform then holds this account (isValid() true; the token
	 * is "token-" + userId).
	 */
	public static synchronized void completeNext(String platformName, String userId, String userName,
			String userIcon) {
		PREPARED.put(platformName, new PlatformDb(userId, userName, userIcon, "token-" + userId));
	}

	static synchronized PlatformDb takePrepared(String platformName) {
		return PREPARED.remove(platformName);
	}
}
