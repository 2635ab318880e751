/*
 * Lets the user set a new login password after their account was verified by phone or by mail.
 * onCreate reads the account kind, phone, email and verification code from the launching intent's
 * extras. The commit button checks the typed password and, when account is "phone" or "mail",
 * calls getBackPassword. That method posts those stored values and the new password to the
 * userCenter getBackPassword endpoint, with this activity as listener. OnDataRecv then opens
 * LoginActivity on success or shows a failure toast, and the eye icon switches the field between
 * masked and visible text.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltavio.ActivityManager;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * Implements RespListener so that the reply to a request built with this activity arrives in
 * OnDataRecv.
 */
public class ResetPwdActivity extends BaseActvity implements RespListener {
    @ViewInject(id = R.id.btn_left)
    ImageView btn_left;
    @ViewInject(id = R.id.tv_center)
    TextView tv_center;
    @ViewInject(id = R.id.tv_right)
    TextView tv_right;
    @ViewInject(id = R.id.tv_left)
    TextView tv_left;
    @ViewInject(id = R.id.title_backgrond)
    RelativeLayout title_backgrond;

    /**
     * Passed to MobclickAgent in both onResume and onPause so that each page start has a matching
     * page end.
     */
    private final String mPageName = "ResetPwdActivity";
    @ViewInject(id = R.id.reset_pwd_newpwd)
    private EditText reset_pwd_newpwd;
    @ViewInject(id = R.id.reset_pwd_commit)
    private Button reset_pwd_commit;
    private Context context;
    @ViewInject(id = R.id.reset_pwd_check)
    private ImageView reset_pwd_check;
    // true while the new password is masked
    private boolean isChecked = true;
    private String phone;
    private String verifyCode;
    private String email;
    private String account;
    /**
     * 1 for a phone account and 2 for a mail account; the commit handler sets it just before
     * getBackPassword, and it decides which contact field and operatorCode are sent.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        TitleBarUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_reset_pwd);

        context = this;
        // Automatic activity duration tracking is turned off, so page time is reported by hand in
        // onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);

        // The launching intent must carry extras: with none, bundle is null and the next line
        // throws; account must also be non-null, because the commit handler calls equals on it.
        Bundle bundle = getIntent().getExtras();
        account = bundle.getString("account");
        phone = bundle.getString("phone");
        email = bundle.getString("email");
        verifyCode = bundle.getString("verifyCode");

    }

    @Override
    protected void initView() {
        title_backgrond.setBackgroundColor(Color.parseColor("#f2f2f2"));
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
        tv_center.setText("重置登录密码");
        tv_right.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        btn_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        reset_pwd_commit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The empty check runs first so that a blank field gets its own message before the
                // pattern check.
                if (TextUtils
                        .isEmpty(reset_pwd_newpwd.getText().toString())) {
                    Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG)
                            .show();
                } else if (!reset_pwd_newpwd.getText().toString()
                        .matches("^[0-9a-zA-Z]{6,20}$")) {
                    // Reached when the pattern fails; it accepts only 6 to 20 ASCII letters or
                    // digits, so "abc123" passes while "abc12" (five characters) and "abc12!"
                    // fail.
                    showToast("请输入6-20位密码(字母、数字或符号)");
                } else {
                    // When account is neither "phone" nor "mail", nothing is sent and no message
                    // is shown.
                    if (account.equals("phone")) {
                        type = 1;
                        getBackPassword(type);
                    } else if (account.equals("mail")) {
                        type = 2;
                        getBackPassword(type);
                    }

                }
            }
        });
        reset_pwd_check.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isChecked true means the field is masked, so this branch reveals the text and
                // swaps in the other icon.
                if (isChecked) {
                    reset_pwd_newpwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    reset_pwd_check.setImageResource(R.drawable.pwd_icon_pre);
                    isChecked = false;
                } else {
                    reset_pwd_newpwd.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    reset_pwd_check.setImageResource(R.drawable.pwd_icon_nor);
                    isChecked = true;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reopens the screen of the account type (phone or mail). The event is still
        // passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // "phone".equals keeps a null account from throwing; any value other than "phone",
            // null included, leads to the mail screen.
            Intent intent = new Intent(this, "phone".equals(account) ? PhoneForgetPwdActivity.class
                    : MailForgetPwdActivity.class);
            startActivity(intent);
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    public void getBackPassword(int type) {
        // The wait dialog stays open until OnDataRecv calls stopLoadWait for this request type.
        showLoadWait("请稍候，绑定账号中...");
        String url = AfinalWebservice.urlAddPathParams("userCenter",
                "getBackPassword");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                ReqParam.ReqType.GetBackPassword, this);
        // TreeMap keeps keys sorted, so for type 1 the entries go out as newPassword,
        // operatorCode, phone, verifyCode; any other type sends only verifyCode and newPassword.
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        switch (type) {
            case 1:
                paramReq.put("phone", phone);
                paramReq.put("operatorCode", "1");
                break;
            case 2:
                paramReq.put("email", email);
                paramReq.put("operatorCode", "2");
                break;
            default:
                break;
        }
        paramReq.put("verifyCode", verifyCode);
        paramReq.put("newPassword", reset_pwd_newpwd.getText()
                .toString());
        afinalWebservice.parAfinalPost(paramReq);
    }

    @Override
    public void OnDataRecv(RespResult resp) {

        // Only GetBackPassword replies are handled; any other request type is ignored and does not
        // close the wait dialog.
        switch (resp.getReqType()) {
            case GetBackPassword:
                stopLoadWait();
                try {
                    // When parsing throws JSONException, the trace is printed and no toast
                    // appears, though the wait dialog is already closed.
                    if (parseData.parsePostNoData(resp)) {
                        // Login is started before finish so that the user lands on the login
                        // screen with the success toast.
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        showToast("重置成功, 请使用新密码登录");
                        finish();
                    } else {
                        showToast("重置密码失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

}//end class
