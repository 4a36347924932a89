// Stand-in for Flutter's ActivityPluginBinding (io.flutter.embedding.engine.plugins.activity):
// gives a plug-in the host activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    /**
     * Unlike Flutter's binding, offers no lifecycle, activity result or permission listeners.
     */
    Activity getActivity();
}
