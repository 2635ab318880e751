/*
 * Selected image paths live in the static shared list Bimp.drr. They are added by the camera
 * result here or by TestPicActivity, and GridAdapter shows them. Publishing is a chain: publish
 * resets imgUrls, and uploadNext sends the path at index imgUrls.size(). Each successful Upload
 * reply in OnDataRecv appends the returned URL and calls uploadNext again. Once every path has a
 * URL, publishData posts the text, the optional performance and the joined URLs.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.fragment.CommunityFragment;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.Bimp;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.NoScrollGridView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 发布话题：文字、Bimp.drr 里的图片和剧目。图片逐张上传（image/upload），再发到 community/publish；
 * 成功后发广播 com.daltavio.add.topic，社区列表刷新。离开本页时清空 Bimp.drr。
 */
public class PublishedActivity extends BaseActvity implements View.OnClickListener, RespListener {

	/**
	 * Request codes for onActivityResult. PICK_PHOTO has no branch of its own; the adapter refresh
	 * at the end of onActivityResult covers it.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int PICK_PHOTO = 1;
	private static final int CHOOSE_PERFORM = 2;

	@ViewInject(id = R.id.img_back_pay)
	ImageView img_back_pay;
	@ViewInject(id = R.id.tv_release)
	TextView tv_release;
	@ViewInject(id = R.id.release_edit)
	EditText release_edit;
	@ViewInject(id = R.id.noScrollgridview)
	NoScrollGridView noScrollgridview;
	@ViewInject(id = R.id.enter_perform)
	RelativeLayout enter_perform;
	@ViewInject(id = R.id.com_name_tv)
	TextView com_name_tv;

	private GridAdapter adapter;
	private PopupWindow popupWindow;
	private String performanceId = "";
	private String performanceName = "";
	/**
	 * Target file of the pending camera shot. It is saved in onSaveInstanceState so the path
	 * survives if the activity is recreated while the camera app is in front.
	 */
	private String path = "";
	// 已上传图片的地址，与 Bimp.drr 同序
	private List<String> imgUrls = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			path = savedInstanceState.getString("path", path);
		}
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_selectimg);
	}

	@Override
	protected void initView() {
		// Loads userID and the other user fields, which publishData later sends.
		getUserMsg();
		adapter = new GridAdapter();
		noScrollgridview.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// 从演出话题页进来时带着该演出（主页的发帖按钮会清空）
		String[] perform = SharedPreferencesUtils.getInstance().getSpTopicType(this);
		performanceId = perform[0];
		performanceName = perform[1];
		com_name_tv.setText(performanceName);
	}

	@Override
	protected void setListener() {
		img_back_pay.setOnClickListener(this);
		tv_release.setOnClickListener(this);
		enter_perform.setOnClickListener(this);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一格是添加图片
				if (position == Bimp.drr.size()) {
					showPopupWindow();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_pay:
			finish();
			break;
		case R.id.tv_release:
			publish();
			break;
		case R.id.enter_perform:
			startActivityForResult(new Intent(this, ChoosePerformActivity.class), CHOOSE_PERFORM);
			break;
		// The popup's three buttons share this handler, and each one dismisses the popup first.
		case R.id.item_popupwindows_camera:
			popupWindow.dismiss();
			photo();
			break;
		case R.id.item_popupwindows_Photo:
			popupWindow.dismiss();
			startActivityForResult(new Intent(this, TestPicActivity.class), PICK_PHOTO);
			break;
		case R.id.item_popupwindows_cancel:
			popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加图片：拍照或从相册选
	 */
	public void showPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.item_popupwindows, null);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(this);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(this);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.showAtLocation(noScrollgridview, Gravity.BOTTOM, 0, 0);
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file is named by the current time in milliseconds, placed in the external storage
		// root.
		File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
		path = file.getPath();
		// The camera writes the photo to this file rather than returning it in the result intent,
		// so the remembered path is what gets added.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The path is added only when the shot was confirmed and there is still room; a
			// cancelled shot leaves the list unchanged.
			if (Bimp.drr.size() < Bimp.MAX && resultCode == RESULT_OK) {
				Bimp.drr.add(path);
			}
			break;
		case CHOOSE_PERFORM:
			if (resultCode == RESULT_OK && data != null) {
				// 选中时是 int，取消时是 ""
				performanceId = String.valueOf(data.getExtras().get("performanceId"));
				performanceName = data.getStringExtra("performanceName");
				com_name_tv.setText(performanceName);
			}
			break;
		default:
			break;
		}
		// 相册选的图已由 TestPicActivity 加进 Bimp.drr
		adapter.notifyDataSetChanged();
	}

	/**
	 * 先逐张上传图片，全部成功后发布
	 */
	public void publish() {
		// A post is refused only when the text is blank and there are no images; text alone or
		// images alone are accepted.
		if (release_edit.getText().toString().trim().equals("") && Bimp.drr.size() == 0) {
			showToast("请输入话题内容");
			return;
		}
		showLoadWait("发布中...");
		// Clearing makes every attempt, including a retry, upload all images again from the first
		// one.
		imgUrls.clear();
		uploadNext();
	}

	private void uploadNext() {
		// imgUrls.size() is the index of the next unsent image. With 3 paths and 1 URL collected,
		// index 1 uploads next; with no paths the chain goes straight to publishData.
		if (imgUrls.size() < Bimp.drr.size()) {
			String url = AfinalWebservice.urlAddPathParams("image", "upload");
			AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Upload, this);
			afinalWebservice.syncUploadPhoto(url, Bimp.drr.get(imgUrls.size()));
		} else {
			publishData();
		}
	}

	public void publishData() {
		String url = AfinalWebservice.urlAddPathParams("community", "publish");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Publish, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("topic", release_edit.getText().toString().trim());
		// 没选剧目时不传
		if (!performanceId.equals("")) {
			paramReq.put("performanceId", performanceId);
			paramReq.put("performanceName", performanceName);
		}
		// Two URLs "a" and "b" become "a,b"; with no images the value is "".
		paramReq.put("imgUrls", TextUtils.join(",", imgUrls));
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		try {
			switch (resp.getReqType()) {
			case Upload:
				// A failed upload stops the chain here and no post is made.
				if (parseData.parsePostNoData(resp)) {
					imgUrls.add(parseData.getDataResult());
					uploadNext();
				} else {
					stopLoadWait();
					showToast("图片上传失败");
				}
				break;
			case Publish:
				stopLoadWait();
				if (parseData.parsePostNoData(resp)) {
					showToast("发布成功");
					// 社区列表刷新，新帖在最前
					sendBroadcast(new Intent(CommunityFragment.UPDATE_ADD_TOPIC));
					finish();
				} else {
					showToast("发布失败");
				}
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			stopLoadWait();
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("path", path);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Bimp.drr is static and outlives this page, so clearing it here keeps the selections from
		// carrying into the next compose session.
		Bimp.drr.clear();
	}

	/**
	 * 已选图片，不足 Bimp.MAX 张时最后加一格“添加”
	 */
	class GridAdapter extends BaseAdapter {
		private ImageLoaderUtils imageLoaderUtils = new ImageLoaderUtils(PublishedActivity.this);

		@Override
		public int getCount() {
			// With 2 images and room left there are 3 cells: positions 0 and 1 are images and 2 is
			// the add cell. At MAX there is no add cell.
			return Bimp.drr.size() < Bimp.MAX ? Bimp.drr.size() + 1 : Bimp.drr.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 不复用：格子少，免得异步加载的图落到“添加”格上
			View view = LayoutInflater.from(PublishedActivity.this).inflate(R.layout.item_published_grida, parent, false);
			ImageView image = (ImageView) view.findViewById(R.id.item_grida_image);
			if (position == Bimp.drr.size()) {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			} else {
				imageLoaderUtils.loadImage(image, "file://" + Bimp.drr.get(position));
			}
			return view;
		}
	}
}
