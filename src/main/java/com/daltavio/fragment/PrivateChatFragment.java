/*
 * Shows the signed-in user's private conversations from the local database, with a swipe-to-delete
 * menu, an empty-state view and day labels on timestamps. Once the host activity exists, injected
 * views are bound, listeners attached, the swipe menu installed and the list loaded. The same
 * reload runs when the handler gets UPDATE_REMIND_STATE or a row is opened. Deleting a row removes
 * the conversation entry and its records, then refreshes the existing adapter. A static field
 * holds the live instance from onCreate until onDestroy so other code can reach the handler.
 */
package com.daltavio.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.daltavio.activity.PrivateChatActivity;
import com.daltavio.activity.R;
import com.daltavio.adapter.ChatListAdapter;
import com.daltavio.bean.ChatListItem;
import com.daltavio.db.AfinalUtils;
import com.daltavio.item.ChatRecordInfo;
import com.daltavio.utils.SharedPreferencesUtils;
import com.daltavio.utils.TimeCompareUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PrivateChatFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

	@ViewInject(id = R.id.priChatList)
	private SwipeMenuListView priChatList;
	
	String nickName = "";
	String userUrl = "";
	String userID = "";
	@ViewInject(id = R.id.message_center_listview_null)
	private RelativeLayout message_center_listview_null;

	/**
	 * Set in onCreate and cleared in onDestroy, so getIntance returns null outside that span.
	 */
	public static PrivateChatFragment liveAngleFragment;
	List<ChatListItem> chatListItems = new ArrayList<ChatListItem>();
	ChatListAdapter chatListAdapter;
	public static final int UPDATE_REMIND_STATE = 0x123;

	AfinalUtils afinalUtils;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread creating
	 * the fragment, and getDataList runs on that thread.
	 */
	Handler msgRemindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_REMIND_STATE:
				getDataList();
				break;
			default:
				break;
			}
		}
	};

	public Handler getHandler() {
		return msgRemindHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private_chat, container,
				false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liveAngleFragment = this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must come first: until it runs, priChatList and message_center_listview_null
		// are null and setListener or getDataList would fail.
		FinalActivity.initInjectedView(this, getView());
		initView(getView());
		setListener();
		initData();
	}

	public static PrivateChatFragment getIntance() {
		return liveAngleFragment;
	}

	public void initView(View view) {

	}

	public void setListener() {
		priChatList.setOnItemClickListener(this);
		priChatList.setOnMenuItemClickListener(this);
	}

	public void initData() {
		addDelView();
		// afinalUtils has to exist before getDataList, which queries through it.
		afinalUtils = new AfinalUtils(getActivity());
		getDataList();
	}

	/**
	 * Rereads the user id, avatar and nickname, replaces the list with a fresh query for that user
	 * and rewrites each item's time into display form. Each call builds and sets a new adapter.
	 */
	public void getDataList() {
		userID = SharedPreferencesUtils.getInstance().getSp(getActivity());
		userUrl = SharedPreferencesUtils.getInstance()
				.getSpAvatar(getActivity());
		nickName = SharedPreferencesUtils.getInstance().getSpNickName(
				getActivity());

		if (chatListItems.size() != 0) {
			chatListItems.clear();
		}

		chatListItems = afinalUtils.selectcChatAllDb(userID);

		int itemSizes = chatListItems.size();
		if (itemSizes != 0) {// 有聊天记录的情况
			message_center_listview_null.setVisibility(View.GONE);
			priChatList.setVisibility(View.VISIBLE);
			for (int i = 0; i < itemSizes; i++) {
				String times = getDate(chatListItems.get(i).getTime());
				chatListItems.get(i).setTime(times);
			}

			System.out.println("..................1010101010101....."
					+ itemSizes);
			chatListAdapter = new ChatListAdapter(chatListItems, getActivity());
			priChatList.setAdapter(chatListAdapter);
		} else {// 没有聊天记录的情况
			message_center_listview_null.setVisibility(View.VISIBLE);
			priChatList.setVisibility(View.GONE);
		}
	}

	public void addDelView() {
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xE2,
						0x4F, 0x32)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(15);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		priChatList.setMenuCreator(creator);
	}

	/**
	 * The cast truncates, for example 90 dp at a density of 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Only one menu item is created, so index is not checked and position selects the row to
	 * delete by its (myUserID, chatUserID) pair. The chat entry and the records for that pair are
	 * removed separately.
	 */
	@Override
	public void onMenuItemClick(int position, SwipeMenu menu, int index) {
		afinalUtils.delChatDb(chatListItems.get(position).getMyUserID(),
				chatListItems.get(position).getChatUserID(),
				ChatListItem.class);
		afinalUtils.delChatRecordDb(chatListItems.get(position).getMyUserID(),
				chatListItems.get(position).getChatUserID(),
				ChatRecordInfo.class);

		if (chatListItems.size() != 0) {
			chatListItems.clear();
		}

		// Uses the userID stored by the last getDataList call rather than reading preferences
		// again.
		chatListItems = afinalUtils.selectcChatAllDb(userID);

		int itemSizes = chatListItems.size();
		if (itemSizes != 0) {// 有聊天记录的情况
			message_center_listview_null.setVisibility(View.GONE);
			priChatList.setVisibility(View.VISIBLE);
			for (int i = 0; i < itemSizes; i++) {
				String times = getDate(chatListItems.get(i).getTime());
				chatListItems.get(i).setTime(times);
			}
			// chatListAdapter was created in getDataList; rows exist only after that ran, so it is
			// set whenever a row can be swiped.
			chatListAdapter.setData(chatListItems);
			chatListAdapter.notifyDataSetChanged();
		} else {// 没有聊天记录的情况
			message_center_listview_null.setVisibility(View.VISIBLE);
			priChatList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Marks the tapped item read in memory, then writes read to every stored row with the same
		// chat user id, so the reload below shows the new state.
		ChatListItem chatListItem = null;
		chatListItem = chatListItems.get(arg2);
		chatListItem.setRead(true);
		for (ChatListItem storedItem : afinalUtils.selectcChatAllDb(userID)) {
			if (storedItem.getChatUserID().equals(chatListItem.getChatUserID())) {
				storedItem.setRead(true);
				afinalUtils.updateChatDb(storedItem.getMyUserID(), storedItem.getChatUserID(), storedItem);
			}
		}
		getDataList();
		Intent privateChat = new Intent(getActivity(), PrivateChatActivity.class);
		privateChat.putExtra("followUserId", chatListItem.getChatUserID());
		privateChat.putExtra("followUserUrl", chatListItem.getChatUserUrl());
		privateChat.putExtra("followNickName", chatListItem.getChatUserName());
		startActivity(privateChat);
		//发广播将 所聊天人的userID传入
		Intent intentReciver = new Intent("com.daltavio.pri.chat");
		intentReciver.putExtra("nowChatUserID", chatListItem.getChatUserID());
		getActivity().sendBroadcast(intentReciver);
	}

	/**
	 * Input must match yyyy-MM-dd HH:mm. A date whose year fails isSameYear is reformatted in
	 * full. For today, yesterday or the day before, substring(11) keeps only the HH:mm part after
	 * the day prefix. Any other date comes back unchanged.
	 */
	public String getDate(String dateTimes) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date paramDate = format.parse(dateTimes);
			long l = paramDate.getTime();
			Calendar localCalendar = GregorianCalendar.getInstance();
			localCalendar.setTime(paramDate);
			int year = localCalendar.get(Calendar.YEAR);
			if (!TimeCompareUtils.isSameYear(year)) {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
						.format(paramDate);
			}
			if (TimeCompareUtils.isSameDay(l)) {
				dateTimes = "今天" + dateTimes.substring(11, dateTimes.length());
			} else if (TimeCompareUtils.isYesterday(l)) {
				dateTimes = "昨天" + dateTimes.substring(11, dateTimes.length());
			} else if (TimeCompareUtils.isBeforeYesterday(l)) {
				dateTimes = "前天" + dateTimes.substring(11, dateTimes.length());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateTimes;
	}
	
	 @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive the fragment.
        liveAngleFragment = null;
    }
	 
	 /**
	     * 格式化日期字符串
	     */
	  public String formatDateString(String time){
	      // time must be epoch milliseconds as a decimal string; other text makes Long.valueOf
	      // throw NumberFormatException. The output uses the default time zone.
	      Date date = new Date(Long.valueOf(time).longValue());
	      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	      return sdf.format(date);
	  }
}
