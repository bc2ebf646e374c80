/*
 * A ViewPager that also carries a pending page index for its users to set and clear; null means no
 * page is waiting.
 */
package com.mivorio.dev230101.app321412;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    /** A page that is still to be shown; cleared once a page is selected. */
    Integer pendingItem;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
