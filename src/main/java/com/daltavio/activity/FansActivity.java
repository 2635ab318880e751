/*
 * Shows a paged list of one user's fans, fetched from the userCenter/fans endpoint for the userId
 * passed in the intent extras. Pull-to-refresh resets to page 1 and the reply replaces the rows.
 * Load-more advances the page and the reply appends rows. OnDataRecv tells the two apart through
 * the shared type field, then switches between the list and an empty-state layout. Tapping a row
 * opens PersonActivity for that fan.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.FollowerAdapter;
import com.daltavio.bean.FollowerBean;
import com.daltavio.datasource.FollowerDataBean;
import com.daltavio.parse.FollowerParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.view.SingleLayoutListView;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class FansActivity extends BaseActvity implements
		View.OnClickListener ,SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadMoreListener,RespListener,AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout  title_backgrond;
	@ViewInject(id = R.id.btn_left)
	private ImageView  btn_left;
	@ViewInject(id = R.id.tv_left)
	private TextView  tv_left;
	@ViewInject(id = R.id.btn_center)
	private ImageView  btn_center;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.btn_right)
	private ImageView  btn_right;
	@ViewInject(id = R.id.tv_right)
	private TextView  tv_right;
	@ViewInject(id = R.id.fans_listview)
	private SingleLayoutListView fans_listview;
	@ViewInject(id = R.id.no_fan_layout)
	private LinearLayout  no_fan_layout;
	private int page = 1;
	private int pageSize =10;
	/**
	 * Set from each successfully parsed reply; it stays 0 until the first one, so an early
	 * onLoadMore finds page 2 above it and only disables loading.
	 */
	private int totalPage;
	private FollowerParseData parseData;
	private FollowerAdapter adapter;
	/**
	 * 0 means refresh (replace rows) and 1 means load-more (append rows); onRefresh or onLoadMore
	 * sets it before the request, and OnDataRecv reads it when the reply arrives.
	 */
	private int type = 0;
	private FollowerDataBean dataBean;
	private String userInfo;
	/**
	 * The activity's own row list, used for the empty-state check and item clicks; it must stay
	 * aligned with what the adapter shows.
	 */
	private List<FollowerBean>mList = new ArrayList<FollowerBean>();
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_fans);
		getAccountInfo(page);
	}
	 /**
	  * The parameter shadows the page field; the reply comes back asynchronously to OnDataRecv,
	  * since this activity is passed as the listener.
	  */
	 public void  getAccountInfo(int page){
			String url = AfinalWebservice.urlAddPathParams("userCenter", "fans");
			AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Fans, this);	
			TreeMap<String, String> paramReq = new TreeMap<String, String>();
			// userId is only filled in initView, from the intent extras.
			paramReq.put("userId", userId);
			paramReq.put("page", page+"");
			paramReq.put("pageSize", pageSize+"");
			afinalWebservice.parAfinalGet(paramReq);
	}
	@Override
	public void OnDataRecv(RespResult resp) {
		switch(resp.getReqType()){
		case Fans:
			try {
				// When parsing fails, nothing is updated and the refresh or load-more indicator is
				// not completed.
				if(parseData.parsePostData(resp)){
					 dataBean = parseData.getFollowerDataBean();
					 totalPage = dataBean.getTotalPage();
					 switch(type){
					 case 0:
						 if(adapter!=null){
					 	 mList.clear();
					 	 mList.addAll(dataBean.getList());
					 	 // The adapter is pointed at the new page's list itself, while mList
					 	 // receives a copy of its items.
					 	 adapter.mList=dataBean.getList();
					 	 adapter.notifyDataSetChanged();
					 }
					 fans_listview.onRefreshComplete();
					 // With pageSize 10 on page 1, a reply of 7 fans gives 7 < 10 and stops
					 // load-more; a full 10 keeps it on.
					 if(adapter.getCount() < page*pageSize){
							fans_listview.setCanLoadMore(false);
					 }else{
							fans_listview.setCanLoadMore(true);
					 }
						 break;
					 case 1:
						 if(adapter!=null){
						 	 mList.addAll(dataBean.getList());
						 	 // Only the newly received page is handed to the adapter here.
						 	 adapter.setList( dataBean.getList());
						 	 adapter.notifyDataSetChanged();
						 }
						 fans_listview.onLoadMoreComplete();
						 break;
					 }
					// Checked after both branches, so an empty first page shows the no-fans
					// layout.
					if(mList.size()==0){
						no_fan_layout.setVisibility(View.VISIBLE);
						fans_listview.setVisibility(View.GONE);
					}else{
						no_fan_layout.setVisibility(View.GONE);
						fans_listview.setVisibility(View.VISIBLE);
					}
			 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	public void onLoadMore() {
		type =1;
		page++;
		// With totalPage 3, page 2 requests after the short-page check, page 3 requests and then
		// disables loading, and page 4 disables without a request; page keeps its increment in
		// every case.
		if(page<=totalPage){
			if(page==totalPage){
				getAccountInfo( page);
				fans_listview.setCanLoadMore(false);
			}else{
				// If fewer rows are shown than full pages so far, the last page came back short,
				// so no request is sent.
				if(adapter.getCount()<(page-1)*pageSize){
					fans_listview.setCanLoadMore(false);
				}else{
					fans_listview.setCanLoadMore(true);
					getAccountInfo(page);
				}
			}
		}else if(page>totalPage){
			fans_listview.setCanLoadMore(false);
		}
	}
	@Override
	public void onRefresh() {
		type = 0;
		page = 1;
		getAccountInfo(page);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			finish();
			break;
		}
	}
	@Override
	protected void initView() {
		// Requires the launching intent to carry extras with a "userId" string.
		userId =getIntent().getExtras().getString("userId");
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#000000"));
		adapter = new FollowerAdapter(mList, this);
		fans_listview.setAdapter(adapter);
		parseData = new FollowerParseData();
		fans_listview.setDoRefreshOnUIChanged(false);
		fans_listview.setAutoLoadMore(true);
	}
	@Override
	protected void initData() {
		String userID=SharedPreferencesUtils.getInstance().getSp(this);
		// Compares against the stored id to title the screen as the viewer's own fans or another
		// user's fans.
		if(userId.equals(userID)){
			tv_center.setText("我的粉丝");
		}else{
		  tv_center.setText("TA的粉丝");
		}
	}
	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		fans_listview.setOnLoadListener(this);
		fans_listview.setOnRefreshListener(this);
		fans_listview.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts the list header, so shift by one
		Intent intent = new Intent(this,PersonActivity.class);
		intent.putExtra("followUserId", mList.get(position - 1).getUserId());
		intent.putExtra("nickName", mList.get(position - 1).getNickName());
		startActivity(intent);
	}
}
