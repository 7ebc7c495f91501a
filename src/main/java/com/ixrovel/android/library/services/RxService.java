/*
 * Exposes a service's lifecycle as an Rx stream, so subscriptions can end with it. A
 * BehaviorSubject records CREATE on create, START on every start command and DESTROY on destroy,
 * and each new subscriber gets the latest event at once. bindUntilEvent ends a stream at a chosen
 * event, while bindToLifecycle passes the subject and LifecycleEventMapper.INSTANCE to
 * StringUtils.bind.
 */
package com.ixrovel.android.library.services;

import android.app.Service;
import android.content.Intent;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import app.documents.tasks.LifecycleEventMapper;
import app.io.zip.StringUtils;

import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.LifecycleTransformer;
import com.trello.rxlifecycle4.RxLifecycle;
import com.trello.rxlifecycle4.android.ActivityEvent;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public abstract class RxService extends Service implements LifecycleProvider<ActivityEvent> {
    public static final int INITIAL_STATE;
    public final BehaviorSubject<ActivityEvent> lifecycle = BehaviorSubject.create();

    @Override
    @NonNull
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        // hide() keeps callers from casting back to the subject and pushing their own events.
        return this.lifecycle.hide();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(this.lifecycle, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return StringUtils.bind(this.lifecycle, LifecycleEventMapper.INSTANCE);
    }

    @Override
    @CallSuper
    public void onCreate() {
        super.onCreate();
        // Emitted after super.onCreate; a subclass that overrides this must call super or no
        // CREATE is sent.
        this.lifecycle.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // DESTROY is sent before super.onDestroy, so bound streams end while the service is still
        // alive.
        this.lifecycle.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.lifecycle.onNext(ActivityEvent.START);
        return super.onStartCommand(intent, flags, startId);
    }


    static {
        INITIAL_STATE = 0;
    }
}
