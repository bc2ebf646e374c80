/*
 * Wraps one ad-network interstitial for the base class's show logic. show() marks it shown, raises
 * the base's awaitingAudio flag and registers an audio receiver on the local broadcast manager
 * before displaying. The network's dismiss or failure callback undoes the shown flag and the
 * registration, then reports to the base.
 */
package com.mivorio.dev230101.app321412;

import android.app.Activity;
import android.content.IntentFilter;

import adnetwork.AdNetwork;

/**
 * The ad network's interstitial. While it shows, a pause broadcast from the audio service is kept.
 */
public class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.InterstitialListener {
    private AdNetwork.Interstitial interstitial;
    private boolean shown;

    @Override
    protected boolean canShow(Activity activity) {
        return enabled && isReady() && !activity.isFinishing();
    }

    @Override
    protected int getState() {
        return AdConfig.interstitialState;
    }

    @Override
    protected boolean isLoaded() {
        return interstitial != null;
    }

    @Override
    protected void load() {
        interstitial = AdNetwork.requestInterstitial();
    }

    @Override
    protected boolean isInterstitialShown() {
        return shown;
    }

    @Override
    protected boolean isReady() {
        // A shown interstitial is no longer ready, so one loaded interstitial is displayed at most
        // once.
        return isLoaded() && !shown;
    }

    void show() {
        shown = true;
        awaitingAudio = true;
        audioReceiver = new AudioServiceReceiver();
        // Registered before the ad appears, so a broadcast sent while it shows is caught.
        broadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
        interstitial.show(this);
    }

    @Override
    public void onInterstitialDismissed() {
        // close runs first, so shown is false and the receiver is unregistered before the base's
        // onDismissed runs.
        close();
        onDismissed();
    }

    @Override
    public void onInterstitialFailed() {
        close();
        onFailed();
    }

    private void close() {
        shown = false;
        broadcastManager.unregisterReceiver(audioReceiver);
    }
}
