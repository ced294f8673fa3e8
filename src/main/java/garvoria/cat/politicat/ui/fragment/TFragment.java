/*
 * Shows tweets in a staggered grid, from either a search or a timeline, chosen by an
 * "action/filter" argument. Search mode pages with the twitter4j Query that each QueryResult
 * returns for the next page; timeline mode pages by current_page. Both callbacks funnel into
 * addResultsToList, which appends to statuses and the adapter for later pages and replaces both on
 * the first load or a refresh. The instance is retained, so statuses survives rotation and a
 * recreated view rebuilds its adapter without fetching. A failure only stops the swipe spinner.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import garvoria.cat.politicat.R;
import garvoria.cat.politicat.service.GetTimeLineAsyncTask;
import garvoria.cat.politicat.service.SearchTweetsAsyncTask;
import garvoria.cat.politicat.service.TweetHelper;
import garvoria.cat.politicat.ui.adapter.TwitterFeedAdapter;

import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Status;

public class TFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        SearchTweetsAsyncTask.SearchResult,
        GetTimeLineAsyncTask.SearchResult {

    private static String SEARCH = "search";
    private OnFragmentInteractionListener mListener;
    private StaggeredGridView mGrid;
    private SwipeRefreshLayout swipeLayout;
    private TweetHelper tweetHelper;


    private LinearLayout progressBar;

    /**
     * When null, the next search starts from new Query(filter). Otherwise it holds the query for
     * the following page, taken from the last QueryResult.
     */
    private Query nextQuery = null;
    private String pagingURL;
    private String URL;
    private boolean refreshing = false;

    private List<Status> statuses = null;

    private String action;
    private String filter;

    /**
     * Used only in timeline mode. Search mode pages through nextQuery instead.
     */
    int current_page = 1;
    /**
     * Starts true so that scroll events arriving before the first response cannot trigger paging.
     */
    Boolean loadingMore = true;
    Boolean stopLoadingData = false;


    public TFragment() {
        // Required empty public constructor
    }


    public static TFragment newInstance(String param1) {
        TFragment fragment = new TFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH, param1);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The argument has the form "action/filter"
        if (getArguments() != null) {
            String query = getArguments().getString(SEARCH);
            // The argument must contain a "/" or indexing part 1 throws. With "a/b/c", action is
            // "a", filter is "b", and the rest is ignored.
            String[] query_parts = query.split("/");
            action = query_parts[0];
            filter = query_parts[1];
        }
        // Built once, because the retained instance is not created again on rotation.
        tweetHelper = new TweetHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new grid has no adapter. Resetting these flags makes the first response replace the
        // content and blocks paging until it arrives.
        refreshing = false;
        loadingMore = true;

        View v = inflater.inflate(R.layout.fragment_t, container, false);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mGrid = (StaggeredGridView) v.findViewById(R.id.gv_twitterfeed_gridview);
        mGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemsInAdapter) {
                // Example: with firstVisibleItem 8, visibleItemCount 12 and totalItemsInAdapter
                // 20, lastInScreen is 20 and equals the total, so the next page is loaded.
                // callService sets loadingMore at once, so repeated onScroll calls do not fire
                // again.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Load the next page once the end of the grid is visible
                if((totalItemsInAdapter > 0) &&
                        (lastInScreen == totalItemsInAdapter) &&
                        !loadingMore &&
                        !stopLoadingData) {
                    current_page++;
                    callService();
                    Toast.makeText(getActivity(), "Carregant m\u00e9s piulades", Toast.LENGTH_SHORT).show();
                }
            }
        });

        progressBar = (LinearLayout) v.findViewById(R.id.ll_twitterfeed_progressbar);

        // With cached statuses, the new grid has no adapter yet, so addResultsToList takes its
        // replace path and rebuilds the adapter from a copy of the cache.
        if (statuses == null) {
            showProgressBar(true);
            callService();
        } else {
            showProgressBar(false);
            addResultsToList(statuses);
        }

        return v;
    }


    private void callService() {
        loadingMore = true;
        // An action that matches neither constant sends no request and leaves loadingMore true.
        if (action.equals(TweetHelper.SEARCH_ACTION)) {
            // Reusing nextQuery lets a retry or a scroll continue from the page the last result
            // pointed to.
            if (nextQuery == null) {
                nextQuery = new Query(filter);
            }
            new SearchTweetsAsyncTask(this, tweetHelper, nextQuery).execute();
        } else if (action.equals(TweetHelper.TIMELINE_ACTION)) {
            // The timeline request is given the page number, which is incremented on scroll and
            // reset to 1 on refresh.
            new GetTimeLineAsyncTask(this, tweetHelper, filter, current_page).execute();
        }
    }

    private void showProgressBar(Boolean show) {
        if (progressBar != null) {
            if (show) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void activateGrid() {
        // Unlike the list fragments, this does not change the visibility of the swipe container.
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
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        current_page = 1;
        // Clearing nextQuery makes search mode start again from new Query(filter).
        nextQuery = null;
        callService();
    }

    @Override
    public void OnResultReceived(List<Status> results) {
        // Timeline mode stops paging at the first empty page.
        stopLoadingData = results.isEmpty();
        addResultsToList(results);
    }

    private void addResultsToList(List<Status> results) {
        loadingMore = false;
        // The append path needs an existing adapter and no refresh in progress. Otherwise the grid
        // is rebuilt, but only if the activity is still alive.
        if (mGrid.getAdapter() != null && !refreshing) {
            statuses.addAll(results);
            ((TwitterFeedAdapter) mGrid.getAdapter()).appendElements(results);
        } else {
            if (getActivity() != null && !getActivity().isFinishing()) {
                statuses = new ArrayList<Status>(results);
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

    private void showResults(List<Status> tweets) {
        // Has no activity check of its own; it relies on the check in addResultsToList.
        mGrid.setAdapter(new TwitterFeedAdapter(getActivity(), tweets));
    }


    @Override
    public void OnResultReceived(QueryResult results) {
        // stopLoadingData comes from hasNext, so scroll paging ends when the search reports no
        // further page.
        addResultsToList(results.getTweets());
        nextQuery = results.nextQuery();
        stopLoadingData = !results.hasNext();
    }

    @Override
    public void OnResultFailed() {
        // Only the swipe spinner is stopped. The progress bar and loadingMore stay as they were,
        // so scroll paging stays off after a failure.
        swipeLayout.setRefreshing(false);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction();
    }
}
