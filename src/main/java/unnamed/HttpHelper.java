package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET against the more-apps server; callers run it off the main thread.
 */
public final class HttpHelper {

    public interface ResponseListener {
        void onResponse(int responseCode, String response);
    }

    private HttpHelper() {
    }

    /**
     * Fetches AppConfig.serverUrl + path and hands the status and body to the listener. A failed
     * connection calls nothing back.
     */
    public static void get(String path, ResponseListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.serverUrl + path).openConnection();
            // 10 seconds each, for connecting and for reading.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // From 400 up, the body comes from the error stream. That stream can be null, for
            // example a 500 with no body, which gives "".
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream()
                    : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // The listener runs on the calling thread, before the connection is disconnected.
            listener.onResponse(code, body.toString("UTF-8"));
        } catch (IOException e) {
            // Timeouts end here too, with no callback.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
