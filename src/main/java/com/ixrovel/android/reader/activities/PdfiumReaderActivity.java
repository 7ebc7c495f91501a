package com.ixrovel.android.reader.activities;

import com.ixrovel.library.services.readerengines.ReaderSDK;

/**
 * Reader screen bound to the PDFium engine (PDF books).
 */
public class PdfiumReaderActivity extends ReaderActivity {
    @Override
    public ReaderSDK getReaderSdk() {
        return ReaderSDK.PDFIUM;
    }

    @Override
    public String getTitleText() {
        return "PdfiumReaderActivity";
    }
}
