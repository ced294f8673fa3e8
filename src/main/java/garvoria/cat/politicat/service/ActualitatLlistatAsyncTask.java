/*
 * Fetches the topic list through BackendAsyncTask. Then, still on the background thread, it looks
 * each topic up in ActualitatDB and sets its viewed flag before the listener receives the list.
 */
package garvoria.cat.politicat.service;

import android.content.Context;

import garvoria.cat.politicat.database.ActualitatDB;
import garvoria.cat.politicat.model.ActualitatItem;

import org.json.JSONObject;

import java.util.List;

/** The Actualitat topics, marked viewed where ActualitatDB holds them as read. */
public class ActualitatLlistatAsyncTask extends BackendAsyncTask<ActualitatItem> {

    public interface SearchResult extends Listener<ActualitatItem> {
    }

    private final Context context;

    public ActualitatLlistatAsyncTask(Context context, SearchResult listener) {
        super(listener, "actualitat");
        // Keeping only the application context means the running task holds no reference to the
        // calling activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected List<ActualitatItem> doInBackground(Void... params) {
        List<ActualitatItem> items = super.doInBackground(params);
        // A null list means the request failed. The database is then never opened, and the null
        // reaches onPostExecute as a failure.
        if (items != null) {
            ActualitatDB actualitatDB = new ActualitatDB(context);
            actualitatDB.open();
            for (ActualitatItem item : items) {
                item.setViewed(actualitatDB.isActualitatRead(item.getId()));
            }
            actualitatDB.close();
        }
        return items;
    }

    @Override
    protected ActualitatItem parse(JSONObject json) throws Exception {
        return new ActualitatItem(json);
    }
}
