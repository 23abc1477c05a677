// Stand-in for Flutter's ActivityAware: a plug-in told which activity hosts the engine.
package io.flutter.embedding.engine.plugins.activity;

/**
 * Flutter's ActivityAware also has callbacks for configuration changes; they are missing here.
 */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
