/*
 * Checks the Catalan phrases that MyDateUtils.getTimeAgo gives for several elapsed times.
 */
package garvoria.cat.politicat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import garvoria.cat.politicat.ui.utils.MyDateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeAgoTest {

    private static String ago(long minutes) {
        Context context = RuntimeEnvironment.getApplication();
        // An extra second back keeps each time just past a whole number of minutes. For example,
        // ago(60) is 3601 s back and must read fa 1 hora, and ago(1439) is 86341 s back and must
        // still read fa 23 hores.
        return MyDateUtils.getTimeAgo(System.currentTimeMillis() - minutes * 60000 - 1000, context);
    }

    @Test
    public void timeAgoTakesTheLargestWholeUnit() {
        assertEquals("ara mateix", ago(0));
        assertEquals("fa 1 minut", ago(1));
        assertEquals("fa 59 minuts", ago(59));
        assertEquals("fa 1 hora", ago(60));
        assertEquals("fa 23 hores", ago(24 * 60 - 1));
        assertEquals("fa 3 dies", ago(3 * 24 * 60 + 5));
    }
}
