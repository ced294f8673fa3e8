/*
 * Parses a news item's title, date and content from one backend object. All three keys are
 * required and post_date goes through MyDateUtils, so a missing key or a date off its pattern
 * throws and the request fails.
 */
package garvoria.cat.politicat.model;

import garvoria.cat.politicat.ui.utils.MyDateUtils;

import org.json.JSONObject;

import java.util.Date;

public class NoticiaDetall {

    private String post_title;
    private Date post_date;
    private String post_content;

    public NoticiaDetall(JSONObject json) throws Exception {
        post_title = json.getString("post_title");
        post_date = MyDateUtils.transformStringToDate(json.getString("post_date"));
        post_content = json.getString("post_content");
    }

    public String getPost_title() {
        return post_title;
    }

    public Date getPost_dateDate() {
        return post_date;
    }

    public String getPost_content() {
        return post_content;
    }
}
