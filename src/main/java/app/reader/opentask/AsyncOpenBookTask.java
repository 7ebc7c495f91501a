/*
 * Opens a book on a worker thread and then either prepares the reader for display or reports why
 * opening failed. run() asks the presenter to open the book, then fills shared state on the
 * presenter, its sub-presenters, ReaderState.instance and the document table. It moves stored
 * annotations to PDFium locations when needed, restores the last position and display options, and
 * sets up navigation tables and group members. UI work is posted to presenter.uiHandler as tasks.
 * Every path that goes past the open call ends with uiHandler.drain().
 */
package app.reader.opentask;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.annotation.AnnotationServiceImpl;
import app.annotation.AnnotationStore;
import app.cache.store.DocumentSynchroDao;
import app.cover.CoverManager;
import app.database.SqliteTemplate;
import app.display.DisplayOptions;
import app.document.service.GenericDocumentService2;
import app.drm.bookinfo.DrmInfoUpdater;
import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.LcpLicenseState;
import app.eula.AppUtils;
import app.io.FileTasks;
import app.io.zip.StringUtils;
import app.pdf.loader.PdfiumBookReader;
import app.reader.actions.ReaderActivityHost;
import app.reader.chrome.ReaderChromeBase;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.AnnotationController;
import app.reader.epub.BookOpenedTask;
import app.reader.epub.ConfirmClickListener;
import app.reader.epub.CropTilePresenter;
import app.reader.epub.DialogCancelListener;
import app.reader.epub.ErrorDisplayTask;
import app.reader.epub.GroupAnnotationsPresenter;
import app.reader.epub.LcpErrorTask;
import app.reader.epub.ManageDrmClickListener;
import app.reader.epub.OpenBookErrorTask;
import app.reader.epub.ShowBookInfoTask;
import app.reader.epub.ShowDialogTask;
import app.reader.epub.ThemeablePresenter;
import app.reader.epub.VersionUpdateTask;
import app.reader.model3.PageTile;
import app.reader.navigation.BookNavigator;
import app.sharing.BookSharing;
import app.sharing.CloudShareService;
import app.sharing.Sharing;
import app.ui.util.session.ReaderState;
import app.util.text.StringHelpers;

import com.hw.cookie.document.RmsdkErrorType;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.Permissions;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.engine.adobe.AdobeReader;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.displayoptions.DisplayView;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoLifecycleActivity;
import com.ixrovel.android.library.activities.ReaderNavigationView;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.android.reader.presenters.TocPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;
import com.ixrovel.drm.lcp.LcpError;
import com.ixrovel.library.services.readerengines.ReaderSDK;
import com.seldero.urms.android.UrmsError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;
public class AsyncOpenBookTask implements Runnable {

	/**
	 * Host view whose saveState is posted when a non-LCP book fails to open.
	 */
	public final ReaderActivityHost readerView;
	public final AbstractBookReader presenter;
	public final BookInfos bookInfos;

	public final String login;
	public final String password;

	/**
	 * Starts as CloudError.NONE and is only read in the failure branch, where it is handed to
	 * OpenBookErrorTask when no book reader exists.
	 */
	public CloudError cloudError;

	public AsyncOpenBookTask(ReaderActivityHost readerView, AbstractBookReader presenter, BookInfos bookInfos,
							 String login, String password, boolean reload) {
		this.readerView = readerView;
		this.presenter = presenter;
		this.bookInfos = bookInfos;
		this.login = login;
		this.password = password;
		this.cloudError = CloudError.NONE;
	}

	@Override
	public void run() {
		// The book-info screen is only posted while the reader is not yet shown.
		if (!presenter.isReaderVisible()) {
			presenter.uiHandler.post(new ShowBookInfoTask(presenter, bookInfos));
		}
		BookReader.OpenMode openMode = presenter.openBookReader(bookInfos, login, password);
		Log.i("AsyncOpenBookTask", "1.openMode: " + openMode);
		// FAILED is turned into CLOSED so that it takes the same error branch below. For any DRM
		// other than LCP, the host state is saved first.
		if (openMode == BookReader.OpenMode.FAILED) {
			if (bookInfos.getDrm() != DRM.LCP) {
				presenter.uiHandler.post(readerView::saveState);
			}
			openMode = BookReader.OpenMode.CLOSED;
		}
		Log.i("AsyncOpenBookTask", "2.openMode: " + openMode);
		// If the reader is visible by this point, the queued UI tasks are drained and nothing else
		// in run() happens, whatever the open mode was.
		if (presenter.isReaderVisible()) {
			presenter.uiHandler.drain();
			return;
		}
		if (openMode == BookReader.OpenMode.COMPLETE) {
			// Fall back to the device language when the book declares none
			if (StringUtils.isEmpty(bookInfos.getLanguageCode())) {
				bookInfos.setMetadataValue(TypeMetadata.LANGUAGE, Locale.getDefault().getLanguage());
			}
			// Set up the presenter for the opened book
			Timber.d("initializeFromAsync");
			// These assignments publish the opened book and reader to the presenter and to
			// ReaderState.instance. The steps below read presenter.bookInfos and
			// presenter.getBookReader(), so they must come first.
			presenter.bookInfos = bookInfos;
			ReaderState.instance.book = bookInfos;
			ReaderState.instance.bookReader = presenter.getBookReader();
			presenter.initialized = true;
			presenter.closed = false;
			new DrmInfoUpdater(BookariApplication.instance.getDrmInfoResolver()).updateDrmInfo(bookInfos, presenter.getLibraryContext());
			BookReader bookReader = presenter.getBookReader();
			// A cover is generated only when the default cover file cannot be read.
			if (!FileTasks.isReadable(CoverManager.instance.getDefaultCoverFile(bookInfos))) {
				AppUtils.Helpers.generateCover(bookInfos, bookReader, presenter.getLibraryContext());
			}
			presenter.setFontChangeEnabled(false);
			AnnotationController annotationController = presenter.pageNavigator;
			AnnotationStore annotationStore = annotationController.getLibrary();
			BookInfos bookInfos2 = annotationController.presenter.bookInfos;
			// The store must be an AnnotationServiceImpl, or this cast throws. The controller's
			// list is replaced with the annotations stored for the book.
			List<Annotation> findAnnotations = ((AnnotationServiceImpl) annotationStore).getAnnotationsForBook(bookInfos2);
			BookReader bookReader2 = annotationController.getBookReader();
			annotationController.annotations.clear();
			annotationController.annotations.addAll(findAnnotations);
			if (bookReader2.getReaderSdk() == ReaderSDK.PDFIUM) {
				// Move the annotations made with the Adobe engine to PDFium locations
				PdfiumBookReader pdfiumReader = (PdfiumBookReader) bookReader2;
				pdfiumReader.initSentenceSplitter(bookInfos2);
				AnnotationStore annotationStore2 = annotationController.getLibrary();
				Pattern compile = Pattern.compile("#pdfloc\\([a-zA-Z0-9]*,([0-9]*)\\)", 0);
				AdobeReader adobeReader = new AdobeReader();
				Iterable iterable = annotationController.annotations;
				List listOf = new ArrayList();
				for (Object next : iterable) {
					// Only annotations recorded with RMSDK are collected, into a separate list,
					// before any of them is rewritten.
					if (((Annotation) next).getReaderSdk() == ReaderSDK.RMSDK) {
						listOf.add(next);
					}
				}
				Iterator it = listOf.iterator();
				while (it.hasNext()) {
					Annotation annotation = (Annotation) it.next();
					// Highlights are remapped only when the Adobe reader reports COMPLETE and
					// finds at least one text rectangle. The first rectangle gives the start and
					// the last gives the end.
					if (annotation.isHighlight()) {
						Object adobeReader2 = adobeReader.getOpenMode();
						BookReader.OpenMode openMode2 = (BookReader.OpenMode) adobeReader2;
						if (openMode2 == BookReader.OpenMode.COMPLETE) {
							adobeReader.gotoPage(annotation.pageNumber);
							PRectangle pageBounds = adobeReader.getViewportRect();
							PageTile pageTile = new PageTile(pageBounds.width, pageBounds.height);
							List<PRectangle> findTextRects = adobeReader.findTextRects(pageTile, annotation.startPosition, annotation.endPosition);
							ArrayList<PRectangle> arrayList2 = (ArrayList) findTextRects;
							if (!arrayList2.isEmpty()) {
								pdfiumReader.gotoPage(annotation.pageNumber);
								PRectangle pRectangle = arrayList2.get(0);
								// The start probe sits one unit right of the first rectangle's
								// left edge and a third of its height below its top. The end probe
								// sits one unit past the last rectangle's right edge and a third
								// of its height above its bottom.
								String textBetween = pdfiumReader.getTileText(pageTile, pRectangle.left + 1, pRectangle.top + pRectangle.height / 3, true);
								PRectangle pRectangle2 = arrayList2.get(arrayList2.size() - 1);
								String textBetween2 = pdfiumReader.getTileText(pageTile, pRectangle2.right() + 1, pRectangle2.bottom() - pRectangle2.height / 3, true);
								// If either probe returned null, the highlight is left unchanged
								// and keeps its RMSDK locations.
								if (textBetween != null && textBetween2 != null) {
									// The highlight takes the two probe locations and the text
									// that resolveLink returns for that range. It is then marked
									// PDFium and passed to prepareDocument.
									String resolveLink = pdfiumReader.resolveLink(textBetween, textBetween2);
									annotation.setStartPosition(textBetween);
									annotation.endPosition = textBetween2;
									annotation.text = resolveLink;
									annotation.readerSdk = ReaderSDK.PDFIUM;
									((GenericDocumentService2) ((AnnotationServiceImpl) annotationStore2)).prepareDocument(annotation);
								}
							}
						}
					} else {
						// Non-highlight annotations get a page from their start location. For
						// example, "#pdfloc(ab12,7)" gives page 7.
						int parseInt;
						String str = annotation.startPosition;
						parsePage:
						{
							if (str != null) {
								Matcher matcher = compile.matcher(str);
								// A location such as "#pdfloc(x,)" matches with an empty group, so
								// parseInt throws. The error is logged and the stored page number
								// is used instead.
								if (matcher.matches()) {
									String group = matcher.group(1);
									try {
										parseInt = Integer.parseInt(group);
										break parsePage;
									} catch (Exception e) {
										Timber.e(e);
									}
								}
							}
							// no page in the location: use the stored page number
							parseInt = (int) annotation.pageNumber - 1;
						}
						Number pageNumber = parseInt;
						// For page 7, both start and end become {"page": 7, "position": 0,
						// "format": "pdf", version: 1}.
						String str2 = "{\"page\": " + pageNumber.intValue() + ", \"position\": 0, \"format\": \"pdf\", " + "version: 1}";
						pageNumber.intValue();
						annotation.setStartPosition(str2);
						annotation.endPosition = str2;
						annotation.readerSdk = ReaderSDK.PDFIUM;
						((GenericDocumentService2) ((AnnotationServiceImpl) annotationStore2)).prepareDocument(annotation);
					}
				}
			}
			// The flag is true only for PDF files whose reader SDK is not READIUM.
			presenter.reflowable = bookReader.getReaderSdk() != ReaderSDK.READIUM && bookInfos.getFileFormat()
				.isPdf();
			presenter.loadFontSizes();
			if (bookInfos.getFileFormat().isPdf()) {
				bookReader.getReaderSdk();
			}
			presenter.pageRenderedFlag = bookReader.hasReflow();
			BookReader bookReader3 = presenter.getBookReader();
			// The saved position for this book and SDK is kept as the navigator's selected
			// annotation. Its startPosition and source drive the restore below.
			Annotation position = presenter.getLibraryContext().getLastDisplayOptions(presenter.bookInfos, bookReader3.getReaderSdk());
			presenter.pageController.selectedAnnotation = position;
			BookariApplication.instance.getBookCollection();
			if (StringUtils.isNotEmpty(null)) {
				position.setStartPosition(null);
			}
			String foundMessage = StringHelpers.newBuilder("Found position for book ")
				.append(presenter.bookInfos.title)
				.append(":  ")
				.append(position)
				.toString();
			Timber.Tree logger = Timber.asTree();
			logger.d(foundMessage);
			bookReader3.setFontSize(presenter.getDefaultFontSize(), 1);
			// The default font size is set before jumping to the saved location. Saved display
			// options, when present, then override crop, reflow and font size.
			bookReader3.gotoLocation(position.startPosition);
			DisplayOptions displayOptions = position.source;
			if (displayOptions != null) {
				// A saved DEFAULT view is replaced by the book's capture default view when the
				// book has capture data.
				if (presenter.bookInfos.capture != null && displayOptions.view == DisplayView.DEFAULT) {
					displayOptions.view = DisplayView.find(presenter.bookInfos.capture.defaultView);
				}
				CropTilePresenter cropTilePresenter = presenter.pageSizer;
				boolean z = displayOptions.autoCrop;
				cropTilePresenter.cropEnabled = z;
				cropTilePresenter.originalRect.set(displayOptions.evenCropArea.left, displayOptions.evenCropArea.top, displayOptions.evenCropArea.right, displayOptions.evenCropArea.bottom);
				bookReader3.displayOptions = displayOptions;
				bookReader3.setReflow(displayOptions.reflow);
				presenter.applyFontSize(displayOptions.fontSize);
			} else {
				presenter.pageSizer.cropEnabled = false;
				presenter.applyFontSize(presenter.getDefaultFontSize());
			}
			// When nothing was saved, the reader's current display options are stored on the
			// position, so later code can read position.source.
			if (position.source == null) {
				position.source = bookReader3.displayOptions;
			}
			if (bookInfos.getFileFormat().isPdf()) {
				bookReader.getReaderSdk();
			}
			// Reflow counts as active only when the reader can reflow and is not PDFium.
			presenter.reflowActive = bookReader.getReaderSdk() != ReaderSDK.PDFIUM && bookReader.hasReflow();
			BookNavigator pageController = presenter.pageController;
			// bookReader is assigned first, and the page total is read from that same reader (pageIndex is
			// the total the page listeners get, as the Readium presenter sets it).
			pageController.pageIndex = pageController.pageCount = (pageController.bookReader = presenter.bookReader).getTotalPages();
			pageController.navigator = pageController.presenter.getNavigator();
			presenter.updateViewportInfo();
			// The day theme's invert flag follows night mode only for reflowable books with active
			// reflow.
			if (presenter.reflowable && presenter.reflowActive) {
				ThemeablePresenter themeablePresenter = presenter.themePresenter;
				themeablePresenter.dayTheme.invertColor = themeablePresenter.isNightMode();
				themeablePresenter.isCompatible(themeablePresenter.getBookReader(), themeablePresenter.dayTheme);
			}
			GenericDocumentService2 documentService = (GenericDocumentService2) presenter.getLibraryContext();
			bookInfos.setLastAccess(new Date());
			DocumentSynchroDao bookDao = (DocumentSynchroDao) documentService.documentStore;
			SqliteTemplate database = (SqliteTemplate) bookDao.database;
			String tableName = bookDao.getTableName();
			// The placeholder is replaced with the DAO's table name. The three placeholders bind,
			// in order, last access (just set to now), last update and the book id.
			String updateSql = "UPDATE @@document@@ SET last_access = ?1, last_edit = ?2 WHERE id = ?3"
				.replace("@@document@@", bookDao.getTableName());
			Object[] updateArgs = {bookInfos.getLastAccess(), bookInfos.getLastUpdate(), bookInfos.getId()};
			database.executeUpdate(tableName, updateSql, updateArgs);
			presenter.pageNodeFlag = false;
			Annotation annotation2 = presenter.pageController.selectedAnnotation;
			String lastLocation = presenter.bookOpenCommand.location;
			logger.d(StringHelpers.concatStrings("location from intent: ", lastLocation));
			// A location passed in the open command overrides the saved start position and sets
			// pageNodeFlag. The command's annotation owner, if cached, is added to the group
			// members and to the sharing user list of the position's display options.
			if (StringUtils.isNotEmpty(lastLocation)) {
				presenter.pageNodeFlag = true;
				annotation2.setStartPosition(lastLocation);
				GroupAnnotationsPresenter groupPresenter = presenter.memberProvider;
				Integer memberId = presenter.bookOpenCommand.annotationOwnerId;
				GroupMember member = groupPresenter.groupService.getCachedMember(memberId);
				if (member != null) {
					Set<GroupMember> members = presenter.memberProvider.getMembers();
					members.add(member);
					presenter.memberProvider.setMembers(members);
					if (annotation2.source != null) {
						//noinspection unchecked
						List<Integer> mySharingUserId = annotation2.source.getSharingUserIdList();
						((ArrayList) mySharingUserId).add((member.getUuid()));
						annotation2.source.setSharingUserIdList(mySharingUserId);
					}
				}
			}
			if (annotation2.source != null) {
				annotation2.source.reflow = presenter.reflowActive;
			}
			// Both size caches are cleared before loadTiles so that tiles are computed for the new
			// book.
			presenter.pageSizer.naturalSizes = null;
			presenter.pageSizer.croppedSizes = null;
			presenter.pageSizer.loadTiles();
			AnnotationController memberAnnotationController = presenter.pageNavigator;
			GroupAnnotationsPresenter memberProvider = memberAnnotationController.presenter.memberProvider;
			// The controller and the group presenter are linked both ways before the active
			// sharings for this book are loaded.
			memberAnnotationController.bookmarkHelper = memberProvider;
			memberProvider.listener = memberAnnotationController;
			memberProvider.annotationUsers = memberProvider.groupService.getActiveSharings(memberProvider.presenter.bookInfos);
			Queue annotationQueue = new LinkedBlockingQueue();
			for (Annotation annotation3 : memberAnnotationController.annotations) {
				// Annotations whose page number is still 0.0 are queued. The page-number task is
				// posted only when reflow is inactive.
				if (annotation3.pageNumber == 0.0) {
					annotationQueue.add(annotation3);
				}
			}
			AbstractBookReader abstractBookReader2 = memberAnnotationController.presenter;
			if (!abstractBookReader2.reflowActive) {
				abstractBookReader2.postBackgroundTask("AnnotationPageNumberTask", memberAnnotationController.new PageNumberTask(annotationQueue, null));
			}
			HighlightPresenter highlightPresenter = presenter.highlightPresenter;
			highlightPresenter.canCopy = highlightPresenter.getBookReader().hasPermission(Permissions.Type.COPY);
			TocPresenter tocPresenter = presenter.tocPresenter;
			tocPresenter.enabledTables = new HashSet<>();
			// Every navigation table type gets an entry, an empty list when the book has none, so
			// lookups by type always find a list. Only the types the book has are recorded as
			// enabled.
			for (BookReader.NavigationTableType tableType : BookReader.NavigationTableType.values()) {
				if (tocPresenter.getBookReader().hasNavigationTable(tableType)) {
					tocPresenter.navigationTables.put(tableType, tocPresenter.getBookReader().getNavigationTable(tableType));
					tocPresenter.enabledTables.add(tableType);
				} else {
					tocPresenter.navigationTables.put(tableType, new ArrayList());
				}
			}
			ThemeablePresenter themeablePresenter = presenter.themePresenter;
			themeablePresenter.ready = themeablePresenter.getBookReader().hasCss();
			presenter.readerView.initSearchHighlights();
			GroupAnnotationsPresenter memberAnnotationMemberProvider = presenter.memberProvider;
			List<Integer> cloudReaderUuids = memberAnnotationMemberProvider.getBookReader().displayOptions.getSharingUserIdList();
			// The member set is rebuilt while holding the provider's lock. It always contains
			// GroupMember.ME first, then, with group sync enabled, each collaborator whose other
			// user id is in the reader's sharing user list.
			synchronized (memberAnnotationMemberProvider) {
				memberAnnotationMemberProvider.ensureMembers();
				memberAnnotationMemberProvider.memberUuids = null;
				memberAnnotationMemberProvider.members.clear();
				memberAnnotationMemberProvider.members.add(GroupMember.ME);

				if (memberAnnotationMemberProvider.isGroupSyncEnabled()) {
					Iterator<BookSharing> memberAnnotationSharingsIterator = memberAnnotationMemberProvider.getCollaborators().iterator();
					while (memberAnnotationSharingsIterator.hasNext()) {
						Sharing bookSharing = memberAnnotationSharingsIterator.next();
						Integer other = bookSharing.getOtherUserId();
						if (cloudReaderUuids.contains(other)) {
							GroupMember member = (memberAnnotationMemberProvider.groupService.getMember(bookSharing.getOtherUserId()));
							memberAnnotationMemberProvider.members.add(member);
						}
					}
				}
			}

			// State is saved once with saving still disabled, then saving is enabled. The
			// opened-book UI task is posted last, with the selected position.
			presenter.saveState(false);
			presenter.stateSaveEnabled = true;
			Timber.d("Book successfully loaded");
			presenter.uiHandler.post(new BookOpenedTask(presenter, bookReader, annotation2));
		} else {
			CloudError cloudErrorParam = cloudError;
			Timber.Tree logger = Timber.asTree();
			logger.d("open-result: " + openMode);
			logger.d(StringHelpers.logAndStartBuilder(logger, "open-cloudErrorParam: " + cloudErrorParam, new Object[0], "open-bookReader: ")
				.append(presenter.bookReader)
				.toString());
			// With no reader object at all, the cloud error decides the message shown.
			if (presenter.bookReader == null) {
				presenter.uiHandler.post(new OpenBookErrorTask(presenter, cloudErrorParam, bookInfos));
			} else {
				UrmsError urmsError = presenter.licenseStatus;
				// A URMS license error shows a dialog with the error code. Types 25 and 26 show
				// the network error text, type 2 the not-initialized text, and 97 and 115 the
				// invalid-license text with a DRM activation button. Any other type shows the
				// downloading error text.
				if (urmsError != null && urmsError.isError()) {
					MnoLifecycleActivity activity = (MnoLifecycleActivity) presenter.getActivity();
					AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(activity);
					builder.setNeutralButton(R.string.close_label, new ConfirmClickListener(presenter));
					builder.setOnCancelListener(new DialogCancelListener(presenter));
					builder.setMessage("Error code: " + presenter.licenseStatus.getErrorCode());
					if (presenter.licenseStatus.getErrorType() != 25 && presenter.licenseStatus.getErrorType() != 26) {
						if (presenter.licenseStatus.getErrorType() == 2) {
							builder.setTitle(R.string.error);
							builder.setMessage(R.string.urms_not_initialized_error_message);
						} else if (presenter.licenseStatus.getErrorType() != 97 && presenter.licenseStatus.getErrorType() != 115) {
							builder.setTitle(R.string.error);
							builder.setMessage(R.string.downloading_error);
						} else {
							builder.setTitle(R.string.error);
							builder.setMessage(R.string.invalid_license);
							builder.setPositiveButton(R.string.urms_drm_activation_title, new ManageDrmClickListener(presenter, bookInfos));
						}
					} else {
						builder.setTitle(R.string.error);
						builder.setMessage(R.string.network_error_dailog_message);
					}
					presenter.uiHandler.post(new ShowDialogTask(builder));
					logger.d("initBookReader: URMS licence evaluation FAILED");
				} else if (bookInfos.getDrm() == DRM.LCP) {
					// The DRM system is cast to LcpDrmSystem and kept on the presenter before
					// looking up the book's license state.
					LcpLicenseState licenseState = (presenter.lcpDrmSystem = (LcpDrmSystem) presenter.drmSystem).findState(bookInfos);
					presenter.licenseState = licenseState;
					if (licenseState != null) {
						LcpError lcpError = licenseState.error;
						logger.d("onAsyncOpenBookError: " + lcpError);
						if (lcpError != null) {
							presenter.uiHandler.post(new LcpErrorTask(presenter, lcpError));
						} else {
							LcpLicenseState currentState = presenter.licenseState;
							// An update is offered only when update info exists, an available
							// version is known and differs from the installed one, and the license
							// allows it.
							if (currentState.updateInfo != null
									&& StringUtils.isNotEmpty(currentState.getAvailableVersion())
									&& !StringUtils.equals(currentState.installedVersion, currentState.getAvailableVersion())
									&& currentState.canUpdate(bookInfos)) {
								presenter.uiHandler.post(new VersionUpdateTask(presenter));
							}
							ReaderNavigationView navigationView = ((ReaderChromeBase) presenter.host.getFindController()).navigationView;
							if (navigationView != null) {
								navigationView.updateItemsVisibility(bookInfos);
							}
						}
					}
				} else {
					List errors = presenter.bookReader.getDocumentErrorTypes();
					RmsdkErrorType errorType;
					// With several errors, they are sorted by their natural order and the first is
					// shown. Otherwise the reader's last error is used.
					if (errors.size() > 1) {
						Collections.sort(errors);
						errorType = (RmsdkErrorType) errors.get(0);
					} else {
						errorType = presenter.bookReader.getLastError();
					}
					List errorMessages = presenter.bookReader.getDocumentErrors();
					logger.d("error: " + errorType);
					logger.d("errors: " + errors);
					logger.d("errorMessage: " + errorMessages);
					// The errors are cleared only after the type and messages are read for the
					// posted task.
					presenter.bookReader.clearErrors();
					presenter.uiHandler.post(new ErrorDisplayTask(presenter, bookInfos, errorType, errorMessages));
				}
			}
		}

		presenter.uiHandler.drain();
	}

}
