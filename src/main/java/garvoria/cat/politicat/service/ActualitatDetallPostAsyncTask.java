/*
 * Requests from the backend the detail of the post with the given id and parses each returned
 * object as an ActualitatDetall.
 */
package garvoria.cat.politicat.service;

import android.net.Uri;

import garvoria.cat.politicat.model.ActualitatDetall;

import org.json.JSONObject;

/** One post's detail. */
public class ActualitatDetallPostAsyncTask extends BackendAsyncTask<ActualitatDetall> {

    public interface SearchResult extends Listener<ActualitatDetall> {
    }

    public ActualitatDetallPostAsyncTask(SearchResult listener, String id) {
        // Uri.encode escapes the id, so characters such as & or spaces cannot break the query
        // string.
        super(listener, "actualitat/post?id=" + Uri.encode(id));
    }

    @Override
    protected ActualitatDetall parse(JSONObject json) throws Exception {
        return new ActualitatDetall(json);
    }
}
