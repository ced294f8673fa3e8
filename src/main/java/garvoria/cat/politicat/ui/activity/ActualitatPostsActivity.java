/*
 * Lists the posts of one news item: reads the item from the launch intent, sets its title as the
 * analytics screen name, adds a posts fragment for the item's id into the layout container, and
 * titles the action bar.
 */
package garvoria.cat.politicat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import garvoria.cat.politicat.MyApp;
import garvoria.cat.politicat.R;
import garvoria.cat.politicat.model.ActualitatItem;
import garvoria.cat.politicat.ui.fragment.ActualitatPostsFragment;

public class ActualitatPostsActivity extends BasePoliticatActivity implements ActualitatPostsFragment.OnFragmentInteractionListener {

    private ActualitatItem item;

    public static Intent makeIntent(Context ctx, ActualitatItem item) {
        Intent i = new Intent(ctx, ActualitatPostsActivity.class);
        i.putExtra(ActualitatPostsFragment.ID, item);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_search);

        // The key must match makeIntent, so a missing or differently typed extra fails here.
        item = (ActualitatItem) getIntent().getExtras().getSerializable(ActualitatPostsFragment.ID);
        MyApp.getGaTracker().set("&cd", item.getPost_title());
        getSupportFragmentManager().beginTransaction().add(R.id.fl_search, ActualitatPostsFragment.newInstance(item.getId())).commit();
        configActionBar();
    }



    private void configActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(item.getPost_title());
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Required by the fragment's listener interface, and nothing is done on interaction.
     */
    @Override
    public void onFragmentInteraction() {

    }
}
