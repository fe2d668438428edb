// Replacement for com.gkemon.XMLtoPDF.model.FailureResponse (Android-XML-to-PDF-Generator, not served by any
// registry here): why a PDF could not be made.
package com.gkemon.XMLtoPDF.model;

public final class FailureResponse {
    private final Throwable throwable;

    public FailureResponse(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getErrorMessage() {
        return String.valueOf(throwable.getMessage());
    }
}
