/*
 * Stand-in for TabsAdapter of ViewPagerExtensions (com.astuetz), which no registry serves: hands
 * FixedTabsView the view of each tab. Only the members that the app calls.
 */
package com.astuetz.viewpager.extensions;

import android.view.View;

public interface TabsAdapter {
	View getView(int position);
}
