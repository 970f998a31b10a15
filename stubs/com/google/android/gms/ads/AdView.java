/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads isn't served here), with no ad
 * inventory: no ad is ever filled, so every ad branch of the app takes its "no ad" path.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A blank view in the layout; loading shows nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
