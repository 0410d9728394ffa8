package com.calnelor.mrskin.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calnelor.mrskin.R;
import com.calnelor.mrskin.activity.base.BaseActivity;

/**
 * A web page: loads the first URL extra present (url, experienceurl, productdetalis,
 * probation_detail_url); the title is the extra url_intent_tilte when given.
 */
public class WebActivity extends BaseActivity {
    /**
     * The order decides which extra wins when several are present.
     */
    private static final String[] URL_EXTRAS = {"url", "experienceurl", "productdetalis", "probation_detail_url"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // With a client set, links open inside this WebView instead of handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Without the extra the title is empty, but the bar is still shown.
        setActivityTitle(getIntent().getStringExtra("url_intent_tilte"));
        setReturnBtn(R.drawable.return_btn);
        // If none of the extras is present, nothing is loaded.
        for (String key : URL_EXTRAS) {
            String url = getIntent().getStringExtra(key);
            if (url != null) {
                webView.loadUrl(url);
                break;
            }
        }
    }
}
