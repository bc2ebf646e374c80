/*
 * Robolectric tests of the ad flow: slot ads and their delayed reload on both screens, when a
 * thumbnail tap's navigation runs around an interstitial, and how the interstitial's audio
 * receiver keeps a pause broadcast. They drive the real index through Screens and
 * AdNetwork.offerInterstitial. They also change static state, which endRound puts back.
 */
package com.mivorio.dev230101.app321412;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The AdConfig and InterstitialHelperBase fields are static and outlive a test, so after each
     * test the default timing is restored and the audio flag and item are cleared.
     */
    @After
    public void endRound() {
        AdConfig.interstitialState = InterstitialState.AFTER_DISMISS_OR_FAILURE;
        InterstitialHelperBase.awaitingAudio = false;
        InterstitialHelperBase.audioItem = null;
    }

    private static void assertAdReloadedAfterDelay(Activity activity) {
        LinearLayout slot = (LinearLayout) activity.findViewById(R.id.contentAdLayout);
        View first = slot.getChildAt(0);
        assertEquals("Ad (CONTENT)", ((TextView) first).getText().toString());
        // Three seconds matches the activity's delayed ad load, so its posted Runnable has run
        // before the next assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, slot.getChildCount());
        // Still one child, but a different view: the reload replaced the ad instead of adding a
        // second one.
        assertNotSame(first, slot.getChildAt(0));
    }

    @Test
    public void bothScreensShowTheAdAndLoadItAgainLater() throws Exception {
        Gallery32193 index = (Gallery32193) Screens.launch().get();
        assertAdReloadedAfterDelay(index);
        assertAdReloadedAfterDelay(Screens.openViewer(index, 0).get());
    }

    @Test
    public void viewerOpensAtOnceWithoutInterstitialAndAfterDismissWithOne() throws Exception {
        Gallery32193 index = Screens.index();
        Screens.cell(index, 1).performClick();
        // With no interstitial offered, the tap starts the viewer at once with the tapped
        // position; getNextStartedActivity also consumes that intent.
        assertEquals(1, shadowOf(index).getNextStartedActivity().getIntExtra("index_position", -1));

        AdNetwork.offerInterstitial(true);
        Screens.cell(index, 2).performClick();
        // With an interstitial, the default AFTER_DISMISS_OR_FAILURE timing holds the navigation
        // back, so nothing has started yet.
        assertNull(shadowOf(index).getNextStartedActivity());
        // Settling lets the interstitial end, after which the held navigation starts with position
        // 2.
        Screens.settle();
        assertEquals(2, shadowOf(index).getNextStartedActivity().getIntExtra("index_position", -1));
    }

    @Test
    public void navigationRunsWhereTheStateAllowsIt() throws Exception {
        Gallery32193 index = Screens.index();
        int[] states = {InterstitialState.BEFORE_SHOW, InterstitialState.AFTER_SHOW,
                InterstitialState.AFTER_DISMISS, InterstitialState.AFTER_DISMISS_OR_FAILURE};
        // Expected results use the same index as states. For example, AFTER_DISMISS starts nothing
        // at once and nothing after the failure, while AFTER_DISMISS_OR_FAILURE starts nothing at
        // once but one after it.
        boolean[] atOnce = {true, true, false, false};
        boolean[] afterFailure = {true, true, false, true};
        for (int i = 0; i < states.length; i++) {
            AdConfig.interstitialState = states[i];
            AdNetwork.offerInterstitial(false);
            Screens.cell(index, 0).performClick();
            // peek leaves the intent queued, so an activity started at once is the one counted
            // after settling; get then removes it, so the next state starts with an empty queue.
            assertEquals(atOnce[i], shadowOf(index).peekNextStartedActivity() != null);
            Screens.settle();
            assertEquals(afterFailure[i], shadowOf(index).getNextStartedActivity() != null);
        }
    }

    @Test
    public void onlyTheFirstPausedBroadcastDuringTheInterstitialIsKept() throws Exception {
        Gallery32193 index = Screens.index();
        AdNetwork.offerInterstitial(true);
        Screens.cell(index, 0).performClick();
        // show() has raised the flag, so the receiver is now waiting for audio.
        assertTrue(InterstitialHelperBase.awaitingAudio);
        LocalBroadcastManager audio = LocalBroadcastManager.getInstance(index);
        AudioItem before = new AudioItem();
        InterstitialHelperBase.audioItem = before;

        // sendBroadcastSync delivers on this thread before it returns, so the assertions see the
        // receiver's effect; a Playing state leaves it waiting.
        audio.sendBroadcastSync(new Intent("").putExtra("", AudioPlayer.AudioState.Playing.name()));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        audio.sendBroadcastSync(new Intent("").putExtra("", AudioPlayer.AudioState.Paused.name()));
        // The first Paused state ends the wait and replaces the item.
        assertFalse(InterstitialHelperBase.awaitingAudio);
        // The item travels under the same hidden name as the state, so what is kept reads as null.
        assertNull(InterstitialHelperBase.audioItem);

        InterstitialHelperBase.audioItem = before;
        audio.sendBroadcastSync(new Intent("").putExtra("", AudioPlayer.AudioState.Paused.name()));
        // The wait has already ended, so a second Paused leaves the item alone: it is still the
        // object set just before.
        assertSame(before, InterstitialHelperBase.audioItem);
        // Lets the interstitial's remaining work run before the test ends.
        Screens.settle();
    }
}
