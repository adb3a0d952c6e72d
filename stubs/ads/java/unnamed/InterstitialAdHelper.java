// Stand-in (stubs/): the interstitial ad network's full-screen ad. Nothing is fetched or shown: a
// load succeeds at once and showing opens and closes the ad, each reported on the main thread as
// the SDK would, so the project's ad paths run.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAdHelper {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    public final Interstitial ad = new Interstitial();

    public InterstitialAdHelper(Context context) {
    }

    /**
     * With no ad service, the unit id changes nothing.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ad.loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public final class Interstitial {
        private boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }

        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdOpened();
                        listener.onAdClosed();
                    }
                }
            });
        }
    }
}
