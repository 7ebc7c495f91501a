/*
 * OkHttp callback that copies a response body into the target file and reports the result to a
 * DefaultAcquisitionCallback. Transport failures, a missing body or stream, and status codes
 * outside the 2xx range all complete the callback with an IOException and no file. A full copy
 * completes it with the file, and an exception raised while opening or writing the file completes
 * it with that exception instead.
 */
package app.drm.lcp.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadResponseCallback implements Callback {
    public final Downloader downloader;
    public final DefaultAcquisitionCallback listener;
    public final File file;

    public DownloadResponseCallback(Downloader downloader, DefaultAcquisitionCallback listener, File file) {
        this.downloader = downloader;
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.listener.complete(e, (File) null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            Downloader.failWith(this.downloader, this.listener, "No body, body is null");
            return;
        }
        InputStream source = responseBody.byteStream();
        if (source == null) {
            Downloader.failWith(this.downloader, this.listener, "No response, inputStream is null");
            return;
        } else if (response.code() < 200 || response.code() >= 300) {
            response.close();
            Downloader.failWith(this.downloader, this.listener, "No response, httpResponseCode: " + response.code());
            return;
        } else {
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(this.file);
                // Copies in 4096-byte chunks until read returns -1 at end of stream; a count of 0
                // also ends the loop.
                byte[] data = new byte[4096];
                while (true) {
                    int count = source.read(data);
                    if (count <= 0) {
                        break;
                    }
                    output.write(data, 0, count);
                }
                // The output is closed before complete runs, because the success path hashes the
                // file and injects the license into it straight away.
                output.close();
                this.listener.complete((Exception) null, this.file);
                try {
                    source.close();
                } catch (IOException ignored) {
                }
                try {
                    output.close();
                } catch (IOException ioe) {
                }
            } catch (Exception e) {
                timber.log.Timber.e(e, "onResponse failed", new Object[0]);
                this.listener.complete(e, (File) null);
                try {
                    source.close();
                } catch (IOException ignored) {
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (Throwable th) {
                try {
                    source.close();
                } catch (IOException ignored) {
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException ignored) {
                    }
                }
                throw th;
            }
        }
    }
}
