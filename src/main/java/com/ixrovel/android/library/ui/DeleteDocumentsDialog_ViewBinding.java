/*
 * Binds every view field of DeleteDocumentsDialog from an inflated layout and clears them again on
 * unbind. ButterKnife.bind finds this class by its name suffix and constructs it with the dialog
 * and the root view. The constructor looks up each id in the given view. It casts the result to
 * the field's declared widget type, assigning the bare View fields without a cast. The quoted
 * field descriptions are passed along so a lookup or cast failure can name the field involved.
 * unbind drops the dialog reference and nulls each field. It may run only once, and a second call
 * throws.
 */
package com.ixrovel.android.library.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class DeleteDocumentsDialog_ViewBinding implements Unbinder {
  private DeleteDocumentsDialog target;

  @UiThread
  public DeleteDocumentsDialog_ViewBinding(DeleteDocumentsDialog target, View source) {
    this.target = target;

    // Area containers are only shown or hidden by the dialog, so they are kept as plain View
    // without a cast.
    target.cloudArea = Utils.findRequiredView(source, R.id.cloud_area, "field 'cloudArea'");
    // castView checks the found view against TextView.class and fails, naming the field, when the
    // layout uses a different widget type.
    target.cloudAreaTitle = Utils.castView(Utils.findRequiredView(source, R.id.cloud_area_title, "field 'cloudAreaTitle'"), R.id.cloud_area_title, "field 'cloudAreaTitle'", TextView.class);
    target.cloudDocumentsList = Utils.castView(Utils.findRequiredView(source, R.id.cloud_documents_list, "field 'cloudDocumentsList'"), R.id.cloud_documents_list, "field 'cloudDocumentsList'", TextView.class);
    target.cloudOptionsRadioGroup = Utils.castView(Utils.findRequiredView(source, R.id.cloud_option_radioGroup, "field 'cloudOptionsRadioGroup'"), R.id.cloud_option_radioGroup, "field 'cloudOptionsRadioGroup'", RadioGroup.class);
    target.radioButtonArchive = Utils.castView(Utils.findRequiredView(source, R.id.cloud_option_archive, "field 'radioButtonArchive'"), R.id.cloud_option_archive, "field 'radioButtonArchive'", RadioButton.class);
    target.radioButtonRemoveFromCloudOnly = Utils.castView(Utils.findRequiredView(source, R.id.cloud_option_remove_cloud_only, "field 'radioButtonRemoveFromCloudOnly'"), R.id.cloud_option_remove_cloud_only, "field 'radioButtonRemoveFromCloudOnly'", RadioButton.class);
    target.radioButtonRemoveEverywhere = Utils.castView(Utils.findRequiredView(source, R.id.cloud_option_remove_enerywhere, "field 'radioButtonRemoveEverywhere'"), R.id.cloud_option_remove_enerywhere, "field 'radioButtonRemoveEverywhere'", RadioButton.class);
    target.localArea = Utils.findRequiredView(source, R.id.local_area, "field 'localArea'");
    target.localAreaTitle = Utils.castView(Utils.findRequiredView(source, R.id.local_area_title, "field 'localAreaTitle'"), R.id.local_area_title, "field 'localAreaTitle'", TextView.class);
    target.localDocumentsList = Utils.castView(Utils.findRequiredView(source, R.id.local_documents_list, "field 'localDocumentsList'"), R.id.local_documents_list, "field 'localDocumentsList'", TextView.class);
    target.bookOptionDeleteFile = Utils.castView(Utils.findRequiredView(source, R.id.book_option_delete_file, "field 'bookOptionDeleteFile'"), R.id.book_option_delete_file, "field 'bookOptionDeleteFile'", CheckBox.class);
    target.bookOptionDeleteNotes = Utils.castView(Utils.findRequiredView(source, R.id.book_option_delete_notes, "field 'bookOptionDeleteNotes'"), R.id.book_option_delete_notes, "field 'bookOptionDeleteNotes'", CheckBox.class);
    target.annotationOptionKeepHighlight = Utils.castView(Utils.findRequiredView(source, R.id.annotation_option_keep_highlight, "field 'annotationOptionKeepHighlight'"), R.id.annotation_option_keep_highlight, "field 'annotationOptionKeepHighlight'", CheckBox.class);
    target.bookOptionsArea = Utils.findRequiredView(source, R.id.book_options_area, "field 'bookOptionsArea'");
    target.annotationsOptionsArea = Utils.findRequiredView(source, R.id.annotations_options_area, "field 'annotationsOptionsArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteDocumentsDialog target = this.target;
    // Thrown on a repeat call, because the target reference was already cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a reused binding cannot reach the dialog again.
    this.target = null;

    // Nulling each field releases the inflated views, and a later use of the dialog's widgets
    // would then fail with a null reference.
    target.cloudArea = null;
    target.cloudAreaTitle = null;
    target.cloudDocumentsList = null;
    target.cloudOptionsRadioGroup = null;
    target.radioButtonArchive = null;
    target.radioButtonRemoveFromCloudOnly = null;
    target.radioButtonRemoveEverywhere = null;
    target.localArea = null;
    target.localAreaTitle = null;
    target.localDocumentsList = null;
    target.bookOptionDeleteFile = null;
    target.bookOptionDeleteNotes = null;
    target.annotationOptionKeepHighlight = null;
    target.bookOptionsArea = null;
    target.annotationsOptionsArea = null;
  }
}
