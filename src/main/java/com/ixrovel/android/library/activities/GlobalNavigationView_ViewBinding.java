/*
 * Binds GlobalNavigationView's fields and click handlers against a source view, and unbind undoes
 * both. Views that carry a handler are looked up with findRequiredView, which throws during
 * construction if one is missing; the rest use findViewById and may stay null. Each listener
 * delegates to the matching target method. The private View fields keep the clickable views so
 * unbind can still detach their listeners after the target fields are cleared. The base binding is
 * set up first and released last.
 */
package com.ixrovel.android.library.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import ui.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class GlobalNavigationView_ViewBinding extends BaseGlobalNavigationView_ViewBinding {
  /**
   * Cleared by unbind; its null value is what marks the binding as already released.
   */
  private GlobalNavigationView target;

  private View notesAreaView;
  private View homeItemView;
  private View webstoreItemView;
  private View settingsItemView;
  private View themeItemView;
  private View contactsItemView;
  private View booksAreaView;

  @UiThread
  public GlobalNavigationView_ViewBinding(GlobalNavigationView target) {
    // Uses the navigation view itself as the source to search.
    this(target, target);
  }

  @UiThread
  public GlobalNavigationView_ViewBinding(final GlobalNavigationView target, View source) {
    super(target, source);

    this.target = target;

    // Optional views: these stay null when the layout lacks them.
    target.navDrawerNbBooksBtn = source.findViewById(R.id.navdrawer_nb_books_btn);
    target.navDrawerNbNotesBtn = source.findViewById(R.id.navdrawer_nb_notes_btn);

    View view;
    // The description string only appears in the exception message when the view is missing.
    view = Utils.findRequiredView(source, R.id.navdrawer_notes_area, "method 'notesClicked'");
    target.navDrawerNotesArea = view;
    notesAreaView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.notesClicked();
      }
    });
    target.navDrawerHeaderSeparator = source.findViewById(R.id.navdrawer_header_separator);
    view = Utils.findRequiredView(source, R.id.home_item, "method 'homeClicked'");
    target.homeItem = view;
    homeItemView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.webstore_item, "method 'webstoreClicked'");
    target.webstoreItem = view;
    webstoreItemView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.webstoreClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_item, "method 'settingsClicked'");
    target.settingsItem = view;
    settingsItemView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_item, "method 'nightModeClicked'");
    target.themeItem = view;
    themeItemView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.nightModeClicked();
      }
    });
    // castView throws, using the given description, if the found view is not an ImageView.
    target.themeIcon = Utils.castView(source.findViewById(R.id.theme_icon),
        R.id.theme_icon, "field 'themeIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.contacts, "method 'contactsClicked'");
    target.contactsItem = view;
    contactsItemView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.contactsClicked();
      }
    });
    target.contactsCounterView = Utils.castView(source.findViewById(R.id.counterView), R.id.counterView, "field 'contactsCounterView'", TextView.class);
    // The books area has no target field, so this private reference is all that lets unbind remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.navdrawer_books_area, "method 'booksClicked'");
    booksAreaView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void doClick(View p0) {
        target.booksClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GlobalNavigationView target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navDrawerNbBooksBtn = null;
    target.navDrawerNbNotesBtn = null;
    target.navDrawerNotesArea = null;
    target.navDrawerHeaderSeparator = null;
    target.homeItem = null;
    target.webstoreItem = null;
    target.settingsItem = null;
    target.themeItem = null;
    target.themeIcon = null;
    target.contactsItem = null;
    target.contactsCounterView = null;

    // Listeners are removed through the private references because the target fields were just
    // cleared.
    notesAreaView.setOnClickListener(null);
    notesAreaView = null;
    homeItemView.setOnClickListener(null);
    homeItemView = null;
    webstoreItemView.setOnClickListener(null);
    webstoreItemView = null;
    settingsItemView.setOnClickListener(null);
    settingsItemView = null;
    themeItemView.setOnClickListener(null);
    themeItemView = null;
    contactsItemView.setOnClickListener(null);
    contactsItemView = null;
    booksAreaView.setOnClickListener(null);
    booksAreaView = null;

    super.unbind();
  }
}
