/*
 * Builds request addresses under one base and sends GET, POST or multipart uploads through a
 * FinalHttp instance. Each instance is bound at construction to one address, one request type and
 * one listener. Every reply, success or failure, is wrapped as a RespResult tagged with that type
 * and handed to the listener. A failed request or a missing upload file gives an empty body, so
 * parsers tell failure apart by emptiness.
 */
package com.daltavio.webservice;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口请求：拼地址，用 FinalHttp 发请求，结果在主线程交给 RespListener。
 * 请求失败时回调空内容，各解析类据此返回 false。
 */
public class AfinalWebservice {
	/** 接口主地址 */
	public static final String MAIN_URL = "http://festival.example/festival";
	/** 聊天接口主地址 */
	public static final String CHAT_URL = MAIN_URL;
	/** 版本检查地址：走 https，更新包的下载地址由它的回复给出 */
	public static final String CHECK_VERSION_URL = addPath(MAIN_URL.replaceFirst("^http:", "https:"),
			"version", "checkVersion");

	private final String url;
	private final ReqParam.ReqType reqType;
	private final RespListener listener;
	private final FinalHttp http = new FinalHttp();

	public AfinalWebservice(String url, ReqParam.ReqType reqType, RespListener listener) {
		this.url = url;
		this.reqType = reqType;
		this.listener = listener;
	}

	public static String urlAddPathParams(String... params) {
		return addPath(MAIN_URL, params);
	}

	public static String urlChatAddPathParams(String... params) {
		return addPath(CHAT_URL, params);
	}

	/**
	 * Joins each segment with a slash and no encoding, so addPath(base, "version", "checkVersion")
	 * gives base + "/version/checkVersion"; with no segments the base comes back unchanged.
	 */
	private static String addPath(String base, String... params) {
		StringBuilder sb = new StringBuilder(base);
		for (String p : params) {
			sb.append('/').append(p);
		}
		return sb.toString();
	}

	public void parAfinalGet(TreeMap<String, String> paramReq) {
		http.get(url, toParams(paramReq), callBack());
	}

	public void parAfinalPost(TreeMap<String, String> paramReq) {
		http.post(url, toParams(paramReq), callBack());
	}

	public void noParAfinalGet() {
		http.get(url, new AjaxParams(), callBack());
	}

	/**
	 * 上传本地图片（multipart），结果以构造时的请求类型返回
	 */
	public void syncUploadPhoto(String url, String localPath) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("file", new File(localPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is reported like a failed request, with an empty body, and nothing is
			// sent.
			listener.OnDataRecv(new RespResult(reqType, ""));
			return;
		}
		// Posts to the url argument, not to the one given to the constructor.
		http.post(url, params, callBack());
	}

	/**
	 * The TreeMap hands its entries over in key order, so the parameters are added sorted by name.
	 */
	private static AjaxParams toParams(TreeMap<String, String> paramReq) {
		AjaxParams params = new AjaxParams();
		for (Map.Entry<String, String> entry : paramReq.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}

	private AjaxCallBack<String> callBack() {
		return new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				// A null body becomes an empty string, so listeners are never given null.
				listener.OnDataRecv(new RespResult(reqType, t == null ? "" : t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.OnDataRecv(new RespResult(reqType, ""));
			}
		};
	}
}
