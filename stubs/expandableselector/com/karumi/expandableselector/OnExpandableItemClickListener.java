// Replacement for the ExpandableSelector library's OnExpandableItemClickListener.
package com.karumi.expandableselector;

import android.view.View;

public interface OnExpandableItemClickListener {

	/** index is the item's position in the list given to showExpandableItems. */
	void onExpandableItemClickListener(int index, View view);
}
