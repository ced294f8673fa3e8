/*
 * The base of all backend requests. A subclass supplies a path relative to MyApp's backend URL and
 * a parse method for one JSON object. doInBackground fetches the body, expects a top-level array
 * and parses its elements in order. onPostExecute then runs on the main thread and passes the list
 * on. Subclasses may override doInBackground, call super and adjust the list.
 */
package garvoria.cat.politicat.service;

import android.os.AsyncTask;
import android.util.Log;

import garvoria.cat.politicat.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * GETs a JSON array from the app's backend and parses each of its objects for the listener; a
 * failed request or parse goes to its OnResultFailed.
 */
public abstract class BackendAsyncTask<T> extends AsyncTask<Void, Void, List<T>> {

    public interface Listener<T> {
        void OnResultReceived(List<T> results);

        void OnResultFailed();
    }

    private final Listener<T> listener;
    private final String path;

    /**
     * The constructor is package-private, so only tasks in this package can extend this class.
     */
    BackendAsyncTask(Listener<T> listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    protected abstract T parse(JSONObject json) throws Exception;

    @Override
    protected List<T> doInBackground(Void... params) {
        try {
            // The path is appended unchanged, so each subclass must encode its own query values.
            HttpURLConnection connection = (HttpURLConnection) new URL(MyApp.getBackendUrl() + path).openConnection();
            // getInputStream throws for HTTP error statuses, so those reach the catch block just
            // like network errors do.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KiB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // The whole body is decoded as UTF-8 before parsing. A top-level object instead of
                // an array throws.
                JSONArray array = new JSONArray(body.toString("UTF-8"));
                List<T> results = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // One bad element throws out of the loop, so the whole request fails instead
                    // of returning partial results.
                    results.add(parse(array.getJSONObject(i)));
                }
                return results;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("Politicat", "Error carregant " + path, e);
            // null, never an empty list, marks failure. An empty array returns an empty list,
            // which still goes to OnResultReceived.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<T> results) {
        if (results == null) {
            listener.OnResultFailed();
        } else {
            listener.OnResultReceived(results);
        }
    }
}
