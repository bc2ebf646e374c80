/*
 * Stand-in for the ad network's SDK, a service that is not rebuilt here. A content slot gets a
 * plain placeholder ad. No interstitial is to be had unless a test's own call to
 * offerInterstitial makes one; showing it ends in dismissed or failed, as that call chose.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork {
    public interface InterstitialListener {
        void onInterstitialDismissed();

        void onInterstitialFailed();
    }

    private static Boolean offeredEndsDismissed;

    public static TextView createAdView(Context context, String slot) {
        TextView view = new TextView(context);
        view.setText("Ad (" + slot + ")");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(0xFFFFE082);
        view.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return view;
    }

    /** For tests: the next request gets an interstitial that ends dismissed, or else failed. */
    public static void offerInterstitial(boolean endsDismissed) {
        offeredEndsDismissed = endsDismissed;
    }

    /** The offered interstitial, or null when there is none. */
    public static Interstitial requestInterstitial() {
        Interstitial interstitial = null;
        if (offeredEndsDismissed != null) {
            interstitial = new Interstitial(offeredEndsDismissed);
            offeredEndsDismissed = null;
        }
        return interstitial;
    }

    public static final class Interstitial {
        private final boolean endsDismissed;

        Interstitial(boolean endsDismissed) {
            this.endsDismissed = endsDismissed;
        }

        /** Shows until the main thread next runs, then ends as offered. */
        public void show(final InterstitialListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (endsDismissed) {
                        listener.onInterstitialDismissed();
                    } else {
                        listener.onInterstitialFailed();
                    }
                }
            });
        }
    }
}
