/*
 * Runs a page-by-page wizard whose pages are the children of a ViewFlipper. onCreate builds one
 * PageState per child and shows page 0. showPage picks the slide direction by comparing the old
 * and new index, switches the child, then refreshes the Next/Previous bar. Next and previous
 * clicks go to external listeners; the back key steps back one page or finishes on the first.
 * currentPage is shared between these methods and must be updated before updateButtons runs.
 */
package com.ixrovel.android.cloud.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import app.cloud.listeners.NextClickListener;
import app.cloud.listeners.PreviousClickListener;
import app.ui.util.ViewChain;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.List;

public class CloudWizardActivity extends MnoActivity {

	/**
	 * Index of the displayed flipper child; set to 0 in onCreate and changed only through
	 * showPage.
	 */
	public int currentPage;

	public ViewChain buttonBar;

	public ViewFlipper flipper;

	/**
	 * One entry per flipper child in the same order, so a page index is valid both here and for
	 * setDisplayedChild.
	 */
	public List<PageState> pages;

	@Override
	public String getTitleText() {
		return "CloudWizard";
	}

	public final void logPageInit(int pageIndex) {
		Log.i("CloudWizardActivity", "Init page " + pageIndex);
	}

	/**
	 * The index must be below pages.size() or get throws. Example: moving from 0 to 2 slides the
	 * new page in from the right, moving from 2 to 1 slides it in from the left, and the same
	 * index keeps whatever animations were set last.
	 */
	public final void showPage(int pageIndex) {
		final PageState pageState = pages.get(pageIndex);
		if (!pageState.initialized) {
			logPageInit(pageIndex);
			pageState.initialized = true;
		}
		if (currentPage < pageIndex) {
			flipper.setInAnimation(this, R.anim.scroll_in_from_right);
			flipper.setOutAnimation(this, R.anim.scroll_out_to_left);
		} else if (currentPage > pageIndex) {
			flipper.setInAnimation(this, R.anim.scroll_in_from_left);
			flipper.setOutAnimation(this, R.anim.scroll_out_to_right);
		}
		// Set before updateButtons because that method reads currentPage to pick the labels and
		// visibility.
		currentPage = pageIndex;
		flipper.setDisplayedChild(pageIndex);
		updateButtons();
	}

	/**
	 * ViewChain.findView selects the view that the following setText and currentView refer to, so
	 * each findView must come before its use. The Next label is "finish" only when currentPage is
	 * -1 and "next" otherwise.
	 */
	public final void updateButtons() {
		final int nextLabel = currentPage == -1 ? R.string.finish : R.string.next;
		buttonBar.findView(R.id.next);
		buttonBar.setText(buttonBar.context.getString(nextLabel));

		buttonBar.findView(R.id.previous);
		// Previous is hidden with GONE on page 0, so it takes no space; from page 1 on it is
		// visible.
		final boolean hasPrevious = currentPage > 0;
		int previousVisibility = hasPrevious ? View.VISIBLE : View.GONE;
		View previousButton = buttonBar.currentView;
		if (previousButton != null) {
			previousButton.setVisibility(previousVisibility);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wizard_page);
		final View layout = findViewById(R.id.root);
		buttonBar = new ViewChain(layout);
		flipper = (ViewFlipper) layout.findViewById(androidx.preference.R.id.content);
		// pages must be filled before showPage(0), which reads pages.get(0); a flipper with no
		// children would make that call throw.
		currentPage = 0;
		pages = new ArrayList<>();
		for (int i = 0; i < flipper.getChildCount(); i++) {
			pages.add(new PageState());
		}
		layout.findViewById(R.id.next).setOnClickListener(new NextClickListener(this));
		layout.findViewById(R.id.previous).setOnClickListener(new PreviousClickListener(this));
		showPage(currentPage);
	}

	/**
	 * Back is always consumed: above page 0 it shows the previous page, and on page 0 it closes
	 * the wizard. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (currentPage > 0) {
					if (currentPage > 0) {
						showPage(currentPage - 1);
					}
					updateButtons();
				} else {
					finish();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tracks whether a wizard page has already been initialized.
	 */
	public static class PageState {
		/**
		 * Set true the first time showPage displays the page, so the init log line is written once
		 * per page.
		 */
		public boolean initialized;

	}
}
