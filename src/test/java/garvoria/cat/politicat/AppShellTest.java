/*
 * Exercises the main pager screen and the settings screen against the local backend that
 * ServerTest starts. Each test builds its activity with Robolectric and drives it through the
 * action bar, the pager, menu items or a checkbox. It then checks what the screen shows, or what
 * static state the app-open counter, the analytics tracker or the push callback holds afterwards.
 * Tests that need loaded rows poll with waitUntil, because the data arrives from background
 * requests.
 */
package garvoria.cat.politicat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.CheckBox;

import garvoria.cat.politicat.ui.activity.PagerActivity;
import garvoria.cat.politicat.ui.activity.SettingsActivity;
import garvoria.cat.politicat.ui.utils.SharedPreferencesManager;

import com.parse.ParseAnalytics;
import com.parse.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

public class AppShellTest extends ServerTest {

    @Test
    public void startShowsTitleTabsAndLoadsThePages() throws Exception {
        // ParseAnalytics keeps its count in a static field that no test resets, so the check below
        // compares against the count read before launch rather than expecting 1.
        int opens = ParseAnalytics.getAppOpens();
        PagerActivity activity = Robolectric.setupActivity(PagerActivity.class);
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("Politicat", actionBar.getTitle());
        assertEquals(3, actionBar.getTabCount());
        assertEquals("Actualitat", actionBar.getTabAt(0).getText());
        assertEquals("Notícies", actionBar.getTabAt(1).getText());
        assertEquals("Twitter", actionBar.getTabAt(2).getText());

        // Six rows are expected: the three topic names of the Actualitat page plus the three news
        // titles of the Notícies page. The ViewPager also creates Notícies as the neighbour of the
        // shown page, and texts walks the whole window, so both pages count.
        waitUntil(() -> texts(activity.getWindow().getDecorView(), R.id.tv_actualitat_item_name).size() == 6);
        assertEquals(Arrays.asList("Parlament", "Govern", "Eleccions", "El Parlament aprova els pressupostos",
                "Nou calendari de plens", "Jornada de portes obertes"),
                texts(activity.getWindow().getDecorView(), R.id.tv_actualitat_item_name));
        assertEquals(opens + 1, ParseAnalytics.getAppOpens());
        // The first hit the tracker recorded must be an app view, and its &cd field must hold the
        // last value set during start-up. The test Tracker keeps every hit and field in memory, so
        // both can be read back.
        assertEquals("appview", MyApp.getGaTracker().getHits().get(0).get("&t"));
        assertEquals("Noticies", MyApp.getGaTracker().get("&cd"));
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        PagerActivity activity = Robolectric.setupActivity(PagerActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Selecting the third tab must move the pager to page 2, and moving the pager to page 1
        // must select the second tab, so each side follows the other.
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(2));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void settingsShowAndSaveThePushPreference() {
        PagerActivity pager = Robolectric.setupActivity(PagerActivity.class);
        // The settings item does not open the screen in place; it starts SettingsActivity, which
        // Robolectric records as the next started intent.
        pager.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());

        // The preference is written before SettingsActivity is built, so the checkbox state below
        // shows what the screen reads on creation.
        SharedPreferencesManager.savePushNotificationPreference(pager, false);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        CheckBox notifications = (CheckBox) activity.findViewById(R.id.cb_activity_settings_notification);
        assertFalse(notifications.isChecked());
        // Each click flips both the saved preference and PushService's default callback. Checking
        // sets the callback to PagerActivity, and unchecking clears it to null.
        notifications.performClick();
        assertTrue(SharedPreferencesManager.isPushNotificationPreferenceEnabled(activity));
        assertEquals(PagerActivity.class, PushService.getDefaultPushCallback());
        notifications.performClick();
        assertFalse(SharedPreferencesManager.isPushNotificationPreferenceEnabled(activity));
        assertNull(PushService.getDefaultPushCallback());
    }

    @Test
    public void upClosesAnInnerScreen() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Up (android.R.id.home) must be consumed, returning true, and must finish the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
