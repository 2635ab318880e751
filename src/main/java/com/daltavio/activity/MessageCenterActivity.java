package com.daltavio.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.fragment.NoticeFragment;
import com.daltavio.fragment.PrivateChatFragment;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**通知消息中心
 */
public class MessageCenterActivity extends BaseActvity implements View.OnClickListener{

	@ViewInject(id=R.id.title_backgrond)private RelativeLayout title_backgrond;
	@ViewInject(id=R.id.btn_left)private ImageView btn_left;
	@ViewInject(id=R.id.btn_center)private ImageView btn_center;
	@ViewInject(id=R.id.tv_center)private TextView tv_center;
	@ViewInject(id=R.id.btn_right)private ImageView btn_right;
	@ViewInject(id=R.id.tv_left)private TextView tv_left;
	@ViewInject(id=R.id.tv_right)private TextView tv_right;

	@ViewInject(id=R.id.notice_layout)RelativeLayout notice_layout;
	@ViewInject(id=R.id.chat_img)ImageView notice_img;
	@ViewInject(id=R.id.notice_tv)TextView notice_tv;
	@ViewInject(id=R.id.chat_layout)RelativeLayout chat_layout;
	@ViewInject(id=R.id.notice_img)ImageView chat_img;
	@ViewInject(id=R.id.chat_tv)TextView chat_tv;
	
	@ViewInject(id=R.id.cursor)ImageView cursor;
	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;
	
	NoticeFragment noticeFragment;
	PrivateChatFragment chatFragment;
	
	public static final int UPDATE_REMIND_STATE=0x123;
	public static MessageCenterActivity messageCenterActivity;
	/**
	 * Lets other components post UPDATE_REMIND_STATE to refresh the badge.
	 */
	public Handler getHandler()
	{
		return msgRemindHandler;
	}
	 public static MessageCenterActivity getIntance(){  
	        return messageCenterActivity;  
	    }  
	Handler msgRemindHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_REMIND_STATE:
				// The badge is only refreshed while the first tab (index 0) is the current one.
				if(MessageCenterActivity.this.currIndex==0)
				{
					boolean isChatRead = SharedPreferencesUtils.getInstance().getSpChatIsRead(myContext);
					if(isChatRead)
					{
						notice_img.setVisibility(View.INVISIBLE);
					}else{
						notice_img.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		// Static instance for getIntance(). It is null before onCreate and again after onDestroy.
		messageCenterActivity = MessageCenterActivity.this;  
		//将Activity的状态栏设为透明
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_message_center);
		// Must run after setContentView, because the fragments go into R.id.tab_msg_fragment in
		// that layout.
		setDeffulView();
		InitImageView();
	}

	@Override
	protected void initView() {
		 title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2"));
         btn_left.setVisibility(View.VISIBLE);
         btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
         tv_center.setVisibility(View.VISIBLE);
         tv_center.setTextColor(Color.parseColor("#000000"));
		 tv_center.setText("消息中心");
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		notice_tv.setOnClickListener(new MyOnClickListener());
		chat_tv.setOnClickListener(new MyOnClickListener());

	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the foreground stores false for the notice flag.
		SharedPreferencesUtils.getInstance().saveSpNoticeIsRead(myContext, false);
		boolean isChatRead = SharedPreferencesUtils.getInstance().getSpChatIsRead(myContext);
		if(isChatRead)
		{
			notice_img.setVisibility(View.INVISIBLE);
		}else{
			notice_img.setVisibility(View.VISIBLE);
		}
	} 
	
	 private void InitImageView() {
	        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tran_line_user).getWidth();
	        DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int screenW = dm.widthPixels;
	        float scale = this.getResources().getDisplayMetrics().density;
	        // 100 dp converted to pixels and rounded to the nearest whole pixel.
	        int honorWidth = (int) (100 * scale + 0.5f);
	        // Centres the cursor inside one tab half. For example, 1080 px wide at density 3 gives
	        // honorWidth 300, half of the rest is 390, and a 60 px line gives offset (390 - 60) /
	        // 2 = 165.
	        offset = ((screenW - honorWidth) / 2 - bmpW) / 2;
	        Matrix matrix = new Matrix();
	        matrix.postTranslate(offset, 0);
	        cursor.setImageMatrix(matrix);
	    }
  public void selView(int position) 
  {
	  	notice_tv.setTextColor(Color.parseColor("#000000"));
	  	chat_tv.setTextColor(Color.parseColor("#000000"));
        switch (position)
        {
        case 0: 	
        	notice_tv.setTextColor(Color.parseColor("#EF8F1C"));
        	if(noticeFragment.isHidden())
         	showFragment(noticeFragment);
        	// Receivers are told the private chat tab is not showing.
        	Intent intentReciver=new Intent("com.daltavio.at.private.chat");
        	intentReciver.putExtra("isPriChat",false);
        	sendBroadcast(intentReciver);
            break;
            
        case 1:
        	chat_tv.setTextColor(Color.parseColor("#EF8F1C"));
        	if(chatFragment.isHidden())
        	showFragment(chatFragment);
        	if(notice_img.getVisibility()==View.VISIBLE)
        	  notice_img.setVisibility(View.INVISIBLE);
        	// Persisted so onResume and the handler keep the badge hidden after the chat tab is
        	// opened.
        	SharedPreferencesUtils.getInstance().saveSpChatIsRead(getApplicationContext(), true);
        	Intent intentReciver1=new Intent("com.daltavio.at.private.chat");
        	intentReciver1.putExtra("isPriChat",true);
        	sendBroadcast(intentReciver1);
            break;
       default:
    		break;
        }
    }
 
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so getIntance() no longer returns a destroyed activity.
		messageCenterActivity = null;
		// Tells receivers the private chat view is no longer in front once this screen is gone.
		Intent intentReciver=new Intent("com.daltavio.at.private.chat");
    	intentReciver.putExtra("isPriChat",false);
    	sendBroadcast(intentReciver);
	}
    
    /**
	 * 动态Fragment
	 */
	public void setDeffulView() {
		// Both fragments share one container and are only shown or hidden afterwards. Both must
		// exist before selView is called.
		noticeFragment = new NoticeFragment();
		addFragment(noticeFragment);
		chatFragment = new PrivateChatFragment();
		addFragment(chatFragment);
		showFragment(noticeFragment);
	
	}

	public void addFragment( Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.tab_msg_fragment, fragment);
		ft.commit();
	}

	public void removeFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(fragment);
		ft.commit();
	}

	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// These null checks let showFragment run while the fragments are still being added.
		if (noticeFragment != null)
			ft.hide(noticeFragment);
		if (chatFragment != null)
			ft.hide(chatFragment);
		ft.show(fragment);
		// Allows a tab switch after the state has been saved. Such a switch can be lost if the
		// activity is recreated.
		ft.commitAllowingStateLoss();
	}
	 public class MyOnClickListener implements View.OnClickListener {
		
	        public void onClick(View v){
	            Animation animation = null;
	            // Distance between the two tab positions. With the example above, 165 * 2 + 60 =
	            // 390.
	            int one = offset * 2 + bmpW;
	            switch (v.getId()){
	                case R.id.notice_tv:              
	                    if (currIndex == 1){
	                        animation = new TranslateAnimation(one, 0, 0, 0);
	                    }else{
	                        animation = new TranslateAnimation(0, 0, 0, 0);
	                    }
	                    currIndex = 0;
	                    selView(0);
	                    break;
	                case R.id.chat_tv:
	                	SharedPreferencesUtils.getInstance().saveSpChatIsRead(myContext, true); 
	                	if (currIndex == 0){
	                        animation = new TranslateAnimation(offset, one, 0, 0);
	                    }else{
	                        animation = new TranslateAnimation(one, one, 0, 0);
	                    }
	                    currIndex = 1;
	                    selView(1);
	                    break;
	            }
	            // Keeps the cursor at its end position after the 300 ms slide instead of snapping
	            // back.
	            animation.setFillAfter(true);
	            animation.setDuration(300);
	            cursor.startAnimation(animation);
	        }
	    }
}
