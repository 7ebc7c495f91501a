/*
 * Downloads one CSS font archive and unpacks it into the given font folder.
 */
package app.download.task;

import android.content.Context;

import app.core.model.UrlNamed;
import app.io.IoFileUtils;
import app.util.text.StringHelpers;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;

public class CssFontDownloadTask extends ResourceDownloadTask {

    public String cssFontDestinationFolder;

    public CssFontDownloadTask(String fontFolder) {
        super(1);
        this.cssFontDestinationFolder = StringHelpers.newBuilder(fontFolder).append(File.separator).toString();
    }

    @Override
    public String getDestinationFolder() {
        return this.cssFontDestinationFolder;
    }

    @Override
    public String getSuccessMessage(final Context context) {
        return context.getString(com.ixrovel.assimil.zh_cn.fr.chinois.R.string.css_font_download_success);
    }

    @Override
    public void handleResult(final UrlNamed urlNamed) {
        urlNamed.getUrl();
        // The archive was saved in the font folder, so it is unzipped in place and then deleted
        // whether or not unzipping worked.
        final File file = new File(this.buildResultPath(urlNamed));
        file.getAbsolutePath();

        // Unzip progress goes through the same TaskProgressListener as download progress, so the
        // dialog bar moves while extracting too.
        final File resultFile = IoFileUtils.unzip(file.getAbsolutePath(), this.cssFontDestinationFolder, new ResourceDownloadTask.TaskProgressListener(this));

        String message = "resultFile: " + resultFile;
        file.delete();

        // Success only means unzip returned a file; nothing here checks what that file is.
        this.success = resultFile != null;
    }
}
