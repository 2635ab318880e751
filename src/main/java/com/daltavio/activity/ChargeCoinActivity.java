/*
 * Gold-coin top-up screen: on start it checks the network and requests the top-up options for the
 * user id held in shared preferences, and OnDataRecv turns the reply into a grid of price options
 * plus the current balance. Tapping a grid cell stores its index in position. The charge button
 * sends that option to VideoPayActvity with request code 1, and a successful result updates the
 * balance shown. The activity joins the static NetBroadcastReceiver listener list in onCreate and
 * leaves it in onDestroy, and each network change that finds a connection reloads the options.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.ChargeGoldAdapter;
import com.daltavio.bean.ChargeGoldInfo;
import com.daltavio.broadcast.NetBroadcastReceiver;
import com.daltavio.parse.InitChargeParse;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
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
 * 金币充值界面
 */
public class ChargeCoinActivity extends BaseActvity implements View.OnClickListener, RespListener, AdapterView.OnItemClickListener, NetBroadcastReceiver.netEventHandler {

	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.money_counts)
	private TextView money_counts;
	@ViewInject(id = R.id.charge_bt)
	private Button charge_bt;
	@ViewInject(id = R.id.charge_grid)
	private GridView charge_grid;

	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	@ViewInject(id = R.id.show_net_layout)
	private LinearLayout show_net_layout;
	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;
	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id = R.id.tv_right)
	private TextView tv_right;
	
	ChargeGoldAdapter chargeGoldAdapter;
	List<ChargeGoldInfo> chargeList;
	InitChargeParse chargeParse;
	String userID;
	/**
	 * Index into chargeList of the chosen option; it starts at 0, so the first option is charged
	 * if the user never taps the grid.
	 */
	int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_charge_coin);
		//注册网络状态
		NetBroadcastReceiver.mListeners.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the add in onCreate; the list is static, so without this the destroyed activity
		// would stay referenced and still receive onNetChange calls.
		NetBroadcastReceiver.mListeners.remove(this);
	}
	
	@Override
	protected void initView() {
		title_backgrond.setBackgroundColor(Color.parseColor("#f1f1f1"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#000000"));
		tv_center.setText("充值");
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		charge_bt.setOnClickListener(this);
		charge_grid.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		chargeParse = new InitChargeParse();
		chargeList = new ArrayList<ChargeGoldInfo>();
		userID = SharedPreferencesUtils.getInstance().getSp(this);
		int netState = NetUtil.getNetworkState(getApplicationContext());
		// A state of 0 is treated as no network; any other value shows the content layout and
		// starts the load.
		if(netState != 0){
			show_net_layout.setVisibility(View.VISIBLE);
			getInitCharge(userID);
		}else{
			showToast("网络异常！");
			show_net_layout.setVisibility(View.GONE);
		}
	}
	
	public void getInitCharge(String userID){
		// Shows a wait dialog that only the InitCharge branch of OnDataRecv closes, then sends a
		// GET to the pay/initCharge path with userId as the only parameter.
		showLoadWait("加载数据中...");
		String url = AfinalWebservice.urlAddPathParams("pay","initCharge");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.InitCharge, this);
		TreeMap<String, String> paramReq = new TreeMap<String,String>();
		paramReq.put("userId", userID);
		afinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.charge_bt:
			int netState = NetUtil.getNetworkState(this);
			if(netState != 0){
				// The list is empty until a reply parses, so before that (or with no network) the
				// button silently does nothing.
				if(chargeList.size() != 0){
					ChargeGoldInfo chargeGoldInfo = chargeList.get(position);
   	   				Intent intent = new Intent(this,VideoPayActvity.class);
   	   				intent.putExtra("performanceId", "");
   	   				intent.putExtra("price", chargeGoldInfo.getPrice());
   	   				intent.putExtra("priceId", String.valueOf(chargeGoldInfo.getPriceId()));
   	   				intent.putExtra("type", 1);
   	   				intent.putExtra("imgVideo", "");
   	   				intent.putExtra("title", chargeGoldInfo.getvPrice());
   	   				intent.putExtra("desc", "金币充值");
   	   				intent.putExtra("activity_type", 293);
	   	   				
   	   				// Request code 1 is the one onActivityResult checks before reading the payment
   	   				// state.
   	   				startActivityForResult(intent,1);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			boolean payStates = data.getBooleanExtra("states", false);
			if (payStates == true) {
				ChargeGoldInfo chargeGoldInfo = chargeList.get(position);
				String vPrice = chargeGoldInfo.getvPrice();
				// Drops the last two characters before parsing, so a five-character value keeps
				// its first three; a remainder that is not an integer makes parseInt throw
				// NumberFormatException.
				vPrice = vPrice.substring(0, vPrice.length()-2);
				int oldChargeCoin = Integer.parseInt(vPrice);
				// New balance is the bought amount plus the total from the last initCharge parse,
				// cast to int; for example 300 bought on a total of 1200 shows 1500.
				int nowChargeCoin = oldChargeCoin + (int)chargeParse.getTotalVprice();
				money_counts.setText(new StringBuilder(String.valueOf(nowChargeCoin)).toString());
			}
		}
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case InitCharge:
			stopLoadWait();
			try {
				// A false result leaves the previous list and grid in place; a JSONException is
				// only logged, and the wait dialog is already closed either way.
				boolean parseResult = chargeParse.parseInitCharge(resp);
				if(parseResult == true){
					chargeList = chargeParse.getChargeGoldInfos();
					chargeGoldAdapter = new ChargeGoldAdapter(getApplicationContext(), chargeList);
					charge_grid.setAdapter(chargeGoldAdapter);
					// The balance from the parser is truncated to an int for display, so 12.9
					// shows as 12.
					money_counts.setText(new StringBuilder(String.valueOf((int)(chargeParse.getTotalVprice()))).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:	
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
		// Stores the tapped index for the charge button and redraws the grid so the adapter can
		// mark the selected cell.
		position = itemPosition;
		chargeGoldAdapter.setSelPosition(position);
		chargeGoldAdapter.notifyDataSetChanged();
	}

	@Override
	public void onNetChange() {
		int netState = NetUtil.getNetworkState(this);
		// A lost connection changes nothing here; only a change that finds a network repeats the
		// initCharge request.
		if(netState != 0){
			show_net_layout.setVisibility(View.VISIBLE);
			getInitCharge(userID);
		}
	}

}
