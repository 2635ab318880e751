/*
 * Callback through which every request result is delivered.
 */
package com.daltavio.webservice;

/**
 * 请求结果回调，在主线程调用
 */
public interface RespListener {
	void OnDataRecv(RespResult resp);
}
