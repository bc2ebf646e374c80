/*
 * Puts slot ad views into layouts and keeps one interstitial per round in a static field.
 * getInterstitial creates and loads it on first use, and reset drops it so the next navigation
 * asks the network again.
 */
package com.mivorio.dev230101.app321412;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

public final class AdLoader {
    private static InterstitialHelper interstitial;

    /** Shows the ad network's ad for the slot in the layout, in place of the one it had. */
    public static void load(Activity activity, LinearLayout layout, AdConfig.AdSlot slot) {
        if (layout != null) {
            // Removing first keeps exactly one ad view in the layout, so a delayed reload replaces
            // the ad instead of stacking a second one; a null layout is left alone.
            layout.removeAllViews();
            layout.addView(AdNetwork.createAdView(activity, slot.name()));
        }
    }

    /** The interstitial of this round, asked of the ad network when the round starts. */
    static InterstitialHelper getInterstitial() {
        if (interstitial == null) {
            interstitial = new InterstitialHelper();
            interstitial.load();
        }
        return interstitial;
    }

    /** Ends the round: the next navigation asks for a new interstitial. */
    public static void reset() {
        interstitial = null;
    }
}
