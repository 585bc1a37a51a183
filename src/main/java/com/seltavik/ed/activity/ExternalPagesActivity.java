package com.seltavik.ed.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.seltavik.ed.historic.building.R;

/**
 * Shows a page shipped with the app (extra "url", a file:///android_asset/ address) under the
 * heading given as extra "title".
 */
public class ExternalPagesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_pages);
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        setupToolbar(true, toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setToolbarTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
