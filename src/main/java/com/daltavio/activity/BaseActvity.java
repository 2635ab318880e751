/*
 * Base for the app's pages. onCreate prepares a parser, an HTTP client and the screen size. The
 * overridden setContentView runs initView, initData and setListener in that order, so a subclass
 * must set up anything those hooks need before it calls setContentView. onDestroy drops the page
 * from ActivityManager. The class also provides helpers for the logged-in user (read from shared
 * preferences), a reusable progress dialog, toasts and timestamp formatting.
 */
package com.daltavio.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.daltavio.ActivityManager;
import com.daltavio.parse.ParseData;
import com.daltavio.utils.SharedPreferencesUtils;

import com.ta.util.netstate.TANetWorkUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 页面基类：setContentView 注入控件后依次调用 initView、initData、setListener
 */
public abstract class BaseActvity extends FinalActivity {
	protected Context myContext;
	protected ParseData parseData;
	protected FinalHttp http;
	protected ProgressDialog pd;
	protected String strContent;
	protected int screenWidth;
	protected int screenHeight;
	// 当前登录用户
	protected String userID = "";
	protected String nickName = "";
	protected String userUrl = "";
	protected String easeUserName = "";
	private ProgressDialog loadWait;

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// myContext is the activity itself; subclasses use it inside async callbacks for toasts
		// and image loading.
		myContext = this;
		parseData = new ParseData();
		http = new FinalHttp();
		getScreenWidHeight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs for every subclass, including pages that never registered; removing an absent page
		// changes nothing.
		ActivityManager.getInstance().removeDestroyed(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// super.setContentView goes first so the injected view fields are already set when
		// initView uses them. The three hooks then run synchronously inside the subclass's
		// onCreate.
		initView();
		initData();
		setListener();
	}

	/**
	 * 获取屏幕宽高
	 */
	public void getScreenWidHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 读取登录用户信息
	 */
	public void getUserMsg() {
		SharedPreferencesUtils sp = SharedPreferencesUtils.getInstance();
		// The user fields stay "" until a subclass calls this method. For example, VideoPayActvity
		// calls it before setContentView so that userID is ready when the order is posted.
		userID = sp.getSp(this);
		nickName = sp.getSpNickName(this);
		userUrl = sp.getSpAvatar(this);
		easeUserName = sp.getSpEasemobUser(this);
	}

	public long getNowTimes() {
		return System.currentTimeMillis();
	}

	public void showLoadWait(String msg) {
		// A single dialog is created on first use and reused after that; a call made while it is
		// showing only replaces the message.
		if (loadWait == null) {
			loadWait = new ProgressDialog(this);
			loadWait.setCancelable(true);
		}
		loadWait.setMessage(msg);
		// The check avoids calling show() on a dialog that is already visible.
		if (!loadWait.isShowing()) {
			loadWait.show();
		}
	}

	public void stopLoadWait() {
		if (loadWait != null && loadWait.isShowing()) {
			loadWait.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showDialog(String msg, Context context) {
		// Unlike showLoadWait, each call builds a new dialog and stores it in pd.
		pd = new ProgressDialog(context);
		pd.setMessage(msg);
		pd.show();
	}

	/**
	 * 是否安装了某个应用
	 */
	public boolean isAvilible(Context context, String packageName) {
		// Scans the basic info of every installed package (flags 0) and compares package names
		// exactly.
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : infos) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 去网络设置
	 */
	public void gosetting() {
		startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	public boolean isExistSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public boolean isNetworkConnected(Context context) {
		return TANetWorkUtil.isNetworkAvailable(context);
	}

	/**
	 * 毫秒时间转成 yyyy-MM-dd HH:mm
	 */
	public static String formatDateString(String time) {
		// A numeric string is treated as epoch milliseconds and shown as date plus hours and
		// minutes.
		return formatMillis(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 回看有效期（毫秒）转成 yyyy-MM-dd
	 */
	public String formatVodDate(String time) {
		return formatMillis(time, "yyyy-MM-dd");
	}

	/** 不是毫秒数时原样返回 */
	private static String formatMillis(String time, String pattern) {
		// Long.parseLong throws NumberFormatException for text such as "abc" and also for null, so
		// such input is returned unchanged (null stays null). Locale.CHINA fixes only the
		// formatting locale; the time zone is the device default.
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time)));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
