/*
 * Logs exception messages as Firebase Analytics "error_found" events, with the message under the
 * "ERRORS" key.
 */
package com.lanvemex.sendotpandroid.library.utils;

import android.os.Bundle;

import com.lanvemex.sendotpandroid.library.internal.SendOTP;

public final class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Needs SendOTP to hold a context. Exceptions whose message is null are dropped without
     * logging, and so is every error when analytics is not set up.
     */
    public static void logError(Exception e) {
        AnalyticsHelper analyticsHelper = AnalyticsHelper.getInstance(SendOTP.getInstance().getContext());
        String message = e.getMessage();
        if (message != null && analyticsHelper.firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("ERRORS", message);
            analyticsHelper.firebaseAnalytics.logEvent("error_found", bundle);
        }
    }
}
