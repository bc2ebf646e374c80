/*
 * Starts an activity through the round's interstitial: the start is wrapped in a Runnable handed
 * to tryShow, and show() displays the interstitial only when tryShow reports it loaded.
 */
package com.mivorio.dev230101.app321412;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity around the interstitial of the round: at once when none is loaded,
 * otherwise when the interstitial's state allows it.
 */
public final class ActivityStarter {
    public static void start(final Activity activity, final Intent intent) {
        InterstitialHelper interstitial = AdLoader.getInterstitial();
        // The Runnable is the navigation itself, so start never calls startActivity directly; the
        // interstitial decides when the Runnable runs.
        boolean loaded = interstitial.tryShow(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (loaded) {
            interstitial.show();
        }
    }
}
