// Stands for Google Mobile Ads' MobileAds (an ad service): initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * The application code is ignored, whereas real MobileAds starts the ads SDK with it.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
