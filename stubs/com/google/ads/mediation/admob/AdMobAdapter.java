/* Stand-in for Google Mobile Ads: no ad network is reachable here, so every load fails and banners stay empty. */
package com.google.ads.mediation.admob;

/** Only its class is named, as the key of the non-personalised extras bundle. */
public class AdMobAdapter {
}
