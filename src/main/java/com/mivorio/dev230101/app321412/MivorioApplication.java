/*
 * At process start, publishes the Application as a static instance and gives the interstitial base
 * its context and local broadcast manager, before any activity runs; getInstance returns null
 * until onCreate has run.
 */
package com.mivorio.dev230101.app321412;

import android.app.Application;
import android.support.v4.content.LocalBroadcastManager;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(this);
    }
}
