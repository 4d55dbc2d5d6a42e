package rentalia.android.admod;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Asks the ad service for the banners of an activity's screens.
 */
public class Admob {

    /** The screens hand in their activity; asking for a banner needs nothing from it. */
    public Admob(Activity activity) {
    }

    public void adsBanner_Setting(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
