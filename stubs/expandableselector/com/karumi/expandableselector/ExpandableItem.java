// Replacement for the ExpandableSelector library's ExpandableItem: one button, shown with a
// drawable resource.
package com.karumi.expandableselector;

public class ExpandableItem {

	private final int resourceId;

	public ExpandableItem(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
