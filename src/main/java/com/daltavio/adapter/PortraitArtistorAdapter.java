package com.daltavio.adapter;

import android.content.Context;

import com.daltavio.activity.R;
import com.daltavio.bean.ArtistInfo;

import java.util.List;

/**
 * Artist grid of the portrait reward dialog; same as LandArtistorAdapter with its own row layout.
 */
public class PortraitArtistorAdapter extends LandArtistorAdapter {

	public PortraitArtistorAdapter(Context context, List<ArtistInfo> list) {
		super(context, list, R.layout.adapter_portrait_artistor_item);
	}
}
