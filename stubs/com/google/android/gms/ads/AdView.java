/*
 * Stand-in for the ad service's banner view, which no package registry here serves and which is
 * not rebuilt. It inflates from a layout, takes no room and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Requests no ad: the stand-in has no service to ask. */
    public void loadAd(AdRequest request) {
        setVisibility(GONE);
    }
}
