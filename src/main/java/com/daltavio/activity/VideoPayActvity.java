/*
 * Order confirmation and payment-method screen. onCreate reads the order from the intent extras
 * and the user from preferences before setContentView runs the hooks. The user picks one of three
 * methods through selPayType, and submitting posts the order to pay/payOrder. The PayOrder reply
 * always finishes the page with RESULT_OK, carrying a boolean "states" that is true only when
 * parsing reports success.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.ImageLoaderUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 支付订单：购买演出（VideoPlayActivity，type 0）和充值金币（ChargeCoinActivity，type 1）。
 * 提交订单后把是否已支付放在 "states" 里交回调用页。
 */
public class VideoPayActvity extends BaseActvity implements View.OnClickListener, RespListener {

	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;
	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.order_img)
	private ImageView order_img;
	@ViewInject(id = R.id.order_name)
	private TextView order_name;
	@ViewInject(id = R.id.order_price)
	private TextView order_price;
	@ViewInject(id = R.id.wx_pay_img)
	private View wx_pay_img;
	@ViewInject(id = R.id.wx_sel_img)
	private ImageView wx_sel_img;
	@ViewInject(id = R.id.alipay_pay_img)
	private View alipay_pay_img;
	@ViewInject(id = R.id.alipay_sel_img)
	private ImageView alipay_sel_img;
	@ViewInject(id = R.id.bank_pay_img)
	private View bank_pay_img;
	@ViewInject(id = R.id.bank_sel_img)
	private ImageView bank_sel_img;
	@ViewInject(id = R.id.sub_order)
	private Button sub_order;

	// 订单：演出id（充值时为空）、价格档id（购买演出时为空）
	String performanceId, priceId, imgVideo, title;
	/**
	 * Held as a double whatever type the extra was passed as.
	 */
	double price;
	int type;
	/** 支付方式：0 微信，1 支付宝，2 银行卡 */
	int payType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		Intent intent = getIntent();
		performanceId = intent.getStringExtra("performanceId");
		priceId = intent.getStringExtra("priceId");
		imgVideo = intent.getStringExtra("imgVideo");
		title = intent.getStringExtra("title");
		type = intent.getIntExtra("type", 0);
		// 充值传 int，购买演出传 double
		Object prices = intent.getExtras().get("price");
		// Number covers both Integer and Double, so an Integer 30 becomes 30.0. A missing extra or
		// any other type gives 0.
		price = prices instanceof Number ? ((Number) prices).doubleValue() : 0;
		// Fills userID, which is sent with the order.
		getUserMsg();
		setContentView(R.layout.activity_video_pay);
	}

	@Override
	protected void initView() {
		title_backgrond.setBackgroundColor(Color.parseColor("#f1f1f1"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setText(type == 1 ? "金币充值" : "购买演出");
		order_name.setText(title);
		// Whole prices drop the decimals: 30.0 shows "￥30", while 29.9 shows "￥29.9".
		order_price.setText("￥" + (price == (int) price ? String.valueOf((int) price) : String.valueOf(price)));
		// With no image URL the image view is hidden instead of left empty.
		if (imgVideo != null && !imgVideo.equals("")) {
			new ImageLoaderUtils(this).loadImage(order_img, imgVideo);
		} else {
			order_img.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// Starts with method 0 so that payType and the ticks agree from the first frame.
		selPayType(0);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		wx_pay_img.setOnClickListener(this);
		alipay_pay_img.setOnClickListener(this);
		bank_pay_img.setOnClickListener(this);
		sub_order.setOnClickListener(this);
	}

	/** 选中一种支付方式 */
	public void selPayType(int payType) {
		this.payType = payType;
		// Exactly one of the three ticks is shown as selected, the one matching payType.
		wx_sel_img.setImageResource(payType == 0 ? R.drawable.pay_yes_select : R.drawable.pay_no_select);
		alipay_sel_img.setImageResource(payType == 1 ? R.drawable.pay_yes_select : R.drawable.pay_no_select);
		bank_sel_img.setImageResource(payType == 2 ? R.drawable.pay_yes_select : R.drawable.pay_no_select);
	}

	/** 提交订单 */
	public void postPayOrder() {
		showLoadWait("正在支付");
		String url = AfinalWebservice.urlAddPathParams("pay", "payOrder");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.PayOrder, this);
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("type", String.valueOf(type));
		paramReq.put("payType", String.valueOf(payType));
		// String.valueOf(double) always includes a decimal, so a price of 30 is sent as "30.0".
		paramReq.put("price", String.valueOf(price));
		// Type 1, a coin recharge, sends priceId; every other type sends performanceId.
		if (type == 1) {
			paramReq.put("priceId", priceId);
		} else {
			paramReq.put("performanceId", performanceId);
		}
		afinalWebservice.parAfinalPost(paramReq);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.wx_pay_img:
			selPayType(0);
			break;
		case R.id.alipay_pay_img:
			selPayType(1);
			break;
		case R.id.bank_pay_img:
			selPayType(2);
			break;
		case R.id.sub_order:
			postPayOrder();
			break;
		default:
			break;
		}
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case PayOrder:
			stopLoadWait();
			// Starts false so that a JSON error counts as not paid.
			boolean states = false;
			try {
				states = parseData.parsePostNoData(resp);
				if (!states) {
					showToast(parseData.getMsg());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent data = new Intent();
			data.putExtra("states", states);
			// RESULT_OK is used for both outcomes, so the caller has to read "states". The back
			// button finishes without setting a result.
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
}
