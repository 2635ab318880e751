package com.daltavio.activity;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import com.easemob.chat.EMChatManager;
import com.daltavio.ActivityManager;
import com.daltavio.activity.player.PlayerFactory;
import com.daltavio.adapter.CameraViewsAdapter;
import com.daltavio.adapter.LiveRateTypeAdapter;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.parse.ChatMsgParse;
import com.daltavio.parse.LiveFragmentCommentParse;
import com.daltavio.parse.ParseData;
import com.daltavio.parse.VideoDetailParse;
import com.daltavio.utils.NetUtil;
import com.daltavio.view.CameraListView;
import com.daltavio.webservice.RespListener;
import com.letv.controller.PlayContext;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.widget.ILeVideoView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import net.tsz.afinal.annotation.view.ViewInject;

public class VideoPlayActivity extends PlayActivity implements RespListener,
		View.OnClickListener, NetBroadcastReceiver.netEventHandler, PlatformActionListener,
		Handler.Callback {
	public static VideoPlayActivity VideoPlayActivity_2;
	private Context context;
	public int getPerformanceId() {
		return performanceId;
	}
	public static VideoPlayActivity getIntance() {
		return VideoPlayActivity_2;
	}
	public Handler getLiveHandler() {
		return liveHandler;
	}
	ParseData parseData;
	ChatMsgParse chatMsgParse;
	LiveFragmentCommentParse commentParse;
	NewMessageBroadcastReceiver msgReceiver1;
	
	@ViewInject(id = R.id.camera_lv)
	CameraListView camera_lv;
	

	@ViewInject(id = R.id.rateType_lv)
	ListView rateType_lv;

	@ViewInject(id = R.id.back_later_layout)
	RelativeLayout back_later_layout;
	@ViewInject(id = R.id.heima_title_bar)
	View heima_detail_title_bar1;
	@ViewInject(id = R.id.img_close)
	ImageView img_close;
	@ViewInject(id = R.id.land_titlebar)
	RelativeLayout land_titlebar;
	@ViewInject(id = R.id.layout_netstates)
	View layout_netstates;
	@ViewInject(id = R.id.layout_player)
	ILeVideoView layout_player;
	@ViewInject(id = R.id.perfor_ann_layout)
	LinearLayout perfor_ann_layout;
	@ViewInject(id = R.id.play_compar_time)
	TextView play_compar_time;
	@ViewInject(id = R.id.play_error_layout)
	View play_error_layout;
	@ViewInject(id = R.id.play_states)
	TextView play_states;
	@ViewInject(id = R.id.portrait_titlebar)
	LinearLayout portrait_titlebar;
	@ViewInject(id = R.id.video_img)
	ImageView video_img;
	
	public Handler liveHandler;

	

	@Override
	protected void initView() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The highest volume index of the music stream.
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void initData() {
		commentParse = new LiveFragmentCommentParse();
		chatMsgParse = new ChatMsgParse();
		parseData = new ParseData();
		videoDetailParse = new VideoDetailParse();
		commentList=new ArrayList<>();
		cameraList=new ArrayList<>();
		// Uses the context field, so this must run after onCreate has set it.
		landCameraAdapter= new CameraViewsAdapter(context, cameraList,1);
		camera_lv.setAdapter(landCameraAdapter);
		rateTypeList=new ArrayList<>();	
		LiveRateTypeAdapter=new LiveRateTypeAdapter(getApplicationContext());
		LiveRateTypeAdapter.setData(rateTypeList);
		rateType_lv.setAdapter(LiveRateTypeAdapter);
		play_error_layout.setOnClickListener(this);
		setDeffulView();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		setContentView(R.layout.activity_live_play);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
		// Defaults to 0 when the extra is missing.
		performanceId=getIntent().getIntExtra("performanceId", 0);
		mGestureDetector = new GestureDetector(VideoPlayActivity.this,
				new MyGestureListener());
		// getIntance returns whichever instance ran onCreate most recently.
		VideoPlayActivity_2 = this;
		MobclickAgent.openActivityDurationTrack(false);//设置false 使统计页面按照Activity的统计页面开启
		//注册网络状态
		NetBroadcastReceiver.mListeners.add(this);

		getUserMsg();
		InitImageView();
	
		// playContext has to be set up before any player is created, because PlayerFactory takes
		// it.
		initPlayContext();
		initVideoView();
		// A state of 0 means no network: skip the detail request and hide every player view,
		// leaving only the cover image and the plain title bar.
		if (NetUtil
				.getNetworkState(getApplicationContext()) != 0) {
			getVideoDetail(performanceId);
		}else{
			showToast("请检查网络！");
			play_states.setVisibility(View.GONE);
			play_compar_time.setVisibility(View.GONE);
			perfor_ann_layout.setVisibility(View.GONE);
			((View) layout_player).setVisibility(View.GONE);
			video_img.setVisibility(View.VISIBLE);
			img_close.setVisibility(View.GONE);
			heima_detail_title_bar1.setVisibility(View.VISIBLE);
			portrait_titlebar.setVisibility(View.GONE);
			land_titlebar.setVisibility(View.GONE);
			layout_netstates.setVisibility(View.GONE);
			back_later_layout.setVisibility(View.GONE);
		}
		// 全局的初始化，ImageLoader需要初始化一次
		imageLoader = ImageLoader.getInstance();
		// 定制化这个图像配置选项
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// Priority NORM_PRIORITY - 2 is 3. LIFO loads the most recently requested images first,
		// and only one size of each image is kept in the memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		imageLoader.init(config);
		msgReceiver1 = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// For ordered broadcasts, receivers with higher priority get the message first.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver1, intentFilter);
		
	}

	public void getNewPlayer(int playNowStates,
			OnPlayStateListener mPlayStateListener) {

		// Save the position so the replacement player can resume there, except after completion,
		// where it restarts from 0. With no surface yet, no player is created and player stays
		// null.
		if (player != null) {
			// state 3: playback completed, start over from the beginning
			if (playNowStates == 3) {
				lastposition = 0;
			} else {
				lastposition = player.getCurrentPosition();
			}
			// Stop, reset and release before dropping the reference so the old player frees its
			// resources before a new one is built.
			player.stop();
			player.reset();
			player.release();
			player = null;
			if (surface != null) {
				createOnePlayer(surface, mPlayStateListener);// 调用player实例化方法
			}
		} else {
			if (surface != null) {
				// With no previous player there is no position to carry over, so always start from
				// the beginning.
				lastposition = 0;
				createOnePlayer(surface, mPlayStateListener);// 调用player实例化方法
			}
		}
	}
	/**
	 * Builds the player from playContext, mBundle and the given surface, then loads path
	 * asynchronously; playContext must already exist.
	 */
	public void createOnePlayer(Surface surface,
			OnPlayStateListener mPlayStateListener) {
		player = PlayerFactory.createOnePlayer(playContext, mBundle,mPlayStateListener, surface);
		player.setDataSource(path);
		// play mode 4100: resume at the last position
		if (lastposition>0&& mBundle.getInt("playMode") == 4100) {
			player.seekTo(lastposition);
		}
		player.prepareAsync();
	}
	public SurfaceHolder.Callback surfaceCallback;
	private void initVideoView() {
		layout_player.getHolder().addCallback(surfaceCallback);
	}

	private void initPlayContext() {
		playContext = new PlayContext(this);
		playContext.setVideoContentView(layout_player.getMysef());
	}
	/**
	 * Keeps the current position in lastposition before releasing, so a later createOnePlayer can
	 * resume from it.
	 */
	private void stopAndRelease() {
		if (player != null) {
			lastposition = player.getCurrentPosition();
			player.stop();
			player.reset();
			player.release();
			player = null;
		}
	}

	public void noNetWorkUpdateUI() {
		
	}

}
