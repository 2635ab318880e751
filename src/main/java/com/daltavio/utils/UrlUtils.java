/*
 * Holds the server endpoints as public string constants: a base address, plus full paths for the
 * home slide images, the home page, the demand list and three user-centre queries. Each full path
 * spells out the base address instead of building on main_url, so changing the host means editing
 * every constant.
 */
package com.daltavio.utils;

public class UrlUtils {
    /**
     * 主地址
     */
    public static final String  main_url = "http://festival.example/festival";
    /**
     * 首页滑动图
     */
    public static final String  main_slide_url = "http://festival.example/festival/focusMap/loadFocusMap";
    /**
     * 首页专场
     */
    public static final String  home_page_url = "http://festival.example/festival/performance/homePage";
    /**
     * 需求专场列表
     */
    public static final String  demand_list_url = "http://festival.example/festival/performance/demandList";
    /*******************************个人中心******************************/
    /**
     * 账户信息
     */
    public static final String  account_info_url = "http://festival.example/festival/userCenter/accountInfo";
    /**
     * 个人中心我喜欢的专场
     */
    public static final String  like_list_url = "http://festival.example/festival/userCenter/likeList";
    /**
     * 个人中心我买的专场
     */
    public static final String  pay_list_url = "http://festival.example/festival/userCenter/payList";
}
