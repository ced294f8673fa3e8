/*
 * Requests one news item by id, encoding the id into the query, and parses the returned objects as
 * NoticiaDetall; the listener receives them as a list.
 */
package garvoria.cat.politicat.service;

import android.net.Uri;

import garvoria.cat.politicat.model.NoticiaDetall;

import org.json.JSONObject;

/** One news item. */
public class NoticiaDetallAsyncTask extends BackendAsyncTask<NoticiaDetall> {

    public interface SearchResult extends Listener<NoticiaDetall> {
    }

    public NoticiaDetallAsyncTask(SearchResult listener, String id) {
        super(listener, "noticia?id=" + Uri.encode(id));
    }

    @Override
    protected NoticiaDetall parse(JSONObject json) throws Exception {
        return new NoticiaDetall(json);
    }
}
