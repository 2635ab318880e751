// Replacement for the ExpandableSelector library's ExpandableSelectorListener: told before
// and after each expand and collapse.
package com.karumi.expandableselector;

public interface ExpandableSelectorListener {

	void onCollapse();

	void onExpand();

	void onCollapsed();

	void onExpanded();
}
