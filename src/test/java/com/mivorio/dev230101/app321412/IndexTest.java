/*
 * Robolectric tests of the index screen: its title, one loaded thumbnail per photo and the grid
 * sizing, ImageLoader's delivery only to views still tagged for a path, and the recycler dropping
 * its adapter on destroy.
 */
package com.mivorio.dev230101.app321412;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Test
    public void launcherShowsTitleAndOneThumbnailPerPhoto() throws Exception {
        Gallery32193 index = Screens.index();
        assertEquals("Butterfly Wallpapers", index.getSupportActionBar().getTitle().toString());
        // Four photos make four adapter items; Screens.index returns only after waiting for every
        // thumbnail, so each one has a drawable here.
        assertEquals(4, index.adapter.getItemCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(Screens.thumbnail(index, i).getDrawable());
        }
        // 320 x 470 px: cells of min(106, 156) px, 320 / 106 is over 3, so 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) index.layoutManager).getSpanCount());
        assertEquals(80, Screens.thumbnail(index, 0).getLayoutParams().width);
    }

    @Test
    public void thumbnailReachesOnlyAViewStillWaitingForIt() throws Exception {
        // Clears the static singleton, so the cache starts empty and both requests below really
        // decode.
        ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
        ImageLoader loader = ImageLoader.getInstance(RuntimeEnvironment.getApplication());
        final ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        recycled.setTag("Gallery32193/gallery_0/butterfly_1.jpg");
        waiting.setTag("Gallery32193/gallery_0/butterfly_1.jpg");
        // Both requests miss the empty cache, so each returns null and queues its own decode on
        // the single worker, the recycled view's first and the waiting view's second.
        assertNull(loader.loadDrawable("Gallery32193/gallery_0/butterfly_1.jpg",
                new ThumbnailLoadRequest(recycled, "Gallery32193/gallery_0/butterfly_1.jpg")));
        assertNull(loader.loadDrawable("Gallery32193/gallery_0/butterfly_1.jpg",
                new ThumbnailLoadRequest(waiting, "Gallery32193/gallery_0/butterfly_1.jpg")));
        // Like the adapter on rebinding, the recycled view now shows another photo, so the path it
        // asked for no longer matches its tag.
        recycled.setTag("Gallery32193/gallery_0/butterfly_2.jpg");
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return waiting.getDrawable() != null;
            }
        });
        // Lets any result still posted run, so the recycled view's request has been answered
        // before it is checked.
        Screens.settle();
        assertNull(waiting.getTag());
        assertNull(recycled.getDrawable());
        // The mismatch left the recycled view untouched, while the waiting view took its drawable
        // and cleared its tag. Results are posted in queue order, so the cache ends up holding the
        // second decode, the one the waiting view shows, which is why the assertSame below holds.
        assertEquals("Gallery32193/gallery_0/butterfly_2.jpg", recycled.getTag());
        // Now cached: handed back at once.
        assertSame(waiting.getDrawable(), loader.loadDrawable("Gallery32193/gallery_0/butterfly_1.jpg",
                new ThumbnailLoadRequest(recycled, "Gallery32193/gallery_0/butterfly_1.jpg")));
    }

    @Test
    public void recyclerLetsGoOfItsAdapterWhenTheIndexGoes() throws Exception {
        ActivityController<?> controller = Screens.launch();
        Gallery32193 index = (Gallery32193) controller.get();
        assertNotNull(index.recyclerView.getAdapter());
        // Takes the activity through the rest of its lifecycle; after destroy, the recycler view
        // must hold no adapter.
        controller.pause().stop().destroy();
        assertNull(index.recyclerView.getAdapter());
    }
}
