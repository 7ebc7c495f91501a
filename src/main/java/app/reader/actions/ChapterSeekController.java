/*
 * Drives the reader's page seek bar, page label, chapter label and chapter buttons. Page scroll
 * events set the bar and the label. Dragging the bar shows a popup toast with the page and up to
 * four table-of-contents titles, found from the presenter's cache, a direct lookup or a background
 * task given this controller as listener. Releasing the bar asks the book presenter to go to the
 * chosen page. currentPage links these steps: it holds the dragged page and is reset to -1 on
 * release, so late lookups are dropped.
 */
package app.reader.actions;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.io.zip.StringUtils;
import app.eula.AppUtils;
import app.popup.HandlerPopupToast;
import app.popup.PopupToast;
import app.reader.epub.AbstractBookReader;
import app.reader.model3.TocEntry;
import app.reader.opentask.PrioritizedTask;
import app.reader.render.ReaderViewListener;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.reader.presenters.TocPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

public class ChapterSeekController implements SeekBar.OnSeekBarChangeListener, ReaderViewListener, TocPresenter.PageNumberListener {

    public final Context context;

    public final SeekBar seekBar;

    public final TextView chapterView;

    public final ImageView previousButton;

    public final ImageView nextButton;

    public final TextView pageNumberView;

    public final View toastRoot;

    public final Handler handler;

    public HandlerPopupToast popupHelper;

    /**
     * Page under the user's finger while dragging, 1-based; -1 when no drag is in progress.
     */
    public int currentPage = -1;

    public int totalPages;

    public TocPresenter tocPresenter;

    public AbstractBookReader presenter;

    public ChapterSeekController(Context context, SeekBar seekBar, TextView chapterText, ImageView previousChapterBtn, ImageView nextChapterBtn, TextView pageNumberText, View toastRoot) {
        this.context = context;
        this.seekBar = seekBar;
        this.chapterView = chapterText;
        this.previousButton = previousChapterBtn;
        this.nextButton = nextChapterBtn;
        this.pageNumberView = pageNumberText;
        this.toastRoot = toastRoot;

        // Bound to the constructing thread's Looper, so the controller must be built on a Looper
        // thread such as the main one.
        handler = new Handler();
        if (seekBar != null) {
            seekBar.setEnabled(false);
        }
        ViewUtils2.setVisibilityFlag(pageNumberText, false);
        // Unlike seekBar, pageNumberText must not be null.
        pageNumberText.setEnabled(false);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onPageScrolled(int currentPageNumber, int totalNumberOfPages) {
        totalPages = totalNumberOfPages;
        if (seekBar != null) {
            // Bar positions are 0-based and pages 1-based: for 10 pages at page 3, max is 9 and
            // progress is 2.
            seekBar.setMax(totalNumberOfPages - 1);
            seekBar.setProgress(currentPageNumber - 1);
        }
        updatePageLabel(currentPageNumber);
    }

    public final void updatePageLabel(int currentPageNumber) {
        // The label reads current over total, e.g. 3/10, where the total is whatever the last
        // scroll event set.
        ViewUtils2.setTextIfTextView(pageNumberView, currentPageNumber + "/" + totalPages);
    }

    public final PopupToast getToast() {
        // Created lazily once and reused for all later drags.
        if (popupHelper == null) {
            popupHelper = new HandlerPopupToast(context, toastRoot, handler) {
            };
        }
        return popupHelper;
    }

    public void showTocPath(int pageNumber, TocEntry entry) {
        // Results for a page other than the one being dragged, or arriving after release when
        // currentPage is -1, are ignored.
        if (pageNumber != currentPage) {
            return;
        }

        List<TocEntry> path = new ArrayList<>();
        // Collects entries from the leaf up to, but not including, the root.
        while (entry != null && !entry.isRoot()) {
            path.add(entry);
            entry = (TocEntry) entry.getParent();
        }

        PopupToast toastManager = getToast();
        toastManager.show(pageNumber + "/" + totalPages, 1000);
        LinearLayout tocPathRoot = (LinearLayout) toastManager.contentView.findViewById(R.id.textViews);

        // Slot 0 of the text container is skipped; titles fill slots 1 to 4, starting from the
        // top-level entry.
        int tocPathCount = 1;
        for (int i = 0; i < path.size() && tocPathCount < 5; i++) {
            TocEntry pathEntry = path.get(path.size() - 1 - i);
            TextView tv = (TextView) tocPathRoot.getChildAt(tocPathCount);
            // An untitled entry blanks the slot but does not use it up, so the next titled entry
            // writes there. Example: Part, untitled, Chapter fills slot 1 with Part and slot 2
            // with Chapter.
            if (pathEntry.getTitle() != null && pathEntry.getTitle().length() > 0) {
                tv.setText(pathEntry.getTitle());
                tv.setVisibility(View.VISIBLE);
                tocPathCount++;
            } else {
                tv.setText("");
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label follows every progress change, including those set from onPageScrolled.
        updatePageLabel(progress + 1);
        if (fromUser && tocPresenter != null) {
            this.currentPage = this.seekBar.getProgress() + 1;
            String pageString = currentPage + "/" + totalPages;
            getToast().show(pageString, 1 * 1000);

            LinearLayout tocRoot = (LinearLayout) this.getToast().contentView.findViewById(R.id.textViews);
            // Hides all four title slots so titles from the previous position do not linger.
            for (int i = 1; i < 5; i++) {
                tocRoot.getChildAt(i).setVisibility(View.GONE);
            }
            TocPresenter toc = tocPresenter;
            int page = currentPage;
            if (toc.hasToc()) {
                // Lookup order: cached result, then a direct search when items exist, then a
                // background task.
                if (toc.pageNumberCache.containsKey(page)) {
                    showTocPath(page, (TocEntry) toc.pageNumberCache.get(page));
                } else {
                    if (toc.items != null && toc.items.size() > 0) {
                        try {
                            showTocPath(page, !toc.hasToc() ? null : toc.findItemForPageNumber(page, toc.getTocTable(), false));
                            // A direct hit ends here and no background task is queued.
                            return;
                        } catch (TocPresenter.CantComputeTocItemFromAnyThread e) {
                            // When the direct search cannot finish on this thread, its best fit is
                            // shown now and the background task below is still queued.
                            showTocPath(page, e.getBestCurrentFit());
                        }
                    }
                    TocPresenter.PageNumberTask findTask = toc.new PageNumberTask(page, this);
                    findTask.loader = toc.presenter.postBackgroundTask("FindTocItemForPageTask: " + page, findTask);
                    // Under the presenter's lock, any earlier pending task is cancelled and
                    // replaced, so only the latest dragged page is looked up.
                    synchronized (toc.lock) {
                        TocPresenter.PageNumberTask previous = toc.pendingTask;
                        if (previous != null) {
                            PrioritizedTask previousTask = previous.loader;
                            if (previousTask != null) {
                                previousTask.cancel();
                            }
                        }
                        toc.pendingTask = findTask;
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        updatePageLabel(seekBar.getProgress() + 1);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reset first so that lookups finishing after release are dropped by showTocPath.
        currentPage = -1;
        PopupToast toast = getToast();
        if (toast.popupWindow != null && toast.popupWindow.isShowing()) {
            AppUtils.Helpers.dismissPopupSafely(toast.popupWindow);
        }
        // presenter must be set before the first drag ends.
        presenter.gotoPage(seekBar.getProgress() + 1);
    }

    @Override
    public void onNotice(String tocStr, boolean hasPreviousChapter, boolean hasNextChapter) {
        // The chapter label is shown only for non-empty text.
        ViewUtils2.setVisibilityFlag(this.chapterView, StringUtils.isNotEmpty(tocStr));
        if (chapterView != null) {
            chapterView.setText(tocStr);
        }
        ViewUtils2.setInvisibilityFlag(previousButton, hasPreviousChapter);
        ViewUtils2.setInvisibilityFlag(nextButton, hasNextChapter);
    }
}
