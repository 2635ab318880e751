// Stand-in for the LeCloud player SDK's LeCloud (SDK start-up and shut-down): the stand-in
// player needs no set-up, so both calls do nothing.
package com.lecloud.common.cde;

import android.content.Context;

public class LeCloud {

	public static void init(Context context) {
	}

	/** Spelt as the SDK spells it. */
	public static void destory() {
	}
}
