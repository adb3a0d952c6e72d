// Stand-in (stubs/): the audience network SDK's settings. With no ad service, a test device changes
// nothing.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceHash) {
    }
}
