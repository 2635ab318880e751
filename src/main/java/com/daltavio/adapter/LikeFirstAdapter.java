/*
 * Lists liked programmes, each row showing cover, title, coloured play-status text, formatted
 * start time, a paid badge, and share and unlike buttons. Rows come from an internal list filled
 * by setList, and removeItem deletes one and refreshes the list. A tap on unlike is not handled
 * here: its row position is passed to the UnLikeListener registered through setUnLikeOnClick,
 * which has to be set before any row is tapped.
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

public class LikeFirstAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Public and mutable, so outside code can change the rows directly; only removeItem refreshes
	 * afterwards.
	 */
	public List<LikeBean> mList;
	private LayoutInflater mInflater;
	
	
	//声明回调方法的接口变量
	private UnLikeListener unLikeListener;

	public LikeFirstAdapter(List<LikeBean> mList, Context context) {
		super();
		this.context = context;
		// The mList argument is not stored; the adapter starts with its own empty list, filled
		// only through setList.
		this.mList = new ArrayList<LikeBean>();
		mInflater=LayoutInflater.from(context);
	}
	public void setList(List<LikeBean> list) {
		// Appends rather than replaces, so calling it twice with the same data shows each item
		// twice; no refresh is triggered.
		mList.addAll(list);
		
	}
	
	/**
	 * 删除一个节目
	 * */
	
	public void removeItem(int pos){
		// remove(int) shifts the later items down by one, and the refresh rebinds the rows so
		// their click listeners capture the new positions.
		mList.remove(pos);
		this.notifyDataSetChanged();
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
		ViewHolder holder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.list_item_like_one, null);
			holder=new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.like_list_one_item_title);
			holder.showPic = (ImageView) convertView.findViewById(R.id.like_list_one_item_showPic);
			holder.playStatusText = (TextView) convertView.findViewById(R.id.like_list_one_item_playStatusText);
			holder.startTime = (TextView) convertView.findViewById(R.id.like_list_one_item_startTime);
			holder.shar = (RelativeLayout) convertView.findViewById(R.id.like_list_one_item_shar);
			holder.like = (ImageView) convertView.findViewById(R.id.like_list_one_item_like);
			holder.isCharge = (ImageView) convertView.findViewById(R.id.like_list_one_item_isCharge);

			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		//1.封面
		ImageLoaderUtils loaderUtils = new ImageLoaderUtils(context);
		// A new ImageLoaderUtils is created on every bind and loads the cover into showPic.
		loaderUtils.payRecordImage(holder.showPic, mList.get(position).getShowPic());
		holder.showPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
		//2.标题
		holder.title.setText(mList.get(position).getTitle());
		//3.播放状态文字
		holder.playStatusText.setText(mList.get(position).getPlayStatusText());
		//4.开始观看时间
		String startTime = DataUtils.getDateToString(mList.get(position).getStartTime());
		// getStartTime() is turned into display text by DataUtils before being shown.
		holder.startTime.setText(startTime);
		//5.根据播放状态来设置文字颜色
		playStatas(holder.playStatusText,mList,position);
		//6.根据是否为付费节目动态设置该节目是否有付费标志
		payTag(mList,holder.isCharge,position);
		
		// A final copy lets the anonymous click listener below reach this row's holder.
		final ViewHolder holder1 = holder;
		//点击分享
		holder.shar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharUtils sharUtils=new SharUtils(context);
				// The share call receives the cover URL, the title, the share link and this row's
				// like ImageView.
				sharUtils.shar(mList.get(position).getShowPic(), 
						mList.get(position).getTitle(), 
						mList.get(position).getShareLink(),holder1.like);
			}
		});
		//点击取消喜欢，调用回调方法
		holder.like.setOnClickListener(new View.OnClickListener() {
			
			// position is the value captured when the row was bound; if no listener has been set,
			// unLikeListener is null and this tap throws a NullPointerException.
			@Override
			public void onClick(View v) {
				//执行回调的方法
				unLikeListener.unLikeOnclick(position);
			}
		});
			return convertView;
	}
	
	//回调方法的接口
	public interface UnLikeListener{
		/**
		 * position is the adapter index of the tapped row, which the implementer can pass to
		 * removeItem.
		 */
		public void unLikeOnclick(int position);
	}
	
	//把取消喜欢的方法设置到adapter中
	public void setUnLikeOnClick(UnLikeListener likeListener){
		this.unLikeListener=likeListener;
	}
	
	class ViewHolder{
		  private TextView title;//节目标题
		  private ImageView showPic;//节目封面
		  private TextView playStatusText;//播放状态文字
		  private TextView startTime;//开始时间
		  private RelativeLayout shar;//分享
		  private ImageView like;//取消喜欢
		  private ImageView isCharge;//是否为付费节目的标签
	}

	
	/**
	 * 根据播放状态，设置文字颜色值
	 * */
	public void playStatas(TextView tv,List<LikeBean> mList,int position){
		// Codes 0 to 5 overwrite the status text from getPlayStatusText(); any other code keeps
		// that text and the colour left from the previous row this view showed.
		int num = mList.get(position).getPlayStatus();
		if(num==0){
			//未开始
			tv.setText("未开始");
			tv.setTextColor(Color.parseColor("#808080"));
		}else if(num==1){
			//直播中
			tv.setText("直播中");
			// Only the live state (1) is drawn red; every other known state is grey.
			tv.setTextColor(Color.parseColor("#e24f32"));
		}else if (num==2) {
			//稍后回看
			tv.setText("稍后回看");
			tv.setTextColor(Color.parseColor("#808080"));
		}else if(num==3){
			//回看
			tv.setText("回看");
			tv.setTextColor(Color.parseColor("#808080"));
		}else if(num==4){
			//结束
			tv.setText("结束");
			tv.setTextColor(Color.parseColor("#808080"));
		}else if (num==5) {
			//即将开始
			tv.setText("即将开始");
			tv.setTextColor(Color.parseColor("#808080"));
		}
			
	}
	
	public void payTag(List<LikeBean> mList,ImageView imgView,int position){
		// 1 shows the paid badge and 2 hides it; any other value leaves the badge as the recycled
		// row had it.
		if(mList.get(position).getIsCharge()==1){
			//收费
			imgView.setVisibility(View.VISIBLE);
		}else if(mList.get(position).getIsCharge()==2){
			//免费
			imgView.setVisibility(View.GONE);
		}
	}
}
