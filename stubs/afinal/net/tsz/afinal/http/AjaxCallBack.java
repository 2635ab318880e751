// Replacement for the afinal library's AjaxCallBack: the callbacks FinalHttp reports to.
// onStart runs on the calling thread; the others run on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
