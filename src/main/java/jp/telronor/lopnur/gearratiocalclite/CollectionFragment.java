/*
 * Lists the saved assemblages from the shared Model and lets the user open, rename or delete them.
 * Tapping a row sets it as the Model's current assemblage in a background AsyncTask and then
 * notifies the Model to move to the chart page. A long press opens a context menu and remembers
 * the row in selectedAssemblages, which the rename and delete handlers act on before reloading the
 * list from the Model. As an Observer it rebuilds the list on UpdateCollection and changes the
 * adapter's thumbnail chart kind on SelectedChartKind.
 */
package jp.telronor.lopnur.gearratiocalclite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;

import jp.telronor.lopnur.gearratiocalclite.db.Assemblages;
import jp.telronor.lopnur.gearratiocalclite.model.Model;
import jp.telronor.lopnur.gearratiocalclite.model.NotificationData;

public class CollectionFragment extends ListFragment implements Observer {
    private Model model;
    private CollectionListAdapter collectionListAdapter;
    private Assemblages selectedAssemblages;

    /**
     * Holds the row-tap task while it runs; onPostExecute clears it, and onDetach waits on it.
     */
    private AsyncTask<?, ?, ?> asyncWorker = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // model is assigned in onAttach, which runs before onActivityCreated, so it is available
        // here.
        this.collectionListAdapter = new CollectionListAdapter(getActivity(),
                R.layout.collection_list_row_layout,
                model.getCollection(),
                model);

        setListAdapter(this.collectionListAdapter);
        setEmptyText(getActivity().getString(R.string.empty_collection_message));

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Assemblages assemblages = (Assemblages) parent.getItemAtPosition(position);
                // setCurrentAssemblage runs off the UI thread; the page move is notified in
                // onPostExecute, back on the UI thread, only after the current assemblage has been
                // set.
                AsyncTask<Assemblages, Void, Void> worker = new AsyncTask<Assemblages, Void, Void>() {

                    @Override
                    protected Void doInBackground(Assemblages... params) {
                        model.setCurrentAssemblage(params[0]);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        model.notify(NotificationData.Kind.MovePage_Chart, null);
                        asyncWorker = null;
                        super.onPostExecute(result);
                    }
                };
                worker.execute(assemblages);
                asyncWorker = worker;
            }
        });
        registerForContextMenu(getListView());

        // The thumbnail kind comes from the THUMBNAIL_KIND int preference and falls back to the
        // int value of KmPerHour when that preference is unset.
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        this.collectionListAdapter.setChartKind(
                Model.ChartKind.valueOf(preference.getInt(
                        Defines.THUMBNAIL_KIND,
                        Model.ChartKind.KmPerHour.getIntValue())));

    }

    /**
     * Item ids of the context menu; onContextItemSelected returns false for any other id, leaving
     * it to other handlers.
     */
    private static final int MENU_RENAME = 200;
    private static final int MENU_DELETE = 201;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(Menu.NONE, MENU_RENAME, Menu.NONE, R.string.rename_context_menu);
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete_context_menu);

        // The long-pressed row is saved now because the rename and delete handlers run later
        // without menuInfo.
        final AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedAssemblages = (Assemblages) getListView().getItemAtPosition(adapterInfo.position);
    }

    /**
     * Opens a single-line text dialog; OK passes the entered text, even an empty one, to
     * addOrReplaceCollection for the selected assemblage and reloads the list, while Cancel does
     * nothing.
     */
    private void renameCollectionItem() {
        final EditText editText = new EditText(getActivity());
        editText.setMaxLines(1);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        new AlertDialog.Builder(getActivity())
        .setTitle(R.string.rename_context_menu)
        .setView(editText)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                model.addOrReplaceCollection(selectedAssemblages, editText.getText().toString());
                updateList(model.getCollection());
            }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No procedure.
            }
        })
        .show();
    }

    /**
     * Deletes the remembered row and rebuilds the adapter from the Model's collection.
     */
    private void deleteCollectionItem() {
        model.deleteCollection(selectedAssemblages);
        updateList(model.getCollection());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so fields such as selectedAssemblages and
        // asyncWorker carry over.
        setRetainInstance(true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_RENAME:
            renameCollectionItem();
            break;

        case MENU_DELETE:
            deleteCollectionItem();
            break;

        default:
            return false;
        }

        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Initializer initializer = (Initializer) activity;
        initializer.initialize(this);
        this.model = initializer.getModel();
        model.addObserver(this);
    }

    /**
     * Stops observing first, then, if the row-tap task is still running, blocks on get() until it
     * finishes; an interruption or a failure inside the task is only printed.
     */
    @Override
    public void onDetach() {
        model.deleteObserver(this);
        if( null != asyncWorker) {
            if( AsyncTask.Status.RUNNING == asyncWorker.getStatus() ) {
                try {
                    asyncWorker.get();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDetach();
    }

    /**
     * Notifications are ignored until onActivityCreated has made the adapter. The list cast relies
     * on UpdateCollection notifications carrying a List of Assemblages.
     */
    @Override
    public void update(Observable observable, Object data) {
        if( null != collectionListAdapter ) {
            NotificationData notificationData = (NotificationData) data;
            switch (notificationData.getKind()) {
            case UpdateCollection:
                List<Assemblages> assemblages = (List<Assemblages>) notificationData.getData();
                updateList(assemblages);
                break;

            case SelectedChartKind:
                collectionListAdapter.setChartKind((Model.ChartKind) notificationData.getData());
                break;

            default:
                break;
            }
        }
    }

    /**
     * Replaces the adapter contents one item at a time; given an empty list, the adapter ends up
     * empty and the list shows its empty-text message.
     */
    private void updateList(List<Assemblages> assemblages) {
        collectionListAdapter.clear();
        for (Assemblages a : assemblages) {
            collectionListAdapter.add(a);
        }
    }

    // タブレット判定
    private boolean isTablet() {
        return Utilities.isTablet(getActivity());
    }

}
