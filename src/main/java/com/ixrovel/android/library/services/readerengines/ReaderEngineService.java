/*
 * Base bound service for a reader engine: subclasses put engine setup in initialize, which runs
 * once from onCreate. Binding returns a plain local Binder with no methods of its own.
 */
package com.ixrovel.android.library.services.readerengines;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public abstract class ReaderEngineService extends Service {
    public abstract void initialize();

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("ReaderEngineService", "onBind()");
        // A new binder is returned for each bind and carries no reference to the service.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        Log.i("ReaderEngineService", "onCreate()");
        super.onCreate();
        // Runs after the platform's onCreate, so subclasses can use the service context during
        // setup.
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("ReaderEngineService", "onDestroy()");
    }

    public class LocalBinder extends Binder {
        public LocalBinder() {
        }
    }
}
