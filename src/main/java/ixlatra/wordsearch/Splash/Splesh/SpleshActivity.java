/*
 * Splash screen that waits six seconds and then opens MainActivity, first showing a Google
 * interstitial when one has loaded. When the ad closes, its listener loads another and starts
 * MainActivity, so both paths end on the same screen. onCreate also starts analytics, stores a
 * default language when none is set, and registers a Facebook test device.
 */
package ixlatra.wordsearch.Splash.Splesh;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ixlatra.wordsearch.R;

import unnamed.AnalyticsInit;
import unnamed.LanguagePrefs;

public class SpleshActivity extends AppCompatActivity {

    private InterstitialAd interstitial;
    /**
     * Holds the delayed start so that onDestroy can remove it.
     */
    private Handler handler;
    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
                Intent i1=new Intent(SpleshActivity.this,MainActivity.class);
                startActivity(i1);
                finish();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        loadInterstitial();

        AnalyticsInit.init(this);

        // Set the default language based on the device locale
        if (LanguagePrefs.get(this, getResources().getString(R.string.pref_key_language), "en") == null) {
            Configuration config = getResources().getConfiguration();
            String locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the first entry of the locale list is used; older versions read the
                // single locale field.
                locale = getResources().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                locale = config.locale.getLanguage();
            }

            boolean isAvailable = false;
            for (String s: getResources().getStringArray(R.array.language_codes)) {
                if (s.equals(locale)) {
                    isAvailable = true;
                    break;
                }
            }
            if (!isAvailable) {
                locale = "en"; // Default to English
            }
            LanguagePrefs.put(this, getResources().getString(R.string.pref_key_language), locale);
        }

        AdSettings.addTestDevice(getResources().getString(R.string.test_device));
        handler = new Handler();
        // After 6000 ms a loaded ad is shown and the move to MainActivity is left to onAdClosed;
        // otherwise MainActivity starts at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // interstitial is dereferenced before the null check on the next line.
                if (interstitial.isLoaded()) {
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    }
                } else {
                    Intent i1 = new Intent(SpleshActivity.this, MainActivity.class);
                    startActivity(i1);
                    finish();
                }

            }
        }, 6000);


    }

    /**
     * Leaving the splash before its six seconds drops the delayed start of MainActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests a new ad; also called from onAdClosed, so a fresh ad is loading once the shown one
     * closes.
     */
    final void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }

}
