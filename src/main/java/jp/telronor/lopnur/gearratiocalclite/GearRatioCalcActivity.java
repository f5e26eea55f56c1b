/*
 * Main screen that reacts to model notifications. It registers as the model's Observer in
 * onCreate. update stores the SelectedPartsList payload and passes every other kind to movePage,
 * which resyncs the star checkbox, reworks the action bar for the page shown, or swaps the chart
 * fragment. On tablets the chart fragment is placed in chartBaseLayout under CHART_TAG, beside a
 * landscape or portrait layout chosen by display size. Checking or unchecking the star starts an
 * AsyncTask that adds the current assemblage to the collection or deletes it, and onDestroy waits
 * for a task that is still running.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.model.NotificationData;

/**
 * 計算結果をグラフで表示し、パーツを選択することで各種指標が変化するアクティビティ
 * 
 * 
 */
public class GearRatioCalcActivity extends GearRatioCalcBaseActivity implements Observer {

	/**
	 * Tag used both to add and to replace the chart fragment, so that onCreate can find a fragment
	 * the fragment manager restored.
	 */
	private static final String CHART_TAG = "jp.telronor.lopnur.gearratiocalclite.GearRatioCalcActivity.CHART_TAG";

	/**
	 * Last add or delete task started; its onPostExecute clears it, and onDestroy waits for it
	 * while it runs.
	 */
	private AsyncTask<?, ?, ?> asyncWorker = null;
	/**
	 * Star checkbox in the custom action bar view; null whenever that view is not installed, and
	 * movePage checks for that.
	 */
	private CheckBox starButton = null;
	private boolean partsCustomViewFlag = false;
	private Parts.PartsType selectedPartsList = Parts.PartsType.ChainWheel;
	private PageKind currentPageKind = PageKind.Chart;
	
	/**
	 * Replaces the action bar title with the custom_bar view and wires its star. Phones install it
	 * on every call; tablets only when bForce is true, as in onCreate and getBackFromCustomParts.
	 */
	private void setupActionBarForChart(boolean bForce){
		if(bForce || !isTablet()){
			getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			getSupportActionBar().setDisplayShowTitleEnabled(false);

			View customNav = LayoutInflater.from(this).inflate(R.layout.custom_bar, null);
			getSupportActionBar().setCustomView(customNav);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			starButton = (CheckBox)customNav.findViewById(R.id.checkBoxStar);
			starButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// By the time onClick runs, the checkbox already holds its new state, so
					// checked means add and unchecked means delete.
					boolean isChecked = ((CheckBox)v).isChecked();
					if (isChecked) {
						AsyncCollectionAdder worker = new AsyncCollectionAdder();
						worker.execute(getModel().getCurrentAssemblage());
						asyncWorker = worker;
					} else {
						AsyncCollectionDeleter worker = new AsyncCollectionDeleter();
						worker.execute(getModel().getCurrentAssemblage());
						asyncWorker = worker;
					}
				}
			});
			// setChecked does not fire the OnClickListener, so syncing the star here starts no
			// task.
			starButton.setChecked(getModel().hasCollection(getModel().getCurrentAssemblage()));
			invalidateOptionsMenu();
		}
	}
	
	/**
	 * On phones where Utilities.isHoneyComb() is true, the bar is left as it is; other phones lose
	 * the custom view. Tablets keep the chart bar, since the chart stays on screen.
	 */
	private void setupActionBarForCollection(){
		if(!isTablet() && Utilities.isHoneyComb()){
			return;
		}else if(!isTablet()){
			clearActionBar();
			invalidateOptionsMenu();
		}
	}

	private void setupActionBarForSettings(){
		if(!isTablet()){
			clearActionBar();
			invalidateOptionsMenu();
		}		
	}
	
	/**
	 * Dropping the star reference makes later UpdateCurrent and UpdateCollection notifications
	 * skip the checkbox.
	 */
	private void clearActionBar(){
		starButton = null;
		getSupportActionBar().setCustomView(null);
		getSupportActionBar().setDisplayShowCustomEnabled(false);
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before any setContentView call, so the views inflated below pick it up.
		this.setTheme(R.style.Theme_Sherlock_Light_DarkActionBar);
		
		getModel().addObserver(this);
		if(isTablet()){
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// A display wider than it is tall picks the landscape layout; e.g. 1280x800 gives
			// main_landscape.
			if(display.getHeight() < display.getWidth()){
				setContentView(R.layout.main_landscape);
			}else{
				setContentView(R.layout.main_portrait);
			}
			
			// After recreation the fragment manager may already hold the chart under CHART_TAG; it
			// is added only when absent, so no second copy appears.
			Fragment fragment = fragmentManager.findFragmentByTag(CHART_TAG);
			if(null == fragment){
				fragment = new ChartFragment();
				fragmentTransaction.replace(R.id.chartBaseLayout, fragment, CHART_TAG);
			}
			setupActionBarForChart(true);
			fragmentTransaction.commit();
		}else{
			setContentView(R.layout.main);
			setupActionBarForChart(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// get() blocks the UI thread until the running add or delete finishes, so the collection
		// change completes before teardown.
		if(null!=asyncWorker && AsyncTask.Status.RUNNING==asyncWorker.getStatus()){
			try {
				asyncWorker.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private boolean isPartCustomFragment() {
		return partsCustomViewFlag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, ABOUT_PAID_VER, Menu.NONE, R.string.menu_about_paid_ver)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		menu.add(Menu.NONE, ABOUT, Menu.NONE, R.string.menu_about)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		// Only ABOUT reports the item as handled; ABOUT_PAID_VER shows its dialog and still
		// returns false.
		switch (item.getItemId()) {
		case ABOUT:
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			result = true;
			break;

		case ABOUT_PAID_VER:
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// With the transaction on the back stack, the back key dismisses the dialog by popping
			// it.
			ft.addToBackStack(null);
			new AboutPaidVersionDialog().show(ft, "paid_ver_dialog");
			break;
		}
		
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every notification must carry NotificationData; any other payload fails this cast.
		NotificationData notificationData = (NotificationData)data;

		switch(notificationData.getKind()){
		case SelectedPartsList:
			selectedPartsList = (Parts.PartsType) notificationData.getData();
			break;

		default:
			movePage(notificationData);
			break;
		}
	}

	private void movePage(NotificationData data) {
		// Both a new current assemblage and a changed collection can alter whether the current one
		// is starred, so the star is read back from the model.
		switch(data.getKind()){
		case UpdateCurrent:
		case UpdateCollection:
			if(starButton != null) starButton.setChecked(getModel().hasCollection(getModel().getCurrentAssemblage()));
			break;

		case InvalidateParts:
			getBackFromCustomParts();
			break;
			
		case MovedPage_Collection:
			currentPageKind = PageKind.Collection;
			setupActionBarForCollection();
			break;

		case MovedPage_Chart:
			currentPageKind = PageKind.Chart;
			setupActionBarForChart(false);
			break;

		case MovedPage_Settings:
			currentPageKind = PageKind.Settings;
			setupActionBarForSettings();
			break;
			
		case ChangeDoubleChart:
			changeChartMode(true);
			break;

		case ChangeSigleChart:
			changeChartMode(false);
			break;
			
		default:
				break;
		}
	}

	/**
	 * Clears the flag; only tablets reinstall the chart bar here, since phones do so on
	 * MovedPage_Chart.
	 */
	private void getBackFromCustomParts() {
		partsCustomViewFlag = false;

		if(isTablet()) setupActionBarForChart(true);
	}
	
	/**
	 * ミニチャート表示モードからグラフオンリー表示モードに表示を切り替える
	 * @param isDoubleChart ミニチャートモードの場合true, グラフオンリーモードの場合にfalse
	 */
	private void changeChartMode(boolean isDoubleChart){

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Bundle args = new Bundle();
		args.putBoolean(ChartFragment.DOUBLE_CHART_FLAG, isDoubleChart);

		// A new fragment is built on each switch. The mode travels in its arguments, which the
		// framework keeps when it recreates the fragment.
		Fragment fragment = new ChartFragment();
		fragment.setArguments(args);

		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.replace(R.id.chartBaseLayout, fragment, CHART_TAG);
		fragmentTransaction.commit();
	}


	/**
	 * Page last reported by a MovedPage notification; movePage sets it.
	 */
	private enum PageKind{
		Collection,
		Chart,
		Settings
	}
	
	/**
	 * Item ids for the two overflow menu entries, matched in onOptionsItemSelected.
	 */
	private static final int ABOUT = 0;
	private static final int ABOUT_PAID_VER = 1;

	/**
	 * Adds or replaces params[0] in the collection on a background thread, passing null as the
	 * second argument, then shows a toast and clears asyncWorker on the UI thread.
	 */
	private class AsyncCollectionAdder extends AsyncTask<Assemblages, Void, Void> {
		@Override
		protected Void doInBackground(Assemblages... params) {
			getModel().addOrReplaceCollection(params[0], null);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(GearRatioCalcActivity.this, R.string.addToCollection, Toast.LENGTH_SHORT).show();
			asyncWorker = null;
		}
	}	

	/**
	 * 現在のアセンブリをお気に入りから削除する非同期処理
	 */
	private class AsyncCollectionDeleter extends AsyncTask<Assemblages, Void, Void> {
		@Override
		protected Void doInBackground(Assemblages... params) {
			getModel().deleteCollection(params[0]);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(GearRatioCalcActivity.this, R.string.removeFromCollection, Toast.LENGTH_SHORT).show();
			asyncWorker = null;
		}
	}

}
