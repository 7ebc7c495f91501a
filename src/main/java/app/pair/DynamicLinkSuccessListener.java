/*
 * Handles a resolved Firebase Dynamic Link. When data is present it shows a bottom-aligned loading
 * dialog and starts an Rx chain that fetches from the link and maps the response; signin, error
 * and completion handlers all share one SigninContext. That context holds the application, the
 * activity and the dialog, so each handler can reach the dialog later. Null link data is reported
 * together with the launching intent instead.
 */
package app.pair;

import android.content.Intent;
import android.view.Gravity;

import app.eula.AppUtils;
import app.invite.ErrorConsumer;
import app.invite.LoyalizrFetcher;
import app.invite.ResponseMapper;
import app.invite.ShowHomeAction;
import app.invite.SigninConsumer;
import app.invite.SigninContext;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.collect.ImmutableMap;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.ixrovel.android.library.activities.LoyalizrHandlerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import codec.NoteCodec;

public final class DynamicLinkSuccessListener implements OnSuccessListener<PendingDynamicLinkData> {
    public final LoyalizrHandlerActivity activity;
    public final Intent intent;

    public DynamicLinkSuccessListener(LoyalizrHandlerActivity loyalizrHandlerActivity, Intent intent) {
        this.activity = loyalizrHandlerActivity;
        this.intent = intent;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
        LoyalizrHandlerActivity activity = this.activity;
        if (pendingDynamicLinkData != null) {
            String link = pendingDynamicLinkData.getLink().toString();
            // A fresh context is built for each link, so handlers from two links never share a
            // dialog.
            SigninContext signinContext = new SigninContext(activity.application, activity);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.content(R.string.loading);
            builder.progress(true, 0);
            builder.progressIndeterminateStyle(false);
            (signinContext.dialog = builder.build()).setCanceledOnTouchOutside(false);
            // getWindow can return null, so gravity is set only when a window exists.
            if (signinContext.dialog.getWindow() != null) {
                signinContext.dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            AppUtils.Helpers.showDialogOnUi(activity, signinContext.dialog, false);
            LoyalizrFetcher fetcher = new LoyalizrFetcher(signinContext, link);
            // defer calls the fetcher only at subscription, so the fetch runs on the io thread
            // chosen by subscribeOn, not on the caller's thread.
            io.reactivex.rxjava3.core.Observable source = io.reactivex.rxjava3.core.Observable.defer((io.reactivex.rxjava3.functions.Supplier) fetcher);
            ResponseMapper mapper = new ResponseMapper(signinContext);
            // Map the fetched link through the response mapper
            io.reactivex.rxjava3.core.Observable observable = source.flatMap(mapper);
            // Work runs on io, and all three handlers receive results on a computation thread, not
            // the main thread.
            observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation()).subscribe(new SigninConsumer(signinContext), new ErrorConsumer(signinContext), new ShowHomeAction(signinContext));
        } else {
            // The intent is attached in debug form so the report shows what launched the screen.
            AppUtils.Helpers.reportThrowableWithExtras(new Exception("DynamicLink: data is null"), ImmutableMap.of("intent", NoteCodec.toDebugString(this.intent)));
        }
    }
}
