/*
 * Shows one news post in detail. The activity reads the post from its launch intent, titles the
 * action bar with it and starts an async fetch of the post's detail. When the result arrives, it
 * stores the first detail and refreshes the options menu so that an open-in-browser item appears
 * only when there is a link. It then either adds a web view fragment or, for a PDF attachment,
 * hands the file to another app and closes itself. The stored detail is read by the result
 * callback, menu creation and item handling, and it stays null until the fetch returns.
 */
package garvoria.cat.politicat.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import garvoria.cat.politicat.MyApp;
import garvoria.cat.politicat.R;
import garvoria.cat.politicat.model.ActualitatDetall;
import garvoria.cat.politicat.model.ActualitatPost;
import garvoria.cat.politicat.service.ActualitatDetallPostAsyncTask;
import garvoria.cat.politicat.ui.fragment.ActualitatPostsFragment;
import garvoria.cat.politicat.ui.fragment.ActualitatWebViewDetallFragment;

import java.util.List;

public class ActualitatDetallPostActivity extends BasePoliticatActivity implements ActualitatDetallPostAsyncTask.SearchResult {

    private ActualitatPost post;
    private ActualitatDetall actualitatDetall;

    /**
     * The post travels as a serializable extra under ActualitatPostsFragment.ID, the same key that
     * onCreate reads back.
     */
    public static Intent makeIntent(Context ctx, ActualitatPost post) {
        Intent i = new Intent(ctx, ActualitatDetallPostActivity.class);
        i.putExtra(ActualitatPostsFragment.ID, post);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_results_search);
        // getExtras() and the cast assume the intent was built by makeIntent, so launching without
        // that extra fails here.
        post = (ActualitatPost) getIntent().getExtras().getSerializable(ActualitatPostsFragment.ID);
        MyApp.getGaTracker().set("&cd", post.getPost_title());
        configActionBar();
        // The fetch starts after the action bar is set up, and its outcome comes back through
        // OnResultReceived or OnResultFailed.
        callService();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void callService() {
        new ActualitatDetallPostAsyncTask(this, post.getId()).execute();
    }

    private void configActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(post.getPost_title());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_browser:
                // The null check covers a tap that arrives before the detail has been received.
                if (actualitatDetall != null) {
                    openWithIntent(actualitatDetall.getEnllac());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The browser action is inflated only for a non-empty link, and
        // supportInvalidateOptionsMenu in the result handler makes this run again once the detail
        // is known.
        if ((actualitatDetall != null) && (actualitatDetall.getEnllac() != null) && !"".equals(actualitatDetall.getEnllac()))
            getMenuInflater().inflate(R.menu.webview, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void OnResultReceived(List<ActualitatDetall> results) {
        // Only the first result is used, so an empty list throws here.
        actualitatDetall = results.get(0);

        // UI work is skipped when the activity is already closing, since the fetch can finish
        // after the user has left.
        if (!isFinishing()) {
            supportInvalidateOptionsMenu();
            // Link wins over inline content, which wins over an attachment, and each of these
            // branches adds the same fragment except for PDFs; when all three are empty, nothing
            // is added.
            if ((actualitatDetall.getEnllac() != null) && !"".equals(actualitatDetall.getEnllac())) {
                // commitAllowingStateLoss lets the transaction proceed even if the callback
                // arrives after the activity state was saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fl_search, ActualitatWebViewDetallFragment.newInstance(actualitatDetall)).commitAllowingStateLoss();
            } else if ((actualitatDetall.getPost_content() != null) && !"".equals(actualitatDetall.getPost_content())) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_search, ActualitatWebViewDetallFragment.newInstance(actualitatDetall)).commitAllowingStateLoss();
            } else if ((actualitatDetall.getArxiu() != null) && !"".equals(actualitatDetall.getArxiu())) {
                //check if it's a pdf
                if (actualitatDetall.getArxiu().endsWith("pdf") || actualitatDetall.getArxiu().endsWith("PDF") || actualitatDetall.getArxiu().endsWith("Pdf")) {
                    openWithIntent(actualitatDetall.getArxiu());
                    // The activity closes so that an empty screen does not remain behind the
                    // external viewer.
                    finish();
                } else {
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_search, ActualitatWebViewDetallFragment.newInstance(actualitatDetall)).commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * The URL goes to whichever app handles ACTION_VIEW, and when no app handles it the error is
     * only logged.
     */
    public void openWithIntent(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Log.e("Politicat", "Error obrint " + url);
        }
    }

    @Override
    public void OnResultFailed() {

    }

}
