/*
 * One class, two modes. Without EXTRA_IMAGE_LIST it queries MediaStore, groups the images into
 * albums and lists them; tapping an album starts a second instance with that album's images and
 * waits for its result. In list mode, taps toggle ImageItem.isSelected up to the cap, and the
 * complete button copies the chosen paths into Bimp.drr and returns RESULT_OK. The album-mode
 * instance then passes RESULT_OK on to its own caller or, when nothing waits for a result, opens
 * PublishedActivity.
 */
package com.daltavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.bean.ImageBucket;
import com.daltavio.bean.ImageItem;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.Bimp;
import com.daltavio.utils.ImageLoaderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图。不带 EXTRA_IMAGE_LIST 时列出设备图片（MediaStore）的相册；点一个相册再开本页，带上它的图片，
 * 选好后把路径加进 Bimp.drr（连同已有的最多 Bimp.MAX 张）。从发帖页打开（startActivityForResult）时选完返回；
 * 从主页、演出话题页打开时选完进入发帖页。
 */
public class TestPicActivity extends Activity implements View.OnClickListener {

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private static final int PICK_IN_BUCKET = 1;

	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private List<ImageItem> images;
	private BaseAdapter adapter;
	private TextView complete_bt;
	private ImageLoaderUtils imageLoaderUtils;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBarUtils.setTranslucentStatus(this);
		imageLoaderUtils = new ImageLoaderUtils(this);
		// The mode depends only on whether the extra is present. complete_bt is looked up only in
		// list mode and stays null in album mode.
		images = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		if (images == null) {
			setContentView(R.layout.activity_image_bucket);
			loadBuckets();
			adapter = new BucketAdapter();
		} else {
			setContentView(R.layout.activity_image_grid);
			complete_bt = (TextView) findViewById(R.id.complete_bt);
			complete_bt.setOnClickListener(this);
			adapter = new ImageAdapter();
		}
		// Both layouts must contain the img_back_pay and gridview ids.
		findViewById(R.id.img_back_pay).setOnClickListener(this);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (images == null) {
					Intent intent = new Intent(TestPicActivity.this, TestPicActivity.class);
					intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) buckets.get(position).imageList);
					startActivityForResult(intent, PICK_IN_BUCKET);
				} else {
					selectImage(images.get(position));
				}
			}
		});
	}

	/**
	 * 按相册分组设备上的图片，新的在前
	 */
	private void loadBuckets() {
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		// Rows arrive newest first by modification time. LinkedHashMap keeps the order in which
		// albums are first seen, so the album holding the newest image comes first, and each
		// album's list stays newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves buckets empty and the grid blank.
		if (cursor == null) {
			return;
		}
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
			ImageBucket bucket = map.get(bucketId);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(bucketId, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
			item.imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			bucket.imageList.add(item);
		}
		cursor.close();
		for (ImageBucket bucket : map.values()) {
			// count is set after the loop because the lists are still growing inside it.
			bucket.count = bucket.imageList.size();
		}
		buckets.addAll(map.values());
	}

	private int selectedCount() {
		int n = 0;
		for (ImageItem item : images) {
			if (item.isSelected) {
				n++;
			}
		}
		return n;
	}

	private void selectImage(ImageItem item) {
		// The cap counts images already in Bimp.drr plus those selected here, and deselecting is
		// always allowed. With a MAX of 9, 7 already chosen and 2 ticked here, a third tick is
		// refused.
		if (!item.isSelected && Bimp.drr.size() + selectedCount() >= Bimp.MAX) {
			Toast.makeText(this, "最多选择" + Bimp.MAX + "张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		item.isSelected = !item.isSelected;
		int n = selectedCount();
		// The button shows the running total, e.g. "完成(2)", and drops the number at zero.
		complete_bt.setText(n == 0 ? "完成" : "完成(" + n + ")");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_pay:
			finish();
			break;
		case R.id.complete_bt:
			// Paths are added in grid order, not in the order they were tapped.
			for (ImageItem item : images) {
				if (item.isSelected) {
					Bimp.drr.add(item.imagePath);
				}
			}
			// RESULT_OK is returned even when nothing was selected.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_IN_BUCKET && resultCode == RESULT_OK) {
			// getCallingActivity is non-null only when this album page was started for a result,
			// as PublishedActivity does; otherwise the compose page is opened. If the list page
			// closes without a result, this page stays open.
			if (getCallingActivity() != null) {
				setResult(RESULT_OK);
			} else {
				startActivity(new Intent(this, PublishedActivity.class));
			}
			finish();
		}
	}

	class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_image_bucket, parent, false);
			}
			ImageBucket bucket = buckets.get(position);
			// The thumbnail is the album's first, newest image. Every album has at least one
			// image, because albums are created only when an image is found.
			imageLoaderUtils.loadImage((ImageView) convertView.findViewById(R.id.image),
					"file://" + bucket.imageList.get(0).imagePath);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count));
			return convertView;
		}
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are recycled, so the image and the tick are both set on every call, which
			// keeps a reused cell from showing its old state.
			if (convertView == null) {
				convertView = LayoutInflater.from(TestPicActivity.this).inflate(R.layout.item_image_grid, parent, false);
			}
			ImageItem item = images.get(position);
			imageLoaderUtils.loadImage((ImageView) convertView.findViewById(R.id.image), "file://" + item.imagePath);
			((ImageView) convertView.findViewById(R.id.isselected)).setImageResource(
					item.isSelected ? R.drawable.img_sel_choice : R.drawable.img_nor_choice);
			return convertView;
		}
	}
}
