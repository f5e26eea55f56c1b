/*
 * Builds the fixed list of main pager pages once, in the constructor, and serves them by index.
 * Tablets get two pages, collection and settings, because the activity places the chart beside the
 * pager. Phones get three, with the chart in the middle.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * メインアクティビティのフラグメント管理クラス
 *
 */
public class FragmentPagerAdapter extends FragmentStatePagerAdapter{
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * コンストラクタ
	 * @param fm
	 * @param context
	 * @param model
	 * @param isTablet
	 */
	public FragmentPagerAdapter(FragmentManager fm, Context context, Model model, boolean isTablet) {
		super(fm);
		fragments.add(new CollectionFragment());
		if(!isTablet){
			fragments.add(new ChartFragment());
		}
		fragments.add(new SettingsFragment());
	}

	@Override
	public Fragment getItem(int page) {
		Fragment fragment = null;		
		// An out-of-range page yields null rather than an exception; with three pages, both 3 and
		// -1 return null.
		if( page< fragments.size() && page >= 0){
			fragment = fragments.get(page);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
