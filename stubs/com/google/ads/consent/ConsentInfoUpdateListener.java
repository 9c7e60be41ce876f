/* Stand-in for the Consent SDK: no consent server is reachable, so the location counts as unknown and the status as UNKNOWN. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
