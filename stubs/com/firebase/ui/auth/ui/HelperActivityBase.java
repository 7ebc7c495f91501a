// Stand-in for FirebaseUI Auth's HelperActivityBase (firebase-ui-auth is not available here): the
// base of its sign-in screens, and the builder of the intent that starts one with its flow settings.
package com.firebase.ui.auth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.data.model.FlowParameters;

public abstract class HelperActivityBase extends AppCompatActivity {
    public static final String EXTRA_FLOW_PARAMS = "extra_flow_params";

    public static Intent createBaseIntent(Context context, Class<? extends Activity> target, FlowParameters flowParams) {
        return new Intent(context, target).putExtra(EXTRA_FLOW_PARAMS, flowParams);
    }
}
