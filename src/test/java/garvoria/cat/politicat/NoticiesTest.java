/*
 * Checks the Notícies page of the pager: its loading text, the three titles the local backend
 * serves, and opening an item into NoticiaDetallActivity with its HTML. It also checks what the
 * page does when the backend is down before a load or during a swipe refresh. news() finds the
 * page's fragment through the pager's fragment tag, and each test waits with waitUntil because the
 * lists fill from background requests.
 */
package garvoria.cat.politicat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import garvoria.cat.politicat.ui.activity.NoticiaDetallActivity;
import garvoria.cat.politicat.ui.activity.PagerActivity;
import garvoria.cat.politicat.ui.fragment.NoticiesFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

public class NoticiesTest extends ServerTest {

    /**
     * FragmentPagerAdapter tags each page's fragment as android:switcher:<pager id>:<position>.
     * Position 1 is the Notícies tab, which the pager creates as the neighbour of page 0.
     */
    private static NoticiesFragment news(PagerActivity activity) {
        return (NoticiesFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
    }

    @Test
    public void newsListShowsTheTitlesAndOpensAnItem() throws Exception {
        PagerActivity activity = Robolectric.setupActivity(PagerActivity.class);
        View page = news(activity).getView();
        // This is read straight after setup, before waitUntil lets the request finish, so the
        // progress text is still there.
        assertEquals("Carregant les notícies…", texts(page, R.id.tv_fragment_actualitat_progresstext).get(0));
        ListView list = (ListView) page.findViewById(R.id.lv_actualitat_listview);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("El Parlament aprova els pressupostos", "Nou calendari de plens", "Jornada de portes obertes"),
                texts(list, R.id.tv_actualitat_item_name));

        // The row click starts NoticiaDetallActivity, and that recorded intent is then used to
        // build the detail screen, so it gets the same extras the list put in.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        NoticiaDetallActivity detail = Robolectric.buildActivity(NoticiaDetallActivity.class, opened).setup().get();
        assertEquals("El Parlament aprova els pressupostos", detail.getSupportActionBar().getTitle());
        ShadowWebView webView = shadowOf((WebView) detail.findViewById(R.id.wb_noticia_detall));
        // The detail page loads its HTML after a background request, so the test waits until
        // loadDataWithBaseURL has been called.
        waitUntil(() -> webView.getLastLoadDataWithBaseURL() != null);
        String html = webView.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h3>El Parlament aprova els pressupostos</h3>"));
        // Only the prefix of the time is checked, since the elapsed time grows with the current
        // clock.
        assertTrue(html.contains("<div class=\"temps\">fa "));
        assertTrue(html.contains("<p>El Ple aprova els <b>pressupostos</b> per majoria.</p>"));
    }

    @Test
    public void aFailedLoadOffersRetry() throws Exception {
        // Stopping the server before the activity exists makes the very first load fail, and the
        // refresh button must then become visible.
        stopBackend();
        View retry = news(Robolectric.setupActivity(PagerActivity.class)).getView().findViewById(R.id.bt_actualitat_refresh);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedSwipeRefreshStopsItsSpinner() throws Exception {
        PagerActivity activity = Robolectric.setupActivity(PagerActivity.class);
        ListView list = (ListView) news(activity).getView().findViewById(R.id.lv_actualitat_listview);
        waitUntil(() -> list.getChildCount() == 3);
        // The server goes down only after the first load has filled the list, so the refresh
        // started next is the one that fails. The spinner is turned on by hand because onRefresh
        // is called directly rather than through a swipe, and it must end up off.
        stopBackend();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) news(activity).getView().findViewById(R.id.swipe_container);
        swipe.setRefreshing(true);
        news(activity).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
    }
}
