/*
 * Test helpers built on Robolectric's controllers and shadows. They find views by adapter
 * position, read back what the tests assert on, or advance time. waitFor and settle both advance
 * in 20 ms steps that move the main looper's clock and also sleep for real, so results from the
 * app's worker threads, posted back to the main looper, get run.
 */
package com.mivorio.dev230101.app321412;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Drives the app as a user and Android would, for the tests and the start. */
final class Screens {
    /** Starts the manifest's launcher activity under the manifest's Application. */
    static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher comes from the package manager's launch intent, so no activity class is
        // written into the tests.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so its views are
        // attached and laid out.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** The index, launched, with every thumbnail loaded. */
    static Gallery32193 index() throws Exception {
        final Gallery32193 index = (Gallery32193) launch().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < 4; i++) {
                    if (thumbnail(index, i).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            }
        });
        return index;
    }

    static View cell(Gallery32193 index, int position) {
        // The position must be bound and laid out by the recycler, or there is no view holder to
        // take the item view from.
        return index.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static ImageView thumbnail(Gallery32193 index, int position) {
        RecyclerView.ViewHolder holder = index.recyclerView.findViewHolderForAdapterPosition(position);
        // Returns null instead of failing when the cell is not bound.
        return holder == null ? null : (ImageView) holder.itemView.findViewById(R.id.thumbnail);
    }

    /** Taps a thumbnail and starts the viewer with the intent the index asked for. */
    static ActivityController<Gallery32193_Content> openViewer(Gallery32193 index, int position) throws Exception {
        cell(index, position).performClick();
        // Consumes the intent the index started, so later checks of started activities do not see
        // it.
        Intent intent = shadowOf(index).getNextStartedActivity();
        ActivityController<Gallery32193_Content> viewer = Robolectric.buildActivity(Gallery32193_Content.class, intent).setup();
        settle();
        return viewer;
    }

    static PhotoViewerFragment page(Gallery32193_Content viewer, int position) {
        return (PhotoViewerFragment) viewer.pagerAdapter.fragmentRefs.get(position).get();
    }

    static String text(PhotoViewerFragment page, int id) {
        TextView view = (TextView) page.getView().findViewById(id);
        // Returns null for a view that is not shown, so a test can assert that a title or caption
        // is hidden.
        return view.isShown() ? view.getText().toString() : null;
    }

    /** Long-presses the view and returns the context menu's items, as the menu dialog lists them. */
    static ListView longPress(View view) {
        view.performLongClick();
        // Under Robolectric the context menu appears as a dialog, so its items are read from the
        // latest dialog's list view.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    static void choose(ListView menu, String title) {
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuItem) menu.getItemAtPosition(i)).getTitle().toString().equals(title)) {
                shadowOf(menu).performItemClick(i);
                return;
            }
        }
        // Fails the test when no item has the title.
        throw new AssertionError("No menu item " + title);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end of the stream, copying only the n bytes each call
        // filled.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] photo(int position) throws Exception {
        // Positions start at 0 while file names start at 1, so position 0 reads butterfly_1.jpg.
        return read(RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery32193/gallery_0/butterfly_" + (position + 1) + ".jpg"));
    }

    /** Runs the main thread until the condition holds, for at most five seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 steps of 20 ms make the five seconds; when time runs out it returns without failing,
        // and the caller's own assertions report the problem.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            step();
        }
    }

    static void settle() throws Exception {
        // 25 steps make about half a second of both looper time and real time.
        for (int i = 0; i < 25; i++) {
            step();
        }
    }

    /** Lets 20 ms pass, on the main thread's clock and for the app's worker threads. */
    private static void step() throws InterruptedException {
        // Runs the main-thread tasks that come due in the next 20 ms of the paused clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Real time for worker threads such as ImageLoader's, whose posted results then wait on
        // the main looper until the next step.
        Thread.sleep(20);
    }
}
