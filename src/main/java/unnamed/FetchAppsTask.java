/*
 * Runs one GET on the AsyncTask's background thread against the server's install path for this app
 * id, with the first argument URL-encoded as the name. It stores the response body under
 * install_json in the PrefsHelper cache.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The first-install request: sends the app's name to the more-apps server and keeps the answer.
 */
public class FetchAppsTask extends AsyncTask<String, Void, Void> {
    private final PrefsHelper prefs;

    public FetchAppsTask(Context context) {
        prefs = PrefsHelper.getInstance(context);
    }

    @Override
    protected Void doInBackground(String... appNames) {
        try {
            // execute must receive at least one name. URLEncoder turns a space into '+'.
            String path = "install_37/" + AppConfig.appId + "?name=" + URLEncoder.encode(appNames[0], "UTF-8");
            HttpHelper.get(path, new HttpHelper.ResponseListener() {
                @Override
                public void onResponse(int responseCode, String response) {
                    // Stored for any status code, error bodies included. A failed connection never
                    // calls back, so the previous value stays.
                    prefs.put("install_json", response);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
