/*
 * Renders the settled window's decor view onto a Canvas backed by an ARGB_8888 bitmap, compresses
 * it to PNG, then walks the view tree recursively to print visible text; the JUnit runner serves
 * only to start Robolectric.
 */
package com.mivorio.dev230101.app321412;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher activity,
 * lets the window settle, writes target/screen.png and prints the texts on screen. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Activity activity = Screens.launch().get();
        Screens.settle();
        View root = activity.getWindow().getDecorView();
        // Needs the laid-out size that settling gives, because a zero width or height makes
        // createBitmap throw; NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor's visibility, so texts inside hidden containers are
        // skipped; children are visited depth first in index order.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
