/*
 * Shows the details of one performance. onCreate collects the performanceId extra and the saved
 * user id, signs them through GetSaltUtils into request parameters, and issues a GET. On success
 * DetailsEngine parses the JSON into the DetailsModel singleton, and the first entry fills the
 * views; otherwise the last API error message is toasted. The progress layout is hidden in every
 * outcome.
 */
package com.daltavio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.HeimaApplication;
import com.daltavio.engine.DetailsEngine;
import com.daltavio.item.DetailsInfo;
import com.daltavio.model.DetailsModel;
import com.daltavio.protocol.GetSaltUtils;
import com.daltavio.protocol.Protocol;
import com.daltavio.utils.SharedPreferencesUtils;

import java.util.TreeMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 演出详情：MainActivity 的列表和轮播图、MyActivity 的收藏和购买列表打开，extra performanceId
 */
public class PlayDetailsActivity extends BaseActvity {
	@ViewInject(id = R.id.tv_left)
	TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	TextView tv_right;
	@ViewInject(id = R.id.detail_pbar_layout)
	LinearLayout detail_pbar_layout;
	@ViewInject(id = R.id.all_detail_layout)
	ScrollView all_detail_layout;
	@ViewInject(id = R.id.iv_bg_img)
	ImageView iv_bg_img;
	@ViewInject(id = R.id.detail_title1)
	TextView detail_title1;
	@ViewInject(id = R.id.detail_title2)
	TextView detail_title2;
	@ViewInject(id = R.id.detail_states)
	TextView detail_states;
	@ViewInject(id = R.id.detail_start_time)
	TextView detail_start_time;
	@ViewInject(id = R.id.detail_end_time)
	TextView detail_end_time;
	@ViewInject(id = R.id.detail_brief_intro)
	TextView detail_brief_intro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so the injected views exist before the request callbacks touch
		// them.
		setContentView(R.layout.item_play_details);
		// TreeMap keeps the keys sorted, so saltURL receives them in a fixed order: performanceId,
		// then userId.
		TreeMap treeMap = new TreeMap();
		// A missing extra sends 0.
		treeMap.put("performanceId", getIntent().getIntExtra("performanceId", 0));
		treeMap.put("userId", SharedPreferencesUtils.getInstance().getSp(this));
		Protocol.getInstance();
		asynDetails("http://api.example/app/performance/performanceDetails",
				GetSaltUtils.getInstance().saltURL(treeMap));
	}

	@Override
	protected void initView() {
		tv_left.setVisibility(View.VISIBLE);
		tv_left.setBackgroundResource(R.drawable.all_back_bg);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setText("演出详情");
		tv_right.setVisibility(View.GONE);
	}

	/**
	 * Empty because the data arrives through the request started in onCreate.
	 */
	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void asynDetails(String url, AjaxParams params) {
		http.get(url, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				detail_pbar_layout.setVisibility(View.GONE);
				Toast.makeText(myContext, "访问超时", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(String t) {
				detail_pbar_layout.setVisibility(View.GONE);
				// Success needs both a parseJSON result of 0 and a non-empty list. Because &&
				// short-circuits, the list is read only after a 0 result; any other case falls to
				// the error toast.
				if (DetailsEngine.getInstance().parseJSON(t) == 0
						&& DetailsModel.getInstance().getData().size() != 0) {
					showDetails(DetailsModel.getInstance().getData().get(0));
				} else {
					Toast.makeText(myContext, HeimaApplication.errorMsg, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void showDetails(DetailsInfo info) {
		// The content area is revealed only once there is data to fill it.
		all_detail_layout.setVisibility(View.VISIBLE);
		FinalBitmap.create(myContext).display(iv_bg_img, info.images);
		detail_title1.setText(info.title);
		detail_title2.setText(info.starName);
		detail_states.setText(info.status);
		// startTime is expected as milliseconds and is formatted as yyyy-MM-dd HH:mm; non-numeric
		// text is shown as received.
		detail_start_time.setText("开始时间：" + formatDateString(info.startTime));
		detail_end_time.setText("结束时间：" + info.endTime);
		detail_brief_intro.setText(info.desc);
	}
}
