package app.ui.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.util.Log;

import app.book.open.DialogHost;
import app.eula.AppUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs the task's observable in the background under a progress dialog and hands the result (or
 * the error) to onSuccess / onError on the main thread.
 */
public abstract class ProgressDialogTask<T> {

    public Dialog dialog;

    public abstract Observable<T> createObservable();

    /** The text shown in the progress dialog. */
    public int getMessageRes() {
        return R.string.please_wait;
    }

    public void execute(DialogHost dialogHost) {
        showProgress(dialogHost);
        Observable.defer(this::createObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer(this, dialogHost), new ErrorConsumer(this, dialogHost));
    }

    /** Shows the progress dialog (kept in the dialog field). */
    public void showProgress(DialogHost dialogHost) {
        ProgressDialog progressDialog = new ProgressDialog(dialogHost.getContext());
        progressDialog.setMessage(dialogHost.getContext().getString(getMessageRes()));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new CancelListener(this));
        this.dialog = progressDialog;
        dialogHost.addDialog(progressDialog);
        progressDialog.show();
    }

    public void onSuccess(Object result, DialogHost dialogHost) {
        AppUtils.Helpers.dismissDialog(dialogHost, dialog);
    }

    public void onError(Throwable throwable, DialogHost dialogHost) {
        Log.e("ProgressDialogTask", "" + throwable.getMessage(), throwable);
        AppUtils.Helpers.dismissDialog(dialogHost, dialog);
    }
}
