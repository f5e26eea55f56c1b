/*
 * Supplies the tab buttons for a pager tab strip. Each call inflates a new button and labels it
 * from the root_tab_names string array.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.app.Activity;
import android.view.View;

import com.astuetz.viewpager.extensions.TabsAdapter;
import com.astuetz.viewpager.extensions.ViewPagerTabButton;

public class FixedTabsAdapter implements TabsAdapter{
	private Activity activity;
	
	public FixedTabsAdapter(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public View getView(int position) {
		ViewPagerTabButton tab = (ViewPagerTabButton)activity.getLayoutInflater().inflate(R.layout.tab_button_layout, null);
		String names[] = activity.getResources().getStringArray(R.array.root_tab_names);
		// A position past the end of the array keeps the layout's own text instead of throwing.
		if(position < names.length){
			tab.setText(names[position]);
		}
		
		return tab;
	}
}
