/*
 * Builds and shows a confirmation dialog for deleting documents. The documents are split into a
 * cloud (synced) section and a device (unsynced) section, and the user picks delete options before
 * confirming. The constructor prepares the builder and title. setButtonListener must be called
 * before showDialog, because buildDialog hands the stored listener to both buttons when it runs.
 * buildDialog inflates and binds the layout, fills each section, and enables or shows options by
 * document type. It also wires the cloud radio buttons so they update deleteCloudOption. When
 * either button is pressed, the wrapped listener first writes the checkbox and radio choices into
 * the shared RemoveTaskInfo as UserOptions, then calls the caller's listener.
 */
package com.ixrovel.android.library.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.text.StringHelpers;
import app.eula.AppUtils;
import app.documents.tasks.DocumentSelection;
import app.documents.tasks.RemoveTaskInfo;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.ViewUtils2;
import app.io.zip.StringUtils;
import app.library.document.DocumentApi;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.note.util.NoteType;
import com.ixrovel.annotation.KeepClass;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@KeepClass
public class DeleteDocumentsDialog<T extends DocumentApi> {

  private final RemoveTaskInfo<T> removeDocumentsTaskInfo;
  private final Context context;
  private final AlertDialogBuilder builder;
  /**
   * Drives which option area is shown: BOOK shows the file and notes checkboxes, ANNOTATION shows
   * the keep-highlight checkbox.
   */
  private DocumentType documentType;
  private DialogInterface.OnClickListener buttonsListener;
  /**
   * Both section fields stay null until buildDialog assigns them from removeDocumentsTaskInfo.
   */
  private DocumentSelection<T> syncedDocumentsSectionTaskInfo;
  private DocumentSelection<T> unsyncedDocumentsSectionTaskInfo;

  @BindView(R.id.cloud_area)
  public View cloudArea;

  @BindView(R.id.cloud_area_title)
  public TextView cloudAreaTitle;

  @BindView(R.id.cloud_documents_list)
  public TextView cloudDocumentsList;

  @BindView(R.id.cloud_option_radioGroup)
  public RadioGroup cloudOptionsRadioGroup;

  @BindView(R.id.cloud_option_archive)
  public RadioButton radioButtonArchive;

  @BindView(R.id.cloud_option_remove_cloud_only)
  public RadioButton radioButtonRemoveFromCloudOnly;

  @BindView(R.id.cloud_option_remove_enerywhere)
  public RadioButton radioButtonRemoveEverywhere;

  @BindView(R.id.local_area)
  public View localArea;

  @BindView(R.id.local_area_title)
  public TextView localAreaTitle;

  @BindView(R.id.local_documents_list)
  public TextView localDocumentsList;

  @BindView(R.id.book_option_delete_file)
  public CheckBox bookOptionDeleteFile;

  @BindView(R.id.book_option_delete_notes)
  public CheckBox bookOptionDeleteNotes;

  @BindView(R.id.annotation_option_keep_highlight)
  public CheckBox annotationOptionKeepHighlight;

  @BindView(R.id.book_options_area)
  public View bookOptionsArea;

  @BindView(R.id.annotations_options_area)
  public View annotationsOptionsArea;

  /**
   * Starts as ARCHIVE and changes only through the cloud radio listeners, which are attached only
   * when a synced section has documents.
   */
  private DeleteCloudOptions deleteCloudOption;

  public DeleteDocumentsDialog(
      Context context,
      DocumentType documentType,
      String dialogTitle,
      RemoveTaskInfo<T> removeDocumentsTaskInfo) {
    this.context = context;
    this.documentType = documentType;
    this.removeDocumentsTaskInfo = removeDocumentsTaskInfo;
    this.deleteCloudOption = DeleteCloudOptions.ARCHIVE;

    builder = AppUtils.Helpers.createDialogBuilder(context);

    builder.setTitle(dialogTitle);
  }

  private void buildDialog() {
    ViewGroup mainView =
        (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_delete_document, null);

    ButterKnife.bind(this, mainView);

    ViewUtils2.setVisibilityFlag(bookOptionsArea, documentType == DocumentType.BOOK);
    ViewUtils2.setVisibilityFlag(annotationsOptionsArea, documentType == DocumentType.ANNOTATION);

    // Books get an archive label that mentions notes; every other type gets the plain label.
    radioButtonArchive.setText(
        documentType == DocumentType.BOOK
            ? R.string.cloud_archive_title_with_notes
            : R.string.cloud_archive_title);

    // The assignment inside the argument also stores the section, so later checks such as
    // hasUnsyncSection can read it.
    updateSection(
        syncedDocumentsSectionTaskInfo = removeDocumentsTaskInfo.syncedDocs,
        cloudArea,
        cloudAreaTitle,
        cloudDocumentsList);

    updateSection(
        unsyncedDocumentsSectionTaskInfo = removeDocumentsTaskInfo.unsyncedDocs,
        localArea,
        localAreaTitle,
        localDocumentsList);

    // Runs after both sections are assigned, because the enabling rule reads the unsynced section.
    updateDeleteNotesEnabledOption();
    updateKeepHighlightEnabledOption();

    builder.setView(mainView);

    // Both buttons share one listener, so user options are written on cancel as well as on OK.
    builder.setPositiveButton(R.string.ok_label, buttonsListener);
    builder.setNegativeButton(R.string.cancel_label, buttonsListener);
  }

  /**
   * Null-safe, because this can be consulted before buildDialog has assigned the field.
   */
  private boolean hasUnsyncSection() {
    return unsyncedDocumentsSectionTaskInfo != null
        && unsyncedDocumentsSectionTaskInfo.hasDocuments();
  }

  /**
   * The button's tag, set in updateSection, carries its DeleteCloudOptions value. An unchecked
   * event leaves the choice alone but still re-evaluates which book checkboxes are enabled.
   */
  private void onCloudOptionRadioButtonCheckedChange(View buttonView, boolean isChecked) {
    if (isChecked) {
      deleteCloudOption = (DeleteCloudOptions) buttonView.getTag();
    }
    updateDeleteNotesEnabledOption();
  }

  /**
   * Clicks are routed through the same path as checked-change events, using the button's current
   * checked state.
   */
  private void onCloudOptionRadioButtonClicked(View buttonView) {
    boolean isChecked = ((RadioButton) buttonView).isChecked();
    onCloudOptionRadioButtonCheckedChange(buttonView, isChecked);
  }

  private void updateDeleteNotesEnabledOption() {
    if (documentType == DocumentType.BOOK) {
      // Example: for a book with only synced documents and ARCHIVE selected, both checkboxes are
      // disabled. Choosing either remove option enables them. Any unsynced documents keep them
      // enabled whatever is selected.
      boolean enable = hasUnsyncSection() || deleteCloudOption != DeleteCloudOptions.ARCHIVE;
      bookOptionDeleteFile.setEnabled(enable);
      bookOptionDeleteNotes.setEnabled(enable);
    }
  }

  private void updateKeepHighlightEnabledOption() {
    if (documentType == DocumentType.ANNOTATION) {
      // Hidden first, so it stays hidden unless the loop finds a qualifying document. Every
      // document is cast to Annotation, so an ANNOTATION dialog must contain only annotations.
      ViewUtils2.setGone(annotationOptionKeepHighlight);

      RemoveTaskInfo<T> removeTaskInfo = removeDocumentsTaskInfo;
      Objects.requireNonNull(removeTaskInfo);
      List<T> documentsList = new ArrayList<T>();
      documentsList.addAll(removeTaskInfo.syncedDocs.documents);
      documentsList.addAll(removeTaskInfo.unsyncedDocs.documents);
      // The option is offered only when at least one highlight has content.
      for (T document : documentsList) {
        Annotation annotation = (Annotation) document;
        if (annotation.isHighlight() && !annotation.getContentType().isEmpty()) {
          ViewUtils2.setVisible(annotationOptionKeepHighlight);
          break;
        }
      }
    }
  }

  /**
   * Snapshot of the dialog state at button press. The cloud choice is recorded only when there are
   * synced documents; otherwise it is null.
   */
  private void updateRemoveDocumentsTaskInfo() {
    RemoveTaskInfo.UserOptions options = new RemoveTaskInfo.UserOptions();

    options.deleteFiles = bookOptionDeleteFile.isChecked();
    options.withDependencies = bookOptionDeleteNotes.isChecked();
    options.confirmed = annotationOptionKeepHighlight.isChecked();
    options.cloudOptions = removeDocumentsTaskInfo.syncedDocs.hasDocuments() ? deleteCloudOption : null;

    removeDocumentsTaskInfo.options = options;
  }

  /**
   * An empty section is hidden and skipped. Otherwise the title is formatted with the count as a
   * string plus the section name; for example, three synced documents give the cloud title filled
   * with "3".
   */
  private void updateSection(
      DocumentSelection<T> documentsSectionTaskInfo,
      View area,
      TextView areaTitle,
      TextView documentsList) {
    ViewUtils2.setVisibilityFlag(area, documentsSectionTaskInfo.hasDocuments());
    if (documentsSectionTaskInfo.hasDocuments()) {
      int titleId =
          documentsSectionTaskInfo.synced
              ? R.string.x_items_on_the_cloud
              : R.string.x_items_on_your_device;

      ViewUtils2.setTextIfTextView(
          areaTitle,
          context.getString(
              titleId,
              StringHelpers.newBuilder("").append(documentsSectionTaskInfo.count()).toString(),
              documentsSectionTaskInfo.name));

      // Only a synced section wires the radio buttons. Without one, deleteCloudOption keeps its
      // initial ARCHIVE value, but it is ignored when options are written.
      if (documentsSectionTaskInfo.synced) {

        radioButtonArchive.setTag(DeleteCloudOptions.ARCHIVE);
        radioButtonArchive.setOnClickListener(DeleteDocumentsDialog.this::onCloudOptionRadioButtonClicked);
        radioButtonArchive.setOnCheckedChangeListener(DeleteDocumentsDialog.this::onCloudOptionRadioButtonCheckedChange);

        radioButtonRemoveFromCloudOnly.setTag(DeleteCloudOptions.REMOVE_FROM_CLOUD);
        radioButtonRemoveFromCloudOnly.setOnClickListener(DeleteDocumentsDialog.this::onCloudOptionRadioButtonClicked);
        radioButtonRemoveFromCloudOnly.setOnCheckedChangeListener(DeleteDocumentsDialog.this::onCloudOptionRadioButtonCheckedChange);

        radioButtonRemoveEverywhere.setTag(DeleteCloudOptions.REMOVE_FROM_EVERYWHERE);
        radioButtonRemoveEverywhere.setOnClickListener(DeleteDocumentsDialog.this::onCloudOptionRadioButtonClicked);
        radioButtonRemoveEverywhere.setOnCheckedChangeListener(DeleteDocumentsDialog.this::onCloudOptionRadioButtonCheckedChange);
      }

      StringBuilder sb = new StringBuilder();
      for (T document : documentsSectionTaskInfo.documents) {
        String name = document.getName2();


        // An annotation without a name falls back to its text, then to its content text, each cut
        // to 30 characters. If both are empty, it uses the localized name of its note type.
        if (StringUtils.isEmpty(name) && document.getDocumentType() == DocumentType.ANNOTATION) {
          Annotation annotation = (Annotation) document;

          if (StringUtils.isNotEmpty(annotation.text)) name = StringUtils.truncate(annotation.text, 30);
          else if (StringUtils.isNotEmpty(annotation.contentText)) {
            name = StringUtils.truncate(annotation.contentText, 30);
          }
          else {
            name = documentsSectionTaskInfo.context.getString(NoteType.findNameFromContentType(annotation.getContentType()));
          }
        }

        // Entries are joined by newlines with no trailing one: names "A" and "B" give "— A\n— B".
        if (sb.length() > 0) {
          sb.append("\n");
        }

        sb.append("\u2014 ").append(name);
      }
      ViewUtils2.setTextIfTextView(documentsList, sb);
    }
  }

  /**
   * The caller's listener is wrapped rather than stored, so RemoveTaskInfo.options is always
   * filled before it runs.
   */
  public void setButtonListener(DialogInterface.OnClickListener buttonsListener) {
    this.buttonsListener =
        (dialog, which) -> {
          updateRemoveDocumentsTaskInfo();
          buttonsListener.onClick(dialog, which);
        };
  }

  /**
   * Each call inflates and binds a fresh view into the same builder before showing it.
   */
  public AlertDialog showDialog() {
    buildDialog();
    return builder.show();
  }
}
