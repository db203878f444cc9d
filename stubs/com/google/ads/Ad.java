// Stand-in for the ad SDK's Ad type (ads are not rebuilt here): what AdListener callbacks receive.
package com.google.ads;

public interface Ad {
}
