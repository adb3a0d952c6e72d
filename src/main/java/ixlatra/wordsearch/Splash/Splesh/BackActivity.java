/*
 * Exit screen that shows a grid of other apps from a JSON list cached for six hours, plus a
 * back-key dialog with a native ad. onCreate calls loadExitApps, which compares the stored fetch
 * time with now. It then either calls showExitApps on the cached JSON or fetchExitApps on a new
 * thread. A successful fetch stores the JSON and the time, then runs loadExitApps again, which now
 * finds the list fresh. showExitApps fills three static lists whose indexes line up, and the
 * grid's item click reads appLinks by that same position.
 */
package ixlatra.wordsearch.Splash.Splesh;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import ixlatra.wordsearch.R;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.HttpHelper;
import unnamed.MoreAppsAdapter;
import unnamed.PrefsHelper;

public class BackActivity extends AppCompatActivity{

    /**
     * Ad of the latest exit dialog; replaced on each back press while online, and destroyed then
     * and in onDestroy.
     */
    private NativeAd nativeAd;
    /**
     * Container inside the current dialog; reassigned each time onBackPressed builds a dialog and
     * again in onAdLoaded.
     */
    LinearLayout nativeAdContainer;
    /**
     * Set true by the first server response of any code; after that, a missing cache or an empty
     * data array no longer makes showExitApps fetch.
     */
    private boolean appsFetched =false;
    private PrefsHelper prefs;
    /**
     * Whole hours since the stored fetch time, set by loadExitApps; 0 when either time string
     * cannot be parsed.
     */
    private int elapsedHours;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // prefs must be set before loadExitApps, because a fetch writes the JSON and time through
        // it.
        prefs = PrefsHelper.getInstance(this);
        // The grid is looked up before loadExitApps because showExitApps sets its adapter and
        // click listener.
        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        loadExitApps();

    }
    /**
     * True when there is an active network that is connected or connecting; used to skip a fetch
     * and to hide the ad area offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = conMgr.getActiveNetworkInfo();
        return net != null && net.isConnectedOrConnecting();
    }

    private void fetchExitApps() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request path is exit_37 followed by the app id from AppConfig.
                String url = "exit_37/" + AppConfig.appId;
                HttpHelper.get(url, new HttpHelper.ResponseListener() {
                    @Override
                    public void onResponse(int responseCode, String response) {
                        // Set before the code check, so even a failed request counts as the single
                        // fetch that showExitApps may trigger.
                        appsFetched = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + responseCode);
                        // An error answer keeps the cached list and its time.
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            showExitApps();
                            return;
                        }
                        // Only an HTTP 200 body replaces the cache; the time is saved after it so
                        // both belong together.
                        prefs.put("exit_json", response);

                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        String date_time = simpleDateFormat.format(calendar.getTime());
                        // Storing now as the fetch time makes the following loadExitApps compute 0
                        // hours and show the new JSON instead of fetching again.
                        prefs.put("time_of_get_app_EXIT", date_time);
                        loadExitApps();
                    }
                });
            }
        }).start();
    }
    /**
     * Chooses between cache and network. Both times go through the same dd-MM-yyyy HH:mm:ss
     * pattern, so the current time loses its milliseconds before the subtraction.
     */
    private void loadExitApps() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String date_time = simpleDateFormat.format(calendar.getTime());

        // With no stored time previous_one stays empty, parse throws, and elapsedHours becomes 0,
        // so the cache path is taken; showExitApps then fetches because the cache is empty too.
        String previous_one ="";
        String current_one = "";

        String Date_string = PrefsHelper.get("time_of_get_app_EXIT");
        if (Date_string != null) {
            previous_one =Date_string;
        }
        current_one =date_time;
        Date d1 = null;
        Date d2 = null;

        try {
            d1= simpleDateFormat.parse(current_one);
            d2 = simpleDateFormat.parse(previous_one);

            //in milliseconds
            long diff = d1.getTime() - d2.getTime();
            // Integer division truncates: a gap of 5 h 59 min gives 5 and keeps the cache, while 7
            // h, 25,200,000 ms, gives 7 and fetches.
            elapsedHours = (int)(diff / (60 * 60 * 1000));

        } catch (Exception e) {
            e.printStackTrace();
            elapsedHours = 0;

        }

        // && binds tighter than ||, so offline always shows the cache; online, a gap of 6 hours or
        // more, or a negative one when the stored time lies ahead of the clock, fetches.
        if ((elapsedHours >= 0) && (elapsedHours < 6) || !isNetworkAvailable()) {
            showExitApps();
        }else{
            fetchExitApps();
        }
    }
    /**
     * Static lists shared by every instance of this activity; index i in each of the three
     * describes the same app.
     */
    public static ArrayList<String> appIcons = new ArrayList<>();
    public static ArrayList<String> appNames = new ArrayList<>();
    public static ArrayList<String> appLinks = new ArrayList<>();
    GridView moreAppsGrid;

    /**
     * Parses the cached JSON, whose data array holds objects with application_name,
     * application_link and icon. A missing key throws JSONException, which is only logged, leaving
     * the lists and grid as they were.
     */
    private void  showExitApps(){
        String response_string = PrefsHelper.get("exit_json");
        if (!TextUtils.isEmpty(response_string)){

            try {

                JSONObject jobj = new JSONObject(response_string);
                JSONArray jArray = jobj.getJSONArray("data");

                // The lists are cleared only when new entries exist, so an empty data array keeps
                // the previous entries.
                if (jArray.length() > 0) {
                    appIcons.clear();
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

                        // The server sends only an icon file name; the full URL is built from the
                        // base in AppConfig.imageUrl.
                        appIcons.add(AppConfig.imageUrl + appIcon);
                        appNames.add(appName);
                        appLinks.add(appLink);

                    }

                    // The adapter is built on the calling thread, which may be the fetch thread;
                    // only setAdapter is posted to the UI thread.
                    final MoreAppsAdapter adapter = new MoreAppsAdapter(this, appLinks, appIcons, appNames);

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            moreAppsGrid.setAdapter(adapter);
                        }
                    });


                }else {
                    // An empty array fetches once; once the fetch has answered, the grid is left
                    // unchanged.
                    if (!appsFetched){
                        fetchExitApps();
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
           // There is no cached JSON yet. After a fetch (the response was empty) there is no
           // second one, so an empty answer cannot loop.
           if (!appsFetched){
               fetchExitApps();
           }
        }
        // The listener is set on every call, whether or not data was shown; a click reads the
        // static appLinks at the clicked position.
        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A link that no installed app can open raises ActivityNotFoundException and ends
                // in the toast below.
                Uri uri = Uri.parse(appLinks.get(position));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                }
            }
        });


    }

    /**
     * Replaces the default back action with a dialog that is built anew on each press. The
     * activity stays open until a button finishes it. The ad area is shown only when a network is
     * up at the moment the dialog is built.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {

        final Dialog exitDialog = new Dialog(BackActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.custom_dialog_new);
        exitDialog.setCancelable(true);
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout nativeAdLayout = exitDialog.findViewById(R.id.exit);
        if (isNetworkAvailable()){
            nativeAdLayout.setVisibility(View.VISIBLE);
        }else{
            nativeAdLayout.setVisibility(View.GONE);
        }

        nativeAdContainer = exitDialog.findViewById(R.id.native_ad_container);

        // Loading indicator, hidden either when the ad loads or at its first impression, whichever
        // comes first.
        final LinearLayout adsLoad = exitDialog.findViewById(R.id.ads_load);

        if (isNetworkAvailable()){
            nativeAdContainer.setVisibility(View.VISIBLE);
            // The listener below is attached before loadAd so that no callback is missed. The
            // previous back press's ad is destroyed first.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = new NativeAd(this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    new StringBuilder("Native ad failed to load: ").append(adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                    // Each load adds a new ad_unit view to the container of this dialog.
                    adsLoad.setVisibility(View.GONE);
                    // Inflate Native Ad into Container
                    nativeAdContainer = exitDialog.findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(BackActivity.this);
                    LinearLayout adView = (LinearLayout)inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                    nativeAdContainer.addView(adView);

                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    // The AdChoices view is inserted at index 0, so it comes first in its
                    // container.
                    AdChoicesView adChoicesView = new AdChoicesView(BackActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView, 0);

                    // Create native UI using the ad metadata.
                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // Without a call to action the button keeps its space but is invisible; its
                    // text is still set.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(
                            adView,
                            nativeAdMedia,
                            nativeAdIcon,
                            clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                    if (adsLoad.getVisibility() == View.VISIBLE){
                        adsLoad.setVisibility(View.GONE);
                    }
                    // Native ad impression

                }
            });
            nativeAd.loadAd();
        }else{
            nativeAdContainer.setVisibility(View.GONE);
        }



        Button ok = exitDialog.findViewById(R.id.btn_exit);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this activity; on API 16 and up finishAffinity also finishes the
                // activities below it in the task that share its affinity.
                finish();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    finishAffinity();
                }

                exitDialog.dismiss();
            }
        });
        Button rateus = exitDialog.findViewById(R.id.btn_rate);
        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // These flags start the store page in a new task with any existing activities of
                // that task cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(BackActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();

                }
            }
        });

        Button home = exitDialog.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens StartBtnActivity, then closes this screen and the dialog.
                Intent i=new Intent(getApplicationContext(),StartBtnActivity.class);
                startActivity(i);
                finish();
                exitDialog.dismiss();

            }
        });


        exitDialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad of the last dialog, if one was created.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }


}
