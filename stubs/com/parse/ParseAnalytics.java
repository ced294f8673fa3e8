// Stand-in for Parse's push analytics (the served com.parse SDK lacks the members the app calls): counts app opens, sends nothing.
package com.parse;

import android.content.Intent;

public class ParseAnalytics {

    private static int appOpens;

    /**
     * The intent is ignored here, whereas Parse reads it to count launches opened from a push.
     */
    public static void trackAppOpened(Intent intent) {
        appOpens++;
    }

    public static int getAppOpens() {
        return appOpens;
    }
}
