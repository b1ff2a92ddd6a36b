// Stand-in for the ad service's AdListener (not served by any registry here): no ads are fetched.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
