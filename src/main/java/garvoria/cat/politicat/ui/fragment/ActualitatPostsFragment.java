/*
 * Shows the posts for one id, loaded 15 per page by ActualitatLlistatPostsAsyncTask. The first
 * page, or a pull-to-refresh, replaces the list adapter. Later pages are requested when scrolling
 * reaches the bottom and are appended to both actualitats and the existing adapter. Three flags
 * coordinate this: loadingMore blocks a second page request while one is in flight,
 * stopLoadingData ends paging once the current page reaches the total reported by the server, and
 * refreshing forces the replace path. The fragment does not retain its instance, and each new view
 * starts a fetch.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import garvoria.cat.politicat.R;
import garvoria.cat.politicat.model.ActualitatPost;
import garvoria.cat.politicat.service.ActualitatLlistatPostsAsyncTask;
import garvoria.cat.politicat.ui.activity.ActualitatDetallPostActivity;
import garvoria.cat.politicat.ui.adapter.ActualitatPostsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ActualitatPostsFragment extends Fragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, ActualitatLlistatPostsAsyncTask.SearchResult {

    /**
     * Bundle key under which newInstance stores the id that onCreate reads back.
     */
    public static String ID = "search";

    private OnFragmentInteractionListener mListener;

    private ListView mListView;
    private SwipeRefreshLayout swipeLayout;

    private LinearLayout progressBar;

    private Button refreshButton;

    /**
     * Passed unchanged into every page request. It stays null when the fragment was created
     * without arguments.
     */
    private String id;

    private List<ActualitatPost> actualitats = null;

    /**
     * Starts true so that scroll events arriving before the first response cannot request page 2.
     */
    boolean loadingMore = true;
    boolean stopLoadingData = false;

    boolean refreshing = false;

    /**
     * Page numbers start at 1. The number is incremented before a scroll-triggered request and
     * reset to 1 on refresh.
     */
    private int current_page = 1;
    private int items_per_page = 15;

    public ActualitatPostsFragment() {
        // Required empty public constructor
    }

    public static ActualitatPostsFragment newInstance(String _id) {
        ActualitatPostsFragment fragment = new ActualitatPostsFragment();
        Bundle args = new Bundle();
        args.putString(ID, _id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A freshly inflated list has no adapter. Resetting these flags makes the first response
        // take the replace path and blocks paging until it arrives.
        refreshing = false;
        loadingMore = true;

        View v = inflater.inflate(R.layout.fragment_actualitat, container, false);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mListView = (ListView) v.findViewById(R.id.lv_actualitat_listview);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemsInAdapter) {
                // Example: with firstVisibleItem 5, visibleItemCount 10 and totalItemsInAdapter
                // 15, lastInScreen is 15 and equals the total, so the next page is requested.
                // callService sets loadingMore at once, so later onScroll calls at the same spot
                // do not fire again.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Load the next page once the end of the list is visible
                if((totalItemsInAdapter > 0) &&
                        (lastInScreen == totalItemsInAdapter) &&
                        !loadingMore &&
                        !stopLoadingData) {
                        // The page number is incremented before the call so the task receives the
                        // new page number.
                        current_page++;
                        callService();
                        Toast.makeText(getActivity(), "Carregant m\u00e9s actualitats", Toast.LENGTH_SHORT).show();
                }
            }
        });

        progressBar = (LinearLayout) v.findViewById(R.id.ll_actualitat_progressbar);
        refreshButton = (Button) v.findViewById(R.id.bt_actualitat_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressBar(true);
                callService();
            }
        });

        // No cached list is reused here, so every new view fetches with the current page number.
        showProgressBar(true);
        callService();

        return v;
    }

    public void callService() {
        // Set before execute so the scroll listener sees it straight away.
        loadingMore = true;
        new ActualitatLlistatPostsAsyncTask(this, id, items_per_page, current_page).execute();
    }

    private void showProgressBar(Boolean show) {
        refreshButton.setVisibility(View.GONE);
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showErrorMessage(String message) {
        swipeLayout.setRefreshing(false);
        showProgressBar(false);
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
        // With refreshing true, addActualitats replaces the list instead of appending to it.
        // stopLoadingData is not reset here; it is recomputed when a non-empty result arrives.
        refreshing = true;
        current_page = 1;
        callService();
    }

    @Override
    public void OnResultReceived(List<ActualitatPost> results) {

        // total_pages is read from the first post only. An empty result leaves stopLoadingData
        // unchanged. Example: on current_page 3 with total_pages 3, paging stops.
        if(results.size() > 0 ) {
            stopLoadingData = current_page >= results.get(0).getTotal_pages();
        }

        addActualitats(results);
    }

    private void showResults(List<ActualitatPost> actualitats) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            mListView.setAdapter(new ActualitatPostsAdapter(getActivity(), actualitats));
        }
    }

    private void addActualitats(List<ActualitatPost> results) {

        // Cleared on every response, including an empty one, so scroll paging can resume.
        loadingMore = false;

        // The append path needs an existing adapter and no refresh in progress. Otherwise this is
        // the first load or a refresh, and the list is rebuilt.
        if (mListView.getAdapter() != null && !refreshing) {
            actualitats.addAll(results);
            ((ActualitatPostsAdapter) mListView.getAdapter()).appendElements(results);
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                actualitats = new ArrayList<>(results);
                // refreshing is cleared only here. If the activity is finishing, this branch is
                // skipped and the flag stays set.
                refreshing = false;
                swipeLayout.setRefreshing(false);
                showProgressBar(false);
                activateGrid();
                showResults(results);
            }
        }
    }

    @Override
    public void OnResultFailed() {
        // loadingMore is not cleared on failure, so scroll paging stays off until another request
        // succeeds. The retry button calls callService with the current page number.
        if (getActivity() != null) {
            showErrorMessage(getString(R.string.try_again));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ActualitatPost actualitatPost = (ActualitatPost) adapterView.getItemAtPosition(position);
        // Opens the detail screen for the clicked post, taken from the adapter at that position.
        startActivity(ActualitatDetallPostActivity.makeIntent(getActivity(), actualitatPost));
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment; it is checked in onAttach.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }
}
