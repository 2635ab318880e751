/*
 * Immutable pair of request type and raw reply text, which toString returns unchanged;
 * AfinalWebservice passes an empty body on failure.
 */
package com.daltavio.webservice;

/**
 * 一次请求的结果：请求类型和原始返回内容（失败时为空串）
 */
public class RespResult {
	private final ReqParam.ReqType reqType;
	private final String body;

	public RespResult(ReqParam.ReqType reqType, String body) {
		this.reqType = reqType;
		this.body = body;
	}

	public ReqParam.ReqType getReqType() {
		return reqType;
	}

	/**
	 * 原始返回内容
	 */
	@Override
	public String toString() {
		return body;
	}
}
