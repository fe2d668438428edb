// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core, app store in-app updates).
// There is no app store here: the managers answer "no update available" unless a test has called
// offerUpdateForTest(true).
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    static volatile boolean updateOffered;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    /** Test hook: whether the (absent) app store offers an update from now on. */
    public static void offerUpdateForTest(boolean offered) {
        updateOffered = offered;
    }
}
