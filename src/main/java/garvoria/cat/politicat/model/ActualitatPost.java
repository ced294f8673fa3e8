/*
 * Parses one post of a topic's listing and turns its post_date string into a Date through
 * MyDateUtils.
 */
package garvoria.cat.politicat.model;

import garvoria.cat.politicat.ui.utils.MyDateUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/** One post of a topic, as listed a page at a time; total_pages counts that topic's pages. */
public class ActualitatPost implements Serializable {

    private String id;
    private String post_title;
    private Date post_date;
    private String imatge_destacada;
    private int total_pages;

    public ActualitatPost(JSONObject json) throws Exception {
        id = json.getString("id");
        post_title = json.getString("post_title");
        // The date must match the yyyy-MM-dd HH:mm:ss pattern. A ParseException, like a missing
        // required key, makes BackendAsyncTask fail the whole page.
        post_date = MyDateUtils.transformStringToDate(json.getString("post_date"));
        // The featured image is optional and becomes an empty string when absent.
        imatge_destacada = json.optString("imatge_destacada");
        // Every post on a page carries the topic's page count, so any single item shows whether
        // another page exists.
        total_pages = json.getInt("total_pages");
    }

    public String getId() {
        return id;
    }

    public String getPost_title() {
        return post_title;
    }

    public Date getPost_dateDate() {
        return post_date;
    }

    public String getImatgeDestacada() {
        return imatge_destacada;
    }

    public int getTotal_pages() {
        return total_pages;
    }
}
