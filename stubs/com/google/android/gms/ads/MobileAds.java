/*
 * Stand-in for AdMob's MobileAds (com.google.android.gms.ads), which is not served here. There is
 * no ad service to start: initialize does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
