/*
 * Shows payment records as list rows with an order number, product name, pay time, order string
 * and picture. The list passed to the constructor is not kept, so records appear only once setList
 * appends them to mList. getView reuses recycled rows through ViewHolder. It falls back to a
 * bundled drawable when a record has an empty picture URL.
 */
package com.daltavio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.PayRecordListBean;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class PayRecordListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	public List<PayRecordListBean> mList;

	public PayRecordListAdapter(List<PayRecordListBean> list, Context pcontext) {
		super();
		this.context = pcontext;
		this.mList = new ArrayList<PayRecordListBean>();

		this.mInflater = LayoutInflater.from(context);

	}

	/**
	 * Adds to the records already shown, so each call adds a page; the view updates only after
	 * notifyDataSetChanged.
	 */
	public void setList(List<PayRecordListBean> list) {
		this.mList.addAll(list);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.pay_record_list_item, null);

			holder = new ViewHolder();

			holder.orderNo = (TextView) convertView
					.findViewById(R.id.pay_record_list_item_orderNo);

			holder.showPic = (ImageView) convertView
					.findViewById(R.id.pay_record_list_item_showPic);

			holder.productName = (TextView) convertView
					.findViewById(R.id.pay_record_list_item_productName);

			holder.payTime = (TextView) convertView
					.findViewById(R.id.pay_record_list_item_payTime);

			holder.orderStr = (TextView) convertView
					.findViewById(R.id.pay_record_list_item_orderStr);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(context);
		
		// This is set on every bind, so both fresh and recycled rows crop the picture to fill its
		// view.
		holder.showPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String showPic = mList.get(position).getShowPic();
		
		// For an empty URL the placeholder is set explicitly, which also clears a picture left in
		// a recycled row; any other string goes to the loader.
		if(showPic.isEmpty() || showPic.equals("")){
			holder.showPic.setImageResource(R.drawable.main_list_item_bg_icon);
		} else {
			loaderUtils.payRecordImage(holder.showPic, showPic);
		}

		holder.orderNo.setText(mList.get(position).getOrderNo());

		holder.productName.setText(mList.get(position).getProductName());

		holder.payTime.setText(mList.get(position).getPayTime());

		holder.orderStr.setText(mList.get(position).getOrderStr());

		return convertView;
	}

	/**
	 * Holds the five child views that are found once per inflated row.
	 */
	class ViewHolder {
		private TextView orderNo;
		private ImageView showPic;
		private TextView productName;
		private TextView payTime;
		private TextView orderStr;
	}

}
