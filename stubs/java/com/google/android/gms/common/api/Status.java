// Stand-in for com.google.android.gms.common.api.Status (Google Play services base): the message of a failed
// request. Serializable so that it can ride in a result Intent.
package com.google.android.gms.common.api;

import java.io.Serializable;

public final class Status implements Serializable {
    private final String statusMessage;

    public Status(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
