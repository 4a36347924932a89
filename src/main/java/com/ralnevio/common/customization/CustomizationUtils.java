/*
 * Rebuilds two overlay containers from a JSON object whose "top" and "bottom" arrays list text or
 * button items. Every call first clears both containers, so it replaces earlier content instead of
 * adding to it. Each item becomes a centered, full-width view with text, size and colors from the
 * item or fallbacks. Only buttons get the shared click listener; the listener reads each button's
 * integer tag to tell them apart.
 */
package com.ralnevio.common.customization;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the calling app's own views over the capture screen from a JSON description:
 * {"top": [item...], "bottom": [item...]}, each item {"type": "text"|"button", "text": "...",
 * "textColor": "#RRGGBB", "backgroundColor": "#RRGGBB", "textSize": sp, "tag": int}. A button's
 * tag routes its taps (1001 close, 1002 settings, 1003 try again); every button gets the listener.
 */
public final class CustomizationUtils {

    private CustomizationUtils() {
    }

    /**
     * A missing "top" or "bottom" key simply leaves that layer empty, because fill clears it
     * before checking for items.
     */
    public static void applyLayers(ViewGroup topLayer, ViewGroup bottomLayer, JSONObject layers, View.OnClickListener listener) {
        fill(topLayer, layers.optJSONArray("top"), listener);
        fill(bottomLayer, layers.optJSONArray("bottom"), listener);
    }

    private static void fill(ViewGroup layer, JSONArray items, View.OnClickListener listener) {
        // Cleared before the null check, so a missing array also empties the layer.
        layer.removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            // Entries that are not JSON objects are skipped without affecting the rest.
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // Any type other than exactly "button", including a missing one, gives a plain
            // TextView.
            boolean button = "button".equals(item.optString("type"));
            TextView view = button ? new Button(layer.getContext()) : new TextView(layer.getContext());
            view.setText(item.optString("text"));
            view.setGravity(Gravity.CENTER);
            // The size is in sp, and 16 is used when the key is missing or not a number.
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) item.optDouble("textSize", 16));
            // A missing, empty or unparsable color falls back to white text.
            view.setTextColor(parseColor(item.optString("textColor"), Color.WHITE));
            // The background is only changed when the key is present, so by default the view keeps
            // its own background, as a Button's default look.
            if (item.has("backgroundColor")) {
                view.setBackgroundColor(parseColor(item.optString("backgroundColor"), Color.TRANSPARENT));
            }
            if (item.has("tag")) {
                // A tag that is not a number becomes 0, so such a button still calls the listener,
                // with tag 0.
                view.setTag(item.optInt("tag"));
            }
            // Text items never get the listener, even if they carry a tag.
            if (button) {
                view.setOnClickListener(listener);
            }
            // Views are added in array order, each as wide as the layer and as tall as its text.
            layer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private static int parseColor(String value, int fallback) {
        try {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", as well as some
            // color names; anything else throws and gives the fallback.
            return value == null || value.isEmpty() ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
