/*
 * Tests the Twitter tab and the search results screen against the tweets that BackendServer
 * serves. twitterTab opens the pager on tab 2 and waits for the first page of the feed.
 * scrollToEnd drags the StaggeredGridView with synthetic touch events so the adapter asks for
 * more, and tap finds a word's pixel position in a tweet's text and touches it. Links found this
 * way are either resolved to ResultsSearchActivity or checked as outgoing intents, and the tests
 * assert page sizes as the feed and the search page through their data.
 */
package garvoria.cat.politicat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import garvoria.cat.politicat.ui.activity.PagerActivity;
import garvoria.cat.politicat.ui.activity.ResultsSearchActivity;
import garvoria.cat.politicat.ui.adapter.TwitterFeedAdapter;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import twitter4j.Status;

public class TwitterTest extends ServerTest {

    /**
     * This polls until the adapter is set, holds at least the given number of items and has laid
     * out a row; with 0 only the other two conditions matter.
     */
    private static StaggeredGridView feed(Activity activity, int tweets) throws Exception {
        StaggeredGridView grid = (StaggeredGridView) activity.findViewById(R.id.gv_twitterfeed_gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() >= tweets && grid.getChildCount() > 0);
        return grid;
    }

    private static StaggeredGridView twitterTab() throws Exception {
        PagerActivity activity = Robolectric.setupActivity(PagerActivity.class);
        // Tab 2 is Twitter, and 20 is the size of the first timeline page, which scrolling later
        // brings to 25.
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(2));
        return feed(activity, 20);
    }

    /** Drags the grid up by a screen at a time until its last tweet shows, and lets what that asks for arrive. */
    private static void scrollToEnd(StaggeredGridView grid) throws InterruptedException {
        // At most 20 drags run, stopping once the last item is visible. Each drag presses 10 px
        // above the bottom, moves up in ten steps of a tenth of that height over one second, and
        // releases at y 0; with a height of 800 the moves go to 711, 632, … 0. Idling after each
        // drag lets the grid's scroll and load callbacks run.
        for (int drag = 0; drag < 20 && grid.getLastVisiblePosition() < grid.getAdapter().getCount() - 1; drag++) {
            long time = SystemClock.uptimeMillis();
            float x = grid.getWidth() / 2f;
            int bottom = grid.getHeight() - 10;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, bottom, 0));
            for (int i = 1; i <= 10; i++) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, MotionEvent.ACTION_MOVE, x, bottom - bottom * i / 10f, 0));
            }
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 1100, MotionEvent.ACTION_UP, x, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Twenty more rounds of a 10 ms sleep and a looper idle give a page request started by the
        // last drag time to come back and be appended.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void feedShowsExampleFeedAndPagesToItsEnd() throws Exception {
        StaggeredGridView grid = twitterTab();
        View first = grid.getChildAt(0);
        assertEquals("Example Feed", texts(first, R.id.tv_tweet_username).get(0));
        assertTrue(texts(first, R.id.tv_tweet_time).get(0).startsWith("fa "));
        assertEquals("Darrer ple de l'any #politica", texts(first, R.id.tv_tweet_text).get(0));

        scrollToEnd(grid);
        // The first scroll asks for page 2, which holds the last 5 tweets.
        waitUntil(() -> grid.getAdapter().getCount() == 25);
        // Two more scrolls past the end must add nothing, so the count stays 25.
        scrollToEnd(grid);
        scrollToEnd(grid);
        assertEquals(25, grid.getAdapter().getCount());
        assertEquals("page 2, then the empty page 3 that ends the feed", 2, ShadowToast.shownToastCount());

        Status tweet = (Status) grid.getAdapter().getItem(0);
        // An adapter built from an array and then appended to must count both items, which shows
        // appendElements works with the array constructor.
        TwitterFeedAdapter fromArray = new TwitterFeedAdapter(grid.getContext(), new Status[] {tweet});
        fromArray.appendElements(Arrays.asList(tweet));
        assertEquals(2, fromArray.getCount());
    }

    @Test
    public void tappingATweetTogglesItsOptionsAndShareSendsItsText() throws Exception {
        View first = twitterTab().getChildAt(0);
        View options = first.findViewById(R.id.ll_tweet_options);
        View text = first.findViewById(R.id.tv_tweet_text);
        // A real down/up pair on the text, rather than performClick, sends the touch through the
        // text's link handling. Off a link it must show the options row.
        touch(first, text.getLeft(), text.getTop() + 1);
        assertEquals(View.VISIBLE, options.getVisibility());
        first.findViewById(R.id.iv_layout_tweet_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Darrer ple de l'any #politica", share.getStringExtra(Intent.EXTRA_TEXT));
        // A second click on the row hides the options again.
        first.performClick();
        assertEquals(View.GONE, options.getVisibility());
    }

    /**
     * Down and up are sent 50 ms apart at the same point, then the looper idles so click handlers
     * posted to the main looper run.
     */
    private static void touch(View row, float x, float y) {
        long time = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the tweet text where it shows word, and returns what that opened. */
    private static Intent tap(StaggeredGridView grid, String word) {
        // Indexes into texts are used as child indexes of the grid, which holds while each
        // laid-out row has one tweet text.
        List<String> texts = texts(grid, R.id.tv_tweet_text);
        for (int row = 0; row < texts.size(); row++) {
            int start = texts.get(row).indexOf(word);
            TextView text = (TextView) grid.getChildAt(row).findViewById(R.id.tv_tweet_text);
            // The text is scanned one pixel at a time along y 1, its first line, until the
            // character offset falls inside the word. For a word at index 10 of length 10, the
            // first x giving an offset in 10..20 is touched. A word that appears only on a later
            // line is not found.
            for (int x = 0; start >= 0 && x < text.getWidth(); x++) {
                int offset = text.getOffsetForPosition(x, 1);
                if (offset >= start && offset <= start + word.length()) {
                    touch(grid.getChildAt(row), text.getLeft() + x, text.getTop() + 1);
                    assertEquals("a link tap is no row tap", View.GONE,
                            grid.getChildAt(row).findViewById(R.id.ll_tweet_options).getVisibility());
                    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no shown tweet holds " + word);
    }

    private static StaggeredGridView results(Intent link) throws Exception {
        // The link must resolve through the manifest to ResultsSearchActivity. The activity is
        // then built directly with the link and only needs a laid-out row.
        assertEquals(ResultsSearchActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return feed(Robolectric.buildActivity(ResultsSearchActivity.class, link).setup().get(), 0);
    }

    @Test
    public void mentionsTagsAndUrlsInATweetOpenTheirTargets() throws Exception {
        StaggeredGridView grid = twitterTab();
        Intent url = tap(grid, "https://www.example.cat/eleccions");
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://www.example.cat/eleccions", url.getDataString());

        Intent mention = tap(grid, "@Parlament");
        // Mentions become politicat.search:/timeline/<name> links, and the results show that
        // user's three tweets.
        assertEquals("politicat.search:/timeline/@Parlament", mention.getDataString());
        StaggeredGridView timeline = results(mention);
        assertEquals(3, timeline.getAdapter().getCount());
        assertEquals("Parlament de Catalunya", texts(timeline, R.id.tv_tweet_username).get(0));

        // A hashtag opens a search whose first page holds 15 tweets. Scrolling fetches the 3 that
        // are left, and the next scroll asks for nothing more.
        StaggeredGridView search = results(tap(grid, "#politica"));
        assertEquals(15, search.getAdapter().getCount());
        scrollToEnd(search);
        waitUntil(() -> search.getAdapter().getCount() == 18);
        scrollToEnd(search);
        assertEquals("the last search page asks for no more", 18, search.getAdapter().getCount());
    }
}
