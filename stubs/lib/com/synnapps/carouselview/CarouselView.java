/*
 * Stand-in for the CarouselView library (not served by the registry): a plain, empty view, so that
 * layouts that hold it inflate. The dashboard of this app puts nothing in it.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CarouselView extends FrameLayout {
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
