/*
 * Shows a list of NoticiaItem entries fetched by NoticiesLlistatAsyncTask, with a progress bar and
 * a news-specific loading label, a retry button after a failure and pull-to-refresh once a result
 * has arrived. onCreateView either reuses the cached noticies or starts a fetch. The task answers
 * through OnResultReceived or OnResultFailed, which switch the views through loadResults or
 * showErrorMessage. The retained instance keeps noticies across configuration changes, so a
 * recreated view shows it without a new request. Clicking an item opens NoticiaDetallActivity for
 * it.
 */
package garvoria.cat.politicat.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import garvoria.cat.politicat.R;
import garvoria.cat.politicat.model.NoticiaItem;
import garvoria.cat.politicat.service.NoticiesLlistatAsyncTask;
import garvoria.cat.politicat.ui.activity.NoticiaDetallActivity;
import garvoria.cat.politicat.ui.adapter.NoticiesAdapter;

import java.util.ArrayList;
import java.util.List;

public class NoticiesFragment extends Fragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, NoticiesLlistatAsyncTask.SearchResult {

    private static String SEARCH = "search";

    private OnFragmentInteractionListener mListener;

    private ListView mListView;
    private SwipeRefreshLayout swipeLayout;

    private LinearLayout llProgressBar;

    private Button refreshButton;

    private TextView progressText;

    /**
     * Last successful result, copied in OnResultReceived. It is null until the first success and
     * outlives the view because the instance is retained.
     */
    private List<NoticiaItem> noticies = null;

    public NoticiesFragment() {}

    public static NoticiesFragment newInstance() {
        NoticiesFragment fragment = new NoticiesFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps noticies across rotation, so onCreateView can skip the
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
        progressText = (TextView) v.findViewById(R.id.tv_fragment_actualitat_progresstext);
        // The inflated layout is fragment_actualitat, so its loading label is overwritten with the
        // news string.
        progressText.setText(getResources().getString(R.string.loading_news));

        refreshButton = (Button) v.findViewById(R.id.bt_actualitat_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressBar(true);
                callService();
            }
        });

        // Only a non-empty cached list is reused. The progress bar shown on this path is hidden at
        // once by loadResults.
        if (noticies != null && noticies.size()>0) {
            showProgressBar(true);
            loadResults(noticies);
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
    private void loadResults(List<NoticiaItem> noticies) {
        swipeLayout.setRefreshing(false);
        showProgressBar(false);
        activateGrid();
        showResults(noticies);
    }

    private void showProgressBar(Boolean show) {
        // The retry button is hidden whether show is true or false. showErrorMessage makes it
        // visible again afterwards.
        refreshButton.setVisibility(View.GONE);
        if (show) {
            llProgressBar.setVisibility(View.VISIBLE);
        } else {
            llProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The message is not displayed; a failure stops the refresh indicator and reveals the retry button.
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
        // Repeats the same full request. The swipe spinner is stopped by loadResults or
        // showErrorMessage.
        callService();
    }

    public void callService() {
        // Each call builds a new task, because an AsyncTask instance can be executed only once.
        new NoticiesLlistatAsyncTask(this).execute();
    }

    @Override
    public void OnResultReceived(List<NoticiaItem> results) {
        // Copies the results into a new list so the cached list is separate from the one the task
        // handed over.
        noticies = new ArrayList<>(results);
        loadResults(noticies);
    }

    private void showResults(List<NoticiaItem> noticies) {
        // The callback can arrive after the host activity has finished. In that case no adapter is
        // set, although noticies has already been cached.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mListView.setAdapter(new NoticiesAdapter(getActivity(), noticies));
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
        NoticiaItem noticiaItem = (NoticiaItem) adapterView.getItemAtPosition(position);
        // Opens the detail screen for the clicked item, taken from the adapter at that position.
        startActivity(NoticiaDetallActivity.makeIntent(getActivity(), noticiaItem));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment; it is checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }
}
