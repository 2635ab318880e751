// Replacement for the Easemob chat SDK's EMCallBack (in-memory chat replacement).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
