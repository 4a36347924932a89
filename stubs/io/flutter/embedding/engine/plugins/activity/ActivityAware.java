// Stand-in for Flutter's ActivityAware (io.flutter.embedding.engine.plugins.activity): a plug-in
// told when the engine gets or loses its host activity.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
