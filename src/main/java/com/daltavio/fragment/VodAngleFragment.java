/*
 * Shows a video's camera angles in a grid and covers the grid with a notice layer that depends on
 * the video's play and payment state. Angle data comes from the camera views web request, handled
 * in OnDataRecv, or from an ANGLE_STATUE message on angleHandler, which also carries the detail
 * info used to choose the notice. A grid tap updates the adapter and posts the position to the
 * host activity's live handler, and ANGLE_POSITION messages move the highlight back. Views are
 * looked up in onActivityCreated, so handler messages and responses must not arrive before then.
 */
package com.daltavio.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.activity.VideoPlayActivity;
import com.daltavio.adapter.CameraViewsAdapter;
import com.daltavio.item.CameraViewInfo;
import com.daltavio.item.VideoDetailInfo;
import com.daltavio.parse.FragmentAngleParse;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.VideoStates;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;

public class VodAngleFragment extends Fragment implements View.OnClickListener,RespListener,AdapterView.OnItemClickListener{
	
	public static final int ANGLE_POSITION = 291;//视图选择刷新界面
	public static final int ANGLE_STATUE = 292;//直播暂停、停止、结束、未开始的处理
	public static final int PAY_RESP_ANGLE = 293;//视图点击切换
	/**
	 * Set in onCreate to the latest instance and returned by getIntance; it stays null until the
	 * first onCreate.
	 */
	static VodAngleFragment liveAngleFragment;
	GridView angle_gv;
	LinearLayout angle_nodata_layout;
	LinearLayout angle_probar_layout;
	LinearLayout angle_nostart_layout;
	TextView angle_nostart_tv;
	int performanceId;//视频id
	/**
	 * Filled only by an ANGLE_STATUE message on angleHandler.
	 */
	VideoDetailInfo detailInfo;
	List<CameraViewInfo> cameraList;
	FragmentAngleParse parseData;
	/**
	 * Null until a non-empty camera list has been shown, so the handler and click paths that use
	 * it depend on that having happened.
	 */
	CameraViewsAdapter cameraViewsAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_angle_detail,container,false);
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance before any view exists, so callers must not reach its views
		// through getIntance yet.
		liveAngleFragment = this;
		parseData = new FragmentAngleParse();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before setListener, which attaches the click listener to the grid
		// found here.
		initView(getView());
		setListener();
		cameraList = new ArrayList<CameraViewInfo>();
		// Casts the host, so this fragment works only inside a VideoPlayActivity.
		performanceId = ((VideoPlayActivity)getActivity()).getPerformanceId();
	}
	
	public static VodAngleFragment getIntance(){
		return liveAngleFragment;
	}
	
	/**
	 * 获取视图的handler，可以在这个handler更新视图的界面
	 * @return
	 */
	public Handler getAngleHandler(){
		return angleHandler;
	}
	public void initView(View view) {

		angle_gv = (GridView) view.findViewById(R.id.angle_gv);
		angle_nodata_layout = (LinearLayout) view.findViewById(R.id.angle_nodata_layout);
		angle_probar_layout = (LinearLayout) view.findViewById(R.id.angle_probar_layout);
		angle_nostart_layout = (LinearLayout) view.findViewById(R.id.angle_nostart_layout);
		angle_nostart_tv = (TextView) view.findViewById(R.id.angle_nostart_tv);
	}


	public void setListener() {
		angle_gv.setOnItemClickListener(this);
	}

	@SuppressLint("HandlerLeak")
	public void showLayoutByPlayStatesPay(int playSatates){
		// Only LIVE_VIDEO_PAID_PLAY and the getIsLookAt branch of LIVE_VIDEO_UNPAID_PLAY hide the
		// notice layer; states with no case, such as VIDEO_EXPIRED, leave it as it was.
		switch (playSatates) {
		case VideoStates.LIVE_VIDEO_UNPAID:
			angle_nostart_layout.setVisibility(View.VISIBLE);
			//本场为付费演出\n支付后可观看全部视角
			angle_nostart_tv.setText("本场为付费演出,\n支付后可观看全部视角");
			break;
		case VideoStates.LIVE_VIDEO_PAID:
			angle_nostart_layout.setVisibility(View.VISIBLE);
			break;
		case VideoStates.LIVE_VIDEO_UNPAID_PLAY:
			// Needs detailInfo, which is only set by an ANGLE_STATUE message; calling this with
			// LIVE_VIDEO_UNPAID_PLAY before that throws.
			if(detailInfo.getIsLookAt()==2){
				String netState = SharedPreferencesUtils.getInstance().getSpNetStates(getActivity());
				int netStates = NetUtil.getNetworkState(getActivity());
				// The notice stays visible only when the network state is 2 and the stored
				// preference is the string "false"; any other combination hides it so the grid can
				// be tapped.
				if(netStates==2 && netState.equals("false")){
					angle_nostart_layout.setVisibility(View.VISIBLE);
				}else{
					angle_nostart_layout.setVisibility(View.GONE);
				}
			}else{
				angle_nostart_layout.setVisibility(View.VISIBLE);
				angle_nostart_tv.setText("本场为付费演出,\n支付后可观看全部视角");
			}
			break;
		case VideoStates.LIVE_VIDEO_PAID_PLAY:
			angle_nostart_layout.setVisibility(View.GONE);
			break;
		case VideoStates.PLAYBACK_VIDEO_UNPAID:
			angle_nostart_layout.setVisibility(View.VISIBLE);
			break;
		case VideoStates.PLAYBACK_VIDEO_PAID:
			angle_nostart_layout.setVisibility(View.VISIBLE);
			break;
		case VideoStates.PLAYBACK_VIDEO_UNPAID_PLAY:
			angle_nostart_layout.setVisibility(View.VISIBLE);
			angle_nostart_tv.setText("本场为付费演出,\n支付后可观看全部机位");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 非付费播放页，对应视频状态的处理
	 * @param playSatates
	 */
	public void showLayoutByPlayStatesNoPay(int playSatates){
		switch (playSatates) {
		// Other values, including 1, leave the layer unchanged.
		case 0://未开始
			angle_nostart_layout.setVisibility(View.VISIBLE);
			break;
		case 2://已结束
			angle_nostart_layout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断视频属于那种状态，对应播放区域
	 * @param states
	 * @param payStates
	 * @return
	 */
	public int getVideoStates(int states,int payStates){
		// Unknown states keep this default. Example: states 1 with payStates 0 gives
		// LIVE_VIDEO_UNPAID_PLAY, and states 9 gives LIVE_VIDEO_UNPAID; any payStates other than 1
		// counts as unpaid.
		int videoStates = VideoStates.LIVE_VIDEO_UNPAID;
		switch (states) {
		case 0:
			if(payStates==1){
				videoStates = VideoStates.LIVE_VIDEO_PAID;
			}else{
				videoStates = VideoStates.LIVE_VIDEO_UNPAID;
			}
			break;
		case 1:
			if(payStates==1){
				videoStates = VideoStates.LIVE_VIDEO_PAID_PLAY;
			}else{
				videoStates = VideoStates.LIVE_VIDEO_UNPAID_PLAY;
			}
			
			break;
		case 2:
			if(payStates==1){
				videoStates = VideoStates.PLAYBACK_VIDEO_PAID;
			}else{
				videoStates = VideoStates.PLAYBACK_VIDEO_UNPAID;
			}
			break;
		case 3:
			if(payStates==1){
				videoStates = VideoStates.PLAYBACK_VIDEO_PAID_PLAY;
			}else{
				videoStates = VideoStates.PLAYBACK_VIDEO_UNPAID_PLAY;
			}
			break;
		case 4:
			videoStates = VideoStates.VIDEO_EXPIRED;
			break;
		default:
			break;
		}
		return videoStates;
	}
	
	/**
	 * 获取机位接口
	 * @param performanceId
	 */
	public void getCameraViews(String performanceId) {
		// Sends a GET with performanceId; the answer comes back later through OnDataRecv with
		// request type GetCameraViews.
		String url = AfinalWebservice
				.urlAddPathParams("performance", "getCameraViews");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.GetCameraViews, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("performanceId", performanceId);
		afinalWebservice.parAfinalGet(paramReq);
	}

	/**
	 * 处理机位接口的返回
	 */
	@Override
	public void OnDataRecv(RespResult resp) {
		if (resp == null)
			return;
		switch (resp.getReqType()) {
		case GetCameraViews:
			try {
				if(parseData!=null && parseData.parseAngelDetail(resp)){
					cameraList = parseData.getCameraViewInfo();
					
					angle_probar_layout.setVisibility(View.GONE);//第一个页面的进度条
					// A null list leaves the layout as it is, while an empty list switches to the
					// no-data layout.
					if (cameraList != null){
						if(cameraList.size()==0){
							angle_nodata_layout.setVisibility(View.VISIBLE);
							angle_gv.setVisibility(View.GONE);
						}else{
							angle_nodata_layout.setVisibility(View.GONE);
							angle_gv.setVisibility(View.VISIBLE);
							cameraViewsAdapter = new CameraViewsAdapter(getActivity(), cameraList, 0);
							angle_gv.setAdapter(cameraViewsAdapter);
							// The list goes to the activity's live handler as ANGLE_STATUE only
							// when at least one camera exists.
							Message msg = new Message();
							msg.what = ANGLE_STATUE;
							msg.obj = cameraList;
							((VideoPlayActivity)getActivity()).getLiveHandler().sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				// Failures are only printed; no retry or error layout follows.
				e.printStackTrace();
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	Handler angleHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ANGLE_POSITION:
				// Expects an Integer position; the adapter must already exist from a non-empty
				// list.
				int position = (Integer)msg.obj;
				cameraViewsAdapter.setSelPosition(position);
				cameraViewsAdapter.notifyDataSetChanged();
				break;
			case PAY_RESP_ANGLE:
				// Expects a VideoStates code as an Integer, not a grid position.
				int playState = (Integer)msg.obj;
				showLayoutByPlayStatesPay(playState);
				break;
			case ANGLE_STATUE:
				// obj must be a VideoDetailInfo; any other type throws ClassCastException.
				detailInfo = (VideoDetailInfo) msg.obj;
				cameraList = detailInfo.getCameraInfo();
				angle_probar_layout.setVisibility(View.GONE);//第一个页面的进度条
				if (cameraList != null && cameraList.size() != 0){
					angle_nodata_layout.setVisibility(View.GONE);
					angle_gv.setVisibility(View.VISIBLE);
					cameraViewsAdapter = new CameraViewsAdapter(getActivity(), cameraList, 0);
					angle_gv.setAdapter(cameraViewsAdapter);
				}else{
					angle_nodata_layout.setVisibility(View.VISIBLE);
					angle_gv.setVisibility(View.GONE);
				}
				String states = detailInfo.getPlayStatus();
				// playStatus must be a numeric string, otherwise parseInt throws
				// NumberFormatException inside the handler.
				int playStates = Integer.parseInt(states);
				// Charged shows combine status and payment through getVideoStates; free ones use
				// the raw status. Example: isCharge 1, playStatus "3", isPay 1 gives
				// PLAYBACK_VIDEO_PAID_PLAY, which has no case, so the notice keeps its current
				// visibility.
				if(detailInfo.getIsCharge()==1){
					int statess = getVideoStates(playStates, detailInfo.getIsPay());
		 			showLayoutByPlayStatesPay(statess);
				}else{
					showLayoutByPlayStatesNoPay(playStates);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps are ignored while the notice layer is VISIBLE or INVISIBLE; only a GONE layer lets
		// the selection change and be reported.
		if(angle_nostart_layout.getVisibility()==View.GONE){
			cameraViewsAdapter.setSelPosition(position);
			cameraViewsAdapter.notifyDataSetChanged();
			Message msg = new Message();
			msg.what = PAY_RESP_ANGLE;
			msg.obj = position;
			((VideoPlayActivity)getActivity()).getLiveHandler().sendMessage(msg);
		}
	}
}
