package unnamed;

/**
 * The app's id on the more-apps server, the links that server hands out, and where it is.
 */
public final class AppConfig {
    /**
     * appId goes into the install request's path. The fields are plain statics, so they can be
     * repointed at run time.
     */
    public static String appId = "ixlatra.wordsearch";
    public static String acLink = "";
    public static String privacyLink = "";
    /**
     * Base URL of the more-apps server; a start or a test may point it at another server.
     */
    public static String serverUrl = "http://moreapps.example/api/";
    /**
     * Base URL of the promoted apps' icons; a start or a test may point it at another server.
     */
    public static String imageUrl = "http://moreapps.example/catalog/images/";

    private AppConfig() {
    }
}
