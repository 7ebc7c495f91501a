/*
 * Downloads dictionary archives, unpacks each into the dictionary directory and loads a valid
 * result into the dictionary service.
 */
package app.download.task;

import android.content.Context;

import app.core.model.UrlNamed;
import app.dictionary.model.DictionaryService;
import app.io.IoFileUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;

public class DictionaryDownloadTask extends ResourceDownloadTask {

    public final DictionaryService dictionaryService;

    public DictionaryDownloadTask(final DictionaryService dictionaryService, final int nbResources) {
        super(nbResources);
        this.dictionaryService = dictionaryService;
    }

    @Override
    public String getSuccessMessage(final Context context) {
        return context.getString(R.string.successful_dictionary_download_message);
    }

    @Override
    public void handleResult(final UrlNamed urlNamed) {
        urlNamed.getUrl();
        // The archive path uses the default destination, the same dictionary directory it is
        // unzipped into.
        final File file = new File(this.buildResultPath(urlNamed));
        file.getAbsolutePath();

        final File resultFile = IoFileUtils.unzip(file.getAbsolutePath(), BookariApplication.instance.licenseManager.getDictionaryDirectory(), new TaskProgressListener(this));

        String message = "resultFile: " + resultFile;
        // The archive is deleted whatever the outcome, so a failed unzip leaves nothing to retry
        // from.
        file.delete();
        // Only a result whose name ends in .mnodict counts; any other file, or null, marks failure
        // and nothing is loaded.
        this.success = (resultFile != null && resultFile.getName().endsWith(".mnodict"));
        if (this.success) {
            this.dictionaryService.loadEmbedded(resultFile);
        }
    }
}
