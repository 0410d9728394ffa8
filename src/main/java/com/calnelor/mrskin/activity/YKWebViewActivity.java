package com.calnelor.mrskin.activity;

/**
 * The app's web page screen for posts, products and rules; same as WebActivity (extras there).
 */
public class YKWebViewActivity extends WebActivity {
}
