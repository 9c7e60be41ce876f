/*
 * The screen shows the stored purchase flag, and the buy button launches the billing flow for one
 * product id. The billing result comes back through onPurchasesUpdated, which records success in
 * PrefManagerPurchase and redraws the state. Continue opens MainActivity and finishes this screen
 * whether or not anything was bought.
 */
package beats.video.music.video.maker.with.effects.beatsvideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import beats.video.music.video.maker.with.effects.MainActivity;
import beats.video.music.video.maker.with.effects.R;
import beats.video.music.video.maker.with.effects.Service.OnlineDataRetriever;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

/**
 * Offers the ad-free purchase and the way on to MainActivity. It starts the theme sync first, so
 * that it is queued before the home tabs' own tasks.
 */
public class Purchase_Activity extends AppCompatActivity implements PurchasesUpdatedListener {
    public static final String PRODUCT_REMOVE_ADS = "remove_ads";
    PrefManagerPurchase prefManagerPurchase;
    BillingClient billingClient;
    TextView tvPurchaseStatus;
    Button btnBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        startService(new Intent(this, OnlineDataRetriever.class));

        prefManagerPurchase = new PrefManagerPurchase(this);
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        tvPurchaseStatus = findViewById(R.id.tvPurchaseStatus);
        btnBuy = findViewById(R.id.btnBuy);
        // Called before the listeners are set, so a user who already bought starts with the buy
        // button disabled.
        showPurchaseState();

        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingClient.launchBillingFlow(Purchase_Activity.this, PRODUCT_REMOVE_ADS);
            }
        });
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Purchase_Activity.this, MainActivity.class));
                // Finishing here keeps the back button from returning to this offer.
                finish();
            }
        });
    }

    private void showPurchaseState() {
        boolean purchased = prefManagerPurchase.getvalue();
        tvPurchaseStatus.setText(purchased ? R.string.purchase_done : R.string.purchase_offer);
        btnBuy.setEnabled(!purchased);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result that carries at least one purchase counts, and any purchase in the
        // list sets the flag.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            prefManagerPurchase.setvalue(true);
            showPurchaseState();
        } else {
            // Every other outcome, including a cancelled flow or an OK with no purchases, shows
            // the failure text followed by the library's debug message and leaves the flag
            // unchanged.
            Toast.makeText(this, getString(R.string.purchase_failed) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
