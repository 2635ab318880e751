// Stand-in for the LeCloud player SDK's OnPlayStateListener: receives the player's state codes
// on the main thread.
package com.letv.universal.iplay;

import android.os.Bundle;

public interface OnPlayStateListener {

	void videoState(int state, Bundle bundle);
}
