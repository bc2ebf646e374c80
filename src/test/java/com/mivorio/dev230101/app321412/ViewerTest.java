/*
 * Robolectric tests of the photo viewer, each opened from a fresh index screen at position 1
 * through Screens.openViewer, which returns an ActivityController. They check the page the pager
 * shows with its title and caption, and that the captions item hides and restores text on every
 * live page and keeps that state through recreation. They also cover the photo's long-press menu,
 * Up navigation back to the index, and the pixel format Glide decodes into.
 */
package com.mivorio.dev230101.app321412;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    @Test
    public void tappingTheSecondThumbnailShowsTheSecondPhoto() throws Exception {
        // Position 1 is the second photo, so the pager must start on item 1 and that page must
        // carry its title and caption.
        Gallery32193_Content viewer = Screens.openViewer(Screens.index(), 1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Green", Screens.text(Screens.page(viewer, 1), R.id.title));
        assertEquals("A green butterfly", Screens.text(Screens.page(viewer, 1), R.id.caption));
    }

    @Test
    public void swipingShowsTheNextPhoto() throws Exception {
        Gallery32193_Content viewer = Screens.openViewer(Screens.index(), 1).get();
        // The pager is moved directly, not by a gesture, and Screens.settle runs before page 2's
        // views are read.
        viewer.pager.setCurrentItem(2);
        Screens.settle();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Blue", Screens.text(Screens.page(viewer, 2), R.id.title));
        assertEquals("A blue butterfly", Screens.text(Screens.page(viewer, 2), R.id.caption));
    }

    @Test
    public void captionsItemTogglesLivePagesAndSurvivesRecreate() throws Exception {
        ActivityController<Gallery32193_Content> controller = Screens.openViewer(Screens.index(), 1);
        Gallery32193_Content viewer = controller.get();
        // Hiding reaches all three live pages, not only the current one, and Screens.text is
        // expected to give null for both views on each.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        for (int position = 0; position <= 2; position++) {
            assertNull(Screens.text(Screens.page(viewer, position), R.id.title));
            assertNull(Screens.text(Screens.page(viewer, position), R.id.caption));
        }
        // recreate() destroys and rebuilds the activity, so the hidden state has to come back from
        // saved state, and the old viewer reference is dropped.
        viewer = controller.recreate().get();
        Screens.settle();
        for (int position = 0; position <= 2; position++) {
            assertNull(Screens.text(Screens.page(viewer, position), R.id.caption));
        }
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals("Green", Screens.text(Screens.page(viewer, 1), R.id.title));
        // Showing again must reach page 2 as well, and the current page's caption takes focus.
        assertEquals("A blue butterfly", Screens.text(Screens.page(viewer, 2), R.id.caption));
        assertTrue(Screens.page(viewer, 1).getView().findViewById(R.id.caption).isFocused());
    }

    @Test
    public void longPressingThePhotoOffersWallpaperAndShare() throws Exception {
        Gallery32193_Content viewer = Screens.openViewer(Screens.index(), 1).get();
        ListView menu = Screens.longPress(Screens.page(viewer, 1).getView().findViewById(R.id.photo));
        assertEquals(2, menu.getCount());
        assertEquals("Set as wallpaper", menu.getItemAtPosition(0).toString());
        assertEquals("Share", menu.getItemAtPosition(1).toString());
    }

    @Test
    public void upReturnsToTheIndex() throws Exception {
        Gallery32193 index = Screens.index();
        // The index reports no reachable parent; only the viewer does.
        assertFalse(index.isParentReachable());
        Gallery32193_Content viewer = Screens.openViewer(index, 1).get();
        assertTrue(viewer.isParentReachable());
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery32193.class.getName(), up.getComponent().getClassName());
        // Up starts the index by class name and finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void glideDecodesThePhotoAsArgb8888() throws Exception {
        Gallery32193_Content viewer = Screens.openViewer(Screens.index(), 1).get();
        final ImageView photo = (ImageView) Screens.page(viewer, 1).getView().findViewById(R.id.photo);
        // Glide loads asynchronously, so the test waits until a drawable is set before reading it.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        Drawable drawable = photo.getDrawable();
        // getCurrent gives the drawable in use when the view holds a container drawable, and the
        // cast expects Glide's bitmap drawable. Glide 3 prefers RGB_565 by default, so ARGB_8888
        // shows the app asks for it.
        Bitmap bitmap = ((GlideBitmapDrawable) drawable.getCurrent()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }
}
