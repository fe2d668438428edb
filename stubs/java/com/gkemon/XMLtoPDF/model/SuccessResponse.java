// Replacement for com.gkemon.XMLtoPDF.model.SuccessResponse (Android-XML-to-PDF-Generator): the PDF file made.
package com.gkemon.XMLtoPDF.model;

import java.io.File;

public final class SuccessResponse {
    private final File file;

    public SuccessResponse(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
