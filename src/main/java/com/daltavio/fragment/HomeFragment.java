/*
 * Hosts a two-tab home screen: it styles the title bar, adds two child fragments to one container
 * and switches between them when a tab label is tapped, sliding an underline image and recoloring
 * the labels. onCreateView runs setup in a fixed order: view injection, title-bar styling,
 * listeners, the child fragments, and then the underline's starting position. currIndex records
 * the selected tab. The tab click handler reads it to choose where the underline animation starts,
 * and clickRefreshUI reads it to pick which child to refresh. The side buttons open other
 * activities through a separate listener.
 */
package com.daltavio.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.MainSearchActivity;
import com.daltavio.activity.MyStageActivity;
import com.daltavio.activity.R;
import com.daltavio.datasource.MainSearchTagDataBean;
import com.daltavio.parse.MainSearchTagParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class HomeFragment extends Fragment implements View.OnClickListener {
	@ViewInject(id = R.id.main_fragment)
	private Fragment main_fragment;// 第一个碎片布局
	@ViewInject(id = R.id.main_table_one_img)
	private ImageView main_table_one_img;// 滚动条的图片

	@ViewInject(id = R.id.main_table_two_img)
	private ImageView main_table_two_img;

	@ViewInject(id = R.id.main_table_one_tv_one)
	private TextView main_table_one_tv;// tab1

	@ViewInject(id = R.id.main_table_two_tv_two)
	private TextView main_table_two_tv;// tab2

	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;// 左按钮

	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;

	@ViewInject(id = R.id.tv_right)
	private ImageView tv_right;// 右按钮

	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right;// 拍摄

	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;// 标题

	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;

	@ViewInject(id = R.id.top_bg)
	private RelativeLayout top_bg;

	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;

	/**
	 * Both children are created once in setDeffulView, and showFragment and clickRefreshUI check
	 * them for null.
	 */
	private MainFirstFragment firstFragment;
	private MainSecondFragment secondFragment;

	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private String userId;
	private MainSearchTagParseData tagParseData;
	private MainSearchTagDataBean tagDataBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		TitleBarUtils.setTranslucentStatus(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_home, null);
		// Fills every @ViewInject field from the inflated view; initView and every later step
		// dereference those fields, so this call must come first.
		FinalActivity.initInjectedView(this, view);
		initView();
		setListener();
		setDeffulView();
		initImageView();
		return view;
	}

	/**
	 * Handles the title-bar buttons; an id without a case here falls through with no action.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_left:
				Intent myStageIntent = new Intent(getActivity(),
						MyStageActivity.class);
				startActivity(myStageIntent);
				break;
			case R.id.tv_right:
				Intent mytageIntent = new Intent(getActivity(),
						MainSearchActivity.class);
				startActivity(mytageIntent);
				break;

			}

		}
	};

	protected void initView() {
		tagParseData = new MainSearchTagParseData();
		// The id read here is re-read in onResume only while it is still empty.
		userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
		title_backgrond.setBackgroundColor(Color.parseColor("#ff8b25"));
		top_bg.setBackgroundColor(Color.parseColor("#ff8b25"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.main_mic_icon);
		// btn_right is hidden, yet it still gets a background and a click listener.
		btn_right.setVisibility(View.GONE);
		btn_right.setBackgroundResource(R.drawable.main_mic_icon);
		tv_right.setBackgroundResource(R.drawable.main_search_icon);
		btn_center.setVisibility(View.VISIBLE);
		btn_center.setBackgroundResource(R.drawable.main_title_icon);
	}

	protected void setListener() {
		main_table_one_tv.setOnClickListener(this);
		main_table_two_tv.setOnClickListener(this);
		btn_left.setOnClickListener(onClick);
		btn_center.setOnClickListener(onClick);
		btn_right.setOnClickListener(onClick);
		tv_right.setOnClickListener(onClick);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (userId.equals("")) {
			userId = SharedPreferencesUtils.getInstance().getSp(getActivity());
		}

	}

	/**
	 * 第一次数据未获取成功，判断当前fragment是否被选中
	 */
	public void clickRefreshUI() {
		// Only the child under the selected tab is asked to refresh; the other child is left
		// untouched.
		switch (currIndex) {
		case 0:
			if (firstFragment != null) {
				firstFragment.onClickRefresh();
			}
			break;
		case 1:
			if (secondFragment != null) {
				secondFragment.onClickRefresh();
			}
			break;

		default:
			break;
		}

	}

	public void initImageView() {
		// The bitmap is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tran_line_user).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();

		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenw = dm.widthPixels;// 获取分辨率宽度
		// Centres the underline within the first half of the screen; for example, a 1080 px screen
		// and a 100 px image give (540 - 100) / 2 = 220.
		offset = (screenw / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		// Moves the drawable inside the view; the TranslateAnimations in onClick later move the
		// drawn view on top of this shift.
		main_table_one_img.setImageMatrix(matrix);// 设置动画初始位置
	}

	public void setDeffulView() {// 设置初始化fragment
		firstFragment = new MainFirstFragment();
		// Each add is its own transaction into the same container, so both children stay attached
		// and visibility is switched with hide and show, not by replacing one with the other.
		addFragment(firstFragment);
		secondFragment = new MainSecondFragment();
		addFragment(secondFragment);
		showFragment(firstFragment);// 默认显示第一个布局
	}

	public void selView(int position) {// 设置标签切换位置
		// Both labels are reset to grey first; a position other than 0 or 1 leaves both grey.
		main_table_one_tv.setTextColor(Color.parseColor("#333333"));
		main_table_two_tv.setTextColor(Color.parseColor("#333333"));
		switch (position) {
		case 0:
			main_table_one_tv.setTextColor(Color.parseColor("#FF8B25"));
			break;
		case 1:
			main_table_two_tv.setTextColor(Color.parseColor("#FF8B25"));
			break;
		}
	}

	public void addFragment(Fragment fragment) {// 添加Fragment
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.add(R.id.main_fragment, fragment);
		ft.commit();
	}

	public void removeFragment(Fragment fragment) {// 移除Fragment
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	public void showFragment(Fragment fragment) {// 显示fragment并隐藏
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Hides both children before showing the target so only one is visible; the null checks
		// cover calls made before setDeffulView has created both.
		if (firstFragment != null) {
			ft.hide(firstFragment);
		}
		if (secondFragment != null) {
			ft.hide(secondFragment);
		}
		ft.show(fragment);
		// Does not throw if the activity has already saved its state, but the change may be lost
		// on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) { // 点击事件
		// One tab's width: with offset 220 and bmpW 100, one = 540, which is half of a 1080 px
		// screen.
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		Animation animation = null;
		switch (v.getId()) {
		case R.id.main_table_one_tv_one:
			// The start point depends on the previous tab; tapping the already selected tab plays
			// a zero-distance translation.
			if (currIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else {
				animation = new TranslateAnimation(0, 0, 0, 0);
			}
			currIndex = 0;
			selView(currIndex);

			// The transaction runs only when the target is hidden, so a repeated tap does not
			// commit again.
			if (firstFragment.isHidden()) {
				showFragment(firstFragment);
			}

			break;
		case R.id.main_table_two_tv_two:
			if (currIndex == 0) {
				animation = new TranslateAnimation(offset, one, 0, 0);
			} else {
				animation = new TranslateAnimation(one, one, 0, 0);
			}
			currIndex = 1;
			selView(currIndex);

			if (secondFragment.isHidden()) {
				showFragment(secondFragment);
			}
			break;
		}
		// Each new animation starts from its own from-value, not from where the last fill-after
		// left the image, so the from-values must match the previous end point.
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		main_table_one_img.startAnimation(animation);
	}

	@Override
	public void setMenuVisibility(boolean menuVisibile) {
		super.setMenuVisibility(menuVisibile);
		// The view may not exist yet when this is called; when it does, the whole view is shown or
		// hidden along with the menu.
		if (this.getView() != null) {
			this.getView().setVisibility(
					menuVisibile ? View.VISIBLE : View.GONE);
		}
	}

}
