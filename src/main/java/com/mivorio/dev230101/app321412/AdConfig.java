/*
 * Holds the ad slot names and the app-wide interstitial timing, a mutable static that tests set
 * and restore.
 */
package com.mivorio.dev230101.app321412;

public final class AdConfig {
    public enum AdSlot {
        CONTENT
    }

    /** When a navigation runs around its interstitial: one of InterstitialState's values. */
    static int interstitialState = InterstitialState.AFTER_DISMISS_OR_FAILURE;
}
