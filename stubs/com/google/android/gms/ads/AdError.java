/* Stand-in for Google Mobile Ads: no ad network is reachable here, so every load fails and banners stay empty. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
