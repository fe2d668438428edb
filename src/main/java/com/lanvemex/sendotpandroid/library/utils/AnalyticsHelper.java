package com.lanvemex.sendotpandroid.library.utils;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class AnalyticsHelper {
    private static AnalyticsHelper instance;

    /**
     * Null while no context has been given.
     */
    public FirebaseAnalytics firebaseAnalytics;

    private AnalyticsHelper() {
    }

    /**
     * A helper first asked for without a context gets its analytics once a context is given.
     */
    public static synchronized AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper();
        }
        if (instance.firebaseAnalytics == null && context != null) {
            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }
}
