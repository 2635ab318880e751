/*
 * Lets the user set a login password: the title bar offers back and save, and the password field
 * has a tap-to-toggle visibility icon. Save checks the network, then the field's contents, then
 * calls updatePw, which posts the user id and new password to the user-center updatePassword
 * endpoint. The reply arrives later in OnDataRecv, which closes the wait dialog and finishes the
 * screen on success. The user id is read once in onCreate and reused by every save.
 */
package com.daltavio.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.ta.util.netstate.TANetWorkUtil;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 设置登录密码
 *
 */
public class BindPwdActivity extends BaseActvity implements View.OnClickListener, RespListener {

    private Context context;
    @ViewInject(id = R.id.tv_left)
    private TextView tv_left;// 标题栏左按钮
    @ViewInject(id = R.id.tv_center)
    private TextView tv_center;// 标题栏中间按钮
    @ViewInject(id = R.id.tv_right)
    private TextView tv_right;// 标题栏右按钮
    @ViewInject(id = R.id.title_backgrond)
    private RelativeLayout title_backgrond;// 标题栏整体控件
    @ViewInject(id = R.id.user_bind_pwd_check)
    private ImageView user_bind_pwd_check;// 密码是否可见
    @ViewInject(id = R.id.user_bind_pwd)
    private EditText user_bind_pwd;// 输入密码
    /**
     * True while the field is masked; each tap on the eye icon flips the input type, the icon and
     * this flag together.
     */
    private boolean isChecked = true;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        TitleBarUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_user_bind_pwd);
        context = BindPwdActivity.this;
        // Read before any click can reach updatePw, which sends it as the userId parameter.
        userId = SharedPreferencesUtils.getInstance().getSp(context);
    }

    @Override
    protected void initView() {
        // 标题栏
        tv_left.setVisibility(View.VISIBLE);
        tv_left.setBackgroundResource(R.drawable.commen_go_back_black_icon);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText("设置登录密码");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(Color.parseColor("#000000"));
        tv_right.setText("保存");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        user_bind_pwd_check.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_left:// 返回
                finish();
                break;
            case R.id.user_bind_pwd_check:// 密码密文明文转换
                // The first tap shows plain text and clears the flag; the next tap masks the text
                // again.
                if (isChecked) {
                    user_bind_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    user_bind_pwd_check.setImageResource(R.drawable.pwd_icon_pre);
                    isChecked = false;
                } else {
                    user_bind_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    user_bind_pwd_check.setImageResource(R.drawable.pwd_icon_nor);
                    isChecked = true;
                }
                break;
            case R.id.tv_right:// 点击保存
                // The checks run in order: network, then empty field, then pattern, so only one
                // toast is shown per tap.
                if (TANetWorkUtil.isNetworkAvailable(context)) {
                    if (TextUtils.isEmpty(user_bind_pwd.getText().toString())) {
                        showToast("请输入密码");
                    } else {
                        // Only 6 to 20 ASCII letters or digits pass. For example, "abc12" (5
                        // chars) fails and "abc123" passes.
                        if (user_bind_pwd.getText().toString().matches("^[0-9a-zA-Z]{6,20}$")) {
                            updatePw();
                        } else {
                            showToast("请输入6-20位密码(字母、数字或符号)");
                        }
                    }
                } else {
                    showToast("请检查网络");
                }
                break;
        }
    }

    public void updatePw(){
        // The wait dialog stays up until OnDataRecv gets the UpdatePassword reply.
        showLoadWait("请稍候，绑定账号中...");
        String url = AfinalWebservice.urlAddPathParams("userCenter", "updatePassword");
        // Passes this activity as the listener, so the result comes back through OnDataRecv tagged
        // UpdatePassword.
        AfinalWebservice aFinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.UpdatePassword, this);
        // TreeMap sends the parameters sorted by key: newPassword, operatorCode, userId.
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        paramReq.put("userId", userId);
        paramReq.put("newPassword", user_bind_pwd.getText().toString());
        paramReq.put("operatorCode", "1");
        aFinalWebservice.parAfinalPost(paramReq);
    }

    @Override
    public void OnDataRecv(RespResult object) {
        switch (object.getReqType()) {
            case UpdatePassword:
                // The dialog is closed before parsing, so it is dismissed even when parsing
                // throws.
                stopLoadWait();
                try {
                    if (parseData.parsePostNoData(object)) {
                        showToast("修改密码成功！");
                        // The screen closes only on success; on failure the user stays here to
                        // retry.
                        finish();
                    } else {
                        showToast("修改密码失败！");
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints a stack trace, so the user sees no toast.
                    e.printStackTrace();
                }
                break;
        }
    }
}
