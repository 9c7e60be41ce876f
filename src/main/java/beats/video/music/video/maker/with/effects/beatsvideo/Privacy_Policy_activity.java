/*
 * Opens a WebView on the fixed policy address when created; it keeps no state and returns nothing.
 */
package beats.video.music.video.maker.with.effects.beatsvideo;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import beats.video.music.video.maker.with.effects.R;

/**
 * Shows the privacy policy page that the consent dialog links.
 */
public class Privacy_Policy_activity extends AppCompatActivity {
    public static final String POLICY_URL = "https://policy-site.example/privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        WebView webView = findViewById(R.id.webView);
        // With a plain WebViewClient, links tapped on the page load in this WebView instead of
        // being handed off to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(POLICY_URL);
    }
}
