package com.daltavio.model;

/**
 * Account binding state, filled by fastjson (keys phone, email, bindPwd, wxSid, wbSid).
 * An empty wxSid/wbSid means that account is not bound.
 */
public class BindUserInfo {
    private String phone;
    private String email;
    private boolean bindPwd;
    private String wxSid;
    private String wbSid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isBindPwd() {
        return bindPwd;
    }

    public void setBindPwd(boolean bindPwd) {
        this.bindPwd = bindPwd;
    }

    public String getWxSid() {
        return wxSid;
    }

    public void setWxSid(String wxSid) {
        this.wxSid = wxSid;
    }

    public String getWbSid() {
        return wbSid;
    }

    public void setWbSid(String wbSid) {
        this.wbSid = wbSid;
    }
}
