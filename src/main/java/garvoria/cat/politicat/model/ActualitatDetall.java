/*
 * Holds the three optional fields of a post's detail, read from one backend JSON object; being
 * Serializable, it can travel in a fragment's arguments.
 */
package garvoria.cat.politicat.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A post's detail: a link (enllac), HTML content or a file (arxiu), as the backend gives them. */
public class ActualitatDetall implements Serializable {

    private String enllac;
    private String post_content;
    private String arxiu;

    public ActualitatDetall(JSONObject json) throws JSONException {
        // optString gives an empty string for an absent key, so no field is ever null.
        // ActualitatWebViewDetallFragment tests for the empty string to choose what to show.
        enllac = json.optString("enllac");
        post_content = json.optString("post_content");
        arxiu = json.optString("arxiu");
    }

    public String getEnllac() {
        return enllac;
    }

    public String getPost_content() {
        return post_content;
    }

    public String getArxiu() {
        return arxiu;
    }
}
