/*
 * Shows one news article. It reads the item from the intent, fetches its detail by ID, and builds
 * an HTML page from a fixed style header plus the escaped title, a relative time, a rule and the
 * raw article body. That page is loaded into a web view with JavaScript enabled.
 */
package garvoria.cat.politicat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.webkit.WebView;

import garvoria.cat.politicat.MyApp;
import garvoria.cat.politicat.R;
import garvoria.cat.politicat.model.NoticiaDetall;
import garvoria.cat.politicat.model.NoticiaItem;
import garvoria.cat.politicat.service.NoticiaDetallAsyncTask;
import garvoria.cat.politicat.ui.fragment.ActualitatPostsFragment;
import garvoria.cat.politicat.ui.utils.MyDateUtils;

import java.util.List;

public class NoticiaDetallActivity extends BasePoliticatActivity implements NoticiaDetallAsyncTask.SearchResult {

    private WebView webView;
    private NoticiaItem noticia;
    public static Intent makeIntent(Context ctx, NoticiaItem noticia) {
        Intent i = new Intent(ctx, NoticiaDetallActivity.class);
        i.putExtra(ActualitatPostsFragment.ID,noticia);
        return i;
    }
    /**
     * The header holds the viewport and style rules, and OnResultReceived appends to this same
     * field, so each call lengthens it.
     */
    private String html="<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\"><style type=\"text/css\"> iframe { max-width: 100%; width: auto; height: auto; } img { max-width: 100%; width: auto; height: auto; text-align: center; } body { font-family: 'HelveticaNeue-Thin', 'Helvetica Neure Thin'; margin: 15px; } hr { height: 0.5px; background: #bbb; font-size: 1px; text-shadow: none!important; border: none; } .temps { width: 100%; text-align: right; } h3 {font-size: 1.5em; font-weight: normal; margin-bottom: 5px; } * { -webkit-touch-callout: none; -webkit-user-select: none; }</style></head><body>";

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticia_detall);
        noticia = (NoticiaItem) getIntent().getExtras().getSerializable(ActualitatPostsFragment.ID);
        MyApp.getGaTracker().set("&cd", noticia.getPostTitle());
        configActionBar();
        callService();
        // The result handler writes into webView, which is looked up here.
        initViews();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.wb_noticia_detall);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    public void callService() {
        new NoticiaDetallAsyncTask(this,noticia.getID()).execute();
    }


    private void configActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // String.valueOf turns a null title into the text "null" instead of throwing.
        actionBar.setTitle(String.valueOf(noticia.getPostTitle()));
    }

    @Override
    public void OnResultReceived(List<NoticiaDetall> results) {
        // Only the first result is used; the title is HTML-escaped, but the content appended below
        // goes in as raw HTML.
        html+="<h3>"+TextUtils.htmlEncode(String.valueOf(results.get(0).getPost_title()))+"</h3>";
        // The post date, in epoch milliseconds, becomes a relative phrase through MyDateUtils.
        String timeAgo=MyDateUtils.getTimeAgo(results.get(0).getPost_dateDate().getTime(), this);
        html+="<div class=\"temps\">"+timeAgo+"</div>";
        html+="<hr>";
        html+=results.get(0).getPost_content();
        html+="</body></html>";
        // The page is loaded with an empty base URL and history URL, as UTF-8 HTML text.
        webView.loadDataWithBaseURL("",html, "text/html", "UTF-8", "");

    }

    @Override
    public void OnResultFailed() {

    }
}
