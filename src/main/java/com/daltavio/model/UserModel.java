package com.daltavio.model;

/**
 * Logged-in user (keys userId, avatar, nickName, birthday, sex, phone, status, userType).
 * getInstance() holds the one LoginEngine fills; fastjson-built instances are separate.
 */
public class UserModel {
    private int userId;
    private String avatar;
    private String nickName;
    private String birthday;
    private int sex;
    private String phone;
    private int status;
    private int userType;

    private static UserModel instance;

    /**
     * The logged-in user, filled field by field by LoginEngine.
     */
    public static synchronized UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    /**
     * Public for fastjson, which builds a separate instance from a login reply.
     */
    public UserModel() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
