/*
 * Parses one entry of the news list. Unlike the Actualitat types, its key is the upper-case ID,
 * and getString throws if either ID or post_title is absent.
 */
package garvoria.cat.politicat.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class NoticiaItem implements Serializable {

    private String ID;
    private String post_title;

    public NoticiaItem(JSONObject json) throws JSONException {
        ID = json.getString("ID");
        post_title = json.getString("post_title");
    }

    public String getID() {
        return ID;
    }

    public String getPostTitle() {
        return post_title;
    }
}
