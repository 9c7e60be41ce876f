/* Stand-in for Google Play Billing: no store is reachable here, so every purchase answers BILLING_UNAVAILABLE (unpaid). */
package com.android.billingclient.api;

/** A completed purchase; the stand-in never makes one. */
public class Purchase {
}
