/*
 * Stand-in for Google Mobile Ads' banner AdView (served by no registry): an empty view that has
 * no banner to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here, so no banner ever shows.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /** With no banner loaded it wraps nothing, so it takes no height from the screen below it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
