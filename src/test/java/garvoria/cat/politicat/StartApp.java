/*
 * Launches whatever activity the manifest marks as launcher and waits for its open pager page to
 * show rows from the local backend. It then prints the title, the tabs with the open one marked,
 * and the rows.
 */
package garvoria.cat.politicat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, outside the default test run: `mvn -q test -Dtest=StartApp`. Starts the
 * stand-in server, launches the manifest's launcher activity under Robolectric and prints what its
 * main screen shows.
 */
public class StartApp extends ServerTest {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest through the package manager rather than by
        // naming PagerActivity, so it follows whichever activity is declared. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcherClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // The open page's index picks its fragment through the pager's android:switcher:<pager
        // id>:<position> tag. The cast and this lookup assume the launcher has a support action
        // bar and a pager with this id.
        int page = ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
        View shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
        // This waits until at least one row shows; a page that stays empty fails here with "timed
        // out" after five seconds.
        waitUntil(() -> !texts(shown, R.id.tv_actualitat_item_name).isEmpty());

        ActionBar actionBar = activity.getSupportActionBar();
        System.out.println("Títol: " + actionBar.getTitle());
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            System.out.println("Pestanya: " + actionBar.getTabAt(i).getText() + (i == page ? " (oberta)" : ""));
        }
        for (String row : texts(shown, R.id.tv_actualitat_item_name)) {
            System.out.println("  " + row);
        }
    }
}
