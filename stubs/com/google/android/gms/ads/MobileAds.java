// Stand-in for Google Mobile Ads (an ad service, not served): the members the app calls. It never has an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
