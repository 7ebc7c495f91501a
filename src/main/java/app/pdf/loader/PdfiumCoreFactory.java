/*
 * A Callable that builds a new PdfiumCore bound to the stored Android context on each call, so the
 * creation can be deferred or run on an executor.
 */
package app.pdf.loader;

import android.content.Context;

import com.shockwave.pdfium.PdfiumCore;

import java.util.concurrent.Callable;

public final class PdfiumCoreFactory implements Callable<PdfiumCore> {
    public final Context context;

    @Override
    public final PdfiumCore call() {
        return new PdfiumCore( this.context );
    }

    public PdfiumCoreFactory(Context context2) {
        this.context = context2;
    }
}
