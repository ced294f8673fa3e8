/*
 * Requests the whole news list from the fixed noticies path, with no parameters, and parses each
 * array element as a NoticiaItem.
 */
package garvoria.cat.politicat.service;

import garvoria.cat.politicat.model.NoticiaItem;

import org.json.JSONObject;

/** The news list. */
public class NoticiesLlistatAsyncTask extends BackendAsyncTask<NoticiaItem> {

    public interface SearchResult extends Listener<NoticiaItem> {
    }

    public NoticiesLlistatAsyncTask(SearchResult listener) {
        super(listener, "noticies");
    }

    @Override
    protected NoticiaItem parse(JSONObject json) throws Exception {
        return new NoticiaItem(json);
    }
}
