/*
 * Binds a list of NewHostPerforListInfo records to rows of the mybuy_list_item layout. getView
 * reuses each row through a ViewHolder kept in the row's tag. On each bind it loads the showPic
 * image with FinalBitmap, then sets the fee tag, the status text colour, the status icon and the
 * button visibility from playStatus and isCharge. Row taps open PlayDetailsActivity unless
 * playStatus is 4, and the share icon opens a SharePopupWindow with this adapter as its ShareSDK
 * result listener. Love-icon taps go to the SharBuyOnClick set through setListen, which must be
 * registered before any love tap.
 */
package com.daltavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.daltavio.activity.BaseActvity;
import com.daltavio.activity.PlayDetailsActivity;
import com.daltavio.activity.R;
import com.daltavio.item.NewHostPerforListInfo;
import com.daltavio.shar.ShareModel;
import com.daltavio.shar.SharePopupWindow;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * Also serves as the PlatformActionListener for every share popup it opens; its three callbacks
 * have empty bodies, so share results, errors and cancels change nothing here.
 */
public class PersonBuyAdapter extends BaseAdapter implements PlatformActionListener {
    /**
     * Backing list read by getCount, getItem and getView; setList may replace it, and getCount
     * dereferences it directly, so it must be non-null before the widget asks for a count.
     */
    private List<NewHostPerforListInfo> data;
    private Context mContext;
    private ArrayList<Drawable> pic = new ArrayList<>();
    /**
     * Receives the row's RelativeLayout on every getView call, so it grows by one entry each time
     * any row is bound, including repeated binds of the same recycled row.
     */
    private ArrayList<RelativeLayout> iv = new ArrayList<>();
    public int index=0;
    /**
     * Receiver for love-icon taps; stays null until setListen is called.
     */
    private SharBuyOnClick sharBuyOnClick;
    /**
     * Holds the most recently opened share popup; each share tap replaces it with a new one.
     */
    private SharePopupWindow share;
    private Activity activity;

    public PersonBuyAdapter(List<NewHostPerforListInfo> data, Context mcontext, Activity activity) {
        this.data = data;
        this.mContext = mcontext;
        this.activity=activity;
    }

    /**
     * Replaces the backing list without notifying the widget, so the caller must call
     * notifyDataSetChanged afterwards for the rows to show the new data.
     */
    public void setList(List<NewHostPerforListInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // Requires data to be non-null; an empty list yields zero rows.
        return data.size();
    }


    @Override
    public NewHostPerforListInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever it moves in the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Inflates the row and looks up its child views only for a fresh row; a recycled row
        // carries its ViewHolder in its tag, so the lookups run once per row view rather than once
        // per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.mybuy_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
           viewHolder.rl_content= (RelativeLayout)convertView
                    .findViewById(R.id.rl_content);
            // Alpha 100 out of 255 makes the content background about 39% opaque (100 / 255 ≈
            // 0.39); it is applied once, at inflation.
            viewHolder.rl_content.getBackground().setAlpha(100);
            viewHolder.tv_subtitle = (TextView) convertView
                    .findViewById(R.id.tv_subtitle);
            viewHolder.tv_playstatustext = (TextView) convertView.findViewById(R.id.tv_playstatustext);
            viewHolder.iv_playstatus = (ImageView) convertView.findViewById(R.id.iv_playstatus);
            viewHolder.iv_share = (ImageView) convertView
                    .findViewById(R.id.iv_share);
            viewHolder.iv_love = (ImageView) convertView.findViewById(R.id.iv_love);
            viewHolder.iv = (RelativeLayout) convertView.findViewById(R.id.ll);
            viewHolder.tv_ischarge = (TextView) convertView.findViewById(R.id.tv_ischarge);
            viewHolder.iv_bg_img=(ImageView) convertView.findViewById(R.id.iv_bg_img);
            viewHolder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.item_back_layout=(RelativeLayout) convertView.findViewById(R.id.item_back_layout);
            viewHolder.tv_tv_playstatus_icon=(ImageView) convertView.findViewById(R.id.tv_tv_playstatus_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder =(ViewHolder) convertView.getTag();
        }
        // Image loading starts on every bind with the current item's showPic, so a recycled row is
        // re-pointed at the new item's picture.
        FinalBitmap finalBitmap=FinalBitmap.create(mContext);
        finalBitmap.display(viewHolder.iv_bg_img, data.get(position).showPic);
        String playStatusText = data.get(position).playStatusText;
        final int ischarge = data.get(position).isCharge;
        final int playStatus = data.get(position).playStatus;

        // The fee tag appears only for charged items whose playStatus is not 2: isCharge 1 with
        // status 3 shows it, and isCharge 1 with status 2 hides it. Both branches set visibility
        // because a recycled row may still hold the other state.
        if (ischarge==1&&playStatus!=2) {
           viewHolder.tv_ischarge.setVisibility(View.VISIBLE);
            viewHolder.tv_ischarge.setText("付费");
        }else {
            viewHolder.tv_ischarge.setVisibility(View.GONE);
        }
        // Made visible before the status switch, so status 4, which hides it again, is the only
        // case that leaves it hidden.
        viewHolder.tv_playstatustext.setVisibility(View.VISIBLE);
        viewHolder.tv_playstatustext.setText(playStatusText);

        // Each branch sets the visibility of every view it touches, because a recycled row keeps
        // whatever the last bound item left. A playStatus outside 0 to 5 matches no branch and
        // keeps the previous item's colour, icon, back layout and buttons.
        if (playStatus == 0) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.iv_playstatus.setVisibility(View.GONE);
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
            viewHolder.item_back_layout.setVisibility(View.GONE);
            viewHolder.iv_love.setVisibility(View.VISIBLE);
            viewHolder.iv_share.setVisibility(View.VISIBLE);
        } else if (playStatus == 1) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_starting_icon);
            // The later GONE call on the same view wins, so a status-1 row ends with iv_playstatus
            // hidden.
            viewHolder.iv_playstatus.setVisibility(View.VISIBLE);

            viewHolder.iv_playstatus.setVisibility(View.GONE);
            viewHolder.item_back_layout.setVisibility(View.GONE);
            viewHolder.tv_playstatustext.setVisibility(View.VISIBLE);
            viewHolder.iv_love.setVisibility(View.VISIBLE);
            viewHolder.iv_share.setVisibility(View.VISIBLE);

        } else if (playStatus == 2) {
            viewHolder.iv_playstatus.setVisibility(View.GONE);
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
            // Status 2 is the only case drawn in grey #afafaf; every other handled status uses
            // #FFB90F.
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#afafaf"));


            viewHolder.item_back_layout.setVisibility(View.GONE);
            viewHolder.tv_playstatustext.setVisibility(View.VISIBLE);
            viewHolder.iv_love.setVisibility(View.VISIBLE);
            viewHolder.iv_share.setVisibility(View.VISIBLE);

        } else if (playStatus == 3) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_back_look_icon);
            viewHolder.iv_playstatus.setVisibility(View.GONE);

            viewHolder.item_back_layout.setVisibility(View.GONE);
            viewHolder.tv_playstatustext.setVisibility(View.VISIBLE);
            viewHolder.iv_love.setVisibility(View.VISIBLE);
            viewHolder.iv_share.setVisibility(View.VISIBLE);
        } else if (playStatus == 4) {
            // Status 4 shows item_back_layout and hides the status text, the status icon and the
            // love and share buttons. The repeated calls below set the same values again and have
            // no further effect.
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.iv_playstatus.setVisibility(View.GONE);
            viewHolder.item_back_layout.setVisibility(View.VISIBLE);
            viewHolder.tv_playstatustext.setVisibility(View.GONE);
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
            viewHolder.iv_love.setVisibility(View.GONE);
            viewHolder.iv_share.setVisibility(View.GONE);
            viewHolder.item_back_layout.setVisibility(View.VISIBLE);
            viewHolder.tv_playstatustext.setVisibility(View.GONE);
            viewHolder.iv_love.setVisibility(View.GONE);
            viewHolder.iv_share.setVisibility(View.GONE);
        } else if (playStatus == 5) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_onfo_cion);
            viewHolder.iv_playstatus.setVisibility(View.GONE);

            viewHolder.item_back_layout.setVisibility(View.GONE);
            viewHolder.tv_playstatustext.setVisibility(View.VISIBLE);
            viewHolder.iv_love.setVisibility(View.VISIBLE);
            viewHolder.iv_share.setVisibility(View.VISIBLE);
        }
        viewHolder.tv_title.setText(data.get(position).title);
        viewHolder.tv_subtitle.setText(data.get(position).subTitle);
        String startTime = data.get(position).startTime;
        viewHolder.tv_date.setText(BaseActvity.formatDateString(startTime));
        iv.add(viewHolder.iv);

        // A new listener is attached on every bind, so the captured position and playStatus belong
        // to the item now shown, not to the one the recycled row showed before.
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            // Rows with playStatus 4 ignore taps; all others start PlayDetailsActivity with the
            // item's performanceId and the source marker "MyActivity".
            if (playStatus!=4) {
                Intent intent = new Intent(mContext, PlayDetailsActivity.class);
                intent.putExtra("performanceId", data.get(position).performanceId);
                intent.putExtra("activity", "MyActivity");
                mContext.startActivity(intent);
            }
            }
        });
        // Final copy, so the anonymous listeners below can reach this row's love icon.
        final ViewHolder holder = viewHolder;
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap builds a fresh popup and initialises ShareSDK before the result
                // listener and the share model are set.
                share = new SharePopupWindow(mContext, activity);
                // 第一步 : 初始化ShareSDK
                ShareSDK.initSDK(mContext);
                share.setPlatformActionListener(PersonBuyAdapter.this);
                // 第二步 : share.setShareModel()  分享预览图....
                ShareModel shareModel=new ShareModel();
                // The share carries the item's picture, title and shareLink, plus a fixed
                // promotional sentence.
                shareModel.setImageUrl(data.get(position).showPic);
                shareModel.setTitle(data.get(position).title);
                shareModel.setText("野马现场-内容最优质、视角最丰富的音乐现场直播");
                shareModel.setUrl(data.get(position).shareLink);

                share.setShareModel(shareModel);
                share.showShareWindow();
                // Shown at the bottom centre of the window that holds the tapped row's love icon,
                // with zero offset.
                share.showAtLocation(holder.iv_love, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });
        // The icon is recomputed from isLikes on every bind: 1 shows love_pressed and any other
        // value shows love_normal, so a recycled row never keeps the previous item's heart.
        if (data.get(position).isLikes==1){
            viewHolder.iv_love.setImageResource(R.drawable.love_pressed);
        }else {
            viewHolder.iv_love.setImageResource(R.drawable.love_normal);
        }
        viewHolder.iv_love.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the position and the icon itself to the registered listener, which can
                // change the icon directly; sharBuyOnClick must have been set through setListen
                // first, or the tap throws NullPointerException.
                sharBuyOnClick.sharBuyClick(position, holder.iv_love);
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, created once per inflated row and reused through the row tag.
     */
    public class ViewHolder {
        private TextView tv_title, tv_subtitle,tv_playstatustext, tv_ischarge,tv_date;
        private ImageView iv_share,iv_playstatus,iv_love, tv_tv_playstatus_icon;
        public RelativeLayout iv, rl_content;
        private RelativeLayout item_back_layout;
        public ImageView iv_bg_img;

    }

    /**
     * Callback for love-icon taps; it receives the row position and the tapped ImageView.
     */
    public interface SharBuyOnClick{
        void sharBuyClick(int position, ImageView view);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * Loads a picture off the main thread and sets it as the background of the given layout once
     * the load finishes.
     */
    public class ImageTask extends AsyncTask<String, Void, Drawable>{
        private RelativeLayout iv;
        public ImageTask(RelativeLayout iv){
            this.iv=iv;
        };

        @Override
        public Drawable doInBackground(String... params) {
            // Only the first argument is used, as the URL; a failed load yields null.
            return loadImageFromNetwork(params[0]);
        }

        @Override
        public void onPostExecute(Drawable result) {
            // Runs on the main thread; a null result removes the background.
            iv.setBackgroundDrawable(result);
        }

    }

    /**
     * Blocking download that decodes the stream into a Drawable. On IOException it logs and
     * returns null, so callers must accept null. It must run off the main thread, since Android
     * rejects network access there.
     */
    public Drawable loadImageFromNetwork(String imageUrl){
        Drawable drawable=null;
        try {
            drawable=Drawable.createFromStream(new URL(imageUrl).openStream(), "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        return drawable;
    }

    /**
     * Registers the love-tap receiver; call it before any row can be tapped.
     */
    public void setListen(SharBuyOnClick sharBuyOnClick) {
        this.sharBuyOnClick = sharBuyOnClick;
    }
}
