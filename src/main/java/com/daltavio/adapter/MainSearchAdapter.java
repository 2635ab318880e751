/*
 * Shows search results as rows with a cover image, title, formatted start time, a status label
 * whose text and color come from playStatas, and a pay tag whose visibility comes from payTag. The
 * adapter owns one list that starts empty and grows through setList and shrinks through clearn,
 * and getSearchList hands out that same list. Callers must call notifyDataSetChanged after
 * changing it.
 */
package com.daltavio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.MainSearchBean;
import com.daltavio.utils.DataUtils;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class MainSearchAdapter extends BaseAdapter {

	public List<MainSearchBean> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public MainSearchAdapter(List<MainSearchBean> searhResults,
			Context context) {
		mContext = context;
		mList = new ArrayList<MainSearchBean>();
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Appends, so loading a further page of results adds to the rows already shown.
	 */
	public void setList(List<MainSearchBean> list) {
		mList.addAll(list);
	}
	/**
	 * Empties the list in place, so any reference obtained from getSearchList becomes empty too.
	 */
	public void clearn(){
		mList.clear();
	}
	/**
	 * Returns the adapter's own list, not a copy; changes through it alter what the adapter shows.
	 */
	public List<MainSearchBean> getSearchList() {
		return mList;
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates each row once and keeps its views in a ViewHolder tag so recycled rows reuse
		// them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView=inflater.inflate(R.layout.search_list_item, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.search_list_one_item_title);
			holder.showPic = (ImageView) convertView
					.findViewById(R.id.search_list_one_item_showPic);
			holder.playStatusText = (TextView) convertView
					.findViewById(R.id.search_list_one_item_playStatusText);
			holder.startTime = (TextView) convertView.findViewById(R.id.search_list_one_item_startTime);
			holder.isCharge = (ImageView) convertView
					.findViewById(R.id.search_list_one_item_isCharge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoaderUtils utils = new ImageLoaderUtils(mContext);
		utils.payRecordImage(holder.showPic,mList.get(position).getShowPic());
		holder.showPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.title.setText(mList.get(position).getTitle());
		// The server's status text is set first and then replaced by playStatas for codes 0 to 5;
		// for any other code this text stays, with the recycled view's previous color.
		holder.playStatusText.setText(mList.get(position).getPlayStatusText());
		String startTime = DataUtils.getDateToString(mList.get(position).getStartTime());
		holder.startTime.setText(startTime);
		playStatas(holder.playStatusText, mList, position);
		payTag(mList, holder.isCharge, position);
		return convertView;
	}

	class ViewHolder {
		private TextView title;
		private TextView playStatusText,startTime;
		private ImageView showPic, isCharge;
		
	}
	
	/**
	 * Maps status codes 0 to 5 to fixed labels; only code 1 gets the distinct #e24f32 color, and
	 * all the others are gray #808080.
	 */
	public void playStatas(TextView playstatetext, 
			List<MainSearchBean> likeList, int position) {
		int playstate = likeList.get(position).getPlayStatus(); 
		if (playstate == 0) {
			playstatetext.setText("未开始");
			playstatetext.setTextColor(Color.parseColor("#808080"));
		} else if (playstate == 1) {
			playstatetext.setText("直播中");
			playstatetext.setTextColor(Color.parseColor("#e24f32"));
		} else if (playstate == 2) {
			playstatetext.setText("稍后回看");
			playstatetext.setTextColor(Color.parseColor("#808080"));
		} else if (playstate == 3) {
			playstatetext.setText("回看");
			playstatetext.setTextColor(Color.parseColor("#808080"));
		} else if (playstate == 4) {
			playstatetext.setText("结束");
			playstatetext.setTextColor(Color.parseColor("#808080"));
		}else if (playstate == 5) {
			playstatetext.setText("即将开始");
			playstatetext.setTextColor(Color.parseColor("#808080"));
		}
	}
	
	/**
	 * isCharge 1 shows the pay tag and 2 hides it; any other value leaves the visibility the
	 * recycled view already had.
	 */
	public void payTag(
			List<MainSearchBean> likeList, ImageView payTag, int position) {
		if (likeList.get(position).getIsCharge() == 1) {
			payTag.setVisibility(View.VISIBLE);
		} else if (likeList.get(position).getIsCharge() == 2) {
			payTag.setVisibility(View.GONE);
		}
	}
}
