package com.daltavio.item;

/**
 * Login reply filled by UserLoginEngine from the JSON keys of the same names.
 */
public class UserLoginInfo {
    public int userId;
    public String avatar;
    public String nickName;
    public String birthday;
    public int sex;
    public String status;
    public int userType;
}
