/*
 * Unchecked exception for a cancelled operation; the Progress constructor ignores its argument, so
 * neither constructor carries a message.
 */
package com.hw.cookie.framework;

import app.progress.Progress;

public class HttpUtils$CancelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public HttpUtils$CancelException() {
        super();
    }

    public HttpUtils$CancelException(final Progress progress) {
        super();
    }

}
