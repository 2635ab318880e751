/*
 * Runs the phone-number registration screen, where the user enters a phone number, asks for an SMS
 * verification code, then enters a password and the code before moving on. Button handlers check
 * network state and input locally, then sendCode and checkCode post requests whose replies come
 * back through OnDataRecv, dispatched by request type. A successful send starts a CountDownCode
 * that disables the send button for sixty seconds, and a successful check opens
 * UserCompleteInfoActivity1 with the phone, code and password as extras. Typing text that ends in
 * "@" shows a suggestion list fed by EmilItemAdapter, and a tap picks an entry or a touch on the
 * layout closes the list.
 */
package com.daltavio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.daltavio.ActivityManager;
import com.daltavio.adapter.EmilItemAdapter;
import com.daltavio.titlebar.TitleBarUtils;
import com.daltavio.utils.MailUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;
import com.ta.util.netstate.TANetWorkUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**手机注册
 */
public class UserPhoneRegister extends BaseActvity implements RespListener{
    private static final String TAG = "UserRegister";
    /**
     * Page name reported to analytics in onResume and onPause; it must match in both calls so each
     * page start is paired with its end.
     */
    private final String mPageName = TAG;
    /**
     * Set to this activity in onCreate and used for toasts, dialogs and the adapter, so none of
     * those may run before onCreate.
     */
    private Context context;
    @ViewInject(id = R.id.touch_register_phone_layout)
    private LinearLayout touch_register_phone_layout;
    @ViewInject(id = R.id.user_register_phone_mail) //手机输入框
    private EditText user_register_phone_mail;
    @ViewInject(id = R.id.user_register_phone_pwd) // 密码输入框
    private EditText user_register_phone_pwd;
    @ViewInject(id = R.id.user_register_phone_sendcode) // 发送验证码
    private Button user_register_phone_sendcode;
    @ViewInject(id = R.id.user_register_phone_code) //输入验证码
    private EditText user_register_phone_code;
    @ViewInject(id = R.id.user_register_phone_next) //下一步按钮
    private Button user_register_phone_next;
    @ViewInject(id = R.id.tv_center) // 标题
    TextView tv_center;
    @ViewInject(id = R.id.btn_left)
    ImageView btn_left;
    @ViewInject(id = R.id.tv_right)
    TextView tv_right;
    @ViewInject(id = R.id.tv_left)
    TextView tv_left;
    @ViewInject(id = R.id.title_backgrond)
    RelativeLayout title_backgrond;

    /**
     * Suggestion list for the phone field; it is visible only while the field's text ends with
     * "@", or until an item is chosen or the layout is touched.
     */
    @ViewInject(id = R.id.phone_lv)
    private ListView phone_lv;
    EmilItemAdapter itemAdapter;

    String userNickName="";
    String userID="";
    String userAvatar="";
    String userToken="";
    String userType="1";
    /**
     * Countdown length in seconds, not milliseconds; asynSendCode multiplies it by 1000 before
     * starting the timer.
     */
    private int millisInFuture=60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        TitleBarUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_user_phone_registr);
        context=this;
        ShareSDK.initSDK(this);
        // Turns off automatic activity duration tracking, so this screen is tracked only through
        // the manual onPageStart and onPageEnd calls below.
        MobclickAgent.openActivityDurationTrack(false);
        // The adapter must be attached here, before any typing, because the text watcher only
        // updates its data and never sets it on the list.
        itemAdapter=new EmilItemAdapter(context);
        phone_lv.setAdapter(itemAdapter);
    }

    protected void initView() {
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText("手机注册");
        tv_right.setVisibility(View.GONE);
    }
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(context);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(context);
    }

    protected void initData() {
    }

    /**
     * The back key always goes to UserRegistrTyepActivity and finishes this screen, matching the
     * title bar's back button, and the event is still passed on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent1 =new Intent(this, UserRegistrTyepActivity.class);
            startActivity(intent1);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setListener() {

        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 =new Intent(UserPhoneRegister.this, UserRegistrTyepActivity.class);
                startActivity(intent1);
                finish();
            }
        });

        /**发送验证码
         */
        user_register_phone_sendcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**判断网络
                 */
                if (TANetWorkUtil.isNetworkAvailable(context)) {
                    // A number is sent only if it is non-empty and MailUtils.isMobileNO accepts
                    // it, and only while the network is up; each failed check shows its own toast
                    // and sends nothing.
                    String mail = user_register_phone_mail.getText().toString();
                    if (TextUtils.isEmpty(mail)) {
                        Toast.makeText(context, "请输入手机号", 0).show();
                    } else if (MailUtils.isMobileNO(mail)) {
                        sendCode(user_register_phone_mail.getText().toString());
                    } else {
                        showToast("请输入正确的手机号");
                    }
                } else {
                    showToast("请检查网络");
                }

            }
        });

        /**下一步
         */
        user_register_phone_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**判断网络
                 */
                if (TANetWorkUtil.isNetworkAvailable(context)) {
                    // Checks run in a fixed order: empty phone, empty password, empty code,
                    // password format, then phone format, so the user sees one toast for the first
                    // failed check.
                    String mail = user_register_phone_mail.getText().toString();
                    String passwords = user_register_phone_pwd.getText().toString();
                    String code = user_register_phone_code.getText().toString();
                    if (TextUtils.isEmpty(mail)) {
                        Toast.makeText(context, "请输入手机号", 0).show();
                    } else if (TextUtils.isEmpty(passwords)) {
                        Toast.makeText(context, "请输入密码", 0).show();
                    }else if (TextUtils.isEmpty(code)) {
                        Toast.makeText(context, "请输入验证码", 0).show();
                    }else if (!passwords.matches("^[0-9a-zA-Z]{6,20}$")) {
                        Toast.makeText(context, "请输入6-20位密码(字母、数字或符号)", 0).show();
                    } else {
                        if (MailUtils.isMobileNO(mail)) {
                            checkCode(mail,code);
                        } else {
                            showToast("请输入正确的手机号");
                        }
                    }
                } else {
                    showToast("请检查网络");
                }

            }
        });

        user_register_phone_mail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; for example typing "abc@" shows the list and hands "abc@" to
                // the adapter, while the next character hides the list again.
                String emils=s.toString();
                if(emils.endsWith("@")){
                    phone_lv.setVisibility(View.VISIBLE);
                    itemAdapter.setDate(emils);
                    itemAdapter.notifyDataSetChanged();
                }else{
                    phone_lv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        phone_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmilItemAdapter adapter= (EmilItemAdapter) parent.getAdapter();
                // Setting the text fires the watcher again, and the explicit hide below makes sure
                // the list closes even if the chosen item ends with "@".
                user_register_phone_mail.setText(adapter.getItem(position));
                phone_lv.setVisibility(View.GONE);
            }
        });

        touch_register_phone_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching anywhere in the outer layout closes an open suggestion list.
                if (phone_lv.getVisibility() == View.VISIBLE) {
                    phone_lv.setVisibility(View.GONE);
                }
                // Returning false leaves the touch unconsumed, so child views still get their own
                // touch and click events.
                return false;
            }
        });

    }

    /**发送验证码
     * @param url
     * @param params
     */
    public void asynSendCode(String url, AjaxParams params) {
        // Posts the send-code request directly and shows a loading dialog from onStart, which each
        // callback dismisses before handling the result.
        http.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog(getString(R.string.loading), context);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                pd.dismiss();
                // On failure the library's error message is shown as it is, and no countdown
                // starts, so the user can press send again at once.
                strContent = strMsg;
                Toast.makeText(context, strContent, 0).show();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                pd.dismiss();
                strContent = t;
                JSONObject jsonObjects;
                System.out.println("注册发送验证码返回json" + strContent);
                try {
                    jsonObjects = new JSONObject(strContent);
                    // The reply is read as JSON with code, msg and success; a missing key throws
                    // JSONException, which skips both the countdown and the toast.
                    int code = jsonObjects.getInt("code");
                    String msg=jsonObjects.getString("msg");
                    jsonObjects.getBoolean("success");
                    // Code 1 leaves no countdown running, while code 0 resets the length to 60
                    // seconds and starts a 60000 ms timer ticking every 1000 ms.
                    if (code == 1) {
                        millisInFuture=0;
                    }else if (code==0){
                        millisInFuture=60;
                        new CountDownCode(millisInFuture*1000, 1000).start();
                    }
                    Toast.makeText(context, msg, 0).show();
                } catch (JSONException e) {

                    e.printStackTrace();
                    }
                // Runs after the try block, so the keyboard is hidden whether or not the JSON
                // could be parsed.
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);

                if (imm.isActive()) {
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(
                            user_register_phone_mail.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
    }

    /**验证验证码
     * @param url
     * @param params
     */
    public void asynVerifyCode(String url, AjaxParams params) {
        // Posts the code check directly; unlike the send path, a failure here only dismisses the
        // dialog and shows no message.
        http.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog(getString(R.string.loading), context);
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                pd.dismiss();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                pd.dismiss();
                strContent = t;
                JSONObject jsonObjects;
                System.out.println("校验验证码json" + strContent);
                try {
                    jsonObjects = new JSONObject(strContent);
                    int code = jsonObjects.getInt("code");
                    jsonObjects.getString("msg");
                    jsonObjects.getBoolean("success");
                    // Code 0 means the code was accepted; the current text of the three fields,
                    // not the values that were sent, is put into the intent.
                    if (code == 0) {
                        String mail = user_register_phone_mail.getText().toString();
                        String passwords = user_register_phone_pwd.getText().toString();
                        String verifyCode = user_register_phone_code.getText().toString();
                        Intent intent = new Intent(context,
                                UserCompleteInfoActivity1.class);
                        intent.putExtra("account", "phone");
                        intent.putExtra("phone", mail);
                        intent.putExtra("verifyCode",verifyCode);
                        intent.putExtra("passwords", passwords);
                        startActivity(intent);
                        // Finishing here removes this screen from the back stack, so back from the
                        // next screen does not return to it.
                        finish();
                    } else {
                        Toast.makeText(context, "验证码错误", 0).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**发送验证码
     * @param phone
     */
    public void sendCode(String phone) {
        // Shows the wait indicator that OnDataRecv hides with stopLoadWait once the SendVerifyCode
        // reply arrives.
        showLoadWait("请稍候，绑定账号中...");
        String url = AfinalWebservice.urlAddPathParams("userCenter","sendVerifyCode");
        // Passing this as the listener routes the reply to OnDataRecv, and the request type lets
        // that method tell it apart from a code check.
        AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.SendVerifyCode,this);
        // The TreeMap keeps parameters sorted by key, so they are always passed in the order
        // operatorCode, phone, type.
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        paramReq.put("phone", phone);
        paramReq.put("operatorCode","1");
        paramReq.put("type","1");
        afinalWebservice.parAfinalPost(paramReq);

    }

    /**验证短信码
     * @param phone
     * @param verifyCode
     */
    public void checkCode(String phone,String verifyCode) {
        showLoadWait("请稍候，绑定账号中...");
        // Same request shape as sendCode with verifyCode added; the reply comes back to OnDataRecv
        // as CheckVerifyCode.
        String url = AfinalWebservice.urlAddPathParams("userCenter","checkVerifyCode");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url, ReqParam.ReqType.CheckVerifyCode,this);
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        paramReq.put("phone", phone);
        paramReq.put("operatorCode","1");
        paramReq.put("verifyCode",verifyCode);
        paramReq.put("type","1");
        afinalWebservice.parAfinalPost(paramReq);
    }

    @Override
    public void OnDataRecv(RespResult resp) {
        // Each case first calls stopLoadWait so the wait indicator closes whatever the result;
        // other request types are ignored.
        switch (resp.getReqType()){
            //获取验证码
            case SendVerifyCode:
                stopLoadWait();
                try {
                    // When parsePostNoData reports success the 60 second countdown starts, and in
                    // both cases the server message from parseData is shown.
                    if (parseData.parsePostNoData(resp)) {
                        new CountDownCode(60000, 1000).start();
                        showToast(parseData.getMsg());
                    }else{
                       showToast(parseData.getMsg());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        //校验验证码
        case CheckVerifyCode:
            stopLoadWait();
            try {
                // On success the screen moves to UserCompleteInfoActivity1 with the same extras as
                // asynVerifyCode; otherwise the server's message is shown and the user stays here.
                if (parseData.parsePostNoData(resp)) {
                    String mail = user_register_phone_mail.getText().toString();
                    String passwords = user_register_phone_pwd.getText().toString();
                    String verifyCode = user_register_phone_code.getText().toString();
                    Intent intent = new Intent(context,
                            UserCompleteInfoActivity1.class);
                    intent.putExtra("account", "phone");
                    intent.putExtra("phone", mail);
                    intent.putExtra("verifyCode",verifyCode);
                    intent.putExtra("passwords", passwords);
                    startActivity(intent);
                    finish();
                }else{
                    showToast(parseData.getMsg());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Locks the send button while the countdown runs and restores it when the time is up; it
     * touches the outer activity's button, so it must run on the UI thread.
     */
    public class CountDownCode extends CountDownTimer {

        public CountDownCode(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            user_register_phone_sendcode.setEnabled(false);
            user_register_phone_sendcode.setBackgroundResource(R.drawable.user_get_code_nopressed);
            // Integer division rounds down, so 59400 ms left shows as 59 seconds.
            user_register_phone_sendcode.setText(millisUntilFinished / 1000
                    + "s后重发");
        }

        @Override
        public void onFinish() {
            // Restores the button's original label, enabled state and background so a new code can
            // be requested.
            user_register_phone_sendcode.setText("获取验证码");
            user_register_phone_sendcode.setEnabled(true);
            user_register_phone_sendcode.setBackgroundResource(R.drawable.user_get_code);
        }
    }
}
