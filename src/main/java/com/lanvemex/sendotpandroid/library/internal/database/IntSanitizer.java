package com.lanvemex.sendotpandroid.library.internal.database;

public final class IntSanitizer {

    private IntSanitizer() {
    }

    /**
     * Counts and country codes are never negative, so a negative value is stored as 0.
     */
    public static int sanitize(int value) {
        return value < 0 ? 0 : value;
    }
}
