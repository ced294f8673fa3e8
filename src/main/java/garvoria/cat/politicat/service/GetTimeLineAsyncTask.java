/*
 * Loads one page of a user's tweets on a background thread, using the client held by TweetHelper.
 * It reports the page to the listener on the main thread, with null standing for any failure.
 */
package garvoria.cat.politicat.service;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import twitter4j.Paging;

/** One page of a user's timeline; the user may come as "@user", as mention links carry it. */
public class GetTimeLineAsyncTask extends AsyncTask<Void, Void, List<twitter4j.Status>> {

    /**
     * Every request uses pages of 20, so Paging(3, 20) asks for the third block of 20 tweets.
     */
    private static final int TWEETS_PER_PAGE = 20;

    public interface SearchResult {
        void OnResultReceived(List<twitter4j.Status> results);

        void OnResultFailed();
    }

    private final SearchResult listener;
    private final TweetHelper tweetHelper;
    private final String user;
    private final int page;

    public GetTimeLineAsyncTask(SearchResult listener, TweetHelper tweetHelper, String user, int page) {
        this.listener = listener;
        this.tweetHelper = tweetHelper;
        // Only one leading @ is removed: "@name" becomes "name", and "@@name" becomes "@name".
        this.user = user.startsWith("@") ? user.substring(1) : user;
        this.page = page;
    }

    @Override
    protected List<twitter4j.Status> doInBackground(Void... params) {
        try {
            return tweetHelper.getTwitter().getUserTimeline(user, new Paging(page, TWEETS_PER_PAGE));
        } catch (Exception e) {
            Log.e("Politicat", "Error carregant les piulades de " + user, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<twitter4j.Status> results) {
        if (results == null) {
            listener.OnResultFailed();
        } else {
            listener.OnResultReceived(results);
        }
    }
}
