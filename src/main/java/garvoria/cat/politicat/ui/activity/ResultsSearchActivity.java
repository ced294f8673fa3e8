/*
 * Shows Twitter results for a tag or a username taken from the launch URI. The URI text is split
 * on "/", the second and third parts become the action and the term, a TFragment is built from
 * both, and the analytics name and action bar title come from the term.
 */
package garvoria.cat.politicat.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import garvoria.cat.politicat.MyApp;
import garvoria.cat.politicat.R;
import garvoria.cat.politicat.service.TweetHelper;
import garvoria.cat.politicat.ui.fragment.TFragment;

public class ResultsSearchActivity extends BasePoliticatActivity implements TFragment.OnFragmentInteractionListener {

    private String searchString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_results_search);
        Uri data = getIntent().getData();
        // For example, "a/b/c" gives action "b" and term "c"; a string with fewer than three parts
        // throws.
        String[] parameters = data.toString().split("/");
        String action = parameters[1];
        searchString = parameters[2];
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_search,
                    TFragment.newInstance(parameters[1] + "/" + parameters[2]))
                    .commit();

        }

        // Any action other than SEARCH_ACTION is labelled as a username.
        if (action.equals(TweetHelper.SEARCH_ACTION))
            MyApp.getGaTracker().set("&cd", "Tag - " + searchString);
        else
            MyApp.getGaTracker().set("&cd", "Username - " + searchString);

        configActionBar();
    }

    private void configActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(searchString);
    }

    @Override
    public void onFragmentInteraction() {

    }
}
