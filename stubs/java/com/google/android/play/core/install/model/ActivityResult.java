// Stand-in for com.google.android.play.core.install.model.ActivityResult (Play Core).
package com.google.android.play.core.install.model;

public final class ActivityResult {
    public static final int RESULT_IN_APP_UPDATE_FAILED = 1;

    private ActivityResult() {
    }
}
