/*
 * Collects a nickname and an optional avatar to finish a sign-up that began on the phone or mail
 * registration screen. The account kind, contact, password and verify code arrive as intent
 * extras. Tapping the avatar offers the gallery or the camera, and either image then goes through
 * the system crop screen; the cropped bitmap is saved, shown and uploaded, and the server's reply
 * is stored in avatar. The submit button checks the nickname and posts the register request with
 * whatever avatar holds at that moment, so an upload still pending, or never made, sends the
 * initial empty string. OnDataRecv handles both replies, and a successful registration is saved to
 * shared preferences and closes the screen.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.model.UserModel;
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
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 注册完善基本信息
 * 
 * */
public class UserCompleteInfoActivity1 extends BaseActvity implements
		RespListener {
	// 0.保存到本地路径
	private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

	private static final int SELECT_PIC = 123; // 选择照片

	private static final int TAKE_PIC = 124; // 打开照相机

	private static final int CROP_PIC = 125; // 图片裁剪

	private static final int TAKE_ORIGINAL_PIC = 127; // 获取原始图片后再进行裁剪
	@ViewInject(id = R.id.title_backgrond)
	RelativeLayout title_backgrond;
	@ViewInject(id = R.id.btn_left)
	ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	private Context mContext;
	private final String mPageName = "UserCompleteInfoActivity1";
	@ViewInject(id = R.id.user_complete_ico)
	private CircleImageView user_complete_ico;
	@ViewInject(id = R.id.user_complete_nickname)
	private EditText user_complete_nickname;
	@ViewInject(id = R.id.user_complete_btn)
	private Button user_complete_btn;
	/**
	 * Local path of the cropped avatar written by setPicToView; uploadPhoto sends this file.
	 */
	private String urlpath;
	/**
	 * Only a successful upload reply in OnDataRecv fills this; userRegister sends it as-is.
	 */
	private String avatar = "";
	private String nickname;
	// 标识用户邮箱或手机注册
	private String account;
	/**
	 * Set in the submit handler from account, 1 for "phone" and 2 for "mail"; userRegister reads
	 * it to choose which contact fields to send.
	 */
	private int type;
	private String password;
	private String mail;
	private String phone;
	private String verifyCode;

	// 1.拍照获取图片
	private Uri imageUri;

	// 2.提示选择框
	private String[] items = new String[] { "选择本地图片", "拍照" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 完全透明状态栏
		TitleBarUtils.setTranslucentStatus(UserCompleteInfoActivity1.this);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_user_complet_info);
		mContext = this;
		MobclickAgent.openActivityDurationTrack(false);
		// The starting intent must carry extras, since getExtras returns null when there are none
		// and the reads below would then fail; the key "passwords" must match what the sender
		// puts.
		Bundle bundle = this.getIntent().getExtras();
		account = bundle.getString("account");
		mail = bundle.getString("mail");
		phone = bundle.getString("phone");
		password = bundle.getString("passwords");
		verifyCode = bundle.getString("verifyCode");
		nickname = user_complete_nickname.getText().toString();

		// 拍照图片的保存地址
		imageUri = Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "test.jpg"));
	}

	@Override
	protected void initView() {
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("完善个人资料");
		tv_right.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(onClick);
		user_complete_ico.setOnClickListener(onClick);
		user_complete_btn.setOnClickListener(onClick);
	}

	/**
	 * The back key reopens the registration screen that matches account and finishes this one, and
	 * the event is still passed on to the default handling afterwards; any other account value
	 * goes straight to that default.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (account.equals("mail")) {
				Intent mailIntent = new Intent(this, UserMailRegister.class);
				startActivity(mailIntent);
				finish();
			} else if (account.equals("phone")) {
				Intent phoneIntent = new Intent(this, UserPhoneRegister.class);
				startActivity(phoneIntent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.user_complete_ico:
				showDialog();
				break;

			case R.id.user_complete_btn:
				String nickname = user_complete_nickname.getText().toString();
				// Empty input gets its own prompt; otherwise the length check accepts 1 to 19
				// characters, so a 19-character name registers while a 20-character one gets the
				// length toast. An account other than "mail" or "phone" passes the check but sends
				// nothing.
				if (TextUtils.isEmpty(user_complete_nickname.getText()
						.toString())) {
					showToast("请输入昵称");
				} else if (nickname.length() > 0 && nickname.length() < 20) {
					if (account.equals("mail")) {
						type = 2;
						userRegister(nickname);
					} else if (account.equals("phone")) {
						type = 1;
						userRegister(nickname);
					}
				} else {
					showToast("昵称长度限制为20个字符(中文、字母或数字)");
					return;
				}
				break;
			// The title back icon mirrors the back key, reopening the matching registration
			// screen.
			case R.id.btn_left:
				if (account.equals("mail")) {
					Intent mailIntent = new Intent(UserCompleteInfoActivity1.this,
							UserMailRegister.class);
					startActivity(mailIntent);
					finish();
				} else if (account.equals("phone")) {
					Intent phoneIntent = new Intent(UserCompleteInfoActivity1.this,
							UserPhoneRegister.class);
					startActivity(phoneIntent);
					finish();
				}
				break;
			}
		}
	};

	private void showDialog() {
		new AlertDialog.Builder(this).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 opens the gallery and index 1 the camera, following the order of
						// items.
						switch (which) {
						case 0:
							// 2.裁剪图片
							cropFromGallery();
							break;
						case 1:
							// 1.直接拍照
							cropFromTake();
							break;
						default:
							break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are matched as literals: 1 is the camera shot from cropFromTake, 2 is
		// SELECT_PICTURE from the gallery, and 3 is the crop started by startPhotoZoom. Codes 1
		// and 2 each lead into a crop, and only 3 reaches setPicToView.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The camera wrote its full image to this same file through EXTRA_OUTPUT, so it is
				// read back from disk rather than from data.
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(temp));
			}
			break;
		case 2: // 从相册中选择出来的，再进行裁剪
			// The result code is not checked here; when the picker returns no intent, data is null
			// and the caught exception ends this case without cropping.
			try {
				startPhotoZoom(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// Null data, as when nothing comes back from the crop screen, leaves the avatar
			// unchanged.
			if (data != null) {
				setPicToView(data);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private static final int SELECT_PICTURE = 2;

	/**
	 * 3.从相册中获取,只能获取SDCard中的图片
	 */
	private void cropFromGallery() {
		// 激活系统图库，选择一张图片
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		// Limiting the pick to external image content makes the chosen Uri a media-store entry
		// that startPhotoZoom can hand to the crop screen.
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(pickIntent, SELECT_PICTURE);

	}

	/** 2.拍照获取图片 */
	private void cropFromTake() {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera saves to IMAGE_FILE_NAME in external storage instead of returning a
		// thumbnail, and result code 1 in onActivityResult reopens that file.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(Environment.getExternalStorageDirectory(),
						IMAGE_FILE_NAME)));
		startActivityForResult(intentFromCapture, 1);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// return-data asks the crop screen to put the cropped bitmap, 300 by 300 at a 1:1 ratio,
		// into the result extras under "data", which setPicToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 4.得到裁剪后的图片处理方法
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(null, photo);
			// Saving first sets urlpath before uploadPhoto runs; the view shows the bitmap at
			// once, before the upload finishes.
			urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);
			user_complete_ico.setImageDrawable(drawable);

			uploadPhoto();
		}
	}

	/**
	 * 上传图片接口
	 * */
	public void uploadPhoto() {
		// The reply comes back to OnDataRecv as ReqType.Upload, where the returned value becomes
		// avatar.
		String url = AfinalWebservice.urlAddPathParams("image", "upload");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Upload, this);
		afinalWebservice.syncUploadPhoto(url, urlpath);
	}

	/**
	 * 注册接口
	 * */
	public void userRegister(String nickname) {
		showLoadWait("请稍候，绑定账号中...");
		String url = AfinalWebservice.urlAddPathParams("userCenter", "register");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.Register, this);
		// 请求参数
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		// Only the contact that matches type is sent, and operatorCode repeats it as "1" for phone
		// or "2" for mail.
		if (type == 1) {
			paramReq.put("phone", phone);
			paramReq.put("operatorCode", "1");
		} else if (type == 2) {
			paramReq.put("email", mail);
			paramReq.put("operatorCode", "2");
		}
		paramReq.put("password", password);
		paramReq.put("avatar", avatar);
		paramReq.put("nickName", nickname);
		paramReq.put("verifyCode", verifyCode);
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case Register:
			// The wait dialog opened by userRegister is closed before parsing, so it goes away
			// whether registration succeeds, fails or throws.
			stopLoadWait();
			try {
				if (parseData.parsePostOnlyData(resp, UserModel.class)) {
					UserModel userModel = (UserModel) parseData.getObjectData();
					int userId = userModel.getUserId();
					String avatar = userModel.getAvatar();
					String birthday = userModel.getBirthday();
					int sex = userModel.getSex();
					String nickName = userModel.getNickName();
					int status = userModel.getStatus();
					int userType = userModel.getUserType();
					userModel.getPhone();
					// The values stored are the ones in the server's reply, not the fields entered
					// here; numbers are stored as strings.
					SharedPreferencesUtils.getInstance().saveSp(
							myContext,
							String.valueOf(userId),
							avatar,
							birthday,
							String.valueOf(sex),
							nickName,
							String.valueOf(status),
							String.valueOf(userType)
							);

					finish();
				} else {
					// On a failed registration the server's message is shown and the screen stays
					// open for another try.
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case Upload:
			try {
				// Upload has no wait dialog to close; on success avatar is replaced, so a later
				// submit sends the new value.
				if (parseData.parsePostNoData(resp)) {
					this.avatar = parseData.getDataResult();
				} else {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
