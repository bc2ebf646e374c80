/*
 * Base activity for the app's screens. onCreate applies the detail theme overrides, lets the
 * subclass set its content, sets up the action bar from the subclass's flags and schedules
 * onDelayedAdLoad on the decor view. The Up button leads to the first declared parent that
 * ParentChecker finds.
 */
package com.mivorio.dev230101.app321412;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: content, action bar, Up to the parent screen and the delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {
    /**
     * How long after onCreate onDelayedAdLoad runs; the ad tests idle the main looper for the same
     * three seconds.
     */
    private static final long DELAYED_AD_LOAD_MS = 3000;

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the overriding attributes are
        // already in the theme when the window and views are inflated; true makes them win over
        // existing values.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // Null when the theme has no action bar, in which case the toolbar flags have no effect.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        // Runs once the window is attached, and not at all if the screen goes first.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        }, DELAYED_AD_LOAD_MS);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Empty here; a subclass may override it to act once the delay has passed.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Goes to the first resolvable parent. CLEAR_TOP reuses an instance of that parent
            // already in the task and closes the screens above it, and finish removes this screen
            // as well.
            Intent intent = new Intent().setClassName(this, ParentChecker.findParent(this));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class ParentChecker {
        /**
         * Whether the activity's parent array names a declared activity other than itself.
         */
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParent(activity) != null;
        }

        /**
         * Returns the first name in the subclass's array that is not this activity's own class and
         * that resolves to a declared activity. Array order therefore sets priority, and an empty
         * array or no match gives null.
         */
        static String findParent(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                Intent intent = new Intent().setClassName(activity, className);
                if (!className.equals(activity.getClass().getName())
                        && intent.resolveActivity(activity.getPackageManager()) != null) {
                    return className;
                }
            }
            return null;
        }
    }
}
