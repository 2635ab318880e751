/*
 * Reply to a redeem-code request, with two constructors: the full one sets every field, the short
 * one leaves desc null and type and showCount at 0.
 */
package com.daltavio.datasource;

/**
 * Redeem-code reply (ConvertCodeParseData). Code 0 carries desc, type and showCount; codes 1 and
 * -1 only code, msg and success.
 */
public class ConvertCodeDataBean {
    private int code;
    private String desc;
    private String msg;
    private boolean success;
    private int type;
    private int showCount;

    public ConvertCodeDataBean(int code, String desc, String msg, boolean success, int type, int showCount) {
        this.code = code;
        this.desc = desc;
        this.msg = msg;
        this.success = success;
        this.type = type;
        this.showCount = showCount;
    }

    /**
     * For replies without a payload; getDesc then returns null, so read the payload only after
     * checking the code.
     */
    public ConvertCodeDataBean(int code, String msg, boolean success) {
        this.code = code;
        this.msg = msg;
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    public int getShowCount() {
        return showCount;
    }
}
