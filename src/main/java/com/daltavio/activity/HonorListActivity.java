/*
 * Shows an artist ranking fetched from the artist/artistOrder endpoint. The first three artists
 * fill fixed slots at the top and the rest go into a ListView. onCreate sends the request behind a
 * loading dialog, and OnDataRecv hands the reply to parseJson. parseJson fills topThreeList and
 * othersList, then shows them through setTopData and a new HonorListAdapter. Both lists stay as
 * fields so the click handlers can look up the tapped artist's id and open ArtistsDetailsActivity.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.HonorListAdapter;
import com.daltavio.bean.ArtistBean;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.utils.JsonUtils;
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
import org.json.JSONObject;

/**
 * 荣誉榜
 */
public class HonorListActivity extends BaseActvity implements RespListener,View.OnClickListener,AdapterView.OnItemClickListener {
	//按钮
	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right;
	@ViewInject(id = R.id.tv_right)
	private TextView tv_right;
	
	//排行榜
	@ViewInject(id = R.id.top_bg)
	private RelativeLayout top_bg;
	@ViewInject(id = R.id.honor_list_one)
	private RelativeLayout honor_list_one;
	@ViewInject(id = R.id.honor_list_one_artistImg)
	private CircleImageView honor_list_one_artistImg;
	@ViewInject(id = R.id.honor_list_one_artistName)
	private TextView    honor_list_one_artistName;
	@ViewInject(id = R.id.honor_list_one_honor)
	private TextView    honor_list_one_honor;
	
	@ViewInject(id = R.id.honor_list_two)
	private RelativeLayout honor_list_two;
	@ViewInject(id = R.id.honor_list_two_artistImg)
	private CircleImageView honor_list_two_artistImg;
	@ViewInject(id = R.id.honor_list_two_artistName)
	private TextView    honor_list_two_artistName;
	@ViewInject(id = R.id.honor_list_two_honor)
	private TextView    honor_list_two_honor;
	
	@ViewInject(id = R.id.honor_list_three)
	private RelativeLayout honor_list_three;
	@ViewInject(id = R.id.honor_list_three_artistImg)
	private CircleImageView honor_list_three_artistImg;
	@ViewInject(id = R.id.honor_list_three_artistName)
	private TextView    honor_list_three_artistName;
	@ViewInject(id = R.id.honor_list_three_honor)
	private TextView    honor_list_three_honor;
	
	//listView
	@ViewInject(id = R.id.honor_list_listview)
	private ListView listView;
	
	private HonorListAdapter mAdapter;
	/**
	 * Holds the first three artists from the last reply; onClick reads entries 0 to 2 from it.
	 */
	private List<ArtistBean> topThreeList = new ArrayList<ArtistBean>();
	/**
	 * Artists below the top three; the ListView shows them and onItemClick indexes into them.
	 */
	private List<ArtistBean> othersList = new ArrayList<ArtistBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBarUtils.setTranslucentStatus(this);
		ActivityManager.getInstance().addActivity(HonorListActivity.this);
		setContentView(R.layout.activity_honor_list);
		postArtists();
	}

	@Override
	protected void initView() {
		
		// Both backgrounds use alpha 0 in the #AARRGGBB form, so whatever lies behind them shows
		// through; the back icon uses the white variant.
		top_bg.setBackgroundColor(Color.parseColor("#00000000"));
		title_backgrond.setBackgroundColor(Color.parseColor("#00000000"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_white_icon);

	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
	}
	
	/**
	 * 请求网络
	 */
	public void postArtists(){
		// The dialog stays up until OnDataRecv dismisses it after parsing.
		showLoadWait("正在加载");
		String url = AfinalWebservice.urlAddPathParams("artist", "artistOrder");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.Artists, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		// The ranking endpoint is called with no parameters, so an empty map is sent.
		afinalWebservice.parAfinalGet(paramReq);
	}
	
	@Override
	public void OnDataRecv(RespResult resp) {
		// Every reply is parsed as the ranking because this screen sends only the Artists request;
		// stopLoadWait follows parseJson, so the dialog closes after the views are filled.
		try {
			parseJson(resp);
			stopLoadWait();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析排行榜列表数据
	 * @param resp
	 * @throws JSONException
	 */
	
	public void parseJson(RespResult resp) throws JSONException {
		// The reply's text form is read as JSON with a boolean success flag and a data string that
		// holds the ranking object.
		String json = resp.toString();
		JSONObject jsonObject;
		boolean success = false;
		String data;
		jsonObject = new JSONObject(json);
        jsonObject.optInt("code");
		jsonObject.optString("msg");
		data = jsonObject.optString("data");
		success = jsonObject.optBoolean("success");
		// When success is false, nothing on screen changes.
		if (success) {
			if (data != null && !data.equals("")) {
				try {
					JSONObject dataObect = new JSONObject(data);
					// optString returns an empty string when a key is missing, and in that case
					// the matching list keeps its earlier contents, while "[]" empties it.
					String topList = dataObect.optString("topThree");
					String otherList = dataObect.optString("others");
					if(topList != null && !topList.equals("") && !topList.equals("[]")){
						topThreeList = JsonUtils.getObjects(topList,ArtistBean.class);
					}else if(topList.equals("[]")){
						topThreeList = new ArrayList<ArtistBean>();
					}
					if(otherList != null && !otherList.equals("") && !otherList.equals("[]")){
						othersList = JsonUtils.getObjects(otherList,ArtistBean.class);
					}else if(otherList.equals("[]")){
						othersList = new ArrayList<ArtistBean>();
					}

				} catch (JSONException e) {
					// A malformed data object is only logged; the code below still shows whatever
					// the two list fields hold.
					e.printStackTrace();
				}
			}
			
			 setTopData(topThreeList);
			 
			 // A fresh adapter over othersList is set on every successful reply, together with the
			 // row click listener.
			 mAdapter = new HonorListAdapter(othersList, this);
			 mAdapter.setmList(othersList);
			 listView.setAdapter(mAdapter);
			 listView.setOnItemClickListener(this);
		}
	}
	
	/**
	 * 荣誉榜前三名数据赋值
	 */
	public void setTopData(List<ArtistBean> topList){
		// The three slots are filled only when at least three artists came back; with fewer, they
		// keep their layout contents and get no click listeners.
		if(topList != null && topList.size() >= 3){
			ImageLoaderUtils loaderUtils = new ImageLoaderUtils(this);
			loaderUtils.loadImage(honor_list_one_artistImg, topList.get(0).getArtistImg());
			honor_list_one_artistName.setText(topList.get(0).getArtistName());
			// Appending "" turns the honor value into text before it is shown.
			honor_list_one_honor.setText(topList.get(0).getHonor()+"");
			loaderUtils.loadImage(honor_list_two_artistImg, topList.get(1).getArtistImg());
			honor_list_two_artistName.setText(topList.get(1).getArtistName());
			honor_list_two_honor.setText(topList.get(1).getHonor()+"");
			loaderUtils.loadImage(honor_list_three_artistImg, topList.get(2).getArtistImg());
			honor_list_three_artistName.setText(topList.get(2).getArtistName());
			honor_list_three_honor.setText(topList.get(2).getHonor()+"");
			
			// These listeners are set only here, so the three slot cases in onClick can run only
			// after a list of three or more has been shown.
			honor_list_one.setOnClickListener(this);
			honor_list_two.setOnClickListener(this);
			honor_list_three.setOnClickListener(this);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.honor_list_one:
			 Intent one = new Intent(HonorListActivity.this, ArtistsDetailsActivity.class);
			 // Each top slot opens the detail screen with the id of the artist at the same rank.
			 one.putExtra("id", topThreeList.get(0).getId());
			 startActivity(one);
			break;
		case R.id.honor_list_two:
			 Intent two = new Intent(HonorListActivity.this, ArtistsDetailsActivity.class);
			 two.putExtra("id", topThreeList.get(1).getId());
			 startActivity(two);
			break;
		case R.id.honor_list_three:
			 Intent three = new Intent(HonorListActivity.this, ArtistsDetailsActivity.class);
			 three.putExtra("id", topThreeList.get(2).getId());
			 startActivity(three);
			break;
		case R.id.btn_left:
			 finish();
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 Intent three = new Intent(HonorListActivity.this, ArtistsDetailsActivity.class);
		 // position indexes othersList directly, because the adapter was built from that same
		 // list.
		 three.putExtra("id", othersList.get(position).getId());
		 startActivity(three);
	}
}
