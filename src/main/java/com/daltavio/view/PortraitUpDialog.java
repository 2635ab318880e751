/*
 * Shows a bottom-anchored, half-screen dialog where the user first picks an artist from one
 * horizontal grid and then a gift from a second grid, toggling between two panels of the same
 * layout. Selections are kept in string fields and boolean flags that the grid listeners fill and
 * the button handler reads. Pressing the gift button with a gift selected packs those fields into
 * a map and posts it to the caller's Handler as DIALOG_DATA. Touches that no view handles close
 * the dialog and post LAND_DIALOG_DIMISS to the same Handler.
 */
package com.daltavio.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.activity.R;
import com.daltavio.adapter.PortraitArtistorAdapter;
import com.daltavio.adapter.PortraitGiftListAdapter;
import com.daltavio.bean.ArtistInfo;
import com.daltavio.fragment.VodCommentFragment;
import com.daltavio.item.GiftInfo;
import com.daltavio.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PortraitUpDialog  extends Dialog implements View.OnClickListener {
	Context context;
	float density;
	int width,height;
	Handler handler;
	/**
	 * Both lists are read with size() in setData, so they must be non-null; they are handed to the
	 * adapters as given.
	 */
	List<ArtistInfo> artistInfos;
	List<GiftInfo> giftInfos;
	
	//***************弹窗中显示音乐人的布局*****************//
	PortraitArtistorAdapter detailAdapter;
	GridView comment_musician_grid;
	LinearLayout dialog_musician_layout;
	Button comment_musician_bt;
	
	//***************弹窗中显示礼物信息的布局*****************//
	LinearLayout dialog_gift_layout;
	ImageView comment_gift_back;
	PortraitGiftListAdapter giftListAdapter;
	Button comment_gift_bt;
	GridView comment_gift_grid;
	TextView give_gift_name;
	
	//********************弹窗传出的值
	String artistName="",artistID="",giftID="",giftUrl="",giftName="",giftHonor="";
	/**
	 * selArtist is set only by tapping an artist, never by the single-artist preselection; selGift
	 * is cleared again by the back arrow.
	 */
	boolean selArtist=false,selGift=false;
	
	/**
	 * width and height are the screen size in pixels that onCreate uses to size the window;
	 * density converts the dp sizes in setData to pixels.
	 */
	public PortraitUpDialog(Context context,Handler handler,float density,int width,int height,List<ArtistInfo> artistInfos,List<GiftInfo> giftInfos) {
		super(context);
		this.context=context;
		this.density=density;
		this.width=width;
		this.height=height;
		this.handler=handler;
		this.artistInfos=artistInfos;
		this.giftInfos=giftInfos;
	}

	View contentView;
	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_NO_TITLE);  
		contentView =LayoutInflater.from(context).inflate(R.layout.dialog_portrait_up_layout, null);
	     setContentView(contentView);
	    	Window window = getWindow();  
	        WindowManager.LayoutParams windowparams = window.getAttributes();  
	        // With a 1080x1920 screen the window becomes 1080 wide and 960 high, sitting on the
	        // bottom edge.
	        window.setGravity(Gravity.BOTTOM);  
	        Rect rect = new Rect();   
	        View view = window.getDecorView();   
	        view.getWindowVisibleDisplayFrame(rect);  
	        //计算dialog的高度
			windowparams.height=height/2;
	        //计算dialog的宽度
	        windowparams.width=width;

			// A transparent window background leaves only the inflated layout's own drawing
			// visible.
			window.setBackgroundDrawableResource(android.R.color.transparent);
	        window.setAttributes(windowparams); 
	 /** 设置弹出动画*/
			getWindow().setWindowAnimations(R.style.up_dialog_style);//设置窗口弹出动画
		// initView must run first because initListener and setData dereference the views it looks
		// up.
		initView();
		initListener();
		setData();
	}
	
	  @Override  
	    public boolean onTouchEvent(MotionEvent event) { 
		  // Dialog routes here only touches that no view inside it handled. Each such event
		  // dismisses the dialog and sends LAND_DIALOG_DIMISS, so one gesture can send it more than
		  // once.
		  this.dismiss();
		  Message msg=new Message();
		  msg.what=VodCommentFragment.LAND_DIALOG_DIMISS;
		  handler.sendMessage(msg);
	        return super.onTouchEvent(event);  
	    }  
	
	
	private void initListener(){
		comment_musician_bt.setOnClickListener(this);
		comment_gift_back.setOnClickListener(this);
		comment_gift_bt.setOnClickListener(this);
		comment_gift_grid.setOnItemClickListener(giftClickListener);
		comment_musician_grid.setOnItemClickListener(musicianClickListener);
	}
	
    @SuppressWarnings("deprecation")
	private void initView(){
    	dialog_musician_layout=(LinearLayout) findViewById(R.id.dialog_musician_layout);
    	comment_musician_grid=(GridView) findViewById(R.id.comment_musician_grid);
    	comment_musician_bt=(Button) findViewById(R.id.comment_musician_bt);
    	dialog_gift_layout=(LinearLayout) findViewById(R.id.dialog_gift_layout);
    	give_gift_name=(TextView) findViewById(R.id.give_gift_name);
    	comment_gift_back=(ImageView) findViewById(R.id.comment_gift_back);
    	comment_gift_grid=(GridView) findViewById(R.id.comment_gift_grid);
    	comment_gift_bt=(Button) findViewById(R.id.comment_gift_bt);
    }   
    
	/**
	 * The grids are sized before the adapters are attached. When there is exactly one artist the
	 * back arrow is also hidden, so the user stays on the gift panel.
	 */
	public void setData(){
		setData(artistInfos.size(), 100, 15, comment_musician_grid);
		setData(giftInfos.size(), 130, 15, comment_gift_grid);	
		detailAdapter=new PortraitArtistorAdapter(context, artistInfos);
		comment_musician_grid.setAdapter(detailAdapter);
		giftListAdapter=new PortraitGiftListAdapter(context, giftInfos);
		comment_gift_grid.setAdapter(giftListAdapter);		
		if(artistInfos.size()==1){
			// 只有一位艺术家时直接选中并显示礼物布局
			ArtistInfo artistInfo  = artistInfos.get(0);
			artistName =artistInfo.getArtistName();
			artistID = String.valueOf(artistInfo.getId());
			detailAdapter.setSelPosition(0);
			detailAdapter.notifyDataSetChanged();
			dialog_gift_layout.setVisibility(View.VISIBLE);
			dialog_musician_layout.setVisibility(View.GONE);
			comment_gift_back.setVisibility(View.GONE);
			comment_musician_bt.setBackgroundColor(Color.parseColor("#ff8b25"));
			give_gift_name.setText("赠送礼物给"+artistName);
		}
	}
	
	/**
	 * Lays a grid out as a single scrolling row: one column per item, each column lengths dp wide
	 * with spaces dp between them. For 3 gifts at 130dp and 15dp with density 2, the width is
	 * (130+15)*3*2 = 870px, the column width 260px and the spacing 30px. A size of 0 gives a
	 * zero-width grid.
	 */
	public void setData(int size,int lengths,int spaces,GridView gridView) {
		int length= lengths;
		int giftGridview_width = (int) ((length+ spaces) * size* density);
		int giftColumnWidth = (int) (length* density); // 设置列表项宽
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(giftGridview_width,LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(giftColumnWidth);
		gridView.setHorizontalSpacing((int) (spaces* density));
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);// 设置列数量=列表个数
		
	}
	
	/**
	 * Takes the item from the adapter of the grid that was tapped, stores its name and id,
	 * highlights that position, turns the musician button orange and switches straight to the gift
	 * panel.
	 */
	AdapterView.OnItemClickListener musicianClickListener =new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			PortraitArtistorAdapter artistAdapter=((PortraitArtistorAdapter)arg0.getAdapter());
			ArtistInfo artistInfo  = artistAdapter.getItem(arg2);
			artistName =artistInfo.getArtistName();
			artistID = String.valueOf(artistInfo.getId());
			selArtist=true;
			detailAdapter.setSelPosition(arg2);
			detailAdapter.notifyDataSetChanged();
			comment_musician_bt.setBackgroundColor(Color.parseColor("#ff8b25"));
			give_gift_name.setText("赠送礼物给"+artistName);
			dialog_gift_layout.setVisibility(View.VISIBLE);
			dialog_musician_layout.setVisibility(View.GONE);
			
		}		
	};
	
	/**
	 * Stores the tapped gift's id, icon, name and honor value as strings and highlights it. The
	 * local adapter is whatever the tapped grid holds, which setData makes the same object as the
	 * field.
	 */
	AdapterView.OnItemClickListener giftClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			PortraitGiftListAdapter giftListAdapter=((PortraitGiftListAdapter)arg0.getAdapter());
			GiftInfo artistInfo  = giftListAdapter.getItem(arg2);
			giftID = String.valueOf(artistInfo.getId());
			giftUrl=artistInfo.getIcon();
			giftName=artistInfo.getName();
			giftHonor=String.valueOf(artistInfo.getHornor());
			selGift=true;
			giftListAdapter.setSelPosition(arg2);
			giftListAdapter.notifyDataSetChanged();
			// Orange marks the send button as usable; the back arrow returns it to grey.
			comment_gift_bt.setBackgroundColor(Color.parseColor("#ff8b25"));
		}
		
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_gift_bt:
			// Nothing is sent when Utils.isFastDoubleClick returns true or when no gift is
			// selected. The dialog stays open after sending.
			if(!Utils.isFastDoubleClick()){
				if(selGift){
					// These keys are what the handler reads for DIALOG_DATA. Any field not yet
					// chosen is sent as an empty string.
					Map<String, String> giftMap=new HashMap<String, String>();
					giftMap.put("artistName", artistName);
					giftMap.put("artistID", artistID);
					giftMap.put("giftID", giftID);
					giftMap.put("giftUrl", giftUrl);
					giftMap.put("giftName", giftName);
					giftMap.put("giftHonor", giftHonor);
					Message msg2=new Message();
					msg2.what=VodCommentFragment.DIALOG_DATA;
					msg2.obj=giftMap;
					handler.sendMessage(msg2);
				}
			}
			
			break;
		case R.id.comment_musician_bt:
			// In the single-artist case this panel is never shown, so selArtist being false there
			// does not block anything.
			if(selArtist){
				dialog_gift_layout.setVisibility(View.VISIBLE);
				dialog_musician_layout.setVisibility(View.GONE);
			}else{
				Toast.makeText(context, "请至少选择一个艺术家", Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.comment_gift_back:
			// Returning to the artist panel keeps the artist selection, so tapping the musician
			// button again reopens the gift panel without a new choice.
			dialog_gift_layout.setVisibility(View.GONE);
			dialog_musician_layout.setVisibility(View.VISIBLE);
			// The highlight, the button colour and the selection flag are reset here. The stored
			// gift fields keep their last values.
			selGift=false;
			giftListAdapter.setSelPosition(-1);
			giftListAdapter.notifyDataSetChanged();
			comment_gift_bt.setBackgroundColor(Color.parseColor("#b2b2b2"));
			break;
		default:
			break;
		}
		
	}

	
	
}
