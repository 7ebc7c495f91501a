/*
 * Holds the context, dialog manager and views for a table of contents that can be shown either in
 * a dialog or in an embedded view, with findView searching whichever container is in use.
 */
package com.ixrovel.android.library.view.reader;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import app.library.adapters.book.TocAdapter;
import app.init.MnoDialogManagerAware;
import app.page.Flag;
import app.reader.model3.TocEntry;

import com.ixrovel.android.library.activities.MnoLifecycleActivity;

import java.util.Objects;

public class TocDisplay {

    public enum Mode {
        DIALOG, VIEW
    }

    public final Flag tocViewer;
    public final MnoDialogManagerAware dialogManager;
    public final Context context;

    public Dialog dialog;

    public View rootView;
    public ListView tocListView;
    public TocAdapter tocNavigator;

    public TocEntry tocModel;
    public View contentView;

    public TocDisplay(MnoDialogManagerAware tocActivity, Flag viewer) {
        this.dialogManager = tocActivity;
        // The manager must also be a MnoLifecycleActivity or the cast throws; requireNonNull
        // rejects null, and that activity becomes the context.
        MnoLifecycleActivity activity = (MnoLifecycleActivity) tocActivity;
        Objects.requireNonNull(activity);
        context = activity;
        this.tocViewer = viewer;
    }

    public final View findView(int resId) {
        // A non-null dialog wins; otherwise rootView must already be set or this lookup throws
        // NullPointerException.
        if (dialog != null) return dialog.findViewById(resId);

        return rootView.findViewById(resId);
    }

}
