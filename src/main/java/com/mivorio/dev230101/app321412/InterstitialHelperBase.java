/*
 * Base class for interstitial ad helpers that decide when a caller's follow-up action runs
 * relative to the ad. tryShow stores the action, and the subclass's getState() selects one of four
 * InterstitialState timings: before showing, after showing, after dismissal, or after dismissal or
 * failure. Subclasses report load state and call onFailed or onDismissed from their ad callbacks,
 * and every run of the action goes with an AdLoader.reset. The static audio fields are shared
 * across all helpers, and AudioServiceReceiver fills them when a matching pause broadcast arrives.
 */
package com.mivorio.dev230101.app321412;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

	boolean enabled = true;
	static boolean awaitingAudio;
	static AudioItem audioItem;
	static Context appContext;
	private Runnable pendingAction;
	static LocalBroadcastManager broadcastManager;
	static AudioServiceReceiver audioReceiver;

	protected abstract boolean canShow(Activity activity);

	protected abstract int getState();

	protected abstract boolean isLoaded();

	protected abstract void load();

	public String getKey() {
		return "developer_forgot_about_this_one";
	}

	protected abstract boolean isInterstitialShown();

	/**
	 * Clearing after the run means each stored action runs at most once, even when several paths
	 * call this.
	 */
	private void runPending() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected final void onFailed() {
		// On failure the action only runs in the AFTER_DISMISS_OR_FAILURE state. In AFTER_DISMISS
		// it stays stored until a dismissal.
		if (getState() == InterstitialState.AFTER_DISMISS_OR_FAILURE) {
			runPending();
		}
		AdLoader.reset();
	}

	protected final void onDismissed() {
		if (getState() == InterstitialState.AFTER_DISMISS || getState() == InterstitialState.AFTER_DISMISS_OR_FAILURE) {
			runPending();
		}
		AdLoader.reset();
	}

	protected abstract boolean isReady();

	/**
	 * Does not display the ad itself; the return value says whether one is loaded. In BEFORE_SHOW
	 * the action runs at once. If nothing is loaded, or the state is AFTER_SHOW, it runs now as
	 * well. Otherwise it waits for onDismissed or onFailed. Because runPending clears the action,
	 * the two checks cannot run it twice.
	 */
	public final boolean tryShow(Runnable pending) {
		boolean result;
		pendingAction = pending;
		if (getState() == InterstitialState.BEFORE_SHOW) {
			runPending();
			AdLoader.reset();
		}

		result = isLoaded();
		if (!result || getState() == InterstitialState.AFTER_SHOW) {
			runPending();
			AdLoader.reset();
		}
		return result;
	}

	// Keeps the paused audio item when a pause broadcast arrives
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if ("".equals(intent.getAction())) {
					String action = intent.getStringExtra("");
					// valueOf throws for a name outside AudioState, and for a null extra.
					switch (AudioPlayer.AudioState.valueOf(action)) {
						case Paused:
							// Only the first pause after awaitingAudio is set is stored, because
							// the flag is cleared here.
							if (awaitingAudio) {
								audioItem = intent.getParcelableExtra("");
								awaitingAudio = false;
							}
							break;
						default:
							break;
					}
				}
			}
		}
	}
}
