/*
 * Stand-in for ViewPagerTabButton of ViewPagerExtensions (com.astuetz), which no registry serves: a
 * tab's button, whose text the TabsAdapter sets. Only the members that the app calls.
 */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button here; it draws none of the library tab button's indicator line.
 */
public class ViewPagerTabButton extends Button {
	public ViewPagerTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
