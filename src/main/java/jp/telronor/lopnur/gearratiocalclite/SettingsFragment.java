/*
 * Shows the chain wheel, sprocket and tire lists one type at a time, with the type chosen by a
 * radio group, and lets the user pick or delete a part of the current assemblage. Loading,
 * selecting and deleting run in AsyncTasks, and each task resets asyncWorker in onPostExecute. The
 * fragment observes the shared Model it gets from the hosting Initializer activity. It reloads the
 * checked list when UpdateCurrent or InvalidateParts is notified. onAttach must run before
 * onActivityCreated, because the listeners set up there use the model.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.db.Parts;
import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.NotificationData;

public class SettingsFragment extends ListFragment implements Observer {
	private static final int MENU_EDIT = 100;
	private static final int MENU_DELETE = 101;
	/**
	 * Maps each radio button id in groupParts to the parts type it lists; any other id gives null.
	 */
	private static final Map<Integer, Parts.PartsType> RID_TO_PARTS_TYPE =
			new HashMap<Integer,Parts.PartsType>() {{
				put(R.id.radioButtonChainWheel, Parts.PartsType.ChainWheel);
				put(R.id.radioButtonSprockets, Parts.PartsType.Sprocket);
				put(R.id.radioButtonTires, Parts.PartsType.Tire);
			}};

	private RadioGroup groupParts;
	/**
	 * The most recently stored task; onDetach waits on it while it is RUNNING, and each task's
	 * onPostExecute sets it back to null.
	 */
	private AsyncTask<?, ?, ?> asyncWorker = null;
	/**
	 * The row the last context menu was opened on; onContextItemSelected acts on it.
	 */
	private Parts selectedParts;
	private Model model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept across configuration changes, so fields such as model and asyncWorker survive the
		// activity being recreated.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.parts_list_layout, container, false);

		groupParts = (RadioGroup) layout.findViewById(R.id.groupParts);

		return layout;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The host activity must implement Initializer, or this cast throws ClassCastException; it
		// supplies the shared Model that this fragment then observes.
		Initializer initializer = (Initializer) activity;
		initializer.initialize(this);
		model = initializer.getModel();
		model.addObserver(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Model notifications are stopped first, then the UI thread blocks until a running task
		// finishes, so the task does not run past the detach.
		model.deleteObserver(this);
		if (asyncWorker != null && AsyncTask.Status.RUNNING == asyncWorker.getStatus()) {
			try {
				asyncWorker.get();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		final View layout = getView();

		groupParts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) layout.findViewById(checkedId);

				if (rb.isChecked()) {
					Parts.PartsType t = RID_TO_PARTS_TYPE.get(checkedId);

					// Clearing the adapter leaves the list empty until AsyncListGetter delivers
					// the parts of the new type.
					setListAdapter(null);
					AsyncListGetter worker = new AsyncListGetter();
					worker.execute(t);
					asyncWorker = worker;

					// Tells the other observers which parts list is now shown.
					model.notify(NotificationData.Kind.SelectedPartsList, t);
				}
			}
		});

		// Initial
		groupParts.check(R.id.radioButtonChainWheel);

		// Selection
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Tapping a row stores that part in the current assemblage, then AsyncSelector writes the
		// assemblage back through the model off the UI thread.
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Assemblages assemblage = model.getCurrentAssemblage();
				Parts parts = (Parts) parent.getItemAtPosition(position);
				assemblage.setParts(parts);

				AsyncSelector worker = new AsyncSelector();
				worker.execute(assemblage);
				asyncWorker = worker;
			}
		});

		// Context menu
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
		selectedParts = (Parts) getListView().getItemAtPosition(adapterInfo.position);

		// Edit and delete are offered only for custom parts, so standard parts get no menu
		// entries.
		if (selectedParts != null && selectedParts.isCustom()) {
			menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.edit_context_menu);
			menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete_context_menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		// Delete starts the deletion and then falls through, so both items report the event as
		// handled; edit does nothing else here.
		case MENU_DELETE:
			if (selectedParts != null && selectedParts.isCustom()) {
				AsyncPartsDeleter worker = new AsyncPartsDeleter();
				worker.execute(selectedParts);
				asyncWorker = worker;
			}
			// FALLTHROUGH
		case MENU_EDIT:
			result = true;
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public void update(Observable observable, Object data) {
		NotificationData notificationData = (NotificationData) data;
		switch (notificationData.getKind()) {
		// Both kinds can change which part is selected or which parts exist, so the list of the
		// currently checked type is reloaded.
		case UpdateCurrent:
		case InvalidateParts:
			{
				Parts.PartsType t = RID_TO_PARTS_TYPE.get(groupParts.getCheckedRadioButtonId());

				// This worker is not stored in asyncWorker, so onDetach does not wait for it.
				AsyncListGetter worker = new AsyncListGetter();
				worker.execute(t);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Queries the model on the calling thread, which is why it is called from AsyncPartsDeleter's
	 * background step.
	 */
	private PartsListAdapter getPartsListAdapter(Parts.PartsType t) {
		List<Parts> customs = model.getParts(t, Model.Filter.Custom);
		List<Parts> standards = model.getParts(t, Model.Filter.Standard);

		return new PartsListAdapter(getActivity(), customs, standards);
	}

	/**
	 * Must run on the UI thread. The current assemblage's part of type t is found by id in the new
	 * adapter and marked checked, so after a sprocket reload the assemblage's sprocket row stays
	 * highlighted.
	 */
	private void changeAdapter(Parts.PartsType t, PartsListAdapter adapter) {
		setListAdapter(adapter);
		// Update selected item in the adapter
		Assemblages assemblage = model.getCurrentAssemblage();
		getListView().setItemChecked(adapter.getPositionById(assemblage.getParts(t).getId()), true);
	}

	/**
	 * Loads the custom and standard parts of one type in the background and holds them in fields.
	 * onPostExecute then builds the adapter, and skips that step when the fragment has no
	 * activity.
	 */
	private class AsyncListGetter extends AsyncTask<Parts.PartsType, Void, Parts.PartsType> {
		private List<Parts> customs;
		private List<Parts> standards;

		@Override
		protected Parts.PartsType doInBackground(Parts.PartsType... params) {
			customs = model.getParts(params[0], Model.Filter.Custom);
			standards = model.getParts(params[0], Model.Filter.Standard);

			return params[0];
		}

		@Override
		protected void onPostExecute(Parts.PartsType t) {
			if (getActivity() != null) {
				changeAdapter(t, new PartsListAdapter(getActivity(), customs, standards));
			}
			asyncWorker = null;
		}
	}

	private class AsyncPartsDeleter extends AsyncTask<Parts, Void, Pair<Parts.PartsType, PartsListAdapter>> {
		public ProgressDialog progressDlg;

		@Override
	    protected void onPreExecute() {
			progressDlg = new ProgressDialog(getActivity());
			progressDlg.setMessage(getString(R.string.message_wait_a_moment));
			progressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDlg.show();
	    }

		@Override
		protected Pair<Parts.PartsType, PartsListAdapter> doInBackground(Parts... params) {
			Parts parts = params[0];
			Assemblages assemblages = model.getCurrentAssemblage();
			// If the part being deleted is the one the current assemblage uses, the first standard
			// part of the same type replaces it first, so the assemblage does not keep a deleted
			// part.
			if (assemblages.getParts(parts.getType()).getId() == parts.getId()) {
				Parts newParts = model.getParts(parts.getType(), Model.Filter.Standard).get(0);
				assemblages.setParts(newParts);
				model.setCurrentAssemblage(assemblages);
			}

			model.deleteParts(parts);

			// The adapter is built from the lists as they are after the deletion.
			return new Pair<Parts.PartsType, PartsListAdapter>(
					parts.getType(), getPartsListAdapter(parts.getType()));
		}

		@Override
		protected void onPostExecute(Pair<Parts.PartsType, PartsListAdapter> param) {
			changeAdapter(param.first, param.second);
			if (progressDlg != null) {
				progressDlg.dismiss();
			}
			asyncWorker = null;
		}
	}

	/**
	 * Saves the chosen assemblage through the model off the UI thread; this task changes no view
	 * itself.
	 */
	private class AsyncSelector extends AsyncTask<Assemblages, Void, Void> {
		@Override
		protected Void doInBackground(Assemblages... params) {
			model.setCurrentAssemblage(params[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			asyncWorker = null;
		}
	}
}
