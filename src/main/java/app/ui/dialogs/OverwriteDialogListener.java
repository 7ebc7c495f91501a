/*
 * Handles the overwrite choice in the file name conflict dialog. Whatever button index arrives, it
 * asks the rename manager to move the book onto the conflicting path.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

public final class OverwriteDialogListener implements DialogInterface.OnClickListener
{
    public final RenameFileManager manager;
    public final RenameFileManager.FileMerge fileMerge;

    public OverwriteDialogListener(RenameFileManager manager, RenameFileManager.FileMerge fileMerge)
    {
        this.manager = manager;
        this.fileMerge = fileMerge;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        manager.moveFile(fileMerge);
    }
}
