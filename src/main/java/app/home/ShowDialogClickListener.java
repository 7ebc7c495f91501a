/*
 * On click, starts a folder import using the application's book importer, with a new
 * ImportFinishedListener of the home activity to handle completion.
 */
package app.home;

import android.view.View;

import app.library.bookimport.FolderImportController;

import com.ixrovel.android.home.HomeActivity;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public ShowDialogClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        new FolderImportController(homeActivity, homeActivity.application.bookImporter, homeActivity.new ImportFinishedListener(null)).importFromFolders();
    }
}
