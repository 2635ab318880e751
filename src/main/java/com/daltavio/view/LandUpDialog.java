/*
 * Shows a dialog two thirds of the given height tall with two panes that swap visibility: an
 * artist grid, and a gift grid headed by the chosen artist. onCreate runs its steps in a fixed
 * order (layout, window sizing, image loader, views, listeners, data), because each step uses
 * fields set by the one before. Selection lives in the artist and gift string fields and in
 * selGift. The two grid listeners write these fields, and onClick reads them when the send button
 * is pressed or clears them on reselection. The caller's lists are used as given, and both
 * outgoing messages go to the single Handler.
 */
package com.daltavio.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavio.activity.PlayActivity;
import com.daltavio.activity.R;
import com.daltavio.adapter.LandArtistorAdapter;
import com.daltavio.adapter.LandGiftListAdapter;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.item.GiftInfo;
import com.daltavio.utils.Utils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet for sending a gift. The user picks an artist, then a gift, and the choice goes to
 * the owner's Handler as a RESH_ARTISTOR_GIFT message. Touches that dismiss the sheet send
 * LAND_DIALOG_DIMISS.
 */
public class LandUpDialog extends Dialog implements android.view.View.OnClickListener {

	Context context;
	/**
	 * Multiplies every dp size in the grid layout. width and height are pixel sizes for the
	 * window: width is used unchanged, and two thirds of height becomes the window height.
	 */
	float density;
	int width;
	int height;
	/**
	 * Receives both the send and the dismiss messages, so it must be non-null.
	 */
	Handler handler;

	// 弹出的界面部分
	LinearLayout dialog_musician_layout;// 选择表演者
	GridView comment_musician_grid;
	LinearLayout dialog_gift_layout;// 选择礼物
	RoundImageView dialog_item_artistIcon;
	Button reselection_bt;
	TextView musician_name;
	TextView artists_honors;
	GridView comment_gift_grid;
	Button comment_gift_bt;
	List<ArtistInfo> artistInfos;
	List<GiftInfo> giftInfos;

	/**
	 * Only stores the arguments; views, sizing and data are set up later, in onCreate.
	 */
	public LandUpDialog(Context context, Handler handler, float density, int width, int height,
			List<ArtistInfo> artistInfos, List<GiftInfo> giftInfos) {
		super(context);
		this.context = context;
		this.density = density;
		this.width = width;
		this.height = height;
		this.handler = handler;
		this.artistInfos = artistInfos;
		this.giftInfos = giftInfos;
	}

	/**
	 * Assigned in initImageLoader, so it stays null until onCreate has run.
	 */
	private ImageLoader imageLoader;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		localView = LayoutInflater.from(context).inflate(R.layout.dialog_land_up_layout, null);
		setContentView(localView);

		Window window = getWindow();
		WindowManager.LayoutParams windowparams = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);

		Rect rect = new Rect();
		View decorView = window.getDecorView();
		decorView.getWindowVisibleDisplayFrame(rect);
		// Example: a height of 1920 gives a window 1280 pixels tall.
		windowparams.height = height * 2 / 3;
		windowparams.width = width;
		// The transparent window background lets only the inflated layout's own background show.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(windowparams);
		getWindow().setWindowAnimations(R.style.up_dialog_style);
		initImageLoader();
		initView();
		initListener();
		setData();
	}

	/**
	 * Configures the shared ImageLoader with memory and disc caching, LIFO task order and MD5
	 * cache file names. This must happen before setData displays the first artist image. init is
	 * called on the shared loader every time onCreate runs.
	 */
	public void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(defaultOptions).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(config);
	}

	/**
	 * Only touches that no child view consumes reach this method, so taps on the grids and buttons
	 * never dismiss the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		dismiss();
		Message msg = new Message();
		msg.what = PlayActivity.LAND_DIALOG_DIMISS;
		handler.sendMessage(msg);
		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * The two buttons and the artist icon share this dialog's onClick; grid taps go to the two
	 * anonymous listeners below.
	 */
	private void initListener() {
		reselection_bt.setOnClickListener(this);
		comment_gift_bt.setOnClickListener(this);
		dialog_item_artistIcon.setOnClickListener(this);
		comment_gift_grid.setOnItemClickListener(giftClickListener);
		comment_musician_grid.setOnItemClickListener(musicianClickListener);
	}

	private void initView() {
		dialog_musician_layout = (LinearLayout) findViewById(R.id.dialog_musician_layout);

		comment_musician_grid = (GridView) findViewById(R.id.comment_musician_grid);

		dialog_gift_layout = (LinearLayout) findViewById(R.id.dialog_gift_layout);

		dialog_item_artistIcon = (RoundImageView) findViewById(R.id.dialog_item_artistIcon);

		reselection_bt = (Button) findViewById(R.id.reselection_bt);

		musician_name = (TextView) findViewById(R.id.musician_name);

		artists_honors = (TextView) findViewById(R.id.artists_honors);

		comment_gift_grid = (GridView) findViewById(R.id.comment_gift_grid);

		comment_gift_bt = (Button) findViewById(R.id.comment_gift_bt);

	}

	View localView;
	LandArtistorAdapter detailAdapter;
	LandGiftListAdapter giftListAdapter;
	String artistName = "";
	String artistID = "";
	String giftID = "";
	String giftUrl = "";
	String giftName = "";
	String giftHonor = "";
	boolean selGift = false;

	/**
	 * Sizes both grids as single rows, attaches the adapters, then chooses the starting pane. With
	 * exactly one artist, it preselects that artist, fills the header and goes straight to the
	 * gift pane. It also hides and disables reselection, since there is no other artist to pick.
	 * With zero or several artists, the panes keep the visibility set in the layout and
	 * reselection stays available.
	 */
	public void setData() {
		// Artist cells are 100 dp wide and gift cells 110 dp, both with 15 dp spacing.
		setData(artistInfos.size(), 100, 15, comment_musician_grid);
		setData(giftInfos.size(), 110, 15, comment_gift_grid);
		detailAdapter = new LandArtistorAdapter(context, artistInfos);
		comment_musician_grid.setAdapter(detailAdapter);
		giftListAdapter = new LandGiftListAdapter(context, giftInfos);
		comment_gift_grid.setAdapter(giftListAdapter);
		if (artistInfos.size() == 1) {
			ArtistInfo artistInfo = artistInfos.get(0);
			artistName = artistInfo.getArtistName();
			artistID = String.valueOf(artistInfo.getId());
			detailAdapter.setSelPosition(0);
			detailAdapter.notifyDataSetChanged();
			imageLoader.displayImage(artistInfo.getArtistImg(),
					dialog_item_artistIcon);
			musician_name.setText("" + artistInfo.getArtistName());
			artists_honors.setText("狂热值：" + artistInfo.getHonor());
			dialog_gift_layout.setVisibility(View.VISIBLE);
			dialog_musician_layout.setVisibility(View.GONE);
			reselection_bt.setClickable(false);
			reselection_bt.setVisibility(View.GONE);
			dialog_item_artistIcon.setClickable(false);
			reselection_bt.setBackgroundResource(R.drawable.gift_dialog_nor_bg);
		} else {
			dialog_item_artistIcon.setClickable(true);
			reselection_bt.setClickable(true);
			reselection_bt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lays out every item in one row by setting the column count to size. The grid width is
	 * (lengths + spaces) × size × density pixels. Example: 4 artists at density 2.0 give a grid
	 * 920 px wide, with 200 px columns and 30 px gaps. The cast comes after the multiplication, so
	 * a fractional result is rounded down only once.
	 */
	public void setData(int size, int lengths, int spaces, GridView gridView) {
		int gridviewWidth = (int) ((lengths + spaces) * size * density);
		int itemWidth = (int) (lengths * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing((int) (spaces * density));
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
	}

	/**
	 * 表演者list列表点击监听
	 */
	AdapterView.OnItemClickListener musicianClickListener = new AdapterView.OnItemClickListener() {
		// Records the tapped artist's name and id for the send message, moves the highlight, loads
		// the artist image into the header and swaps to the gift pane. It leaves any gift choice
		// alone, because onClick already cleared it when reselection brought the artist grid back.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			LandArtistorAdapter artistoradater = (LandArtistorAdapter) arg0.getAdapter();
			ArtistInfo item = artistoradater.getItem(arg2);
			artistName = item.getArtistName();
			artistID = String.valueOf(item.getId());
			detailAdapter.setSelPosition(arg2);
			detailAdapter.notifyDataSetChanged();
			imageLoader.displayImage(item.getArtistImg(),
					dialog_item_artistIcon);
			musician_name.setText("" + item.getArtistName());
			artists_honors.setText("狂热值：" + item.getHonor());
			dialog_gift_layout.setVisibility(View.VISIBLE);
			dialog_musician_layout.setVisibility(View.GONE);
		}
	};

	/**
	 * 礼物dialog列表点击监听
	 */
	AdapterView.OnItemClickListener giftClickListener = new AdapterView.OnItemClickListener() {
		// Captures the tapped gift's id, icon, name and honour as strings and sets selGift, which
		// is what lets the send button act. The send button then switches to its selected
		// background.
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			LandGiftListAdapter giftMap = (LandGiftListAdapter) arg0.getAdapter();
			GiftInfo item = giftMap.getItem(arg2);
			giftID = String.valueOf(item.getId());
			giftUrl = item.getIcon();
			giftName = item.getName();
			giftHonor = String.valueOf(item.getHornor());
			selGift = true;
			giftMap.setSelPosition(arg2);
			giftMap.notifyDataSetChanged();
			comment_gift_bt.setBackgroundResource(R.drawable.gift_dialog_sel_bg);
		}

	};

	/**
	 * The icon and the reselect button both return to the artist pane and clear the gift choice.
	 * They remove the gift highlight with position -1, reset selGift and restore the send button's
	 * normal background, so a gift must be picked again for the new artist.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.dialog_item_artistIcon:
		case R.id.reselection_bt:
			dialog_gift_layout.setVisibility(View.GONE);
			dialog_musician_layout.setVisibility(View.VISIBLE);
			comment_gift_bt.setBackgroundResource(R.drawable.gift_dialog_nor_bg);
			giftListAdapter.setSelPosition(-1);
			giftListAdapter.notifyDataSetChanged();
			selGift = false;
			break;
		case R.id.comment_gift_bt:
			// The debounce runs before the selGift check. A tap without a chosen gift still
			// updates the app-wide timestamp, so a real send within the next second is dropped.
			if (!Utils.isFastDoubleClick()) {
				if(selGift){
				// The receiver reads these keys, and every value is a string. The artist fields
				// stay "" until an artist has been chosen.
				Map<String, String> map = new HashMap<String, String>();
				map.put("artistName", artistName);
				map.put("artistID", artistID);
				map.put("giftID", giftID);
				map.put("giftUrl", giftUrl);
				map.put("giftName", giftName);
				map.put("giftHonor", giftHonor);
				Message msg = new Message();
				msg.what = PlayActivity.RESH_ARTISTOR_GIFT;
				msg.obj = map;
				// Sending neither dismisses the dialog nor clears the selection, so the same gift
				// can be sent again after the debounce interval.
				handler.sendMessage(msg);
				}
			}
			break;
		}
	}
}
