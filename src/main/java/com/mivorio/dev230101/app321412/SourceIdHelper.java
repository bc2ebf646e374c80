/*
 * getSourceId always returns source id 0.
 */
package com.mivorio.dev230101.app321412;

import android.content.Context;

/**
 * Identifies the source (store) the app was distributed through; this build has a single one.
 */
public final class SourceIdHelper {
    public static int getSourceId(Context context) {
        return 0;
    }
}
