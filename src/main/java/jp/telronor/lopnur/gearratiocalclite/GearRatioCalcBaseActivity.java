/*
 * Lazily gets an ORMLite helper from OpenHelperManager, takes the Model from it, and releases the
 * helper when the activity is destroyed. Subclasses and their fragments reach that one model
 * through getModel.
 */
package jp.telronor.lopnur.gearratiocalclite;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import jp.telronor.lopnur.gearratiocalclite.db.DatabaseHelper;
import jp.telronor.lopnur.gearratiocalclite.model.Model;

/**
 * Holds the one DatabaseHelper and the one Model that the activity and all its fragments share.
 * Fragments ask for the model in onAttach, which on re-creation runs inside super.onCreate, so
 * both are made on first need.
 */
public class GearRatioCalcBaseActivity extends SherlockFragmentActivity implements Initializer {
	private DatabaseHelper helper = null;
	private Model model = null;

	@Override
	public void initialize(Object params) {
	}

	@Override
	public Model getModel() {
		if (null == model) {
			// The helper and the model are set together here, so a non-null helper in onDestroy
			// means getModel ran and one release is owed.
			helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
			model = helper.getModel();
		}
		return model;
	}

	protected boolean isTablet() {
		return Utilities.isTablet(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != helper) {
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}
}
