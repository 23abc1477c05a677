// Stand-in for Flutter's FlutterActivity, the UI host. It makes an engine whose messenger holds the
// channels and registers the app's plug-ins on it, as Flutter's generated plug-in registrant does.
// It runs no Dart: the host (README's start, the tests) plays the Dart side through the messenger.
package activity;

import android.app.Activity;
import android.os.Bundle;

import app.apk.ApkLibraryScanner;
import app.dalrivik.BoxVpnService;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

public class BaseActivity extends Activity {
    public final BinaryMessenger messenger = new BinaryMessenger();
    private final BoxVpnService plugin = new BoxVpnService();
    private FlutterPlugin.FlutterPluginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The engine's own deferred-component channel.
        new ApkLibraryScanner(messenger);
        binding = new FlutterPlugin.FlutterPluginBinding(getApplicationContext(), messenger);
        plugin.onAttachedToEngine(binding);
        plugin.onAttachedToActivity(new ActivityPluginBinding(this));
    }

    @Override
    protected void onDestroy() {
        plugin.onDetachedFromActivity();
        plugin.onDetachedFromEngine(binding);
        super.onDestroy();
    }
}
