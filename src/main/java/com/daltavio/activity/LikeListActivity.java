/*
 * Shows a two-tab screen of liked performances for the user id passed in the intent extra
 * "userId". Both tab fragments are added into one container up front, and the first one is shown.
 * Switching tabs hides both fragments and shows the chosen one, recolours the tab labels and
 * slides an indicator image. onCreate must set the content view before the fragments are added and
 * before the indicator is positioned. The title reads as "mine" or "theirs" depending on whether
 * the intent id matches the stored id.
 */
package com.daltavio.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.fragment.LikeFirstFragment;
import com.daltavio.fragment.LikeSecondFragment;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;

import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("NewApi")
public class LikeListActivity extends BaseActvity implements OnClickListener{
    @ViewInject(id = R.id.title_backgrond)
    private RelativeLayout title_backgrond;
    @ViewInject(id = R.id.btn_left)
    private ImageView btn_left;
    @ViewInject(id = R.id.btn_right)
    private ImageView btn_right;
    @ViewInject(id = R.id.tv_left)
    private TextView tv_left;
    @ViewInject(id = R.id.tv_center)
    private TextView tv_center;
    @ViewInject(id = R.id.tv_right)
    private TextView tv_right;
    @ViewInject(id = R.id.btn_center)
    private ImageView btn_center;
    @ViewInject(id = R.id.like_table_one_tv)
    private TextView like_table_one_tv;
    @ViewInject(id = R.id.like_table_two_tv)
    private TextView like_table_two_tv;
    @ViewInject(id =R.id.like_table_one_img)
    private ImageView like_table_one_img;
    @ViewInject(id =R.id.like_table_two_img)
    private ImageView like_table_two_img;
    @ViewInject(id = R.id.main_fragment)
    private Fragment main_fragment;
    /**
     * Id of the user whose likes are listed. It is null if the intent carries no "userId" extra.
     */
    String userID;
    private LikeFirstFragment firstFragment;
    private  LikeSecondFragment secondFragment;
    private int bmpW;// 横线图片宽度
    private int offset = 0;// 图片移动的偏移量
    /**
     * Holds 0 for the first tab and 1 for the second, and decides where the indicator animation
     * starts.
     */
    private int currIndex = 0;// 当前页卡编号
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
        TitleBarUtils.setTranslucentStatus(this);
        userID=getIntent().getStringExtra("userId");
        setContentView(R.layout.activity_like_list);
		setDeffulView();
			//初始化imageview
		initImageView();
        
	}

    /**
     * Public accessor for the intent's user id, which may be null.
     */
    public String getUserID() {
    	return userID;
    }
    
	@Override
	protected void initView() {
		title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2")); 
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#000000"));
		tv_center.setText("喜欢的演出");
	
		
		 
		
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		like_table_one_tv.setOnClickListener(onClick);
		like_table_two_tv.setOnClickListener(onClick);
	}

	@Override
	protected void initData() {
		 String userIDs=SharedPreferencesUtils.getInstance().getSp(getApplicationContext());
        // Calling equals on the stored id means a null intent id gives false, so the title becomes
        // "TA喜欢的演出".
        if(userIDs.equals(userID)){
        	tv_center.setText("我喜欢的演出");
        }else{
        	tv_center.setText("TA喜欢的演出");
        }
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}	
	}
	/**
	 * Hides every fragment created so far, then shows the target, all in one transaction.
	 * commitAllowingStateLoss lets the change go through even after the activity's state has been
	 * saved.
	 */
	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (firstFragment != null){
				ft.hide(firstFragment);
				}
			if (secondFragment != null){
				ft.hide(secondFragment);
				}
			
			ft.show(fragment);
			ft.commitAllowingStateLoss();
	}

	/**
	 * Resets both labels to grey and then highlights one. Any position other than 0 or 1 leaves
	 * both grey.
	 */
	public void selView(int position){
		like_table_one_tv.setTextColor(Color.parseColor("#333333"));
		like_table_two_tv.setTextColor(Color.parseColor("#333333"));
		switch(position){
		case 0:
			like_table_one_tv.setTextColor(Color.parseColor("#FF8B25"));
			break;
		case 1:
			like_table_two_tv.setTextColor(Color.parseColor("#FF8B25"));
			break;
		}
	}
	
	/**
	 * Each fragment is added in its own transaction before showFragment hides the second one, so
	 * the first tab is visible at start.
	 */
	public void setDeffulView(){
		firstFragment=new LikeFirstFragment();
		addFragment(firstFragment);
		secondFragment=new LikeSecondFragment();
		addFragment(secondFragment);
		showFragment(firstFragment);
	}
	public void addFragment(Fragment fragment ){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.like_fragment,fragment);
		ft.commit();
	}
	  private OnClickListener onClick=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Animation animation = null;
			// For example, with a screen 1080 px wide and an indicator 200 px wide, offset is 170
			// and one = 170*2+200 = 540. That is half the screen, the width of one tab.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			switch (v.getId()) {
			case R.id.like_table_one_tv:
				if(firstFragment==null){
					firstFragment=new LikeFirstFragment();
				}
				// The indicator slides from the second tab back to zero. If it is already on the
				// first tab, it animates in place.
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else {
					animation = new TranslateAnimation(0, 0, 0, 0);
				}
				currIndex = 0;
				selView(currIndex);
				// Shows the fragment only when it is hidden, so tapping the current tab adds no
				// transaction.
				if(firstFragment.isHidden()){
					showFragment(firstFragment);
				}
				break;
			case R.id.like_table_two_tv:
				if(secondFragment==null){
					secondFragment=new LikeSecondFragment();
				}
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else {
					animation = new TranslateAnimation(one, one, 0, 0);
				}
				currIndex = 1;
				selView(currIndex);
				if(secondFragment.isHidden()){
					showFragment(secondFragment);
				}
				break;
			}
			// The duration is 500 ms, and the animated image keeps its end position.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(500);
			like_table_one_img.startAnimation(animation);
			
		}
	};
	 // 初始化动画
	public void initImageView() {
		// Centres the indicator within the first half of the screen. With a 1080 px screen and a
		// 200 px image, offset = (540-200)/2 = 170 px from the left edge.
		bmpW = BitmapFactory.decodeResource(getResources(),	R.drawable.tran_line_user).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenw = dm.widthPixels;// 获取分辨率宽度
		offset = (screenw / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		like_table_one_img.setImageMatrix(matrix);// 设置动画初始位置
	}
	
}
