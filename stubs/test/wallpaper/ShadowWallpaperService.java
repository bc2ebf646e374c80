/*
 * Stand-in for the host's wallpaper service under Robolectric, whose own WallpaperManager shadow
 * cannot load at SDK 35. It keeps the bytes a wallpaper is set from and, as the service does,
 * sends ACTION_WALLPAPER_CHANGED.
 */
package wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@Implements(WallpaperManager.class)
public class ShadowWallpaperService {
    public byte[] wallpaper;

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = data.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        wallpaper = out.toByteArray();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Always 1 here, and the crop hint and which flags are ignored; the real setStream returns
        // the new wallpaper's id, or 0 on failure.
        return 1;
    }
}
