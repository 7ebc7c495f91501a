/*
 * Screen for drawing or viewing a sketch note. onCreate resolves the annotation from the reader's
 * pending annotation, from the store by id, or as a new one, possibly with a background image
 * passed in a cache file. It then either downloads remote content first or loads the sketch into
 * the DrawingArea at once. Saving copies the area's glyph model into the shared sketchNote and
 * hands it to SaveSketchTask with a follow-up Runnable, and leaving with unsaved changes goes
 * through a save dialog. Stroke color and thickness are kept in preferences between onPause and
 * onResume.
 */
package com.ixrovel.android.notes.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import app.sharing.CloudShareService;
import app.util.text.StringHelpers;
import app.eula.AppUtils;
import app.notes.export.NoteFileManager;
import app.drawing.BitmapImage;
import app.collection.ui.ColorPickerDialog;
import app.book.open.OpenBookUtil;
import app.reader.request.OpenBookRequest;
import app.documents.tasks.DeleteAnnotationsTask;
import app.notes.activity.listeners.AnnotationOpenRunnable;
import app.notes.activity.listeners.AnnotationOwnerRunnable;
import app.notes.activity.listeners.ColorChangeListener;
import app.notes.activity.listeners.DrawNoteIntentRunnable;
import app.notes.activity.listeners.FinishOnResultConsumer;
import app.notes.activity.listeners.SaveAndExitRunnable;
import app.notes.activity.listeners.SaveConfirmListener;
import app.notes.activity.listeners.SaveNowListener;
import app.notes.activity.listeners.SaveOrDiscardListener;
import app.notes.activity.listeners.ThicknessSelectListener;
import app.sketch.download.DownloadDialogRunnable;
import app.sketch.download.ErrorConsumer;
import app.sketch.download.FinishRunnable;
import app.sketch.download.ProgressConsumer;
import app.sketch.download.SaveSketchTask;
import app.sketch.download.SketchDownloader;
import app.sketch.download.SyncSaveAction;
import app.reader.actions.BaseReaderView;
import app.ui.util.BookReaderState;
import app.ui.util.ViewUtils2;
import app.annotation.AnnotationServiceImpl;
import app.reader.model3.AnnotationRenderData;
import app.notes.model.ink.glyph.Glyph;

import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.notes.view.DrawingArea;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FileUtils;

import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

public class DrawNoteActivity extends MnoActivity {

	/**
	 * Holds the editable glyph model; saveAnnotation reads glyphModel from it, and its noteChanged
	 * flag decides whether leaving asks to save.
	 */
	public DrawingArea drawingArea;

	public AnnotationServiceImpl notebookStore;

	public CloudShareService library;

	public BookReaderState sketchData;

	public boolean fromReader;

	/**
	 * Static, so it outlives the activity instance; each prepareResult call replaces it.
	 */
	public static Intent resultIntent;

	public BookInfos bookInfos;

	public String noteTitle;

	/**
	 * -1 when the intent carries no NOTE_ID; onResume shows the info button only when this is
	 * above 0.
	 */
	public int noteId;

	public boolean dirty;

	public int strokeColor;

	public int strokeThickness;

	public View mainContent;

	/**
	 * The annotation, glyphs and background being edited; it is replaced after a download and
	 * updated by saveAnnotation.
	 */
	public AnnotationRenderData sketchNote;

	public boolean editable;

	/**
	 * The NOTE_ACTION last passed to prepareResult, or -1 while none has been prepared; finish
	 * relies on -1 to fill in a default.
	 */
	public int pendingResult;

	/**
	 * Built on the first pen-size click and reused afterwards.
	 */
	public BalloonPopupMenu penSizePopup;

	/** Set when the note is saved before opening it in the reader (see runPendingAction). */
	public boolean hasPendingAction;

	/** Whether the signed-in account owns the note. */
	public boolean ownAnnotation;

	@Override
	public int getMenuResId() {
		return R.menu.toolbar_draw_note;
	}

	@Override
	public int getToolbarLayoutId() {
		return R.id.toolbar;
	}

	@Override
	public String getTitleText() {
		return "DrawNote";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		notebookStore = application.libraryManager.annotationService;
		library = application.libraryManager.cloudShareService;
		sketchData = application.cacheManager;

		setContentView(R.layout.notebook_draw_note_main);
		mainContent = findViewById(R.id.main_content);

		drawingArea = (DrawingArea) findViewById(R.id.notebook_draw_note_drawing_area);
		// The same cache directory is where onCreate looks for a background image file.
		drawingArea.setCacheDirectory(getCacheDir());

		Intent intent = getIntent();
		noteId = intent.getIntExtra("NOTE_ID", -1);

		fromReader = intent.getBooleanExtra("IS_FROM_READER", false);
		editable = true;

		Annotation annotation = null;
		// A note id selects an existing note. From the reader, the reader's pending annotation is
		// tried first, falling back to a store lookup by id.
		if (noteId != -1) {
			if (fromReader) {
				annotation = BaseReaderView.pendingAnnotation;
			}
			if (annotation == null) {
				annotation = notebookStore.getDocumentById(noteId);
			}
		}
		if (annotation != null) {
			sketchNote = NoteFileManager.instance.loadSketchNote(annotation);
		} else {
			Bitmap bitmap = null;
			// The extra names a file in the cache directory; it is deleted right after decoding,
			// so it is read only once.
			final String bkgFilename = getIntent().getStringExtra("NoteBackground.jpg");
			if (bkgFilename != null) {
				final String filePath = getCacheDir().getAbsolutePath() + File.separator + bkgFilename;
				bitmap = BitmapFactory.decodeFile(filePath);
				FileUtils.deleteQuietly(new File(filePath));
			}
			annotation = BaseReaderView.pendingAnnotation;
			// The pending annotation becomes an image-backed sketch only if the background
			// decoded. Otherwise a fresh sketch with no background is created and any pending
			// annotation is not used.
			if (bitmap != null && annotation != null) {
				annotation.contentType = ContentType.SKETCH;
				annotation.backgroundType = BackgroundType.IMAGE;
				sketchNote = new AnnotationRenderData(annotation, new ArrayList<Glyph>(), new BitmapImage(bitmap));
			} else {
				annotation = NoteCodec.createAnnotation(ContentType.SKETCH);
				annotation.backgroundType = BackgroundType.NONE;
				sketchNote = new AnnotationRenderData(annotation);
			}
		}
		String logMessage = "Annotation : " + annotation;

		bookInfos = application.libraryManager.bookSynchronizer.findBookOf(annotation);

		// Highlights show their text cut to 20 characters by abbreviate, so a 30-character text
		// becomes 17 characters plus "...". Other notes use the book name if a book is found, else
		// the annotation title.
		noteTitle =
				annotation.isHighlight() ? org.apache.commons.lang3.StringUtils.abbreviate(annotation.text, 20) : bookInfos != null ? bookInfos.getName2() : annotation
						.title;
		// The owner check waits until the application has finished initializing.
		runAfterApplicationInitialized(new AnnotationOwnerRunnable(this, annotation));

		if (annotation.getSynchroState() == SynchroState.REMOTE) {
			// The sketch content is only on the server: download it before showing it
			SketchDownloader sketchDownloader = new SketchDownloader(sketchNote, notebookStore, application.libraryManager.cloudService);
			// The download dialog is shown on the main thread, and SyncSaveAction runs on the io
			// scheduler with its progress, error and completion delivered on the main thread.
			// bindToLifecycle ties the subscription to this activity's lifecycle.
			io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new DownloadDialogRunnable(sketchDownloader, this));

			final SyncSaveAction saveTask = new SyncSaveAction(sketchDownloader);
			io.reactivex.rxjava3.core.Observable.create(saveTask).compose(bindToLifecycle()).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new ProgressConsumer(sketchDownloader, this), new ErrorConsumer(sketchDownloader, this), new FinishRunnable(sketchDownloader,
							this));
		} else {
			loadSketch();
		}

		// -1: no result has been prepared yet
		pendingResult = -1;
	}

	/**
	 * The background is optional. Only the first entry of the glyph list is shown, which matches
	 * saveAnnotation storing a one-element list.
	 */
	public final void loadSketch() {
		BitmapImage background = (BitmapImage) sketchNote.background;
		if (background != null) {
			drawingArea.setBackgroundBitmap(background.bitmap);
		}
		drawingArea.setGlyphModel(sketchNote.getGlyphs().get(0));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_note, menu);

		ViewUtils2.setMenuIconColor(menu, ViewUtils2.resolveColorAttr(this, R.attr.actionBarMenuColor));

		MenuItem item = menu.findItem(R.id.openwith_reader);
		// Opening in the reader needs bookInfos, so the item is hidden when the note has no known
		// book.
		boolean b = bookInfos != null;
		if (item != null) {
			item.setVisible(b);
		}
		return true;
	}

	public void colorChanged(int color) {
		drawingArea.setColor(color);
		// Kept in step with the drawing area so onPause can store it.
		strokeColor = color;
	}

	@Override
	public void finish() {
		// Any exit without a prepared result records action 2, so resultIntent is always set once
		// finish runs.
		if (pendingResult == -1) {
			prepareResult(2);
		}
		super.finish();
	}

	@Override
	public boolean onToolbarItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.save:
				save();
				return true;
			case R.id.delete:
				// Deletion asks for confirmation first, and the collection handed over holds only
				// this note.
				new DeleteAnnotationsTask(this, DrawNoteIntentRunnable.INSTANCE, new FinishOnResultConsumer(this)).confirmDeletion(Collections
						.singleton(sketchNote.annotation));
				return true;
			case R.id.pen_size:
				penSizeBtnClicked(getToolbar().getActionViewOf(item));
				return true;
			case R.id.annotation_infos_btn:
				AnnotationInfosActivity.openAnnotation(this, sketchNote.annotation, fromReader, false);
				return true;
			case R.id.pen_color:
				// The picker is opened from the drawing area's current color and is anchored on
				// mainContent, which is looked up again if still null.
				if (mainContent == null) {
					mainContent = findViewById(R.id.main_content);
				}
				final ColorPickerDialog cpd = new ColorPickerDialog(this, drawingArea.color, mainContent, new ColorChangeListener(this));
				cpd.setColor(drawingArea.color, true);
				cpd.refreshSwatches();
				return true;
		}
		return false;
	}

	public void goBackBtnClicked() {
		// Unsaved changes open the save-before-exit dialog; otherwise the activity closes
		// directly.
		if (drawingArea != null && drawingArea.noteChanged) {
			showExitConfirm();
		} else {
			finish();
		}
	}

	@Override
	public void gotoNotebook() {
		goBackBtnClicked();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// For request code 1, result 1 saves the copy of the annotation read back from the store
		// by documentId and then runs SaveAndExitRunnable. Result 2 closes without saving, and any
		// other result is ignored.
		if (requestCode == 1) {
			if (resultCode == 1) {
				saveAnnotation(
						notebookStore.getDocumentById(sketchNote.annotation.documentId),
						new SaveAndExitRunnable(this));
			} else if (resultCode == 2) {
				finish();
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		goBackBtnClicked();
	}

	@Override
	public void onDestroy() {
		drawingArea.onDestroy();
		super.onDestroy();
	}

	public void onDownloadFinished(AnnotationRenderData note) {
		// The note is reloaded through NoteFileManager so the freshly downloaded files are read
		// before display.
		sketchNote = NoteFileManager.instance.loadSketchNote(note.annotation);
		loadSketch();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			goBackBtnClicked();
			return true;
		} else if (itemId == R.id.openwith_reader) {
			openOnReader();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		drawingArea.onPause();
		super.onPause();
		// apply writes the preferences asynchronously, and onResume reads these two keys back.
		getPreferences3().edit().putInt("STROKE_COLOR", strokeColor)
				.putInt("STROKE_THICKNESS", strokeThickness).apply();
	}

	@Override
	public void onRestart() {
		drawingArea.onRestart();
		super.onRestart();
	}

	@Override
	public void onResume() {
		// Editability is applied before super.onResume so the toolbar and drawing area are set
		// when the area resumes.
		ViewUtils2.setVisibilityFlag(getToolbar(), editable);
		drawingArea.setEditable(editable);
		drawingArea.onResume();
		super.onResume();
		int defaultColor = Color.BLACK;
		// Without stored values the pen defaults to black and thickness 4. colorChanged updates
		// both the area and strokeColor.
		strokeColor = getPreferences3().getInt("STROKE_COLOR", defaultColor);
		colorChanged(strokeColor);
		int defaultThickness = 4;
		strokeThickness = getPreferences3().getInt("STROKE_THICKNESS", defaultThickness);
		drawingArea.setThickness(strokeThickness);
		Toolbar toolbar = getToolbar();
		if (toolbar != null) {
			MenuItem item = toolbar.findItem(R.id.annotation_infos_btn);
			// Only a stored note (id above 0) gets the annotation info button; new notes keep the
			// -1 default and hide it.
			boolean b = noteId > 0;
			if (item != null) {
				item.setVisible(b);
			}
		}
	}

	@Override
	public void onStart() {
		drawingArea.onStart();
		super.onStart();
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// Null, empty or whitespace-only titles fall back to the generic drawing-note title.
			if (org.apache.commons.lang3.StringUtils.isBlank(noteTitle)) {
				ab.setTitle(R.string.notebook_draw_note_title);
			} else {
				ab.setTitle(noteTitle);
			}
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeButtonEnabled(true);
		}
	}

	@Override
	public void onStop() {
		drawingArea.onStop();
		super.onStop();
	}

	/**
	 * The action waiting for the save-before-leaving answer: opening the note in the reader.
	 */
	public void runPendingAction() {
		openInReader();
	}

	public final void openInReader() {
		// Does nothing unless the annotation has a start page and a book was found for it.
		if (sketchNote.annotation.hasStartPageIndex() && bookInfos != null) {
			OpenBookUtil.openBook(OpenBookRequest.createWithAnnotation(this, bookInfos, MnoActivityType.Note, sketchNote.annotation,
					OpenBookRequest.DEFAULT_READER_SDK));
		}
	}

	public void openOnReader() {
		// With unsaved changes the user is asked to save first: yes goes to SaveNowListener and no
		// to SaveConfirmListener. Otherwise the note opens in the reader at once.
		if (drawingArea != null && drawingArea.noteChanged) {
			AlertDialog dialog1;
			AlertDialog.Builder alertBuilder = createExitDialogBuilder();
			alertBuilder.setPositiveButton(R.string.yes, new SaveNowListener(this));
			alertBuilder.setNegativeButton(R.string.no, new SaveConfirmListener(this));
			dialog1 = alertBuilder.create();
			AppUtils.Helpers.showDialogOnUi(this, dialog1, false);
		} else {
			openInReader();
		}
	}

	/**
	 * Shared by the exit and open-in-reader dialogs; each caller adds its own buttons.
	 */
	public final AlertDialog.Builder createExitDialogBuilder() {
		AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(this);
		builder.setTitle(getString(R.string.exiting_drawing_notes));
		builder.setMessage(R.string.do_you_want_save_before_exit);
		builder.setCancelable(true);
		return builder;
	}

	public void penSizeBtnClicked(View anchor) {
		// Five sizes are offered: 2, 4, 8, 12 and 16. Because the popup is built only once, each
		// item's selected state reflects strokeThickness at that first build.
		if (penSizePopup == null) {
			penSizePopup = new BalloonPopupMenu(anchor);
			penSizePopup.items.add(createThicknessItem(2, R.drawable.thickness1));
			penSizePopup.items.add(createThicknessItem(4, R.drawable.thickness2));
			penSizePopup.items.add(createThicknessItem(8, R.drawable.thickness3));
			penSizePopup.items.add(createThicknessItem(12, R.drawable.thickness4));
			penSizePopup.items.add(createThicknessItem(16, R.drawable.thickness5));

			final String title = getString(R.string.thickness);
			final TextView titleView = (TextView) penSizePopup.contentView.findViewById(R.id.popup_title);
			titleView.setText(title);
			titleView.setTextColor(penSizePopup.getPopupColor());
		}
		penSizePopup.show();
	}

	public final ActionItem createThicknessItem(final int iThickness, int drawableId) {
		Drawable icon = AppCompatResources.getDrawable(this, drawableId);
		// An item is marked selected when its thickness equals the current strokeThickness. Its
		// title is made from the thickness number through formatPageCount.
		boolean selected = iThickness == strokeThickness;
		ActionItem item = new ActionItem(icon, selected);
		item.title = AppUtils.Helpers.formatPageCount(this, iThickness);
		item.listener = new ThicknessSelectListener(this, item, iThickness);
		return item;
	}

	public final void prepareResult(int noteAction) {
		Intent data = new Intent();
		Integer id = sketchNote.annotation.documentId;
		Integer defaultId = 0;
		// An unsaved note has no documentId and reports 0. A new note closed without saving
		// therefore yields NOTE_ID 0 and NOTE_ACTION 2.
		data.putExtra("NOTE_ID", id == null ? defaultId : id);
		data.putExtra("NOTE_ACTION", noteAction);
		pendingResult = noteAction;
		resultIntent = data;
	}

	public void save() {
		Annotation annotation = sketchNote.annotation;
		String title = annotation.title;
		// An empty title is filled from the screen title when one exists, and the type is forced
		// to SKETCH.
		if (title == null || title.length() == 0) {
			if (noteTitle != null) {
				annotation.setTitle(noteTitle);
			}
		}
		annotation.contentType = ContentType.SKETCH;

		saveAnnotation(
				annotation,
				new AnnotationOpenRunnable(this, annotation.isNew(), annotation)
		);
	}

	public final void saveAnnotation(Annotation annotation, Runnable task) {
		// The drawing area's current model is stored as the only glyph entry, replacing what was
		// loaded.
		sketchNote.glyphs = Collections.singletonList(drawingArea.glyphModel);
		sketchNote.annotation = annotation;
		// Notes tied to a page take the page number from the cached book's current page.
		if (annotation.hasStartPageIndex() && sketchData != null) {
			annotation.pageNumber = sketchData.book.currentPage;
		}
		new SaveSketchTask(sketchNote, notebookStore, task).execute(this);
	}

	public void showExitConfirm() {
		AlertDialog dialog1;
		AlertDialog.Builder alertBuilder = createExitDialogBuilder();
		// One SaveOrDiscardListener instance handles both the yes and the no answer.
		SaveOrDiscardListener discardListener = new SaveOrDiscardListener(this);
		alertBuilder.setPositiveButton(R.string.yes, discardListener);
		alertBuilder.setNegativeButton(R.string.no, discardListener);
		dialog1 = alertBuilder.create();
		AppUtils.Helpers.showDialogOnUi(this, dialog1, false);
	}
}
