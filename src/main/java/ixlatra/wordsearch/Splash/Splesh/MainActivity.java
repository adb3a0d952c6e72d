/*
 * Home screen shown after the splash: a tap on the start area opens StartBtnActivity and shows a
 * Google interstitial if one is ready. A three-column grid lists other apps read from a JSON
 * cache. onCreate loads the interstitial, requests storage permissions on Android 6 and up, and
 * starts FetchAppsTask while the gm preference is 0 and a network is up. It then calls
 * checkSplashTime, which follows the same six-hour cache cycle as the exit list under the
 * splash1_json and time_of_get_app_splash keys. loadSplashApps also copies ac_link and
 * privacy_link into AppConfig.
 */
package ixlatra.wordsearch.Splash.Splesh;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ixlatra.wordsearch.R;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.FetchAppsTask;
import unnamed.HttpHelper;
import unnamed.PrefsHelper;
import unnamed.SplashAdapter;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout startLayout;
    public RecyclerView appGrid;
    /**
     * Whole hours since the stored fetch time; 0 when either time cannot be parsed.
     */
    private int elapsedHours;
    private PrefsHelper prefs;
    /**
     * Value of the gm preference: empty before first use, 0 until FetchAppsTask has been started
     * while online, then 1.
     */
    private String gmFlag;
    private SharedPreferences sharedPrefs;
    /**
     * Static editor used for writing gm as 1; the first-run write uses a local editor of the same
     * name.
     */
    static SharedPreferences.Editor editor;
    int launchCount = 0;
    private long elapsedMillis = 0;
    private InterstitialAd interstitial;
    public static ArrayList<String> appIcons = new ArrayList<>();
    /**
     * Filled index by index with appNames and appLinks in loadSplashApps and passed together to
     * SplashAdapter.
     */
    public static ArrayList<String> iconUrls = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        // A new ad is requested after each close, so a later start tap can show one.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });
        loadInterstitial();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startLayout = findViewById(R.id.llStart);
        startLayout.setOnClickListener(this);
        appGrid = findViewById(R.id.grid_More_Apps);
        // Three columns, vertical.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appGrid.setLayoutManager(mLayoutManager);


        // Runtime permissions exist from API 23; a request with code 1 is made when either storage
        // permission is missing, and onCreate goes on without waiting for the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if ((readPermission != PackageManager.PERMISSION_GRANTED)
                    || (writePermission != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }

        appIcons.clear();
        prefs = PrefsHelper.getInstance(this);
        String appNameGP = getResources().getString(R.string.app_name);
        sharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gmFlag = sharedPrefs.getString("gm", "");

        // launchCount is still 0 in a new instance here, so only an empty gm decides: it is
        // written as 0 and read back.
        if (launchCount == 0 && gmFlag.equals("")) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("gm", "0");
            editor.commit();
            gmFlag = sharedPrefs.getString("gm", "");


        }


        // The task starts only online; offline, gm stays 0 and a later launch tries again.
        // Anything thrown here is ignored, and if it is thrown before commit, gm stays 0.
        if (isNetworkAvailable())
            try {
                if (gmFlag.equals("0")) {

                    FetchAppsTask appsTask = new FetchAppsTask(getApplicationContext());
                    appsTask.execute(appNameGP);


                    editor = sharedPrefs.edit();
                    editor.putString("gm", "1");

                    // commit writes synchronously, so gm is already 1 when checkSplashTime runs.
                    editor.commit();

                }
            } catch (Exception e) {
            }

        checkSplashTime();


    }

    /**
     * Shows the cached app list, or refreshes it from the server when it is six hours old or more
     */
    private void checkSplashTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date_time = simpleDateFormat.format(calendar.getTime());

        String previous_one = "";
        String current_one = "";

        String Date_string = PrefsHelper.get("time_of_get_app_splash");
        if (Date_string != null) {
            previous_one = Date_string;
        }
        current_one = date_time;
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = simpleDateFormat.parse(current_one);
            // An empty or missing stored time makes parse throw, which sets elapsedHours to 0 and
            // loads the cache; an empty cache then leads to one fetch.
            d2 = simpleDateFormat.parse(previous_one);

            //in milliseconds
            long diff = d1.getTime() - d2.getTime();
            elapsedMillis = diff;

            // Example: 6 h 30 min, 23,400,000 ms, truncates to 6, which fails the < 6 test and
            // fetches when online.
            elapsedHours = (int) (diff / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            elapsedHours = 0;

        }

        // Offline always reads the cache; online, a negative gap from a stored time later than the
        // clock also fetches.
        if ((elapsedHours >= 0) && (elapsedHours < 6) || !isNetworkAvailable()) {
            loadSplashApps();
        } else {
            fetchSplashData();
        }


    }

    /**
     * Set by the first response, whatever its code; afterwards an empty cache or an empty data
     * array no longer triggers a fetch.
     */
    private boolean appsFetched = false;

    /**
     *Fetch from server
     */

    private void fetchSplashData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "splash_37/" + AppConfig.appId;
                HttpHelper.get(url, new HttpHelper.ResponseListener() {
                    @Override
                    public void onResponse(int responseCode, String response) {
                        appsFetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + responseCode);
                        // An error answer keeps the cached list and its time.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            loadSplashApps();
                            return;
                        }
                        // Only a 200 body is cached, and the time is written after it.
                        prefs.put("splash1_json", response);
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String date_time = simpleDateFormat.format(calendar.getTime());
                        prefs.put("time_of_get_app_splash", date_time);
                        // Running the time check again now finds 0 hours and loads the new JSON.
                        checkSplashTime();
                    }
                });
            }
        }).start();
    }



    /**
     * Reads the cached JSON. ac_link and privacy_link are optional: optString gives an empty
     * string for a missing key, so AppConfig keeps its earlier value. The data array is required;
     * without it JSONException is thrown and only logged.
     */
    private void loadSplashApps() {
        String data = PrefsHelper.get("splash1_json");
        if (!TextUtils.isEmpty(data)) {

            try {
                JSONObject obj = new JSONObject(data);
                if (obj.optString("ac_link") != null && !TextUtils.isEmpty(obj.optString("ac_link"))) {
                    AppConfig.acLink = obj.optString("ac_link");
                }
                if (obj.optString("privacy_link") != null && !TextUtils.isEmpty(obj.optString("privacy_link"))) {
                    AppConfig.privacyLink = obj.optString("privacy_link");
                }

                JSONArray jArray = obj.getJSONArray("data");


                // The lists are cleared only when the new array has entries, so an empty array
                // keeps the old ones.
                if (jArray.length() != 0) {
                    iconUrls.clear();
                    appNames.clear();
                    appLinks.clear();
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jobject = jArray.getJSONObject(i);
                        String appName = jobject.getString("application_name");
                        String appLink = jobject.getString("application_link");
                        String appIcon = jobject.getString("icon");

                        System.out.println("photo_name -" + appName);
                        System.out.println("photo_link -" + appLink);
                        System.out.println("photo_icon -" + appIcon);

                        iconUrls.add(AppConfig.imageUrl + appIcon);


                        appNames.add(appName);
                        appLinks.add(appLink);

                    }


                    // Built on the calling thread, which may be the fetch thread; only setAdapter
                    // is posted to the UI thread.
                    final SplashAdapter adapter = new SplashAdapter(this, appLinks, iconUrls, appNames);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appGrid.setAdapter(adapter);

                        }
                    });

                } else {

                    if (!appsFetched) {

                        fetchSplashData();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {

            // After a fetch (the response was empty) there is no second one.
            if (!appsFetched) {
                fetchSplashData();
            }
        }


    }


    /**
     * Leaves the back key without effect on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llStart:
                // The ad is shown after the new activity is started and this one finished; an ad
                // that has not loaded yet is skipped.
                Intent next = new Intent(MainActivity.this, StartBtnActivity.class);
                startActivity(next);
                finish();

                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }


                break;
        }
    }

    /**
     * Check Network connection
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        return net != null && net.isConnectedOrConnecting();
    }

    /**
     * Each call requests a new ad with a default AdRequest.
     */
    final void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }
}
