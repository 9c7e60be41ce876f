/* Stand-in for Google Mobile Ads: no ad network is reachable here, so every load fails and banners stay empty. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is served, so the banner stays an empty view. */
    public void loadAd(AdRequest adRequest) {
    }
}
