/*
 * Integer codes for video handling, in three groups. Nine codes cover purchase and playability for
 * live and playback video, two are charge codes and four are play-status codes. The groups reuse
 * the same numbers, so a value means something only next to the field it came from. For example, 1
 * is LIVE_VIDEO_PAID, IsChargePay and PlayStatusLiveIng at once.
 */
package com.daltavio.utils;

public class VideoStates {
    public static final int  LIVE_VIDEO_UNPAID        = 0;//直播视频未购买
    public static final int  LIVE_VIDEO_PAID          = 1;//直播视频已购买
    public static final int  LIVE_VIDEO_UNPAID_PLAY   = 2;//直播视频未购买，但是可以播放
    public static final int  LIVE_VIDEO_PAID_PLAY     = 3;//直播视频 已购买，可以进行播放
    public static final int  VIDEO_EXPIRED            = 4;//直播，回播视频已过期
    public static final int  PLAYBACK_VIDEO_UNPAID    = 5;//回播视频未购买
    public static final int  PLAYBACK_VIDEO_PAID      = 6;//回播视频已购买
    public static final int  PLAYBACK_VIDEO_UNPAID_PLAY = 7;//回播视频未购买，但是可以播放
    public static final int  PLAYBACK_VIDEO_PAID_PLAY = 8;//回播视频已购买，可以进行播放
    
    public static final int  IsChargePay      = 1; // (1,已付费),
    public static final int IsChargeNoPay    = 2; // (2,未付费)
    
    public static final int  PlayStatusNoStart    = 0; // 未开始
    public static final int  PlayStatusLiveIng    = 1; // 直播中
    public static final int  PlayStatusNoBack     = 2; // 未回放
    public static final int  PlayStatusBack       = 3; // 回放
}
