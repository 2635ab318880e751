/*
 * Binds LikeBean rows into an AdapterView. Each row shows a picture, title, start time, play
 * status and a charge badge, plus share and like buttons. Rows enter only through setList, which
 * appends, and removeItem, which deletes one row and refreshes. getView reuses inflated rows
 * through ViewHolder, rewrites every field from the bean at that position, and hands status text
 * to playStatas and badge visibility to payTag. Like taps go out by index to the ALikeListener set
 * through setUnLikeOnClick, so the host decides what a like does.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.LikeBean;
import com.daltavio.shar.SharUtils;
import com.daltavio.utils.DataUtils;
import com.daltavio.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ArtistsFirstAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Public, so callers can read or change the rows directly; getView and the click handlers look
	 * rows up by position when they run.
	 */
	public List<LikeBean> mList;
	private LayoutInflater mInflater;

	public ArtistsFirstAdapter(List<LikeBean> mList, Context context) {
		super();
		this.context = context;
		// The list argument is not stored; the adapter starts empty, and getCount is 0 until
		// setList is called.
		this.mList = new ArrayList<LikeBean>();
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 添加List集合
	 */
	public void setList(List<LikeBean> mList) {
		// Appends rather than replaces, so two calls show both batches. It does not call
		// notifyDataSetChanged, so the caller must refresh the view.
		this.mList.addAll(mList);
	}
	
	/**
	 * 删除集合中指定位置的数据并刷新
	 * @param i
	 */
	public void removeItem(int i){
		// An index outside 0..size-1 throws IndexOutOfBoundsException. Later rows shift up one
		// place, so their ids, which are positions, change.
		this.mList.remove(i);
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_like_one, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.like_list_one_item_title);
			holder.showPic = (ImageView) convertView .findViewById(R.id.like_list_one_item_showPic);
			holder.playStatusText = (TextView) convertView.findViewById(R.id.like_list_one_item_playStatusText);
			holder.startTime = (TextView) convertView.findViewById(R.id.like_list_one_item_startTime);
			
			holder.shar = (RelativeLayout) convertView.findViewById(R.id.like_list_one_item_shar);
			holder.like = (ImageView) convertView.findViewById(R.id.like_list_one_item_like);
			holder.isCharge = (ImageView) convertView.findViewById(R.id.like_list_one_item_isCharge);
			// The holder is stored on the row, so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//加载展示图片
		ImageLoaderUtils imageLoaderUtils = new ImageLoaderUtils(context);
		holder.showPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoaderUtils.payRecordImage(holder.showPic, mList.get(position).getShowPic());
		
		holder.title.setText(mList.get(position).getTitle());
		// This text is only a fallback. playStatas below overwrites it for status codes 0 to 5, so
		// the bean's own text stays only for other codes.
		holder.playStatusText.setText(mList.get(position).getPlayStatusText());
		//转化为字符串
		String startTime = DataUtils.getDateToString(mList.get(position).getStartTime());
		holder.startTime.setText(startTime);
		//播放状态
		playStatas(holder.playStatusText, mList, position);
		payTag(mList, holder.isCharge, position);
		//分享按钮
		final ViewHolder shareHolder = holder;
		holder.shar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharUtils sharUtils = new SharUtils(context);
				// position is the value captured when this row was bound, so the share uses
				// whichever bean sits at that index at tap time.
				sharUtils.shar(mList.get(position).getShowPic(), mList.get(position).getTitle(), 
								mList.get(position).getShareLink(), shareHolder.like);
			}
		});
		//喜欢与不喜欢选中
		int isLike = mList.get(position).getIsLikes();
		// Only 1 and 2 change the icon; with any other value a recycled row keeps the icon it
		// showed for its previous item.
		if (isLike == 1) {
			holder.like.setImageResource(R.drawable.main_list_collect_sel_icon);
		} else if (isLike == 2) {
			holder.like.setImageResource(R.drawable.main_list_collect_nor_icon);
		}
		//不喜欢
		holder.like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// aLikeListener must be set through setUnLikeOnClick before any tap, otherwise
				// this call throws NullPointerException.
				aLikeListener.aLikeOnclick(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView title;	//标题
		private ImageView showPic;	//图片
		private TextView playStatusText; //播放状态
		private TextView startTime; //直播时间
		private RelativeLayout shar;		//分享
		private ImageView like;		//喜欢
		private ImageView isCharge;	//是否收费
	}
	
	private ALikeListener aLikeListener;
	
	public interface ALikeListener{
		void aLikeOnclick(int i);
	}
	
	public void setUnLikeOnClick(ALikeListener likeListener){
		this.aLikeListener = likeListener;
	}
	
	/**
	 * 判断播放状态
	 */
	public void playStatas(TextView textView, List<LikeBean> listData, int position){
		
		// Code 1 gets its label and the colour #e24f32, while 0, 2, 3, 4 and 5 all use #808080.
		// Any other code leaves both text and colour as they were.
		int code  = listData.get(position).getPlayStatus();
		
		if (code == 0) {
			textView.setText("未开始");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 1) {
			textView.setText("直播中");
			textView.setTextColor(Color.parseColor("#e24f32"));
		} else if (code == 2) {
			textView.setText("稍后回看");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 3) {
			textView.setText("回看");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 4) {
			textView.setText("结束");
			textView.setTextColor(Color.parseColor("#808080"));
		} else if (code == 5) {
			textView.setText("即将开始");
			textView.setTextColor(Color.parseColor("#808080"));
		}
	}
	
	/**
	 * 判断是否收费
	 */
	public void payTag(List<LikeBean> listData, ImageView isChargeImg, int position){
		
		// 1 shows the charge icon and 2 hides it; other values leave the visibility the recycled
		// row already had.
		if (listData.get(position).getIsCharge() == 1) {
			isChargeImg.setVisibility(View.VISIBLE);
		} else if (listData.get(position).getIsCharge() == 2) {
			isChargeImg.setVisibility(View.GONE);
		}
	}

}
