// Replacement for com.gkemon.XMLtoPDF.PdfGenerator (Android-XML-to-PDF-Generator). The builder draws each given view
// on a page of an android.graphics.pdf.PdfDocument (laying it out at screen width first if it has no size yet),
// writes <external files dir, else files dir>/<file name>.pdf, reports success or failure to the listener, and then
// opens (ACTION_VIEW) or shares (ACTION_SEND) the file as asked.
package com.gkemon.XMLtoPDF;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.FileUriExposedException;
import android.view.View;

import com.gkemon.XMLtoPDF.model.FailureResponse;
import com.gkemon.XMLtoPDF.model.SuccessResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class PdfGenerator {
    public enum ActionAfterPDFGeneration {
        OPEN, SHARE, NONE
    }

    private PdfGenerator() {
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private View[] views = new View[0];
        private String fileName;
        private ActionAfterPDFGeneration action = ActionAfterPDFGeneration.NONE;

        private Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder fromViewSource() {
            return this;
        }

        public Builder fromView(View... views) {
            this.views = views;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder actionAfterPDFGeneration(ActionAfterPDFGeneration action) {
            this.action = action;
            return this;
        }

        public void build(PdfGeneratorListener listener) {
            listener.onStartPDFGeneration();
            File file;
            try {
                file = write();
            } catch (Exception e) {
                listener.onFinishPDFGeneration();
                listener.onFailure(new FailureResponse(e));
                return;
            }
            listener.onFinishPDFGeneration();
            listener.onSuccess(new SuccessResponse(file));
            if (action == ActionAfterPDFGeneration.OPEN) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                start(intent, listener);
            } else if (action == ActionAfterPDFGeneration.SHARE) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                start(Intent.createChooser(intent, fileName), listener);
            }
        }

        private File write() throws IOException {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            PdfDocument document = new PdfDocument();
            try {
                for (int i = 0; i < views.length; i++) {
                    View view = views[i];
                    if (view.getWidth() == 0 || view.getHeight() == 0) {
                        view.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                    PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(
                            Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), i + 1).create());
                    view.draw(page.getCanvas());
                    document.finishPage(page);
                }
                File dir = context.getExternalFilesDir(null);
                if (dir == null) {
                    dir = context.getFilesDir();
                }
                File file = new File(dir, fileName + ".pdf");
                OutputStream out = new FileOutputStream(file);
                try {
                    document.writeTo(out);
                } finally {
                    out.close();
                }
                return file;
            } finally {
                document.close();
            }
        }

        /** Without a FileProvider a viewer may be missing or refuse a file:// Uri; that is only logged. */
        private void start(Intent intent, PdfGeneratorListener listener) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException | FileUriExposedException e) {
                listener.showLog("Cannot open the PDF: " + e);
            }
        }
    }
}
