package app.pair;

import android.content.Intent;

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

import f.NoteCodec;

/**
 * Handles resolved dynamic link data. It shows a progress dialog, fetches using the link and maps
 * the response into the sign-in flow. Null data is only reported.
 */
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
            SigninContext signinContext = new SigninContext(activity.application, activity);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.a(R.string.loading);
            builder.progress(true, 0);
            builder.d0 = false;
            (signinContext.progressDialog = new MaterialDialog(builder)).setCanceledOnTouchOutside(false);
            // getWindow can return null, so the position is set only when a window exists.
            if (signinContext.progressDialog.getWindow() != null) {
                signinContext.progressDialog.getWindow().setGravity(80);
            }
            AppUtils.Helpers.showDialogOnUi(activity, signinContext.progressDialog, false);
            LoyalizrFetcher fetcher = new LoyalizrFetcher(signinContext, link);
            i.b.a.e.d.b.d_2 source = new i.b.a.e.d.b.d_2<>(fetcher);
            ResponseMapper mapper = new ResponseMapper(signinContext);
            int bufferSize = i.b.a.b.b_2.a;
            // Both values are checked under the names maxConcurrency and bufferSize before the
            // mapped source is built.
            i.b.a.e.b.a.a(Integer.MAX_VALUE, "maxConcurrency");
            i.b.a.e.b.a.a(bufferSize, "bufferSize");
            // Map the fetched link through the response mapper
            i.b.a.b.e_2 observable;
            // When the source can yield its value directly, the mapper is applied to that value
            // alone. A null value uses i.b.a.e.d.b.e_2.c instead.
            if ((Object) source instanceof i.b.a.g.c) {
                Object value = ((i.b.a.g.c) (Object) source).get();
                observable = value == null ? i.b.a.e.d.b.e_2.c : new i.b.a.e.d.b.u<>(value, mapper);
            } else {
                observable = new i.b.a.e.d.b.h_2<>(source, mapper, false, Integer.MAX_VALUE, bufferSize);
            }
            // All three handlers share signinContext with the fetcher and mapper.
            observable.h(i.b.a.h.a.b_4).e(i.b.a.h.a.a_3).f(new SigninConsumer(signinContext), new ErrorConsumer(signinContext), new ShowHomeAction(signinContext));
        } else {
            // Null link data shows no dialog. The intent is attached to the report for diagnosis.
            AppUtils.Helpers.reportThrowableWithExtras(new Exception("DynamicLink: data is null"), ImmutableMap.of("intent", NoteCodec.toDebugString(this.intent)));
        }
    }
}
