// Stand-in (stubs/): the interstitial ad network's request. It carries nothing.
package unnamed;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
