/*
 * Shows the web page named by the "url" extra, with the "title" extra in the title bar whose back
 * button closes the screen.
 */
package com.syvolin.giftools.Activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.syvolin.giftools.R;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class PdfWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_web_view);
        initTitleBar().setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.id_webview);
        // A missing "url" extra passes null to loadUrl.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
