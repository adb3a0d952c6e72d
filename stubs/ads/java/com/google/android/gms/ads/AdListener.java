// Stand-in (stubs/): the mobile ads SDK's listener. No ad service is reached here.
package com.google.android.gms.ads;

/**
 * Told when an {@link InterstitialAd} loads, opens and closes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
