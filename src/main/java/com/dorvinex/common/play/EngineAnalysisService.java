/*
 * A bound service that hands every client the same LocalBinder and, when started, asks not to be
 * recreated after its process is killed.
 */
package com.dorvinex.common.play;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.stub.Unimplemented;

public class EngineAnalysisService extends Service {

    Unimplemented engine;

    public class LocalBinder extends Binder {

    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The engine is aborted when clients unbind.
        engine.abort();
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
