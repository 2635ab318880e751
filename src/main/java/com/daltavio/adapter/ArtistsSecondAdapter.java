/*
 * Renders LikeBean rows as a picture, title, play-status text and formatted start time, with no
 * buttons. setList replaces the backing list reference instead of copying it, so later changes to
 * the caller's list show up on the next refresh. getView reuses row views through ViewHolder and
 * loads the picture with FinalBitmap.
 */
package com.daltavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltavio.activity.R;
import com.daltavio.bean.LikeBean;
import com.daltavio.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ArtistsSecondAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Initially empty. The constructor does not use its list argument, so getCount is 0 until
	 * setList is called.
	 */
	private List<LikeBean> mList = new ArrayList<LikeBean>();
	private LayoutInflater mInflater;

	public ArtistsSecondAdapter(List<LikeBean> mList, Context context) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * 设置List集合
	 */
	public void setList(List<LikeBean> mList) {
		// Keeps the caller's list itself, and passing null makes getCount throw
		// NullPointerException. No notifyDataSetChanged is called here.
		this.mList = mList;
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
			convertView = mInflater.inflate(R.layout.list_item_artists_one, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.list_item_artists_one_title);
			holder.showPic = (ImageView) convertView.findViewById(R.id.list_item_artists_one_showPic);
			holder.playStatusText = (TextView) convertView.findViewById(R.id.list_item_artists_one_playStatusText);
			holder.startTime = (TextView) convertView.findViewById(R.id.list_item_artists_one_startTime);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//加载展示图片
		FinalBitmap mFinalBitmap = FinalBitmap.create(context);
		// getWidth returns 0 until the ImageView has been laid out, so on the first bind of a
		// freshly inflated row the width passed here is 0.
		mFinalBitmap.configBitmapMaxWidth(holder.showPic.getWidth());
		mFinalBitmap.display(holder.showPic , mList.get(position).getShowPic());
		
		//设置标题
		holder.title.setText(mList.get(position).getTitle());
		//设置播放状态
		holder.playStatusText.setText(mList.get(position).getPlayStatusText());
		//转化时间为字符串
		String startTime = DataUtils.getDateToString(mList.get(position).getStartTime());
		// The status text is shown exactly as the bean supplies it, unlike ArtistsFirstAdapter,
		// which maps status codes to labels.
		holder.startTime.setText(startTime);
		
		return convertView;
	}

	class ViewHolder {
		private TextView title;	//标题
		private ImageView showPic;	//图片
		private TextView playStatusText; //播放状态
		private TextView startTime; //直播时间
	}
}
