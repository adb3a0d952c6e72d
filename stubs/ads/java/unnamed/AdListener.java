// Stand-in (stubs/): the interstitial ad network's listener. No ad service is reached here.
package unnamed;

/**
 * Told when the interstitial of an {@link InterstitialAdHelper} loads, opens and closes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
