/*
 * Lets the user edit a nickname and save it to the server. onCreate pre-fills the field from the
 * "nickName" intent extra and puts the cursor at the end. The save button validates the trimmed
 * text and posts it with the stored userId to userCenter/updateUserInfo. The activity is its own
 * response listener: on success, OnDataRecv saves the nickname to shared preferences, returns it
 * to the caller with RESULT_OK and closes. Screen time is reported to MobclickAgent from onResume
 * and onPause.
 */
package com.daltavio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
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
import com.umeng.analytics.MobclickAgent;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class UpdataNickNameActivity extends BaseActvity implements RespListener {

    private Context context;
    @ViewInject(id = R.id.updata_nickname)
    private EditText updata_nickname;
    @ViewInject(id = R.id.title_backgrond)
    RelativeLayout title_backgrond;
    @ViewInject(id = R.id.btn_left)
    ImageView btn_left;
    @ViewInject(id = R.id.tv_center)
    TextView tv_center;
    @ViewInject(id = R.id.tv_left)
    TextView tv_left;
    @ViewInject(id = R.id.tv_right)
    TextView tv_right;
    private String nickName;
    private final String mPageName = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        TitleBarUtils.setTranslucentStatus(this);
        setContentView(R.layout.activity_updata_nickname);
        context = this;
        // Turning off automatic activity tracking lets the onPageStart/onPageEnd calls in onResume
        // and onPause record this screen by hand under mPageName.
        MobclickAgent.openActivityDurationTrack(false);
        nickName = getIntent().getStringExtra("nickName");
        updata_nickname.setText(nickName);
        // This must run after setText because the selection is placed on the text the field holds
        // at that moment.
        setEditTextCursorLocation(updata_nickname);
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

    @Override
    protected void initView() {

        btn_left.setVisibility(View.VISIBLE);
        btn_left.setImageResource(R.drawable.commen_go_back_black_icon);
        tv_center.setVisibility(View.VISIBLE);
        tv_center.setText("个人资料");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(Color.parseColor("#000000"));
        tv_right.setText("保存");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        tv_right.setOnClickListener(onClick);
        btn_left.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_left:
                    finish();
                    break;
                case R.id.tv_right:
                    // This local shadows the nickName field and holds the trimmed input, so "  Tom
                    // " is checked and sent as "Tom".
                    String nickName = updata_nickname.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        showToast("请输入昵称");

                    } else if (nickName.length() > 0 && nickName.length() < 20) {
                        // The userId is read from shared preferences through getSp.
                        String userId = SharedPreferencesUtils.getInstance().getSp(context);
                        updateUserInfoNickName(userId, nickName);
                    } else {
                        showToast("昵称长度限制为20个字符(中文、字母或数字)");
                    }
                    break;

            }
        }
    };

    public void setEditTextCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        // Selection works only on Spannable text; for any other text the cursor is left where it
        // is.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    public void updateUserInfoNickName(String userId, String nickName) {
        // The wait dialog stays up until OnDataRecv stops it in the UpdateUserInfo branch.
        showLoadWait("请稍候，绑定账号中...");
        String url = AfinalWebservice.urlAddPathParams("userCenter", "updateUserInfo");
        AfinalWebservice afinalWebservice = new AfinalWebservice(url,
                ReqParam.ReqType.UpdateUserInfo, this);
        // TreeMap keeps the parameters sorted by key, so nickName comes before userId.
        TreeMap<String, String> paramReq = new TreeMap<String, String>();
        paramReq.put("userId", userId);
        paramReq.put("nickName", nickName);
        afinalWebservice.parAfinalPost(paramReq);
    }

    @Override
    public void OnDataRecv(RespResult resp) {
        // Only UpdateUserInfo responses are handled; other request types are ignored.
        switch (resp.getReqType()) {
            case UpdateUserInfo:
                stopLoadWait();
                // If parsing throws a JSONException, the trace is printed and the screen stays
                // open with no toast; the wait dialog has already been stopped.
                try {
                    if (parseData.parsePostNoData(resp)) {
                        // The saved and returned nickname is read from the edit field when the
                        // response arrives, not taken from the string that was sent.
                        SharedPreferencesUtils.getInstance().saveSpNickName(myContext, updata_nickname.getText().toString());
                        Intent intent = new Intent(context, PersonSetActivity.class);
                        intent.putExtra("nickName", updata_nickname.getText().toString());
                        // The caller gets the new name in the "nickName" extra with RESULT_OK.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        showToast("更改信息成功");
                    } else {
                        showToast("更改信息失败");
                    }
                } catch (JSONException e) {
                    // 解析异常
                    e.printStackTrace();
                }
                break;
        }
    }
}
