// Replacement for the Easemob chat SDK's EMConnectionListener (in-memory chat replacement).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
