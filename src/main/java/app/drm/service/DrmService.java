/*
 * Keeps the registered DRM accounts and routes books, files, activations and vendor configs to
 * them. Accounts are stored by DRM type in registration order. The NONE account is held apart as
 * the fallback, so lookups that iterate getDrmSystems never see it. Showing the login dialog first
 * makes sure vendor configs are loaded. When any account has none, each account's configs are
 * fetched on an io thread and gathered into vendorConfigsByDrmSystem on the main thread, and the
 * dialog task runs once the last fetch delivers.
 */
package app.drm.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.util.MultiValueMap;
import app.io.StringProvider;
import app.sync2.SyncReport;
import app.io.zip.StringUtils;
import app.book.open.DialogHost;

import codec.NoteCodec;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.drm.DrmVendorConfig;
import com.hw.cookie.ebookreader.model.BookInfos;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DrmService {
  /**
   * A linked map, so getDrmSystems follows registration order. It holds one account per type, and
   * a later registration of the same type replaces the earlier one.
   */
  public final Map<DRM, DrmAccount> drmSystemsByType;

  /**
   * Filled by VendorConfigsConsumer during loadVendorConfigs and read by ShowLoginDialogTask to
   * build the vendor list.
   */
  public final MultiValueMap<DrmAccount, DrmVendorConfig> vendorConfigsByDrmSystem;

  public StringProvider stringProvider;

  /**
   * Null until an account of type NONE is registered; after that, drmSystemFor returns it for
   * types without an account.
   */
  public DrmAccount fallbackDrmSystem;

  public DrmService(final StringProvider stringProvider) {
    this.drmSystemsByType = new LinkedHashMap<>();
    this.vendorConfigsByDrmSystem = MultiValueMap.create();
    this.stringProvider = stringProvider;
  }

  /**
   * Registers an account under its DRM type. The NONE account is kept as the fallback that
   * drmSystemFor returns for any type without an account.
   */
  public void register(final DrmAccount account) {
    if (account.drm == DRM.NONE) {
      fallbackDrmSystem = account;
    } else {
      drmSystemsByType.put(account.drm, account);
    }
  }

  public void login(final DialogHost dialogHost, final Runnable refreshReceivedBooks) {
    // Passes no DRM filter, so the dialog lists every loaded vendor.
    showLoginDialog(dialogHost, refreshReceivedBooks, "", "", "", DRM.NONE, false);
  }

  public void showLoginDialog(
      final DialogHost dialogHost,
      final Runnable refreshReceivedBooks,
      final String login,
      final String passwd,
      final String e_identifier,
      final DRM filter,
      final boolean filterByDrm) {
    final Runnable task = new ShowLoginDialogTask(this, dialogHost, refreshReceivedBooks, login, passwd, e_identifier, filter, filterByDrm);
    loadVendorConfigs(dialogHost, task);
  }

  @Nullable
  public DrmAccount findDrmSystem(final DrmActivation activation) {
    for (final DrmAccount drmAccount : this.getDrmSystems()) {
      if (NoteCodec.equalsIgnoreCase(drmAccount.getSystemName(), activation.getDrmSystemName())) {
        return drmAccount;
      }
    }
    return null;
  }

  @NonNull
  public DrmAccount drmSystemFor(final DRM drm) {
    final DrmAccount result = drmSystemsByType.get(drm);
    return (result == null ? fallbackDrmSystem : result);
  }

  /**
   * Find the DRM system for the given file depending on the content of the DRM file
   * or on its base name matching one of the system's profile names.
   */
  public DrmAccount findDrmSystemForFile(final File file) {
    for (final DrmAccount aDrmSystem : getDrmSystems()) {
      // A system claims the file either by its own content check or when the file's base name
      // equals one of its profile names. For example, profile P matches P.epub. The first match in
      // registration order wins.
      boolean matches = aDrmSystem.isDrmFile(file);
      if (!matches) {
        final String baseName = org.apache.commons.io.FilenameUtils.getBaseName(file.getName());
        for (final String profileName : aDrmSystem.getProfileNames()) {
          if (StringUtils.sameText(baseName, profileName)) {
            matches = true;
            break;
          }
        }
      }
      if (matches) {
        return aDrmSystem;
      }
    }
    return null;
  }

  /** Find the drm system whose name matches the drm system name of the given vendor config. */
  @Nullable
  public DrmAccount findDrmSystemForConfig(final DrmVendorConfig vendorConfig) {
    for (final DrmAccount aDrmSystem : getDrmSystems()) {
      if (NoteCodec.equalsIgnoreCase(aDrmSystem.getSystemName(), vendorConfig.getDrmSystemName())) {
        return aDrmSystem;
      }
    }
    return null;
  }

  public List<? extends DrmActivation> listActivations() {
    // A raw list lets activations of different concrete types be merged; the sort relies on their
    // natural ordering.
    final List result = new ArrayList<>();
    for (final DrmAccount aDrmSystem : getDrmSystems()) {
      final Collection<? extends DrmActivation> activations = aDrmSystem.getActivations();
      if (activations != null) {
        result.addAll(activations);
      }
    }
    Collections.sort(result);
    return  result;
  }

  public Collection<DrmAccount> getDrmSystems() {
    return drmSystemsByType.values();
  }

  public boolean canOpenBook(final BookInfos book) {
    final DrmAccount drmSystem = drmSystemFor(book.getDrm());
    final DrmInfo drmInfo = book.getDrmInfo();
    // A book with no profile can be opened when its account supports it. Otherwise one of the
    // account's activations must share the book's profile name, compared with sameText.
    if (StringUtils.isBlank(drmInfo.getDrmProfile()) && drmSystem.supportsBook(book)) {
      return true;
    } else {
      for (final DrmActivation activation : drmSystem.getActivations()) {
        if (StringUtils.sameText(drmInfo.getDrmProfile(), activation.getProfileName())) {
          return true;
        }
      }
    }
    return false;
  }

  public void loadVendorConfigs(final DialogHost dialogManager, Runnable showLoginDialog) {
    // check if at least one drmSystem got no vendor configuration
    boolean someDrmSystemHasNoConfig = false;
    for (final DrmAccount aDrmSystem : drmSystemsByType.values()) {
      List<? extends DrmVendorConfig> vendorConfigs = aDrmSystem.getVendorConfigs();
      // Only records whether any typed account lacks configs; the fallback account is not checked.
      if ((vendorConfigs == null || vendorConfigs.isEmpty()) && !someDrmSystemHasNoConfig) {
        someDrmSystemHasNoConfig = true;
      }
    }

    if (someDrmSystemHasNoConfig) {
      // the reload lists each account's vendors afresh, once
      vendorConfigsByDrmSystem.map.clear();
      final Collection<DrmAccount> drmSystems = getDrmSystems();
      // One count per account. Each VendorConfigsConsumer decrements it, and the one that reaches
      // zero runs the dialog task; with 2 accounts, the second delivery shows it.
      final AtomicInteger workCounter = new AtomicInteger(drmSystems.size());

      for(DrmAccount drmSystem : drmSystems) {

        final VendorLoadTask vendorLoadState = new VendorLoadTask(this, workCounter, drmSystem, showLoginDialog);

        final VendorConfigsSupplier vendorConfigsSupplier = new VendorConfigsSupplier(vendorLoadState);

        // defer calls fetchVendorConfigs only on subscription, so the fetch runs on the io
        // scheduler rather than on the calling thread.
        io.reactivex.rxjava3.core.Observable vendorConfigsLoadTask =
                io.reactivex.rxjava3.core.Observable.defer(
                        vendorConfigsSupplier);
        // When the dialog host's context is a lifecycle provider, the load is dropped when the
        // activity is destroyed, so the consumer and the dialog task do not run afterwards.
        if(null != dialogManager && dialogManager.getContext() instanceof com.trello.rxlifecycle4.LifecycleProvider) {
            vendorConfigsLoadTask = vendorConfigsLoadTask.compose(((com.trello.rxlifecycle4.LifecycleProvider) dialogManager.getContext()).bindUntilEvent(com.trello.rxlifecycle4.android.ActivityEvent.DESTROY));
        }

        final VendorConfigsConsumer vendorConfigsConsumer = new VendorConfigsConsumer(vendorLoadState);

        // Results are consumed on the main thread, so the map updates and the dialog task run
        // there; errors go to RxJava's default error consumer.
        vendorConfigsLoadTask.subscribeOn(
                io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        vendorConfigsConsumer,
                        Functions.ERROR_CONSUMER,
                        Functions.EMPTY_ACTION);
      }
    } else {
      // Every account already has configs, so the dialog is shown synchronously without fetching.
      showLoginDialog.run();
    }
  }

  /**
   * Force the update of the drm activations of every drm system.
   *
   * @return the list of the available Drm activations once updated
   */
  public List<? extends DrmActivation> refreshActivations() {
    for (final DrmAccount aDrmSystem : getDrmSystems()) {
      aDrmSystem.refreshActivations();
    }
    return listActivations();
  }

  public void processAllBooks(final IndividualSuccessCallback<BookInfos> callback, final SyncReport chunkProcessingReport, final boolean useProgress) {
    // Accounts process in registration order with the same callback and report; the fallback
    // account is not called.
    for (final DrmAccount aDrmSystem : getDrmSystems()) {
      aDrmSystem.processBooks(callback, chunkProcessingReport, useProgress);
    }
  }
}
