/*
 * Parses one topic from the backend list. viewed is not in the JSON and starts false until
 * ActualitatLlistatAsyncTask sets it from ActualitatDB.
 */
package garvoria.cat.politicat.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One Actualitat topic; viewed once the user has opened it. */
public class ActualitatItem implements Serializable {

    private String id;
    private String post_title;
    private boolean viewed;

    public ActualitatItem(JSONObject json) throws JSONException {
        // getString throws JSONException if id or post_title is missing, and BackendAsyncTask then
        // fails the whole list.
        id = json.getString("id");
        post_title = json.getString("post_title");
    }

    public String getId() {
        return id;
    }

    public String getPost_title() {
        return post_title;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
