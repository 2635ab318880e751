package com.daltavio.adapter;

import android.content.Context;

import com.daltavio.activity.R;
import com.daltavio.item.GiftInfo;

import java.util.List;

/**
 * Gift grid of the portrait reward dialog; same as LandGiftListAdapter with its own row layout.
 */
public class PortraitGiftListAdapter extends LandGiftListAdapter {

	public PortraitGiftListAdapter(Context context, List<GiftInfo> list) {
		super(context, list, R.layout.adapter_portrait_comment_gift);
	}
}
