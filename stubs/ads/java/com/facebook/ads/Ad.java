// Stand-in (stubs/): the audience network SDK's ad type. No ad service is reached here.
package com.facebook.ads;

public interface Ad {
}
