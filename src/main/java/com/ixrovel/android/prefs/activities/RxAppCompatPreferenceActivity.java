package com.ixrovel.android.prefs.activities;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.A.a.b_2;
import b.A.a.c;

import com.trello.rxlifecycle4.android.ActivityEvent;

import i.b.a.i.a;

public abstract class RxAppCompatPreferenceActivity extends AppCompatPreferenceActivity implements b_2<ActivityEvent> {

    public final a<ActivityEvent> lifecycleSubject = a.i();

    @Override
    @CheckResult
    @NonNull
    public final <T> c<T> a() {
        return b.A.a.e.a.a(lifecycleSubject);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    public void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }
}
