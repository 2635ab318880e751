/*
 * Shows and edits the logged-in user's profile (avatar, nickname, birthday and sex) and links to
 * an account and password screen. Stored values are read from shared preferences in onCreate and
 * shown; each row opens a dialog, a date popup or another activity. Changes are posted to the
 * server through AfinalWebservice, and replies come back through OnDataRecv. A new avatar passes
 * through picking or capture, then cropping, saving to a file, uploading, and a profile update
 * that uses the path the upload returns. Fields such as birthday, calendar, year/month/day and
 * urlpath carry state between these callbacks.
 */
package com.daltavio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.HeimaApplication;
import com.daltavio.parse.ParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.FileUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.CircleImageView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class PersonSetActivity extends BaseActvity implements RespListener {
	/**
	 * Request code for the nickname screen (0x81 = 129). It differs from codes 1, 2 and 3 used by
	 * the avatar flow, so onActivityResult can tell the results apart.
	 */
	private static final int NICK_NAME = 0x00000081;
	/**
	 * The camera writes its photo under this name in the external storage root, and request 1
	 * reads it back from the same path, so the two must match.
	 */
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;

	@ViewInject(id = R.id.btn_left)
	// 左边图片
	ImageView btn_left;

	@ViewInject(id = R.id.tv_right)
	// 右边文字
	TextView tv_right;

	@ViewInject(id=R.id.tv_center)
	// 中部文字
	TextView tv_center;
	@ViewInject(id=R.id.tv_left)
	// 左边文字
	TextView tv_left;

	@ViewInject(id = R.id.ll_person_headico)
	private LinearLayout ll_person_headico;

	@ViewInject(id = R.id.person_headico)
	private CircleImageView person_headico;

	@ViewInject(id = R.id.ll_person_nickname)
	private LinearLayout ll_person_nickname;

	@ViewInject(id = R.id.person_nickname)
	private TextView person_nickname;

	@ViewInject(id = R.id.ll_person_birthday)
	private LinearLayout ll_person_birthday;

	@ViewInject(id = R.id.person_birthday)
	private TextView person_birthday;

	@ViewInject(id = R.id.ll_person_sex)
	private LinearLayout ll_person_sex;

	@ViewInject(id = R.id.person_sex)
	private TextView person_sex;

	@ViewInject(id = R.id.ll_person_account_pwd)
	private LinearLayout ll_person_account_pwd;

	protected HeimaApplication app;
	public  ParseData parseData;
	private Context context;
	/**
	 * Filled from shared preferences in initInfo. birthday is also reloaded after a date is
	 * confirmed, so the popup reopens on the newly chosen date.
	 */
	private String userId,avatar,birthday,sex,nickName,status,userType;
	/**
	 * Recreated each time the birthday popup opens; it follows the picker's changes and supplies
	 * the date saved on confirm.
	 */
	private Calendar calendar;
	private SimpleDateFormat dateFormat;// 格式化日期
	/**
	 * Start date handed to the picker. month is zero-based, as with Calendar.MONTH.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Local path of the cropped avatar, set by setPicToView and read by uploadPhoto.
	 */
	private String urlpath;

	/**
	 * Page name reported to analytics in the onResume and onPause start/end pair.
	 */
	private final String mPageName = "PersonSetActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(PersonSetActivity.this);
		setContentView(R.layout.activity_person_set);
		context=this;
		// Turns off the analytics library's automatic per-activity duration tracking; this screen
		// is reported by page name in onResume and onPause instead.
		MobclickAgent.openActivityDurationTrack(false);
		// The application object supplies the image loader and the display options used for the
		// avatar.
		app = (HeimaApplication) this.context.getApplicationContext();
		initInfo();
	}

	@Override
	protected void initView() {
		parseData=new ParseData();
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("个人资料");
		tv_right.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		ll_person_headico.setOnClickListener(onClick);
		ll_person_nickname.setOnClickListener(onClick);
		ll_person_birthday.setOnClickListener(onClick);
		ll_person_sex.setOnClickListener(onClick);
		btn_left.setOnClickListener(onClick);
		ll_person_account_pwd.setOnClickListener(onClick);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this.context);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this.context);
		// The nickname is re-read on every resume, so a value stored while another screen was open
		// shows up here.
		String nickNameString = SharedPreferencesUtils.getInstance()
				.getSpNickName(this.context);
		person_nickname.setText(nickNameString);
	}
	protected void initInfo() {
		userId = SharedPreferencesUtils.getInstance().getSp(this.context);
		avatar = SharedPreferencesUtils.getInstance().getSpAvatar(this.context);
		birthday = SharedPreferencesUtils.getInstance().getSpBirthday(this.context);
		sex = SharedPreferencesUtils.getInstance().getSpSex(this.context);
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(this.context);
		status = SharedPreferencesUtils.getInstance().getSpStatus(this.context);
		userType = SharedPreferencesUtils.getInstance().getSpUserType(this.context);
		app.loader.displayImage(avatar, person_headico,app.options);
		person_nickname.setText(nickName);
		// Sex codes: "1" shows male, "2" shows female, and anything else shows unset.
		// updateUserInfoSex stores which+1, which matches these codes.
		if (sex.equals("1")) {
			person_sex.setText("男");
		} else if (sex.equals("2")) {
			person_sex.setText("女");
		} else {
			person_sex.setText("未设置");

		}
		// A non-empty birthday is expected in yyyy-MM-dd, because showPopupWindow parses it with
		// that pattern.
		if (birthday.equals("")) {
			person_birthday.setText("未设置");

		}else {
			person_birthday.setText(birthday);
		}
	}

	/**
	 * One listener serves every row and picks the action by the clicked view's id.
	 */
	public View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_person_headico:
				showDialog();
				break;
			case R.id.ll_person_nickname:
				Intent intent=new Intent(context,UpdataNickNameActivity.class);
				// Passes the text now shown so the edit screen can start from it; the reply
				// returns under NICK_NAME.
				String nickName=person_nickname.getText().toString();
				intent.putExtra("nickName",nickName);
				PersonSetActivity.this.startActivityForResult(intent, NICK_NAME);
				break;
			case R.id.ll_person_sex:
				// Maps the current label to the dialog's preselected index: 女 gives 1, 男 gives 0,
				// and anything else passes 2.
				if (person_sex.getText().equals("女")) {
					showSexDialog(1);
				}else if (person_sex.getText().equals("男")) {
					showSexDialog(0);
				}else {
					showSexDialog(2);
				}
				break;
			case R.id.ll_person_birthday:

				showPopupWindow(v);
				break;
			case R.id.ll_person_account_pwd:
				Intent accountpwdIntent=new Intent(context,UserInfoAccountBind.class);
				startActivity(accountpwdIntent);
				break;
			case R.id.btn_left:
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Index 0 is 男 and index 1 is 女. The chosen index plus one is the server sex code, so picking
	 * 女 (which = 1) sends "2".
	 */
	private void showSexDialog(int checkedItem) {
		final String items[] = { "男", "女"};
		AlertDialog.Builder builder = new AlertDialog.Builder(PersonSetActivity.this);
		builder.setTitle("选择性别").setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which==0) {
					person_sex.setText("男");
				}else if (which==1) {
					person_sex.setText("女");
				}
				// Runs for either choice, right after the label changes.
				updateUserInfoSex(which);
				dialog.dismiss();
			}
		}).setNegativeButton("取消",null).show();
	}

	/**
	 * The which values follow the items array: 0 opens the gallery and 1 opens the camera.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					//打开文件的选择窗
					cropFromGallery();
					break;
				case 1:
					cropFromTake();
					break;
				default:
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	/**
	 * Order matters: the indexes here are the which values handled in showDialog.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };

	/**
	 * 选定图片作为头像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 1 is the camera, 2 the gallery, 3 the crop and NICK_NAME the nickname
		// screen. Results 1 and 2 both lead into cropping.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK){
				// The camera result carries no image, so the photo is read back from the path
				// passed in cropFromTake.
				File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 2:
			try {
				// data is null when the picker returns nothing; the NullPointerException is
				// caught, so that case only prints a trace.
				startPhotoZoom(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// Only the cropped result that arrives with data is applied.
			if (data != null) {
				setPicToView(data);
			}
			break;
		case NICK_NAME:
			if (resultCode == RESULT_OK) {
				// The nickname screen returns the new name under the same "nickname" key it was
				// given.
				String nickName = data.getStringExtra("nickName");
				person_nickname.setText(nickName);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Builds a bottom popup with a date picker whose start date is the stored birthday, or the
	 * picker's default when none is stored. Confirming saves the date shown in calendar.
	 */
	public void showPopupWindow(View view) {
		View contenView = LayoutInflater.from(context).inflate(R.layout.person_birthday_layout, null);
		final PopupWindow popupWindow = new PopupWindow(contenView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
		TextView cancle = (TextView) contenView.findViewById(R.id.person_cancal);
		TextView makesure = (TextView) contenView.findViewById(R.id.person_makesure);
		DatePicker datePicker = (DatePicker) contenView.findViewById(R.id.person_birthday);
		// Stops the picker's inner fields from taking focus, so the date is chosen by scrolling
		// rather than typing.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		calendar = Calendar.getInstance();
		popupWindow.setAnimationStyle(R.style.AnimBottom);
		popupWindow.showAtLocation((View) findViewById(R.id.ll_person_birthday), Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
		// With no stored birthday, calendar keeps the current time, so confirming without
		// scrolling saves today's date.
		if (birthday.equals("")) {
			//获取年月日
			year = datePicker.getYear();
			month = datePicker.getMonth();
			day = datePicker.getDayOfMonth();

		}else {
			// For example, "1990-05-20" gives year 1990, month 4 and day 20. On a ParseException,
			// year/month/day keep their earlier values.
			try {
				calendar = Calendar.getInstance();
				Date date=dateFormat.parse(birthday);
				calendar.setTime(date);
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// calendar changes only here. If the user never scrolls, it still holds the parsed
				// birthday, or the current time.
				calendar.set(year, monthOfYear, dayOfMonth);
			}
		});
		makesure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label is set first because updateUserInfoBirthday reads the date from it.
				// birthday is then reloaded so the next popup opens on this date.
				person_birthday.setText(dateFormat.format(calendar.getTime()));
				updateUserInfoBirthday();
				SharedPreferencesUtils.getInstance().saveSpBirthday(context, person_birthday.getText().toString());
				birthday=SharedPreferencesUtils.getInstance().getSpBirthday(context);
				popupWindow.dismiss();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});


		popupWindow.showAsDropDown(view);
	}
	private void cropFromGallery() {
		// The chosen image comes back as request 2, with its content URI in the result data.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		// 点击从图库选择图片
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(pickIntent, 2);
	}

	private void cropFromTake() {
		// 指定调用相机拍照后照片的储存路径
		Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The full-size photo goes to the file named by IMAGE_FILE_NAME, and the result arrives as
		// request 1.
		takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		startActivityForResult(takeIntent, 1);
	}
	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a square 300x300 crop. return-data true makes the crop screen return the bitmap
		// in the extras under "data", and setPicToView reads it there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(null, photo);
			// Writes the bitmap to a file so the upload has a path to send.
			urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);
			person_headico.setImageDrawable(drawable);
			//上传头像
			uploadPhoto();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly, the same as the title bar's back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * The reply arrives in OnDataRecv as Upload, and only a successful one starts the profile
	 * update.
	 */
	public void uploadPhoto(){
		String url=AfinalWebservice.urlAddPathParams("image", "upload");
		AfinalWebservice mAfinalWebservice=new AfinalWebservice(url, ReqParam.ReqType.Upload, PersonSetActivity.this);
		mAfinalWebservice.syncUploadPhoto(url,urlpath);

	}
	/**
	 * Second step of an avatar change: photo is the value the upload reply returned.
	 */
	public void updateUserInfoPhoto(String photo) {
		// The same wait dialog opens in all three update methods, and OnDataRecv dismisses it when
		// the reply arrives.
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter", "updateUserInfo");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.UpdateUserInfo, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("avatar", photo);
		afinalWebservice.parAfinalPost(paramReq);
	}
	public void updateUserInfoSex(int which) {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter", "updateUserInfo");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.UpdateUserInfo, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("sex", String.valueOf(which+1));
		// Stored locally before the server replies, so the local value changes even if the request
		// fails.
		SharedPreferencesUtils.getInstance().saveSpSex(context, (which+1)+"");
		afinalWebservice.parAfinalPost(paramReq);
	}
	public void updateUserInfoBirthday() {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter", "updateUserInfo");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.UpdateUserInfo, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		// Taken from the label, so the label must be set before this call, as in the confirm
		// handler.
		paramReq.put("birthday",person_birthday.getText().toString());
		SharedPreferencesUtils.getInstance().saveSpBirthday(context,person_birthday.getText().toString());
		afinalWebservice.parAfinalPost(paramReq);
	}
	@Override
	public void OnDataRecv(RespResult resp) {
		// The request type set in each AfinalWebservice constructor routes its reply to the
		// matching case.
		switch (resp.getReqType()) {
		case Upload:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// On success, the returned value is sent in the profile update and also stored
					// locally as the avatar.
					updateUserInfoPhoto(parseData.getDataResult());
					SharedPreferencesUtils.getInstance().saveSpAvatar(this, parseData.getDataResult());
				}else {
					showToast("更改头像失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case UpdateUserInfo:
			stopLoadWait();
			try {
				if (parseData.parsePostNoData(resp)) {
					// Both branches show the server's message, so success and failure differ only
					// in its text.
					showToast(parseData.getMsg());
				}else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
