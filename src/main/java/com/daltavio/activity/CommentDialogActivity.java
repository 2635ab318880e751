/*
 * A dialog-styled activity for writing a comment or a reply. It reads the target comment id, reply
 * target, list position and caller type from the launching Intent. It posts the typed text to the
 * community/replyComm endpoint. When the server reports success, it passes the comment data as a
 * Message to a Handler owned by the screen that opened it. The request inputs are kept in fields
 * because the asynchronous OnDataRecv callback reads them later. Focusing, tapping or sending
 * while no user id is stored opens UserChooseActivity and closes the dialog instead.
 */
package com.daltavio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daltavio.ActivityManager;
import com.daltavio.fragment.CommunityFragment;
import com.daltavio.fragment.TopicDetailsFragment;
import com.daltavio.parse.ParseData;
import com.daltavio.utils.NetUtil;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.webservice.AfinalWebservice;
import com.daltavio.webservice.ReqParam;
import com.daltavio.webservice.RespListener;
import com.daltavio.webservice.RespResult;

import java.util.TreeMap;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

/**
 * 评论对话框
 * */
public class CommentDialogActivity extends BaseActvity implements
		View.OnClickListener ,TextView.OnEditorActionListener,TextWatcher,View.OnFocusChangeListener,RespListener {
	/**
	 * Message.what value that marks the added-comment message sent by sendHandMsgComment to the
	 * caller's handler.
	 */
	public static final int ADD_COMMENT_ITEM = 291;
	@ViewInject(id = R.id.input_comment)
	EditText input_comment;
	@ViewInject(id = R.id.send_bt)
	TextView send_bt;
	ParseData parseData;
	
	/**
	 * Filled from SharedPreferences in initData; null or empty means not logged in, which the
	 * click, editor and focus handlers all check.
	 */
	String userID 	= "";
	String commId 	= "";
	/**
	 * Holds the last sent text so OnDataRecv can forward it after the response arrives.
	 */
	String content 	= "";
	String toUserId 	= "";
	String toUserName 	= "";
	
	/**
	 * List index from the Intent, returned as the first element of the comment parameters.
	 */
	int position 	= 0;
	
	/**
	 * Caller codes matched against intentType in OnDataRecv to choose the receiving handler; the
	 * default 0 matches none, so no screen is notified.
	 */
	public static final int DETAIL_ACTIVITY_TOPIC = 3;
	public static final int DETAIL_FRAGMENT_TPOIC = 4;
	public static final int COMMUNITY_FRAGMENT 	  = 5;
	public final static int PERFORM_TOPIC 		  = 1;
	public final static int MY_TOPIC 			  = 2;
	int intentType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_comment_dialog);
		// Stretches the window to full screen, so touches that no child view consumes reach
		// onTouchEvent and close the dialog.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		parseData 	= new ParseData();
		userID 		= SharedPreferencesUtils.getInstance().getSp(CommentDialogActivity.this);
		Intent intent = getIntent();
		commId 		= intent.getStringExtra("commId");
		toUserId 	= intent.getStringExtra("toUserId");
		toUserName 	= intent.getStringExtra("toUserName");
		// Defaults to 0 when the caller passes no position.
		position 	= intent.getIntExtra("position", 0);
		intentType  = intent.getIntExtra("intentType", 0);
		
		input_comment.setFocusable( true );  
		input_comment.setFocusableInTouchMode( true ); 
		input_comment.requestFocus();  
		//不为空，则设置回复提示
		if (!toUserName.equals("")) {
			input_comment.setHint("回复"+toUserName+"："); 
		}else{
			input_comment.setHint("评论"); 
		}
		
		
	}
	@Override
	protected void setListener() {
		send_bt.setOnClickListener(this);
		input_comment.setOnEditorActionListener(this);
		input_comment.addTextChangedListener(this);
		input_comment.setOnClickListener(this);
		input_comment.setOnFocusChangeListener(this);
	}
	/**
	 * comment data
	 * */
	public void commentData(String commId,String toUserId,String content) {
		// Builds the request URL from the community and replyComm path segments.
		String url = AfinalWebservice.urlAddPathParams(
				"community", "replyComm");
		// This activity is passed as the listener, so the server response comes back through
		// OnDataRecv.
		AfinalWebservice afinalWebservice = new AfinalWebservice(url,
				ReqParam.ReqType.ReplyComm, this);
		// A TreeMap keeps the parameters sorted by key.
		TreeMap<String, String> paramReq = new TreeMap<String, String>();
		paramReq.put("userId", userID);
		paramReq.put("commId", commId);
		paramReq.put("content", content);
		//判断是否是回复
		if (!toUserId.equals("")) {
			paramReq.put("toUserId", toUserId);
		}
		afinalWebservice.parAfinalPost(paramReq);
	}
	
	
	@Override
	public void onClick(View v) {
		Intent myStageIntent = null;// 跳转意图
		switch (v.getId()) {
		case R.id.send_bt:
			if (userID == null || userID.equals("")) {// 判断是否登陆了
				myStageIntent = new Intent(CommentDialogActivity.this,
						UserChooseActivity.class);
				startActivity(myStageIntent);
				finish();
			}else{
				//开始评论
				if (input_comment.getText().toString().equals("")
						|| input_comment.getText().toString() == null) {
					showToast("输入内容不能为空");
				} else {
					// A network state of 0 is treated as no connection.
					if (NetUtil.getNetworkState(CommentDialogActivity.this) != 0) {
						content = input_comment.getText().toString();
						commentData(commId, toUserId, content);
						// The request is sent before finish, and the response is still delivered
						// to OnDataRecv on this instance.
						finish();
						input_comment.setText("");
						
						if (!toUserName.equals("")) {
							input_comment.setHint("回复"+toUserName+"："); 
						}else{
							input_comment.setHint("评论"); 
						}
						
					} else {
						showToast("请查看网络是否连接!");
					}
				}
			}
			break;
		// Tapping the input field while logged out redirects to UserChooseActivity.
		case R.id.input_comment:
			//判断是否登陆
			if (userID == null || userID.equals("")) {
				myStageIntent = new Intent(CommentDialogActivity.this,
						UserChooseActivity.class);
				startActivity(myStageIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		Intent myStageIntent = null;// 跳转意图
		// Only the keyboard's send action is handled and consumed with true; other actions return
		// false so default editor handling runs.
		if (actionId == EditorInfo.IME_ACTION_SEND) {
			 if (userID == null || userID.equals("")) {// 判断是否登陆了
					myStageIntent = new Intent(CommentDialogActivity.this,
							UserChooseActivity.class);
					startActivity(myStageIntent);
					finish();
				}else{
					//开始评论
					if (input_comment.getText().toString().equals("")
							|| input_comment.getText().toString() == null) {
						showToast("输入内容不能为空");
					} else {
						if (NetUtil.getNetworkState(CommentDialogActivity.this) != 0) {
							content = input_comment.getText().toString();
							commentData(commId, toUserId, content);
							finish();
							input_comment.setText("");
							if (!toUserName.equals("")) {
								input_comment.setHint("回复"+toUserName+"："); 
							}else{
								input_comment.setHint("评论"); 
							}
						} else {
							showToast("请查看网络是否连接!");
						}
					}
				}
		        return true;  
		    }  
		    return false;  
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Intent myStageIntent = null;// 跳转意图
		// Only gaining focus triggers the login check; losing focus does nothing.
		if (hasFocus) {
			if (userID == null || userID.equals("")) {// 判断是否登陆了
				myStageIntent = new Intent(CommentDialogActivity.this,
						UserChooseActivity.class);
				startActivity(myStageIntent);
				finish();
			}
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Non-empty text turns the send button orange and clickable; empty text turns it grey and
		// unclickable.
		if (s.length()>0) {
			send_bt.setTextColor(Color.parseColor("#f7941d"));
			send_bt.setClickable(true);
		}else{
			send_bt.setTextColor(Color.parseColor("#7e7e7e"));
			send_bt.setClickable(false);
		}
	}
	@Override
	public void OnDataRecv(RespResult resp) {
		switch (resp.getReqType()) {
		// 回复评论
		case ReplyComm:
			try {
				// A false parse result shows a failure toast; a JSONException is only printed, and
				// no handler is notified.
				if (parseData.parsePostNoData(resp) == false) {
					showToast("评论失败");
				}else{
					//true则添加评论数据
					String [] commentParams = {String.valueOf(position),commId,toUserId,toUserName,content};
					Handler handler ;
					
					// intentType selects the caller's handler through static accessors on that
					// screen, and that screen is expected to be alive.
					switch (intentType) {
					case PERFORM_TOPIC:
						
						handler = PerformTopicActivity.getCommunityFragment().getCommentHandler();
						sendHandMsgComment(handler, commentParams);
						break;
						
					case MY_TOPIC:
						
						handler = CommActivity.getCommunityFragment().getCommentHandler();
						sendHandMsgComment(handler, commentParams);
						break;
					case DETAIL_ACTIVITY_TOPIC:
						
						handler = TopicDetailActivity.getIntance().getCommentHandler();
						sendHandMsgComment(handler, commentParams);	
						
						break;
						
					case DETAIL_FRAGMENT_TPOIC:
						
						handler = TopicDetailsFragment.getIntance().getUpdateUIHandler();
						sendHandMsgComment(handler, commentParams);
						break;
					case COMMUNITY_FRAGMENT:
						
						handler = CommunityFragment.getCommunityFragment().getCommentHandler();
						sendHandMsgComment(handler, commentParams);	
						
						break;
					default:
						break;
					
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	public void sendHandMsgComment(Handler handler ,String [] commentParams) {
		// Bundles the parameters under ADD_COMMENT_ITEM; sendMessage queues the message on the
		// handler's own thread.
		Message msg = new Message();
		msg.what = ADD_COMMENT_ITEM;
		msg.obj = commentParams;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
