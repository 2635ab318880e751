/*
 * Lets a user type a code and submits it to the server's userCenter/exchangeCode endpoint. A click
 * on the commit button checks that the trimmed field is not empty, and getAccountInfo then posts
 * the stored user id and the code. The reply arrives in OnDataRecv, which parses it with the
 * parser made in initView and keeps the result in convertCodeDataBean. Reply code 0 opens a dialog
 * whose button leads to PayRecordListActivity, while codes 1 and -1 show the server's message as a
 * toast. OnDataRecv depends on the parser created in initView, so initView has to run before any
 * reply arrives.
 */
package com.daltavio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.ActivityManager;
import com.daltavio.datasource.ConvertCodeDataBean;
import com.daltavio.parse.ConvertCodeParseData;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class ConvertCodeActivity extends BaseActvity implements View.OnClickListener, RespListener {
	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;

	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;
	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right;
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;
	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;
	@ViewInject(id = R.id.tv_right)
	private TextView tv_right;
	@ViewInject(id = R.id.convert_code_et)
	private EditText convert_code_et;
	@ViewInject(id = R.id.convert_code_commit)
	private Button convert_code_commit;
	/**
	 * Made once in initView and reused for every reply, so the bean it returns always reflects the
	 * latest parsed response.
	 */
	private ConvertCodeParseData convertCodeParseData;
	/**
	 * Loaded from shared preferences in initView and sent as the userId parameter on each request.
	 */
	private String userID;
	/**
	 * Holds the latest parsed reply, and the dialog button reads its code only when clicked, so a
	 * newer reply changes what the button does.
	 */
	private ConvertCodeDataBean convertCodeDataBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_convert_code);
	}

	@Override
	protected void initView() {
		userID = SharedPreferencesUtils.getInstance().getSp(this);
		title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#000000"));
		tv_center.setText("兑换中心");
		convertCodeParseData = new ConvertCodeParseData();
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		convert_code_commit.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.convert_code_commit:
			// Whitespace-only input trims to an empty string and is rejected here, and
			// getAccountInfo rereads and trims the field itself instead of taking this value.
			String textString = convert_code_et.getText().toString().trim();
			if (!TextUtils.isEmpty(textString)) {
				getAccountInfo();

			} else {
				// The duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(this, "请输入兑换码", 0).show();
			}

			break;
		default:
			break;
		}

	}

	public void getAccountInfo() {
		// 创建请求的URL
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"exchangeCode");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.ConverCode, this);

		String code = convert_code_et.getText().toString().trim();

		// 请求参数设置
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("code", code);
		afinalWebservice.parAfinalPost(paramReq);

	}

	// 回调数据
	@Override
	public void OnDataRecv(RespResult resp) {
		// Only ConverCode replies are handled, and any other request type is ignored.
		switch (resp.getReqType()) {
		case ConverCode:
			try {
				// If parsing returns false, or throws a JSONException that is only printed, the
				// user sees no feedback at all.
				if (convertCodeParseData.parsePostData(resp)) {
					convertCodeDataBean = convertCodeParseData
							.getConvertCodeDataBean();
					int code = convertCodeDataBean.getCode();
					if (code == 0) {
						// The count is turned into a String because the dialog writes it straight
						// into a TextView.
						showSuccessDialog(ConvertCodeActivity.this,
								convertCodeDataBean.getDesc(),
								String.valueOf(convertCodeDataBean
										.getShowCount()),
								convertCodeDataBean.getType());

					} else if (code == 1) {
						Toast.makeText(ConvertCodeActivity.this,
								convertCodeDataBean.getMsg(), 0).show();
					} else if (code == -1) {
						Toast.makeText(ConvertCodeActivity.this,
								convertCodeDataBean.getMsg(), 0).show();

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

	public void showSuccessDialog(Context context, String desc,
			String showCount, int type) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.convert_code_alert_view, null);
		final AlertDialog builder = new AlertDialog.Builder(context).create();
		builder.setView(view);
		TextView desc_textView = (TextView) view
				.findViewById(R.id.convert_code_alert_view_desc);
		TextView showCount_textView = (TextView) view
				.findViewById(R.id.convert_code_alert_view_showCount);
		Button button = (Button) view
				.findViewById(R.id.convert_code_alert_view_commit);
		RelativeLayout relativeLayout1 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);

		// 设置自定义对话框
		desc_textView.setText(desc);

		// Type 0 shows the count row, type 1 hides it, and any other type leaves the row at its
		// layout default.
		if (type == 0) {
			relativeLayout1.setVisibility(View.VISIBLE);
			showCount_textView.setText(showCount);
		} else if (type == 1) {
			relativeLayout1.setVisibility(View.GONE);
		}
		// The dialog is shown before the button's listener is set, which still works because the
		// listener is attached before the user can tap.
		builder.show();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
				// The dialog only opens on code 0, so this check normally passes, and finishing
				// this screen means going back from the record list skips it.
				if (convertCodeDataBean.getCode() == 0) {
					Intent intent = new Intent(ConvertCodeActivity.this,
							PayRecordListActivity.class);
					startActivity(intent);
					ConvertCodeActivity.this.finish();
				}
			}
		});

	}

}
