/*
 * Shows an artist's detail page: two tabs with an underline that slides between them, two stacked
 * fragments, and a two-page ViewPager. The first page is the artist card (avatar, name, honor,
 * follow button) and the second is the description. onCreate adds and shows the fragments, places
 * the underline, reads the artist id, inflates the pager pages and requests the details.
 * OnDataRecv handles that response and the follow and unfollow responses, routed by request type.
 * A successful details response fills the fields that getViewPageData uses to populate the pages,
 * blur the avatar into a backdrop and build the page dots. The isLike field is shared by the
 * follow button's click handler and the response handlers, which flip it after each successful
 * request.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.ArtistsDetailsViewPagerAdapter;
import com.daltavio.datasource.ArtistsDetailsDataBean;
import com.daltavio.fragment.ArtistsFirstFragment;
import com.daltavio.fragment.ArtistsSecondFragment;
import com.daltavio.parse.ArtistsDetailsParseData;
import com.daltavio.parse.ParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.FastBlur;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.Toast;
import com.daltavio.view.CircleImageView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 歌手详情信息页
 */
@SuppressLint("NewApi")
public class ArtistsDetailsActivity extends BaseActvity implements View.OnClickListener,RespListener,ViewPager.OnPageChangeListener{

	//获取上下文对象
	public static ArtistsDetailsActivity  artistsDetailsActivity;
	/**
	 * Returns the instance stored by onCreate, or null if none has been created yet.
	 */
	public static ArtistsDetailsActivity getIntance(){
		
		return artistsDetailsActivity;
	}

	//标题栏
	@ViewInject(id=R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	@ViewInject(id=R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id=R.id.btn_center)
	private ImageView btn_center;
	@ViewInject(id=R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id=R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id=R.id.btn_right)
	private ImageView btn_right;
	@ViewInject(id=R.id.tv_right)
	private TextView tv_right;
	
	@ViewInject(id=R.id.top_bg)
	private RelativeLayout top_bg;
	@ViewInject(id=R.id.artists_details_one_tv)
	private TextView artists_details_one_tv;
	@ViewInject(id=R.id.artists_details_two_tv)
	private TextView artists_details_two_tv;
	@ViewInject(id=R.id.artists_details_one_img)
	private ImageView artists_details_one_img;
	@ViewInject(id=R.id.artists_details_two_img)
	private ImageView artists_details_two_img;
	
	@ViewInject(id=R.id.main_fragment)
	private Fragment artists_details_fragment;
	@ViewInject(id=R.id.artists_details_container_view)
	private LinearLayout artists_details_container_view;
	
	@ViewInject(id=R.id.artists_details_viewpage)
	private ViewPager artistsViewPager;
	/**
	 * Left margin that centres the underline image within one tab, computed in initImageView; the
	 * tab-switch animation measures its positions from it.
	 */
	private int offset = 0;// 动画图片偏移量  
    /**
     * 0 for the first tab and 1 for the second; the tab click listener uses it to pick the
     * animation's start x.
     */
    private int currIndex = 0;// 当前页卡编号  
    private int bmpW;// 横线图片宽度 
    /**
     * Stays empty until a stored user id is read; postArtists and the follow calls send it as
     * userId.
     */
    private String userId = "";
    /**
     * Read from the "id" intent extra in onCreate and sent as artistId in every request.
     */
    private int artistId;
    //歌手头像
    @ViewInject(id=R.id.artists_details_viewpage_bg)
    private ImageView artists_details_viewpage_bg;
    @ViewInject(id=R.id.artists_details_viewpage_bg_bg)
    private ImageView artists_details_viewpage_bg_bg;
    private ArtistsFirstFragment firstFragment;
    private ArtistsSecondFragment secondFragment;
    //网络数据获取
    private ArtistsDetailsParseData artistsDetailsParseData;
    private ParseData parseData;
    private ArtistsDetailsDataBean artistsDetailsDataBean;
    //viewpager
    private View artists_details_head_view_one;
    private View artists_details_head_view_two;
    
    private ImageView artists_details_head_view_one_bg;
    private CircleImageView artists_details_head_view_one_artistIcon;
    private TextView artists_details_head_view_one_artistName;
    private TextView artists_details_head_view_one_hornor;
    private LinearLayout artists_details_focus_layout;
    private ImageView artists_details_focus_like_img;
    private TextView  artists_details_focus_like_tv;
      
    private ImageView artists_details_head_view_two_bg;
    private TextView artists_details_head_view_two_desc;
    
	/**
	 * Rebuilt in getViewPageData; initDot creates one dot per entry and onPageSelected maps pages
	 * to dots through its size.
	 */
	private List<View> viewPageList = new ArrayList<View>();
	private String type = "live";
	private int counts = 1;
	private String artistIcon;
	private String artistName;
	/**
	 * 0 draws the button in its followed style and a tap unfollows; 1 draws the follow style and a
	 * tap follows.
	 */
	private int isLike;
	private String desc;
	private String hornor;
	/**
	 * One ImageView per pager page, in page order; onPageSelected recolours them.
	 */
	private List<ImageView> dotList ;//点集合
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_artists_details);
		
		artistsDetailsActivity = this;
		// setContentView must run first because setDeffulView and initImageView use the layout's
		// fragment container and underline view. getView must run before postArtists so the pager
		// views exist when the response arrives.
		setDeffulView();
		initImageView();
		
		// getExtras() is dereferenced directly, so the activity must be started with extras; a
		// missing "id" key yields 0.
		artistId = this.getIntent().getExtras().getInt("id");
		getView();
		postArtists();
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		//检测用户登录
		if(userId.equals("")){
			userId = SharedPreferencesUtils.getInstance().getSp(this);
			if(!userId.equals("")){
				postArtists();
			}
		}	
	}
	
	public int getArtistId(){
		
		return artistId;
	}
	
	@Override
	protected void initView() {
		
		// An empty stored id makes postArtists send artistId alone.
		userId = SharedPreferencesUtils.getInstance().getSp(this);
		artistsDetailsParseData = new ArtistsDetailsParseData();
		parseData = new ParseData();
		
		title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#000000"));
		// artistName is still unset until details arrive; getViewPageData sets the title again
		// from the response.
		tv_center.setText(artistName);
		
	}

	@Override
	protected void setListener() {
		
		btn_left.setOnClickListener(this);
		// The tabs use the separate onClick field, which animates the underline, while the back
		// button goes to the activity's own onClick.
		artists_details_one_tv.setOnClickListener(onClick);
		artists_details_two_tv.setOnClickListener(onClick);
	}

	 private View.OnClickListener onClick=new View.OnClickListener(){  
	        @Override
	        public void onClick(View v){ 
	          // Start x of the second tab: with a 1080 px screen and a 60 px line, offset is 240
	          // and one is 240*2+60 = 540, exactly half the screen.
	          int one = offset * 2 + bmpW;// 页卡1   
	  
	          Animation animation = null;  
	          
	          // Only the two tab views register this listener, so one of the cases always assigns
	          // animation before setFillAfter uses it.
	          switch (v.getId()) {  
	          case R.id.artists_details_one_tv:
	        	  if(currIndex == 1){  
	        		  // Coming from the second tab slides from x=one back to 0; re-tapping the
	        		  // current tab uses a zero-length translate.
	        		  animation = new TranslateAnimation(one, 0, 0, 0);  
	        	  }  
	        	  else{
	        		  animation = new TranslateAnimation(0, 0, 0, 0); 
	        	  } 
	        	  currIndex = 0;  
	        	  selView(0);
	        	  // Shown only when hidden, so re-tapping the active tab commits no transaction.
	        	  if(firstFragment.isHidden())
	        	  showFragment(firstFragment);
	        	  break;
				
	          case R.id.artists_details_two_tv:
	        	  if(currIndex == 0){  
	        		  animation =new TranslateAnimation(offset, one, 0, 0);  
	        	  }else{ 
	        		  animation =new TranslateAnimation(one, one, 0, 0);  
	        	  } 
	        	  currIndex = 1; 
	        	  selView(1);
	        	  if(secondFragment.isHidden())
	        	  showFragment(secondFragment);
	        	  break; 
	          }  
	          // setFillAfter keeps the underline at its end position once the 500 ms animation
	          // finishes.
	          animation.setFillAfter(true);   
	          animation.setDuration(500);  
	          artists_details_one_img.startAnimation(animation);
	        }  
	    };  
	
	@Override
	protected void initData() {

	}
	
	public void getView(){
		
		// Inflated without a parent; the pager adapter attaches them. The child views looked up
		// here are used by getViewPageData and the response handlers.
		artists_details_head_view_one = LayoutInflater.from(this).inflate(R.layout.artists_details_head_view_one, null);
		artists_details_head_view_two = LayoutInflater.from(this).inflate(R.layout.artists_details_head_view_two, null);
		
		artists_details_head_view_one_bg = (ImageView) artists_details_head_view_one.findViewById(R.id.artists_details_head_view_one_bg);
		artists_details_head_view_one_artistIcon = (CircleImageView) artists_details_head_view_one.findViewById(R.id.artists_details_head_view_one_artistIcon);
		artists_details_head_view_one_artistName = (TextView) artists_details_head_view_one.findViewById(R.id.artists_details_head_view_one_artistName);
		artists_details_head_view_one_hornor = (TextView) artists_details_head_view_one.findViewById(R.id.artists_details_head_view_one_hornor);
		
		artists_details_head_view_two_bg = (ImageView) artists_details_head_view_two.findViewById(R.id.artists_details_head_view_two_bg);
		artists_details_head_view_two_desc = (TextView) artists_details_head_view_two.findViewById(R.id.artists_details_head_view_two_desc);
		
		// The follow controls live inside page one, not in the activity layout.
		artists_details_focus_layout = (LinearLayout) artists_details_head_view_one.findViewById(R.id.artists_details_focus_layout);
		artists_details_focus_like_img = (ImageView) artists_details_head_view_one.findViewById(R.id.artists_details_focus_like_img);
		artists_details_focus_like_tv = (TextView) artists_details_head_view_one.findViewById(R.id.artists_details_focus_like_tv);
	}
	
	public void getViewPageData(){
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(this);
		tv_center.setText(artistName);
		
		
		artists_details_viewpage_bg.setScaleType(ImageView.ScaleType.FIT_XY);
		// The avatar is stretched with FIT_XY across the backdrop view that the pre-draw listener
		// then blurs.
		loaderUtils.loadImageBitmap(artists_details_viewpage_bg,artistIcon);
		artists_details_viewpage_bg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the blur runs once per getViewPageData
                // call; returning false cancels this draw pass.
                artists_details_viewpage_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                // The drawing cache holds the view as rendered, which becomes the source bitmap
                // blurred into the second backdrop view.
                artists_details_viewpage_bg.buildDrawingCache();

                Bitmap bmp = artists_details_viewpage_bg.getDrawingCache();
                blur(bmp, artists_details_viewpage_bg_bg);
                return false;
            }
        });
		
		loaderUtils.loadImage(artists_details_head_view_one_artistIcon, artistIcon);
		artists_details_head_view_one_artistName.setText(artistName);
		artists_details_head_view_one_hornor.setText(hornor);
		artists_details_head_view_two_desc.setText(desc);
		
		// isLike 0 shows grey text, a hidden heart and "已关注"; 1 shows orange text, a visible heart
		// and "关注"; any other value leaves the button unchanged.
		if(isLike == 0){
			artists_details_focus_layout.setBackgroundResource(R.drawable.artists_details_focus_nor_bg);
			artists_details_focus_like_img.setImageResource(R.drawable.love_normal);
			artists_details_focus_like_img.setVisibility(View.GONE);
			artists_details_focus_like_tv.setTextColor(Color.parseColor("#808080"));
			artists_details_focus_like_tv.setText("已关注");
		}else if(isLike == 1){
			artists_details_focus_layout.setBackgroundResource(R.drawable.artists_details_focus_pre_bg);
			artists_details_focus_like_img.setImageResource(R.drawable.love_normal);
			artists_details_focus_like_img.setVisibility(View.VISIBLE);
			artists_details_focus_like_tv.setTextColor(Color.parseColor("#ff8b25"));
			artists_details_focus_like_tv.setText("关注");
		}
		// The handler is registered again on each load; it reads isLike at click time, not at
		// registration.
		setOnclick(String.valueOf(artistId));
		
		// A fresh list on each load, so a second response does not append duplicate pages.
		viewPageList = new ArrayList<View>();
		viewPageList.add(artists_details_head_view_one);
		viewPageList.add(artists_details_head_view_two);
		
		ArtistsDetailsViewPagerAdapter adapter = new ArtistsDetailsViewPagerAdapter(viewPageList);
		artistsViewPager.setAdapter(adapter);
		// initDot sizes the dots from viewPageList, so it must come after the list is filled.
		initDot();
		artistsViewPager.setOnPageChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		}
	}
	
	public void setOnclick(final String artistId){
		
		artists_details_focus_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// isLike only changes in OnDataRecv after the server reports success, so a failed
				// request leaves the button as it was.
				if(isLike == 0){
					unLikeArtis(artistId);	
				}else if(isLike == 1){
					likeArtis(artistId);
				}
			}
		});
	}
	
	//歌手网络数据
	public void postArtists(){
		
		// Closed at the start of the Artists branch in OnDataRecv.
		showLoadWait("正在加载....");
		String url=AfinalWebservice.urlAddPathParams("userCenter", "artistDetail");
		AfinalWebservice afinalWebservice=new AfinalWebservice(url, ReqParam.ReqType.Artists,this);
		
		if(userId.equals("")){
			// TreeMap iterates parameters in key order, so artistId comes before userId in the
			// request.
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("artistId", ""+artistId);
			
			afinalWebservice.parAfinalGet(paramReq);
		}else{
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("userId", userId);
			paramReq.put("artistId", "" + artistId);

			afinalWebservice.parAfinalGet(paramReq);
		}
	}
	
	//添加关注
	public void likeArtis(String artistId){
		
		// The request is sent only when isLogin reports a login for this userId; otherwise nothing
		// here updates the button.
		if(SharedPreferencesUtils.getInstance().isLogin(this,userId)){
			String url=AfinalWebservice.urlAddPathParams("userCenter", "likeArtist");
			AfinalWebservice afinalWebservice=new AfinalWebservice(url, ReqParam.ReqType.LikeArtist,this);
			
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("userId", userId);
			paramReq.put("artistId",artistId);
			
			// The reply reaches OnDataRecv with request type LikeArtist.
			afinalWebservice.parAfinalPost(paramReq);	
		}
	}
	//取消关注
	public void unLikeArtis(String artistId){
		
		if(SharedPreferencesUtils.getInstance().isLogin(this, userId)){
			String url=AfinalWebservice.urlAddPathParams("userCenter", "cancelLikeArtist");
			AfinalWebservice afinalWebservice=new AfinalWebservice(url, ReqParam.ReqType.CancelLikeArtist,this);
			
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			paramReq.put("userId", userId);
			paramReq.put("artistId",artistId);
			
			// The reply reaches OnDataRecv with request type CancelLikeArtist.
			afinalWebservice.parAfinalPost(paramReq);	
		}
	}
	

	@Override
	public void OnDataRecv(RespResult resp) {
		
		switch (resp.getReqType()) {
		
		case Artists:
			// Hidden before parsing, so the indicator closes on success, parse failure and JSON
			// error alike.
			stopLoadWait();
			try {
				// The fields are copied before getViewPageData reads them.
				if(artistsDetailsParseData.parsePostData(resp)){
					
					artistsDetailsDataBean = artistsDetailsParseData.getArtistsDetailsDataBean();
					
					artistIcon = artistsDetailsDataBean.getArtistIcon();
					artistName = artistsDetailsDataBean.getArtistName();
					isLike = artistsDetailsDataBean.getIsLike();
					desc = artistsDetailsDataBean.getDesc();
					hornor = artistsDetailsDataBean.getHornor();
					
					getViewPageData();
				}else{
					showToast("加载失败");
				}
			} catch (JSONException e) {
				// A JSONException only prints the stack trace; the page keeps its earlier content
				// and no toast is shown.
				e.printStackTrace();
			}
			break;
			
		case LikeArtist :
			try {
				// On success isLike becomes 0 and the button is redrawn exactly as
				// getViewPageData's 0 branch draws it; the two must stay in step.
				if(parseData.parsePostNoData(resp)){
					
					isLike = 0;
					artists_details_focus_layout.setBackgroundResource(R.drawable.artists_details_focus_nor_bg);
					artists_details_focus_like_img.setImageResource(R.drawable.love_normal);
					artists_details_focus_like_img.setVisibility(View.GONE);
					artists_details_focus_like_tv.setTextColor(Color.parseColor("#808080"));
					artists_details_focus_like_tv.setText("已关注");
				}else{
					// Concatenating with "" turns a null message into the text "null" instead of
					// throwing.
					Toast.show(this, ""+parseData.getMsg(), 0);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			break;
			
		case CancelLikeArtist :
			try {
				if(parseData.parsePostNoData(resp)){
					
					// Mirrors getViewPageData's isLike == 1 branch, so the next tap sends a follow
					// request.
					isLike = 1;
					artists_details_focus_layout.setBackgroundResource(R.drawable.artists_details_focus_pre_bg);
					artists_details_focus_like_img.setImageResource(R.drawable.love_normal);
					artists_details_focus_like_img.setVisibility(View.VISIBLE);
					artists_details_focus_like_tv.setTextColor(Color.parseColor("#ff8b25"));
					artists_details_focus_like_tv.setText("关注");
				}else{
					Toast.show(this, ""+parseData.getMsg(), 0);
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			break;
			
		default:
			break;
		}
	}
	

	/** 
	 * 初始化点
	 */
	public void initDot(){
		
		// getViewPageData can run more than once (from onCreate and again from onResume after a
		// login), so old dots are cleared before rebuilding.
		int sizw = artists_details_container_view.getChildCount();
		if(sizw != 0){
			artists_details_container_view.removeAllViews();
		}
		dotList = new ArrayList<ImageView>(); 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins here are raw pixels, not density-independent units.
		params.setMargins(12, 0, 12, 0);
		for (int i = 0; i < viewPageList.size(); i++) {
			ImageView imageView = new ImageView(this);
			// The first dot starts red to match page 0 of the newly set adapter.
			if(i == 0){
				imageView.setBackgroundResource(R.drawable.dot_red);
			}else{
				imageView.setBackgroundResource(R.drawable.dot_white);
			}
			//设置layout
			imageView.setLayoutParams(params);
			artists_details_container_view.addView(imageView);
			dotList.add(imageView);
		}
	}
	
	public void setDeffulView(){
		
		// Both fragments go into the same container up front and are then toggled with hide and
		// show, so each keeps its state across tab switches.
		firstFragment = new ArtistsFirstFragment();
		addFragment(firstFragment);
		
		secondFragment = new ArtistsSecondFragment();
		addFragment(secondFragment);
	
		// The two add transactions were committed earlier and run in order, so this hide/show
		// applies to fragments that are already added.
		showFragment(firstFragment);
	};
	
	public void addFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.artists_details_fragment, fragment);
		ft.commit();
	}

	public void showFragment(Fragment fragment){

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Both are hidden regardless of which is current, then the target is shown, leaving
		// exactly one visible.
		if(firstFragment != null) ft.hide(firstFragment);
		if(secondFragment != null) ft.hide(secondFragment);

		ft.show(fragment);
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, though the change is lost if that state is restored.
		ft.commitAllowingStateLoss();
	}
	
	/** 
	 * 初始化动画  
	 */  
	public void initImageView() {
		// The drawable is decoded only to measure its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tran_line_user).getWidth();// 获取图片宽度   
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		int screenw = dm.widthPixels;// 获取分辨率宽度   
		// Example: a 1080 px screen and a 60 px line give (540 - 60) / 2 = 240, centring the line
		// under the left half.
		offset = (screenw/2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();  
		// Shifting the image matrix by offset puts the underline under the first tab before any
		// animation runs.
		matrix.postTranslate(offset, 0);// 设置动画初始位置  
		artists_details_one_img.setImageMatrix(matrix);// 设置动画初始位置
	}

	public void selView(int position) {

		// Both tabs are reset to grey first; positions other than 0 and 1 leave both grey.
		artists_details_one_tv.setTextColor(Color.parseColor("#333333"));
		artists_details_two_tv.setTextColor(Color.parseColor("#333333"));
		switch (position) {
		case 0:
			artists_details_one_tv.setTextColor(Color.parseColor("#FF8B25"));
			break;
		case 1:
			artists_details_two_tv.setTextColor(Color.parseColor("#FF8B25"));
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
		for (int i = 0; i < dotList.size(); i++) {
			// The modulo keeps the index within the page list; with two pages, selecting page 1
			// turns only the second dot red.
			if (i == arg0 % viewPageList.size()) {
				dotList.get(i).setBackgroundResource(R.drawable.dot_red);
			} else {
				dotList.get(i).setBackgroundResource(R.drawable.dot_white);
			}
		}
	}
	
	private void blur(Bitmap bkg, View view) {
        // Drawing at 1/20 size turns a 1080x600 view into a 54x30 bitmap, so a radius of 4 blurs
        // far more once the drawable stretches it back over the view.
        float scaleFactor = 20;
        float radius = 4;


        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // The translation by the view's scaled left and top aligns the source with the view's
        // position in its parent; scaling by 1/20 maps the full-size bitmap onto the small
        // overlay.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of sampling single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
       
        canvas.drawBitmap(bkg, 0, 0, paint);

        overlay = FastBlur.doBlur(overlay, (int) radius, true);
       
        // View.setBackground needs API 16, which the class-level NewApi suppression covers.
        view.setBackground(new BitmapDrawable(getResources(), overlay));
    }
	
}
