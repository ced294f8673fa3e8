/*
 * Requests one page of a topic's posts, sending the page size and page number as query parameters,
 * and parses each object as an ActualitatPost.
 */
package garvoria.cat.politicat.service;

import android.net.Uri;

import garvoria.cat.politicat.model.ActualitatPost;

import org.json.JSONObject;

/** One page of a topic's posts. */
public class ActualitatLlistatPostsAsyncTask extends BackendAsyncTask<ActualitatPost> {

    public interface SearchResult extends Listener<ActualitatPost> {
    }

    public ActualitatLlistatPostsAsyncTask(SearchResult listener, String id, int itemsPerPage, int page) {
        // Only the id needs encoding. For example, id 1, 15 per page and page 2 give
        // actualitat/posts?id=1&items_per_page=15&page=2.
        super(listener, "actualitat/posts?id=" + Uri.encode(id) + "&items_per_page=" + itemsPerPage + "&page=" + page);
    }

    @Override
    protected ActualitatPost parse(JSONObject json) throws Exception {
        return new ActualitatPost(json);
    }
}
