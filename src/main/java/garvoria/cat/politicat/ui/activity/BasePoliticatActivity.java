/*
 * Base for the app's screens. Every subclass reports an app view to analytics each time it starts,
 * and the home/up button closes the current activity; other menu items pass on to the framework.
 */
package garvoria.cat.politicat.ui.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import garvoria.cat.politicat.MyApp;

import com.google.analytics.tracking.android.MapBuilder;

public class BasePoliticatActivity extends ActionBarActivity {

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from another screen, and it uses whatever
        // screen name the subclass set in onCreate.
        MyApp.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes this activity, which returns to whichever activity lies underneath
                // rather than a fixed parent.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void configActionBar() {
        getSupportActionBar();
    }

}
