// Replacement for the Easemob chat SDK's EMValueCallBack (in-memory chat replacement).
package com.easemob;

public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int error, String errorMsg);
}
