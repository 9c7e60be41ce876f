/* Stand-in for Google Play Billing: no store is reachable here, so every purchase answers BILLING_UNAVAILABLE (unpaid). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
