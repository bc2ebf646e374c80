package com.mivorio.dev230101.app321412;

/**
 * When the action waiting on an interstitial runs.
 */
public final class InterstitialState {
    /** At once, before the interstitial shows. */
    public static final int BEFORE_SHOW = 0;
    /** As the interstitial is shown. */
    public static final int AFTER_SHOW = 1;
    /** Once the interstitial is dismissed; a failure drops the action. */
    public static final int AFTER_DISMISS = 2;
    /** Once the interstitial is dismissed or fails. */
    public static final int AFTER_DISMISS_OR_FAILURE = 3;
}
