/*
 * Binds NewHostPerforListInfo records to rows of the mybuy_list_item layout, with ViewHolder
 * reuse, a FinalBitmap image, a fee tag and per-status colours and icons. A tv_play_ll group is
 * added that only playStatus 4 hides. Every row tap opens PlayDetailsActivity, and the share icon
 * opens a SharePopupWindow that reports to this adapter's empty ShareSDK callbacks. A love tap
 * stores its row in trantView and calls the SharOnClick set through setListen. A message sent
 * afterwards to the handler from getHandler plays the push_right_in animation on that row and
 * refreshes the list when the animation ends, so the message must follow a love tap.
 */
package com.daltavio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Acts as the PlatformActionListener for every share popup it opens; the callbacks have empty
 * bodies.
 */
public class PersonCollectAdapter extends BaseAdapter implements PlatformActionListener {
    private List<NewHostPerforListInfo> data;
    private Context mContext;
    private ArrayList<Drawable> pic = new ArrayList<>();
    private ArrayList<RelativeLayout> iv = new ArrayList<>();
    public int index=0;
    /**
     * Love-tap receiver, null until setListen is called; a love tap before then throws
     * NullPointerException.
     */
    private SharOnClick sharOnClick;
    private SharePopupWindow share;
    /**
     * Activity passed to each SharePopupWindow along with mContext.
     */
    Activity activity;

    public PersonCollectAdapter(List<NewHostPerforListInfo> data, Context mcontext, Activity activity) {
        this.data = data;
        this.mContext = mcontext;
        this.activity=activity;
    }

    /**
     * Swaps the backing list without notifying the widget, so call notifyDataSetChanged
     * afterwards; getCount tolerates a null list.
     */
    public void setList(List<NewHostPerforListInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0, so getView is never asked for a row of a
        // missing list; a list of 3 gives 3.
        return (data != null && !data.isEmpty()) ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns Object, so callers must cast the result to NewHostPerforListInfo.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Fresh rows are inflated and their child views looked up once; recycled rows reuse the
        // ViewHolder from their tag, which also carries tv_play_ll.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.mybuy_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.rl_content= (RelativeLayout)convertView.findViewById(R.id.rl_content);
            // Alpha 100 out of 255, about 39% opaque, applied once per inflated row.
            viewHolder.rl_content.getBackground().setAlpha(100);
            viewHolder.tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            viewHolder.tv_playstatustext = (TextView) convertView.findViewById(R.id.tv_playstatustext);
            viewHolder.iv_playstatus = (ImageView) convertView.findViewById(R.id.iv_playstatus);
            viewHolder.iv_share = (ImageView) convertView.findViewById(R.id.iv_share);
            viewHolder.iv_love= (ImageView) convertView.findViewById(R.id.iv_love);
            viewHolder.iv = (RelativeLayout) convertView.findViewById(R.id.ll);
            viewHolder.tv_ischarge = (TextView) convertView.findViewById(R.id.tv_ischarge);
            viewHolder.iv_bg_img=(ImageView) convertView.findViewById(R.id.iv_bg_img);
            viewHolder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.item_back_layout=(RelativeLayout) convertView.findViewById(R.id.item_back_layout);
            viewHolder.tv_tv_playstatus_icon=(ImageView) convertView.findViewById(R.id.tv_tv_playstatus_icon);
            viewHolder.tv_play_ll=(LinearLayout) convertView.findViewById(R.id.tv_play_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder =(ViewHolder) convertView.getTag();
        }
        FinalBitmap finalBitmap=FinalBitmap.create(mContext);
        // Each bind re-points the background image at the current item's showPic, so a recycled
        // row does not keep the old picture.
        finalBitmap.display(viewHolder.iv_bg_img, data.get(position).showPic);
        String playStatusText = data.get(position).playStatusText;
        int ischarge = data.get(position).isCharge;
        int playStatus = data.get(position).playStatus;

        // The fee tag appears only when isCharge is 1 and playStatus is not 2: isCharge 1 with
        // status 5 shows it, and isCharge 0 hides it whatever the status.
        if (ischarge==1&&playStatus!=2) {
            viewHolder.tv_ischarge.setVisibility(View.VISIBLE);
            viewHolder.tv_ischarge.setText("付费");
        }else {
            viewHolder.tv_ischarge.setVisibility(View.GONE);
        }
        viewHolder.tv_playstatustext.setVisibility(View.VISIBLE);
        viewHolder.tv_playstatustext.setText(playStatusText);
        // Reset on every bind, so a recycled row that status 4 hid shows the group again for any
        // other status.
        viewHolder.tv_play_ll.setVisibility(View.VISIBLE);

        // Unlike PersonBuyAdapter, the branches here set only the text colour and the two status
        // icons; the love and share buttons keep their layout visibility. A playStatus outside 0
        // to 5 matches no branch and leaves the previous item's colour and icons on a recycled
        // row.
        if (playStatus == 0) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
            viewHolder.iv_playstatus.setVisibility(View.GONE);
        } else if (playStatus == 1) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_starting_icon);
            // Status 1 is the only case that leaves iv_playstatus visible.
            viewHolder.iv_playstatus.setVisibility(View.VISIBLE);

        } else if (playStatus == 2) {
            viewHolder.iv_playstatus.setVisibility(View.GONE);
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
            // Grey #afafaf marks status 2; every other handled status uses #FFB90F.
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#afafaf"));

        } else if (playStatus == 3) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_back_look_icon);
            viewHolder.iv_playstatus.setVisibility(View.GONE);
        } else if (playStatus == 4) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.iv_playstatus.setVisibility(View.GONE);
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.GONE);
            // Status 4 hides tv_play_ll, which is shown above for every other status.
            viewHolder.tv_play_ll.setVisibility(View.GONE);
        } else if (playStatus == 5) {
            viewHolder.tv_playstatustext.setTextColor(Color.parseColor("#FFB90F"));
            viewHolder.tv_tv_playstatus_icon.setVisibility(View.VISIBLE);
            viewHolder.tv_tv_playstatus_icon.setBackgroundResource(R.drawable.main_onfo_cion);
            viewHolder.iv_playstatus.setVisibility(View.GONE);

        }
        viewHolder.tv_title.setText(data.get(position).title);
        viewHolder.tv_subtitle.setText(data.get(position).subTitle);
        String startTime = data.get(position).startTime;
        viewHolder.tv_date.setText(BaseActvity.formatDateString(startTime));
        // The listener is rebuilt on each bind so it captures the current position. It has no
        // playStatus check, so every row, status 4 included, opens PlayDetailsActivity with its
        // performanceId.
        viewHolder.iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlayDetailsActivity.class);
                intent.putExtra("performanceId", data.get(position).performanceId);
                intent.putExtra("activity", "MyActivity");
                mContext.startActivity(intent);
            }
        });
        final ViewHolder holder = viewHolder;
        viewHolder.iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new popup, initialises ShareSDK and registers this adapter for
                // results. It then shows the item's picture, title and shareLink, plus a fixed
                // sentence, at the bottom centre of the tapped row's window.
                share = new SharePopupWindow(mContext, activity);
                // 第一步 : 初始化ShareSDK
                ShareSDK.initSDK(mContext);
                share.setPlatformActionListener(PersonCollectAdapter.this);
                // 第二步 : share.setShareModel()  分享预览图....
                ShareModel shareModel=new ShareModel();
                shareModel.setImageUrl(data.get(position).showPic);
                shareModel.setTitle(data.get(position).title);
                shareModel.setText("野马现场-内容最优质、视角最丰富的音乐现场直播");
                shareModel.setUrl(data.get(position).shareLink);

                share.setShareModel(shareModel);
                share.showShareWindow();
                share.showAtLocation(holder.iv_love, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        // The love icon carries its row view in its tag, so the click handler can tell which row
        // to animate.
        viewHolder.iv_love.setTag(convertView);
        viewHolder.iv_love.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The row is recorded before the listener is notified, so a handler message sent
                // from within sharClick already finds trantView set.
                trantView = (View) v.getTag();
                sharOnClick.sharClick(position);
            }
        });

        return convertView;
    }
    /**
     * Target of the slide-in animation: the row whose love icon was tapped last, so a message sent
     * after a like tap animates that row.
     */
    private View trantView=null;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the adapter, which must be the main thread for the animation to run there. Any message,
     * whatever its what or payload, starts the animation.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The animation is loaded fresh for each message; trantView must be non-null, so a
            // message that arrives before any love tap throws NullPointerException.
            Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The list refreshes only after the slide-in finishes, so a data change made
                    // by the listener appears once the row has stopped moving.
                    notifyDataSetChanged();
                }
            });
            trantView.startAnimation(translateAnimation);
        }
    };

    /**
     * Exposes the handler so the love-tap receiver or its owner can post the message that starts
     * the row animation.
     */
    public Handler getHandler() {
        return handler;
    }
    /**
     * The same cached views as PersonBuyAdapter's holder plus tv_play_ll, created once per
     * inflated row.
     */
    public class ViewHolder {
        private TextView tv_title, tv_subtitle,tv_playstatustext, tv_ischarge,tv_date;
        private ImageView iv_share,iv_playstatus,iv_love, tv_tv_playstatus_icon;
        public RelativeLayout iv, rl_content;
        private RelativeLayout item_back_layout;
        public ImageView iv_bg_img;
        private LinearLayout tv_play_ll;

    }

    /**
     * Callback for love taps; it receives only the row position, since the tapped row is kept in
     * trantView.
     */
    public interface SharOnClick{
        void sharClick(int position);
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
     * Loads a picture off the main thread, then sets it as the given layout's background.
     */
    public class ImageTask extends AsyncTask<String, Void, Drawable>{
        private RelativeLayout iv;
        public ImageTask(RelativeLayout iv){
            this.iv=iv;
        };

        @Override
        public Drawable doInBackground(String... params) {
            return loadImageFromNetwork(params[0]);
        }

        @Override
        public void onPostExecute(Drawable result) {
            iv.setBackgroundDrawable(result);
        }

    }

    /**
     * Blocking fetch that logs and returns null on IOException. It must run off the main thread,
     * since Android rejects network access there.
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
    public void setListen(SharOnClick sharOnClick) {
        this.sharOnClick = sharOnClick;
    }
}
