// Replacement for com.gkemon.XMLtoPDF.PdfGeneratorListener (Android-XML-to-PDF-Generator): the callbacks of a PDF
// generation; the default bodies write to the log.
package com.gkemon.XMLtoPDF;

import android.util.Log;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

public abstract class PdfGeneratorListener {
    private static final String TAG = "PdfGenerator";

    public void onFailure(FailureResponse failureResponse) {
        Log.e(TAG, "PDF generation failed: " + failureResponse.getErrorMessage(), failureResponse.getThrowable());
    }

    public void showLog(String log) {
        Log.d(TAG, log);
    }

    public void onSuccess(SuccessResponse response) {
        Log.d(TAG, "PDF written to " + response.getFile().getAbsolutePath());
    }

    public abstract void onStartPDFGeneration();

    public abstract void onFinishPDFGeneration();
}
