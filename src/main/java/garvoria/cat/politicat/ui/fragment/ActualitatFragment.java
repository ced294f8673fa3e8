/*
 * Shows a list of ActualitatItem entries fetched by ActualitatLlistatAsyncTask, with a progress
 * bar while loading, a retry button after a failure and pull-to-refresh once a result has arrived.
 * onCreateView either reuses the cached items or starts a fetch. The task answers through
 * OnResultReceived or OnResultFailed, which switch the views through loadResults or
 * showErrorMessage. Because the instance is retained, items survives configuration changes, so a
 * recreated view shows it without a new request. Clicking an item marks it viewed, records it in
 * ActualitatDB with the current time and opens ActualitatPostsActivity.
 */
package garvoria.cat.politicat.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import garvoria.cat.politicat.R;
import garvoria.cat.politicat.database.ActualitatDB;
import garvoria.cat.politicat.model.ActualitatItem;
import garvoria.cat.politicat.service.ActualitatLlistatAsyncTask;
import garvoria.cat.politicat.ui.activity.ActualitatPostsActivity;
import garvoria.cat.politicat.ui.adapter.ActualitatAdapter;
import garvoria.cat.politicat.ui.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActualitatFragment extends Fragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ActualitatLlistatAsyncTask.SearchResult {

    private static String SEARCH = "search";

    private OnFragmentInteractionListener mListener;

    private ListView mListView;
    private SwipeRefreshLayout swipeLayout;

    private LinearLayout llProgressBar;

    private Button refreshButton;

    /**
     * Last successful result, copied in OnResultReceived. It is null until the first success and
     * outlives the view because the fragment instance is retained.
     */
    private List<ActualitatItem> items = null;

    public ActualitatFragment() {}

    public static ActualitatFragment newInstance() {
        ActualitatFragment fragment = new ActualitatFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance is what lets items survive rotation, so onCreateView can skip the
        // network call.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_actualitat, container, false);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mListView = (ListView) v.findViewById(R.id.lv_actualitat_listview);
        mListView.setOnItemClickListener(this);

        llProgressBar = (LinearLayout) v.findViewById(R.id.ll_actualitat_progressbar);
        refreshButton = (Button) v.findViewById(R.id.bt_actualitat_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressBar(true);
                callService();
            }
        });

        // Only a non-empty cached list is reused. A null list or an empty earlier result both lead
        // to a fresh request.
        if (items != null && items.size()>0) {
            loadResults(items);
        } else {
            showProgressBar(true);
            callService();
        }

        return v;
    }

    /**
     * activateGrid is called only from here, so pull-to-refresh is wired only after a result has
     * loaded. Before that, the retry button is the only way to fetch again.
     */
    private void loadResults(List<ActualitatItem> items) {
        swipeLayout.setRefreshing(false);
        showProgressBar(false);
        activateGrid();
        showResults(items);
    }

    /**
     * The retry button is hidden whether show is true or false. showErrorMessage makes it visible
     * again afterwards.
     */
    private void showProgressBar(Boolean show) {
        refreshButton.setVisibility(View.GONE);
        if (show) {
            llProgressBar.setVisibility(View.VISIBLE);
        } else {
            llProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The message is not displayed; a failure stops the refresh indicator and swaps the progress bar
     * for the retry button.
     */
    private void showErrorMessage(String message) {
        swipeLayout.setRefreshing(false);
        showProgressBar(false);
        // This must follow showProgressBar(false), which hides the button.
        refreshButton.setVisibility(View.VISIBLE);
    }

    private void activateGrid() {
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setOnRefreshListener(this);
        // These four system colours are cycled by the pull-to-refresh spinner.
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement the listener fails here at attach time, with
            // a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Repeats the same full request. The swipe spinner is stopped later by loadResults on
        // success or by showErrorMessage on failure.
        callService();
    }

    public void callService() {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        new ActualitatLlistatAsyncTask(getActivity(), this).execute();
    }

    @Override
    public void OnResultReceived(List<ActualitatItem> results) {
        // Copies the results into a new list so the cached list is separate from the one the task
        // handed over.
        items = new ArrayList<>(results);
        loadResults(items);
    }

    private void showResults(List<ActualitatItem> actualitats) {
        // The callback can arrive after the host activity has finished. In that case no adapter is
        // set, although items has already been cached.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mListView.setAdapter(new ActualitatAdapter(getActivity(), actualitats));
        }
    }

    @Override
    public void OnResultFailed() {
        // getString needs the fragment to be attached, so a failure that arrives after detach is
        // ignored.
        if (getActivity() != null) {
            showErrorMessage(getString(R.string.try_again));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ActualitatItem itemClicked = (ActualitatItem) adapterView.getItemAtPosition(position);
        // The viewed flag is set on the item object itself. The notifyDataSetChanged call below
        // then redraws the rows so the adapter can show the new state.
        itemClicked.setViewed(true);

        ((ActualitatAdapter) adapterView.getAdapter()).notifyDataSetChanged();

        // Remember the item as read
        try{
            // Stores the item's id with the current time as formatted by MyDateUtils. Any
            // exception is logged and swallowed, so a database error never blocks navigation.
            ActualitatDB actualitatDB = new ActualitatDB(getActivity());
            actualitatDB.open();
            actualitatDB.insertActualitat(itemClicked.getId(), MyDateUtils.transformDateToString(Calendar.getInstance().getTime()));
            actualitatDB.close();
        }catch (Exception e){
            Log.e("Politicat", "Error marcant com a llegida");
        }

        // Opens the detail screen whether or not the database write succeeded.
        startActivity(ActualitatPostsActivity.makeIntent(getActivity(), itemClicked));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment; it is checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }
}
