/*
 * Reads a title, an asset page name and a zoom flag from the intent extras and loads that page
 * into a WebView; when "zoom" is absent, getBoolean gives false and the zoom controls stay off.
 */
package com.weltanor.gcon.wonca2019.Activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.weltanor.gcon.wonca2019.Library.UpdateActivity;
import com.weltanor.gcon.wonca2019.R;

/**
 * Shows the asset page given as "name" under the title given as "title".
 */
public class HTML_2 extends UpdateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString("title"));

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(extras.getBoolean("zoom"));
        webView.loadUrl("file:///android_asset/" + extras.getString("name"));
    }
}
