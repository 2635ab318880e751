/*
 * Lets the user pick how to recover a password: the phone row and the mail row each open their own
 * recovery screen, and the back icon closes this one. All three views share this activity's
 * onClick, which setListener registers.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 忘记密码页面
 * */
public class UserForgetPwdTypeActivity extends BaseActvity implements
        View.OnClickListener{

    @ViewInject(id = R.id.user_forget_pwd_type_phone)
    private LinearLayout user_forget_pwd_type_phone;
    @ViewInject(id = R.id.user_forget_pwd_type_mail)
    private LinearLayout user_forget_pwd_type_mail;
    private Context context;
    @ViewInject(id = R.id.title_backgrond)
    RelativeLayout title_backgrond;
    @ViewInject(id = R.id.btn_left)
    ImageView btn_left;
    @ViewInject(id = R.id.tv_left)
    TextView tv_left;
    @ViewInject(id = R.id.tv_center)
    TextView tv_center;
    @ViewInject(id = R.id.tv_right)
    TextView tv_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        TitleBarUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_user_forget_pwd_type);
        // Kept so onClick can build its intents from this activity.
        context = this;
    }

    @Override
    protected void initView() {
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText("找回密码");
        tv_right.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        user_forget_pwd_type_phone.setOnClickListener(this);
        user_forget_pwd_type_mail.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // The recovery screens are opened without finishing this one, so going back from either of
        // them returns here.
        switch (arg0.getId()) {
        case R.id.user_forget_pwd_type_phone:
            Intent phoneIntent = new Intent(context,
                    PhoneForgetPwdActivity.class);
            startActivity(phoneIntent);

            break;
        case R.id.user_forget_pwd_type_mail:
            Intent mailIntent = new Intent(context, MailForgetPwdActivity.class);
            startActivity(mailIntent);
            break;
        case R.id.btn_left:
            finish();
            break;
        }

    }

}
