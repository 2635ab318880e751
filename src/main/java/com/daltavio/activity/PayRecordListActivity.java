/*
 * Shows the signed-in user's purchase records as a paged list with pull-to-refresh and auto
 * load-more. initData triggers onRefresh, and both onRefresh and onLoadMore call getAccountInfo.
 * They first set the shared fields type and page, which OnDataRecv reads when the asynchronous
 * response arrives. So a response is handled as a replacement (type 0) or an append (type 1)
 * according to whichever of these ran last. totalPage from each response limits later onLoadMore
 * requests, and tapping a row can open VideoPlayActivity.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.PayRecordListAdapter;
import com.daltavio.bean.PayRecordListBean;
import com.daltavio.datasource.PayRecordListDataBean;
import com.daltavio.parse.PayRecordParseData;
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

public class PayRecordListActivity extends BaseActvity implements
		View.OnClickListener, SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadMoreListener, RespListener, AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.btn_left)
	private ImageView btn_left;

	@ViewInject(id = R.id.btn_center)
	private ImageView btn_center;

	@ViewInject(id = R.id.btn_right)
	private ImageView btn_right;

	@ViewInject(id = R.id.tv_center)
	private TextView tv_center;

	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;

	@ViewInject(id = R.id.title_backgrond)
	private RelativeLayout title_backgrond;

	@ViewInject(id = R.id.tv_right)
	private TextView tv_right;

	@ViewInject(id = R.id.pay_record_listview)
	private SingleLayoutListView pay_record_listview;

	@ViewInject(id = R.id.pay_record_null)
	private RelativeLayout pay_record_null;

	/**
	 * 当前页码
	 */
	private int page = 1;

	/**
	 * 每页多少条数据
	 */
	private int pageSize = 10;

	/**
	 * 页头标示，0 代表下拉刷新，1 代表上拉加载更多
	 */
	private int type = 0;

	/**
	 * 总共页数
	 */
	private int totalPage;

	/**
	 * 总共记录数
	 */
	private int totalCount;

	private String userId;

	private PayRecordParseData payRecordParseData;

	private PayRecordListDataBean payRecordListDataBean;

	private PayRecordListAdapter mAdapter;

	/**
	 * Backing list handed to the adapter at construction; OnDataRecv keeps it in step with
	 * responses and onItemClick reads rows from it.
	 */
	private List<PayRecordListBean> mList = new ArrayList<PayRecordListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		TitleBarUtils.setTranslucentStatus(this);
		setContentView(R.layout.activity_pay_record_list);
	}

	@Override
	protected void initView() {
		// The stored id is sent as the userId query parameter on every page request.
		userId = SharedPreferencesUtils.getInstance().getSp(this);
		payRecordParseData = new PayRecordParseData();
		title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2"));
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
		tv_center.setVisibility(View.VISIBLE);
		tv_center.setTextColor(Color.parseColor("#000000"));
		tv_center.setText("购买记录");
		mAdapter = new PayRecordListAdapter(mList, this);
		pay_record_listview.setAdapter(mAdapter);
		pay_record_listview.setDoRefreshOnUIChanged(true);
		pay_record_listview.setAutoLoadMore(true);
	}

	@Override
	protected void setListener() {
		btn_left.setOnClickListener(this);
		pay_record_listview.setOnLoadListener(this);
		pay_record_listview.setOnRefreshListener(this);
		pay_record_listview.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		// The first screen of data is loaded through the same path as a pull-to-refresh, so type
		// is 0 and page is 1.
		onRefresh();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	};

	@Override
	public void onLoadMore() {
		// 改变加载数据状态
		type = 1;
		// page advances before the bounds check, so it is incremented even when it then exceeds
		// totalPage and no request is sent.
		page++;

		// Example with totalPage 3 after page 1: page becomes 2, and 2 is below 3, so the else
		// branch runs. Once page reaches 3, the last page is requested and load-more is switched
		// off.
		if (page <= totalPage) {
			if (page == totalPage) {
				getAccountInfo(page);
				pay_record_listview.setCanLoadMore(false);
			} else {
				// 判断当前listView中显示的条数是否大于加载到第几页的条数
				if (mAdapter.getCount() < (page - 1) * 10) {
					pay_record_listview.setCanLoadMore(false);
				} else {
					getAccountInfo(page);
					pay_record_listview.setCanLoadMore(true);
				}
			}
		}

	};

	@Override
	public void onRefresh() {
		// Load-more is disabled before page and type are reset, so a scroll cannot trigger an
		// append while page 1 is being reloaded.
		pay_record_listview.setCanLoadMore(false);
		type = 0;
		page = 1;
		getAccountInfo(page);
	};

	/**
	 * 请求指定页的购买记录
	 **/
	public void getAccountInfo(int page) {
		String url = AfinalWebservice.urlAddPathParams("userCenter",
				"payList");
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.PayList, this);
		// The TreeMap sends the parameters in key order (page, then userId).
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userId);
		paramReq.put("page", String.valueOf(page));
		afinalWebservice.parAfinalGet(paramReq);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		case PayList:
			try {
				// Only a successful parse updates totals and lists. On JSONException the trace is
				// printed and neither onRefreshComplete nor onLoadMoreComplete is called.
				if (payRecordParseData.parsePostData(resp)) {
					payRecordListDataBean = payRecordParseData
							.getPayRecordListDataBean();
					totalPage = payRecordListDataBean.getTotalPage();
					totalCount = payRecordListDataBean.getTotalCount();
					// An empty page shows the pay_record_null placeholder in place of the list.
					if (payRecordListDataBean.getList().size() == 0) {
						pay_record_null.setVisibility(View.VISIBLE);
						pay_record_listview.setVisibility(View.GONE);
					} else {
						pay_record_null.setVisibility(View.GONE);
						pay_record_listview.setVisibility(View.VISIBLE);
					}
					switch (type) {
					case 0:
						if (mAdapter != null) {
							if (mList != null && mList.size() != 0) {
								mList.clear();
							}
							mList.addAll(payRecordListDataBean.getList());
							// The adapter's own list is replaced by the fresh first page while
							// mList is cleared and refilled, so both hold the same rows.
							mAdapter.mList = payRecordListDataBean.getList();
							mAdapter.notifyDataSetChanged();
						}
						pay_record_listview.onRefreshComplete();
						// With page 1, exactly 10 rows keeps load-more on (10 is not below 10),
						// while 7 rows turns it off.
						if (mAdapter.getCount() < (page) * 10) {
							pay_record_listview.setCanLoadMore(false);
						} else {
							pay_record_listview.setCanLoadMore(true);
						}
						break;
					case 1:
						if (mAdapter != null) {
							mList.addAll(payRecordListDataBean.getList());
							// mList gains the new rows, but only the new page is passed to
							// setList, so the adapter decides how its own list combines with them.
							mAdapter.setList(payRecordListDataBean.getList());
							mAdapter.notifyDataSetChanged();
						}
						pay_record_listview.onLoadMoreComplete();
						break;

					default:
						break;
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List view positions are one ahead of mList indexes, so position - 1 selects the tapped
		// record.
		int orderType = mList.get(position - 1).getOrderType();
		int playStatus = mList.get(position - 1).getPlayStatus();

		// goto video page
		if (orderType == 0) {
			if (playStatus == 0 || playStatus == 1) {
				Intent intent = new Intent(PayRecordListActivity.this,
						VideoPlayActivity.class);
				// VideoPlayActivity receives the record's performanceId under the key
				// performanceId.
				intent.putExtra("performanceId",
						mList.get(position - 1).getPerformanceId());
				startActivity(intent);
			} else {
				Intent intent = new Intent(PayRecordListActivity.this,
						VideoPlayActivity.class);
				intent.putExtra("performanceId",
						mList.get(position - 1).getPerformanceId());
				startActivity(intent);
			}
		}

	}

}
