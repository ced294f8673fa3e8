/*
 * Runs the given search with TweetHelper's client off the main thread. It then passes the
 * library's QueryResult, or a failure, to the listener on the main thread.
 */
package garvoria.cat.politicat.service;

import android.os.AsyncTask;
import android.util.Log;

import twitter4j.Query;
import twitter4j.QueryResult;

/** One page of a tweet search; the result carries the query of the next page. */
public class SearchTweetsAsyncTask extends AsyncTask<Void, Void, QueryResult> {

    public interface SearchResult {
        void OnResultReceived(QueryResult results);

        void OnResultFailed();
    }

    private final SearchResult listener;
    private final TweetHelper tweetHelper;
    private final Query query;

    public SearchTweetsAsyncTask(SearchResult listener, TweetHelper tweetHelper, Query query) {
        this.listener = listener;
        this.tweetHelper = tweetHelper;
        this.query = query;
    }

    @Override
    protected QueryResult doInBackground(Void... params) {
        try {
            // The Query is passed unchanged, so its count, language and paging are whatever the
            // caller set.
            return tweetHelper.getTwitter().search(query);
        } catch (Exception e) {
            Log.e("Politicat", "Error cercant " + query, e);
            // Logs the query's text form and returns null, which onPostExecute sends to
            // OnResultFailed.
            return null;
        }
    }

    @Override
    protected void onPostExecute(QueryResult results) {
        if (results == null) {
            listener.OnResultFailed();
        } else {
            listener.OnResultReceived(results);
        }
    }
}
