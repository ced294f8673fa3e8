/*
 * Main screen with three swipeable pages. It records the app opening with Parse, builds a fragment
 * list and binds it to a ViewPager through an inner adapter. It then adds action-bar tabs whose
 * listener moves the pager, while a page-change listener moves the tab selection back. Tabs and
 * fragments are linked only by index, so both lists must stay in the same order and length. The
 * adapter also sets the analytics screen name when a page's fragment is requested.
 */
package garvoria.cat.politicat.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import garvoria.cat.politicat.MyApp;
import garvoria.cat.politicat.R;
import garvoria.cat.politicat.service.TweetHelper;
import garvoria.cat.politicat.ui.MyTabListener;
import garvoria.cat.politicat.ui.fragment.ActualitatFragment;
import garvoria.cat.politicat.ui.fragment.NoticiesFragment;
import garvoria.cat.politicat.ui.fragment.TFragment;

import com.parse.ParseAnalytics;

import java.util.ArrayList;

public class PagerActivity extends BasePoliticatActivity implements TFragment.OnFragmentInteractionListener,
        ActualitatFragment.OnFragmentInteractionListener,
        NoticiesFragment.OnFragmentInteractionListener
{
    ArrayList<Fragment> fragmentsList ;
    ViewPager viewPager;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        ParseAnalytics.trackAppOpened(getIntent());

        // This must follow setContentView, because populateUI looks up the pager view.
        populateUI();
    }


    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // After opening settings, the call still falls through to the base class, which
            // handles the up button.
            case R.id.action_settings:
                startActivity(SettingsActivity.makeIntent(this));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.pageractivity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void populateUI() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Fragments are loaded before the adapter is set, because getCount reads fragmentsList.
        loadFragments();
        configViewPager();
        configActionBar();
    }

    private void configActionBar() {
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle(getString(R.string.app_name));

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        final MyTabListener tabListener = new MyTabListener(viewPager);

        // Tabs are added in fragment order so that positions 0 to 2 match; the string resources
        // are used in the order 1, 3, 2.
        actionBar.addTab(actionBar.newTab().setText(getString(R.string.title_section1)).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(getString(R.string.title_section3)).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(getString(R.string.title_section2)).setTabListener(tabListener));
    }

    private void loadFragments() {
        fragmentsList = new ArrayList<Fragment>();

        fragmentsList.add(ActualitatFragment.newInstance());
        fragmentsList.add(NoticiesFragment.newInstance());
        // The timeline address is TIMELINE_ACTION followed by "/ExampleFeed", and TFragment
        // receives it.
        final String timelineUrl = TweetHelper.TIMELINE_ACTION + "/ExampleFeed";
        fragmentsList.add(TFragment.newInstance(timelineUrl));
    }


    private void configViewPager() {
        final TopListsPagerAdapter topListsPagerAdapter = new TopListsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(topListsPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // This keeps the selected tab in step when the user swipes.
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });
    }

    @Override public void onFragmentInteraction() {

    }

    public class TopListsPagerAdapter extends FragmentPagerAdapter {

        public TopListsPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when it creates a page's fragment, so the screen
         * name changes on creation, not on every swipe.
         */
        @Override
        public Fragment getItem(final int index) {
            track(index);
            return fragmentsList.get(index);
        }

        private void track(final int index) {
            // An index outside 0 to 2 leaves the screen name empty.
            String nomScreen = "";
            switch (index)
            {
                case 0:
                    nomScreen = "Actualitat";
                    break;
                case 1:
                    nomScreen = "Noticies";
                    break;
                case 2:
                    nomScreen = "Twitter";
                    break;
            }
            MyApp.getGaTracker().set("&cd", nomScreen);
        }

        @Override
        public int getCount() {
            // Three, given the fragments loaded in loadFragments.
            return fragmentsList.size();
        }

    }

}
