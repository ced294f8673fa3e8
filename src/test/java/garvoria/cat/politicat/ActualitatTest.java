/*
 * Robolectric tests of the Actualitat screens against the test backend that ServerTest serves.
 * They cover the topic list with its read markers, opening a topic, paging through its posts, each
 * kind of post detail, and failed loads. Each test builds real activities and uses waitUntil to
 * wait for the background tasks to deliver.
 */
package garvoria.cat.politicat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import garvoria.cat.politicat.database.ActualitatDB;
import garvoria.cat.politicat.model.ActualitatItem;
import garvoria.cat.politicat.model.ActualitatPost;
import garvoria.cat.politicat.ui.activity.ActualitatDetallPostActivity;
import garvoria.cat.politicat.ui.activity.ActualitatPostsActivity;
import garvoria.cat.politicat.ui.activity.PagerActivity;
import garvoria.cat.politicat.ui.adapter.ActualitatPostsAdapter;
import garvoria.cat.politicat.ui.fragment.ActualitatPostsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ActualitatTest extends ServerTest {

    private ListView topics(PagerActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.lv_actualitat_listview);
        // The backend serves three topics, so three rows mean the list task has finished.
        waitUntil(() -> list.getChildCount() == 3);
        return list;
    }

    /**
     * Returns the visibility of a row's viewed icon: VISIBLE while the topic is unread, INVISIBLE
     * once it has been read.
     */
    private static int marker(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.iv_actualitat_item_viewed).getVisibility();
    }

    @Test
    public void topicsShowTheirTitlesAndTheUnreadMarker() throws Exception {
        // Marks topic 2 as read before the activity starts, so the list task finds the row when it
        // flags the fetched topics.
        ActualitatDB db = new ActualitatDB(RuntimeEnvironment.getApplication());
        db.open();
        db.insertActualitat("2", "2026-12-01 10:00:00");
        db.close();
        ListView list = topics(Robolectric.setupActivity(PagerActivity.class));
        // The titles come in backend order, and only the second row, topic 2, loses its marker.
        assertEquals(Arrays.asList("Parlament", "Govern", "Eleccions"), texts(list, R.id.tv_actualitat_item_name));
        assertEquals(View.VISIBLE, marker(list, 0));
        assertEquals(View.INVISIBLE, marker(list, 1));
        assertEquals(View.VISIBLE, marker(list, 2));
    }

    @Test
    public void readingATopicStoresTheMarkAndOpensItsPosts() throws Exception {
        PagerActivity activity = Robolectric.setupActivity(PagerActivity.class);
        ListView list = topics(activity);
        // Clicking the first topic stores it as read, and its row's marker then turns INVISIBLE.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> marker(list, 0) == View.INVISIBLE);

        // The click also starts the posts screen, which shows the topic's title in its action bar.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActualitatPostsActivity.class.getName(), opened.getComponent().getClassName());
        ActualitatPostsActivity posts = Robolectric.buildActivity(ActualitatPostsActivity.class, opened).setup().get();
        assertEquals("Parlament", posts.getSupportActionBar().getTitle());

        // A new PagerActivity fetches the list again, so its marker comes from the stored row and
        // not from the first activity's state; the other topics stay unread.
        ListView fetchedAgain = topics(Robolectric.setupActivity(PagerActivity.class));
        assertEquals(View.INVISIBLE, marker(fetchedAgain, 0));
        assertEquals(View.VISIBLE, marker(fetchedAgain, 1));
    }

    /**
     * Builds the posts intent for topic 1, passing the ActualitatItem itself as a Serializable
     * extra under ActualitatPostsFragment.ID.
     */
    private static Intent postsIntent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActualitatPostsActivity.class);
        intent.putExtra(ActualitatPostsFragment.ID, new ActualitatItem(
                new JSONObject("{\"id\":\"1\",\"post_title\":\"Parlament\"}")));
        return intent;
    }

    @Test
    public void postsComeFifteenAPageUntilTheLastAndSwipeStartsAgain() throws Exception {
        ActualitatPostsActivity activity = Robolectric.buildActivity(ActualitatPostsActivity.class, postsIntent()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_actualitat_listview);
        waitUntil(() -> list.getChildCount() > 0);
        // The first page holds 15 posts.
        assertEquals(15, list.getAdapter().getCount());

        View first = list.getChildAt(0);
        assertEquals("Sessió plenària de desembre", texts(first, R.id.tv_actualitat_post_title).get(0));
        // The post time appears as a relative phrase, not as the raw date.
        assertTrue(texts(first, R.id.tv_actualitat_post_time).get(0).startsWith("fa "));
        // The first post has a featured image. The third has none, so its image view is GONE;
        // getView builds row 2 directly because it may be off screen.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_actualitat_post_image).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_actualitat_post_image).getVisibility());

        // Scrolling to the last row loads the next page. A total of 17 means the second and final
        // page held two posts.
        list.setSelection(14);
        waitUntil(() -> list.getAdapter().getCount() == 17);
        list.setSelection(16);
        // Reaching the end again must not load more. The sleep and the looper idle let any stray
        // request or toast land before the count, and exactly one toast must have been shown.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        ((ActualitatPostsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_search)).onRefresh();
        waitUntil(() -> list.getAdapter().getCount() == 15);

        ActualitatPost post = (ActualitatPost) list.getAdapter().getItem(0);
        // An adapter built from an array still accepts appendElements, so one post plus one
        // appended post gives 2.
        ActualitatPostsAdapter fromArray = new ActualitatPostsAdapter(activity, new ActualitatPost[] {post});
        fromArray.appendElements(Arrays.asList(post));
        assertEquals(2, fromArray.getCount());
    }

    /**
     * Opens the detail screen for a post built from minimal JSON with the given id. The backend
     * serves a different kind of detail for each id.
     */
    private ActualitatDetallPostActivity detail(String id) throws Exception {
        ActualitatPost post = new ActualitatPost(new JSONObject("{\"id\":\"" + id
                + "\",\"post_title\":\"Post\",\"post_date\":\"2026-12-01 10:00:00\",\"total_pages\":1}"));
        Intent intent = ActualitatDetallPostActivity.makeIntent(RuntimeEnvironment.getApplication(), post);
        return Robolectric.buildActivity(ActualitatDetallPostActivity.class, intent).setup().get();
    }

    private static WebView webView(ActualitatDetallPostActivity activity) throws Exception {
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.fl_search);
        // The detail fragment's web view is added to the frame only once the detail arrives.
        waitUntil(() -> frame.getChildCount() > 0);
        return (WebView) frame.getChildAt(0);
    }

    @Test
    public void eachKindOfPostReachesItsView() throws Exception {
        // Post 31 has a link. The web view loads it, and the menu's browser item starts an
        // ACTION_VIEW intent for the same link.
        ActualitatDetallPostActivity link = detail("31");
        assertEquals("https://www.example.cat/article", shadowOf(webView(link)).getLastLoadedUrl());
        MenuBuilder menu = new MenuBuilder(link);
        link.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_open_browser));
        link.onOptionsItemSelected(new RoboMenuItem(R.id.action_open_browser));
        Intent browser = shadowOf(link).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.cat/article", browser.getDataString());

        // Post 32 has HTML content, which is loaded as data, and the menu has no browser item.
        ActualitatDetallPostActivity content = detail("32");
        assertTrue(shadowOf(webView(content)).getLastLoadDataWithBaseURL().data.contains("<b>pla de mobilitat</b>"));
        MenuBuilder noMenu = new MenuBuilder(content);
        content.onCreateOptionsMenu(noMenu);
        assertNull(noMenu.findItem(R.id.action_open_browser));

        // Post 33 is a PDF file. The activity hands it to a viewer intent and finishes instead of
        // showing it.
        ActualitatDetallPostActivity pdf = detail("33");
        waitUntil(pdf::isFinishing);
        assertEquals("https://www.example.cat/docs/pressupost.pdf", shadowOf(pdf).getNextStartedActivity().getDataString());

        // Post 34 is a file of another kind. It is shown in the web view, and the activity stays
        // open.
        ActualitatDetallPostActivity file = detail("34");
        assertEquals("https://www.example.cat/docs/calendari.docx", shadowOf(webView(file)).getLastLoadedUrl());
        assertFalse(file.isFinishing());

        // With checkActivities on, starting an intent that no activity can handle throws, yet the
        // PDF post must still finish. The bound method reference evaluates detail("33") once, when
        // it is created, so waitUntil polls that single activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        waitUntil(detail("33")::isFinishing);
    }

    @Test
    public void aFailedLoadOffersRetry() throws Exception {
        // With the backend down, the list load fails: the retry button appears and the progress
        // bar is hidden.
        stopBackend();
        PagerActivity activity = Robolectric.setupActivity(PagerActivity.class);
        View retry = activity.findViewById(R.id.bt_actualitat_refresh);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_actualitat_progressbar).getVisibility());

        // After the server restarts, retry reloads the three topics and hides the button again.
        startServer();
        retry.performClick();
        topics(activity);
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void aFailureAfterLeavingTheScreenIsDropped() throws Exception {
        // Covers both the topic list and the posts screen; only the posts screen needs an intent.
        failAfterLeaving(PagerActivity.class, null);
        failAfterLeaving(ActualitatPostsActivity.class, postsIntent());
    }
}
