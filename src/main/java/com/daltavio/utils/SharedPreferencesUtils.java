/*
 * Stores the signed-in user's profile and a few app flags in one private preferences file named
 * USER_INFO, behind a lazily created shared instance. Each getter and setter reopens that file
 * from the Context it is passed, so nothing has to be loaded first. The sharedPreferences field is
 * simply overwritten on every call and carries no state between calls. saveSp writes the whole
 * profile in one edit, the single-key setters patch values afterwards, and clearSp wipes
 * everything. Writes use commit, so they finish before the method returns.
 */
package com.daltavio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.daltavio.activity.UserChooseActivity;

public class SharedPreferencesUtils {
    private SharedPreferences sharedPreferences;
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static SharedPreferencesUtils instance;// 单例对象

    /**
     * synchronized so that two threads calling at the same moment cannot both see null and each
     * build an instance.
     */
    public synchronized static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUtils();
        }
        return instance;
    }

    /**
     * An empty userId counts as signed out: it starts UserChooseActivity from the given Context
     * and returns false. Any other value returns true with no side effect. getSp defaults to "",
     * so a user id that was never saved, or was wiped by clearSp, sends the user to the chooser. A
     * null userId throws NullPointerException at equals.
     */
    public boolean isLogin(Context context, String userId) {
        boolean flag = true;
        if (userId.equals("")) {
            flag = false;
            Intent intent = new Intent(context, UserChooseActivity.class);
            context.startActivity(intent);
        }
        return flag;
    }

    /**
     * Overwrites all seven profile keys in a single commit and resets netStates to the string
     * "false", so each fresh save starts with that flag off. sureNetStates, the chat and notice
     * flags and the topic pair keep whatever values they had.
     */
    public void saveSp(Context context, String userId, String avatar, String birthday, String sex, String nickName,
            String status, String userType) {
        // Mode 0 is Context.MODE_PRIVATE; every method here opens the same file this way.
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userId", userId);
        editor.putString("avatar", avatar);
        editor.putString("birthday", birthday);
        editor.putString("sex", sex);
        editor.putString("nickName", nickName);
        editor.putString("status", status);
        editor.putString("userType", userType);
        editor.putString("netStates", "false");
        editor.commit();
    }


    /**
     * Both network flags are stored as strings, not booleans. getSpNetStates and
     * getSpSureNetStates return the string "false" when the key is absent.
     */
    public void saveSpNetStates(Context context, String netStates) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("netStates", netStates);
        editor.commit();
    }


    public void saveSpSureNetStates(Context context, String sureNetStates) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sureNetStates", sureNetStates);
        editor.commit();
    }

    public String getSpNetStates(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String netStates = sharedPreferences.getString("netStates", "false");
        return netStates;
    }

    public String getSpSureNetStates(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String sureNetStates = sharedPreferences.getString("sureNetStates", "false");
        return sureNetStates;
    }


    public void saveSpNickName(Context context, String nickName) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("nickName", nickName);
        editor.commit();
    }

    /**
     * 保存头像
     * 
     * @param context
     * @param avatar
     */
    public void saveSpAvatar(Context context, String avatar) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("avatar", avatar);
        editor.commit();
    }

    public void saveSpSex(Context context, String sex) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sex", sex);
        editor.commit();
    }

    public void saveSpBirthday(Context context, String birthday) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("birthday", birthday);
        editor.commit();
    }

    /**
     * Kept in the same USER_INFO file as the profile, so clearSp removes these values too.
     */
    public void saveSpEasemobUser(Context context, String easeUserName) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("easeUserName", easeUserName);
        editor.commit();
    }

    public void saveSpEasemobPw(Context context, String easemobPw) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("easemobPw", easemobPw);
        editor.commit();
    }

    /**
     * The two read flags default differently on read: getSpChatIsRead returns true when nothing is
     * saved, while getSpNoticeIsRead returns false.
     */
    public void saveSpChatIsRead(Context context, boolean isChatRead) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isChatRead", isChatRead);
        editor.commit();
    }

    public void saveSpNoticeIsRead(Context context, boolean isNoticeRead) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isNoticeRead", isNoticeRead);
        editor.commit();
    }

    /**
     * The id and name are saved together in one commit; getSpTopicType returns them as a
     * two-element array in the same order.
     */
    public void saveSpTopicType(Context context, String performanceId, String performanceName) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("performanceId", performanceId);
        editor.putString("performanceName", performanceName);
        editor.commit();
    }

    /**
     * Returns the saved userId, or "" when none exists; isLogin treats that empty default as
     * signed out.
     */
    public String getSp(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String userId = sharedPreferences.getString("userId", "");
        return userId;
    }

    public String getSpNickName(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String nickName = sharedPreferences.getString("nickName", "");
        return nickName;
    }

    public String getSpAvatar(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String avatar = sharedPreferences.getString("avatar", "");
        return avatar;
    }

    public String getSpBirthday(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String birthday = sharedPreferences.getString("birthday", "");
        return birthday;
    }

    public String getSpSex(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String sex = sharedPreferences.getString("sex", "");
        return sex;
    }

    public String getSpStatus(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String status = sharedPreferences.getString("status", "");
        return status;
    }

    public String getSpUserType(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String userType = sharedPreferences.getString("userType", "");
        return userType;
    }

    public String getSpEasemobUser(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String easeUserName = sharedPreferences.getString("easeUserName", "");
        return easeUserName;
    }

    public String getSpEasemobPw(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String easemobPw = sharedPreferences.getString("easemobPw", "");
        return easemobPw;
    }

    public boolean getSpChatIsRead(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        boolean isChatRead = sharedPreferences.getBoolean("isChatRead", true);
        return isChatRead;
    }

    public boolean getSpNoticeIsRead(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        boolean isNoticeRead = sharedPreferences.getBoolean("isNoticeRead", false);
        return isNoticeRead;
    }

    /**
     * Index 0 holds performanceId and index 1 holds performanceName; each is "" if it was never
     * saved.
     */
    public String[] getSpTopicType(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        String performanceId = sharedPreferences.getString("performanceId", "");
        String performanceName = sharedPreferences.getString("performanceName", "");
        String[] perform = { performanceId, performanceName };
        return perform;
    }

    /**
     * Removes every key in USER_INFO, not only the profile keys, so all getters afterwards fall
     * back to their defaults.
     */
    public void clearSp(Context context) {
        sharedPreferences = context.getSharedPreferences("USER_INFO", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}
