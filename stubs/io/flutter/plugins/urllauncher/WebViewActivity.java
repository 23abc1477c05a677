// Stand-in for url_launcher's WebViewActivity: shows the URL it is given in a WebView and closes on
// the "close action" broadcast.
package io.flutter.plugins.urllauncher;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebView;

import app.service2.ServiceEventReceiver;

public class WebViewActivity extends Activity {
    private final ServiceEventReceiver closeReceiver = new ServiceEventReceiver(1, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // Loads the page with WebView defaults and ignores the plug-in's header, JavaScript and
        // DOM storage extras.
        if (url != null) webView.loadUrl(url);
        registerReceiver(closeReceiver, new IntentFilter("close action"), RECEIVER_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
