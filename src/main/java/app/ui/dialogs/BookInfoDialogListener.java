/*
 * Applies the result of a book info edit dialog to the book held by its builder. On OK, it
 * compares the entered title and number with the values the dialog opened with. Only if either
 * changed does it write the title, publisher or series according to the dialog type and pass the
 * new first value to the update callback. On the delete button, it clears the publisher or series
 * metadata and calls the callback with null. The cancel button does nothing.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.library.document.Document2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.BookInfosActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class BookInfoDialogListener implements DialogInterface.OnClickListener
{
    public final BookInfosDialogBuilder holder;
    public final String firstValue;
    public final String secondValue;
    public final BookInfosActivity.DialogType dialogType;
    public final Consumer updateViewAfterSave;

    public BookInfoDialogListener(BookInfosDialogBuilder holder, String firstValue, String secondValue, BookInfosActivity.DialogType dialogType, Consumer updateViewAfterSave)
    {
        this.holder = holder;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.dialogType = dialogType;
        this.updateViewAfterSave = updateViewAfterSave;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        final BookInfosDialogBuilder manager = holder;
        final String mfirstValue = firstValue;
        final String msecondValue = secondValue;
        final BookInfosActivity.DialogType mdialogType = dialogType;
        final Consumer mupdateViewAfterSave = updateViewAfterSave;

        if (which == DialogInterface.BUTTON_POSITIVE) {
            final String newFirstValue = manager.titleInput.getText().toString();
            // Dialogs built without a number field give an empty string here, not null.
            final String newSecondValue = manager.numberInput != null ? manager.numberInput.getText().toString() : "";
            final boolean hasTitleValue = !StringUtils.isEqual(newFirstValue, mfirstValue);
            final boolean hasNumberValue = !StringUtils.isEqual(newSecondValue, msecondValue);
            // When neither field differs from its starting value, nothing is saved and the
            // callback is not called.
            final boolean dialogDataHasChanged = hasTitleValue || hasNumberValue;

            if (dialogDataHasChanged) {
                switch (mdialogType) {
                    case TITLE:
                        manager.bookInfos.setTitle(newFirstValue);
                        break;
                    case PUBLISHER:
                        // An empty publisher is not saved as text; the builder's metadata field is
                        // passed to updateMetadata instead.
                        if (StringUtils.isNotEmpty(newFirstValue)) {
                            manager.bookInfos.setPublisher(newFirstValue);
                        } else {
                            manager.bookInfos.updateMetadata(manager.metadata);
                        }
                        break;
                    case SERIE:
                        // The series name and number are set together only when both are
                        // non-empty. Otherwise both of the builder's metadata fields are passed to
                        // updateMetadata.
                        if (StringUtils.isNotEmpty(newFirstValue) && StringUtils.isNotEmpty(newSecondValue)) {
                            manager.bookInfos.setMetadataValue(TypeMetadata.SERIE, newFirstValue);
                            manager.bookInfos.setMetadataValue(TypeMetadata.SERIE_NUM, newSecondValue);
                        } else {
                            manager.bookInfos.updateMetadata(manager.metadata);
                            manager.bookInfos.updateMetadata(manager.otherMetadata);
                        }
                        break;
                }
                // This runs for every changed dialog type, including ones with no case above such
                // as FILENAME, so for those only the callback acts on the new value.
                AppUtils.Helpers.acceptSafely(mupdateViewAfterSave, newFirstValue);
            }

        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            // The builder adds a delete button only to publisher and series dialogs, so other
            // types reach no case here.
            switch (mdialogType) {
                case PUBLISHER:
                    Document2 document = manager.bookInfos;
                    // The book's current first publisher entry is passed to updateMetadata. The
                    // callback then receives null instead of a text value.
                    document.updateMetadata(document.getFirstMetadata(TypeMetadata.PUBLISHER));
                    AppUtils.Helpers.acceptSafely(mupdateViewAfterSave, null);
                    break;
                case SERIE:
                    BookInfos bookInfos = manager.bookInfos;
                    // Both the series name entry and the series number entry go through
                    // updateMetadata.
                    bookInfos.updateMetadata(bookInfos.getSerie());
                    bookInfos.updateMetadata(bookInfos.getSerieNum());
                    AppUtils.Helpers.acceptSafely(mupdateViewAfterSave, null);
                    break;
            }
        }
    }
}
