/*
 * Hosts the main pager with its fixed tab strip and keeps it in step with a shared Model through
 * the Observer pattern. On attach it asks the hosting activity, which must implement Initializer,
 * to set it up, then takes the Model and registers itself; on detach it unregisters. Once the
 * activity is created it wires the tabs and pager together, opens page 1 and announces that page
 * to the Model. Afterwards every page the user selects is reported as a MovedPage_* kind, while
 * MovePage_* requests arriving from the Model scroll the pager to the matching index.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.astuetz.viewpager.extensions.FixedTabsView;
import com.astuetz.viewpager.extensions.TabsAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.NotificationData;
import jp.telronor.lopnur.gearratiocalclite.model.NotificationData.Kind;

public class MainFragment extends Fragment implements Observer {
	/**
	 * Phone page order: collection, chart, settings.
	 */
	private static Map<Kind, Integer> NAV_TO_INDEX = new HashMap<NotificationData.Kind, Integer>() {
		{
			put(Kind.MovePage_Collection, 0);
			put(Kind.MovePage_Chart, 1);
			put(Kind.MovePage_Settings, 2);
		}
	};

	/**
	 * The tablet layout has no chart page, so a chart request finds no key and is ignored in
	 * update.
	 */
	private static Map<Kind, Integer> NAV_TO_INDEX_TABLET = new HashMap<NotificationData.Kind, Integer>() {
		{
			put(Kind.MovePage_Collection, 0);
			put(Kind.MovePage_Settings, 1);
		}
	};

	private Model model;
	private ViewPager pager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives configuration changes, while onDetach and onAttach still run for
		// each activity, removing and re-adding the observer.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.smartphone_main_layout,
				container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Initializer initializer = (Initializer)activity;
		initializer.initialize(this);
		
		this.model = initializer.getModel();
		model.addObserver(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		model.deleteObserver(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		View layout = getView();
		SherlockFragmentActivity activity = (SherlockFragmentActivity) getActivity();

		final FixedTabsView fixedTabs = (FixedTabsView) layout
				.findViewById(R.id.fixed_tabs); // タブ
		TabsAdapter fixedTabsAdapter = new FixedTabsAdapter(
				activity);
		fixedTabs.setAdapter(fixedTabsAdapter);

		this.pager = (ViewPager) layout.findViewById(R.id.pager); // ViewPager
		final FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(
				activity.getSupportFragmentManager(), activity, model,
				isTablet());
		pager.setAdapter(pagerAdapter);
		// Index 1 is the chart page on phones and the settings page on tablets, which is why the
		// notification below differs by device.
		pager.setCurrentItem(1); // 現在表示するアイテムの番号
		pager.setPageMargin(1); // アイテム間のマージン
		fixedTabs.setViewPager(pager);
		
		if(isTablet()) {
			model.notify(Kind.MovedPage_Settings, null);
		} else {
			model.notify(Kind.MovedPage_Chart, null);
		}

		pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				fixedTabs.onPageSelected(position);

				// Pages are recognized by fragment class rather than by index, so the same
				// listener serves both page orders.
				if (pagerAdapter.getItem(position) instanceof ChartFragment) {
					model.notify(Kind.MovedPage_Chart, null);
				} else if (pagerAdapter.getItem(position) instanceof CollectionFragment) {
					model.notify(Kind.MovedPage_Collection, null);
				} else if (pagerAdapter.getItem(position) instanceof SettingsFragment) {
					model.notify(Kind.MovedPage_Settings, null);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				fixedTabs.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				fixedTabs.onPageScrollStateChanged(state);
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void update(Observable observable, Object data) {
		Map<Kind, Integer> nav2idx;
		if (isTablet()) {
			nav2idx = NAV_TO_INDEX_TABLET;
		} else {
			nav2idx = NAV_TO_INDEX;
		}
		// data must be a NotificationData; only the three MovePage_* kinds move the pager, and
		// they scroll it smoothly.
		NotificationData notificationData = (NotificationData) data;
		Kind k = notificationData.getKind();
		switch (k) {
		case MovePage_Collection:
		case MovePage_Chart:
		case MovePage_Settings:
			if (nav2idx.containsKey(k)) {
				pager.setCurrentItem(nav2idx.get(k), true);
			}
			break;
		default:
			break;
		}
	}

	private boolean isTablet() {
		return Utilities.isTablet(getActivity());
	}
}
